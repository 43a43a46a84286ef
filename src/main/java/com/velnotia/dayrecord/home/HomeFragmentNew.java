/*
 * Runs the home screen: two grids of function shortcuts sit in the header row of a RecyclerView
 * whose items are a paged to-do list, under a five-step first-run guide. At attach the built-in
 * menu is serialized to JSON and reconciled with two preference copies; start reads the stored
 * copy into the grid adapters and routes taps by item id through doFunction. The list polls
 * MainActivity every 50 ms for its menu, then fetches pages of ten into requestInfoList. post_type
 * and pageIndex are set before each request and read again by its callbacks.
 */
package com.velnotia.dayrecord.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.andview.refreshview.XRefreshView;
import com.velnotia.dayrecord.BaseFragment;
import com.velnotia.dayrecord.BuildConfig;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.collaborative_office.OfficeMattersActivity;
import com.velnotia.dayrecord.collaborative_office.OfficeMattersDetailActivity;
import com.velnotia.dayrecord.collaborative_office.bean.Menu;
import com.velnotia.dayrecord.collaborative_office.bean.OfficeMattersInfo;
import com.velnotia.dayrecord.collaborative_office.utils.CollaborativeUtil;
import com.velnotia.dayrecord.common_utils.ActivityCodeManager;
import com.velnotia.dayrecord.common_utils.DialogSupport;
import com.velnotia.dayrecord.common_utils.DoubleClickUtils;
import com.velnotia.dayrecord.common_utils.JsonUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.home.adapter.HomeGridAdapter;
import com.velnotia.dayrecord.home.adapter.HomeOfficeMattersAdapter;
import com.velnotia.dayrecord.home.view.CustomXRefreshViewFooter;
import com.velnotia.dayrecord.home.view.MaskView;
import com.velnotia.dayrecord.imageupload.ImageUploadActivity;
import com.velnotia.dayrecord.income.IncomeActivity;
import com.velnotia.dayrecord.main.MainActivity;
import com.velnotia.dayrecord.main.bean.MainPageMenu;
import com.velnotia.dayrecord.main.view.MyGridView;
import com.velnotia.dayrecord.performance.MyPerformanceActivity;
import com.velnotia.dayrecord.performance.PerformanceScoreOrAuditActivity;
import com.velnotia.dayrecord.performanceSystem.CheckingAudit.AuditListActivity;
import com.velnotia.dayrecord.performanceSystem.MyChecking.MyCheckingListActivity;
import com.velnotia.dayrecord.performanceSystem.addChecking.AddCheckingActivity;
import com.velnotia.dayrecord.performanceSystem.checking.CheckingProjectListActivity;
import com.velnotia.dayrecord.performanceSystem.pm.ProjectListActivity;
import com.velnotia.dayrecord.reimburse_help.ReimburseDemoActivity;
import com.velnotia.dayrecord.stamp.StampActivity;
import com.velnotia.dayrecord.weekly.WeeklyApprovalActivity;
import com.velnotia.dayrecord.weekly.WeeklyReportActivity;
import com.velnotia.dayrecord.weekly.WeeklyReportPlatformActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragmentNew extends BaseFragment {
    private static final String TAG = "HomeFragmentNew";
    /**
     * Values for post_type: after a POST_REFRESH success the list is cleared before the new page
     * is added, while POST_MORE appends and, on a failure, steps pageIndex back.
     */
    private static final int POST_REFRESH = 0;
    private static final int POST_MORE = 1;
    private View rootView;
    private MyGridView homePageGrid1;
    private MyGridView homePageGrid2;
    /**
     * Checked and cleared on each ACTION_UP; while it is false a finger lift is handled as a click
     * by clickItem.
     */
    private boolean isViewOnDrag = false;

    private HomeGridAdapter mainPageAdapter1;
    private HomeGridAdapter mainPageAdapter2;

    /**
     * Items shown by the two grids, decoded from preference JSON; after each load the second group
     * always holds an id 0 entry, the one that opens the more-menu.
     */
    private ArrayList<MainPageMenu> data_groups1;
    private ArrayList<MainPageMenu> data_groups2;

    /**
     * Original holds the built-in menu that saveMenu compares against; Option holds the copy the
     * grids show. edit2 is an editor on Option, created in initData and used by the non-init path
     * of handleMainPageAdapter.
     */
    private SharedPreferences sharedPreferencesOriginal;
    private SharedPreferences sharedPreferencesOption;
    private SharedPreferences.Editor edit2;


    //协同办公
    private TextView tv_title_collaborative;
    private TextView tv_more_collaborative;
    @Bind(R.id.xRefreshListView)
    XRefreshView xRefreshView;
    @Bind(R.id.recycleView)
    RecyclerView recyclerView;
    private HomeOfficeMattersAdapter officeMattersAdapter;
    /**
     * The same list instance is handed to officeMattersAdapter, so clearing or appending here
     * changes what the adapter draws once it is notified; refreshCollaborative_toDoList points the
     * field at a new list and passes that to setData.
     */
    private ArrayList<OfficeMattersInfo.WfsBean> requestInfoList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Written just before a request (POST_REFRESH in checkHasCollaborativeMenu, POST_MORE in
     * onLoadMore) and read by that request's callbacks, so a newer request started before an older
     * response arrives changes how the older response is treated.
     */
    private int post_type;
    private RelativeLayout layout_listview_title;
    private LinearLayout layout_loading;
    /**
     * Set true once a detail screen returns an updated to-do list; read by others only through
     * isRefreshCollaborativeMenu.
     */
    private boolean refreshCollaborativeMenu;
    /**
     * Page number for load-more requests, reset to 1 by checkHasCollaborativeMenu. The first fetch
     * after the menu arrives is sent as page 0 without touching this field, so the first load-more
     * decides from the list contents whether to move on to 2.
     */
    private int pageIndex = 1;
    private Menu.ModulesBean officeMatterMenuBean;
    /**
     * Polling task and its main-looper handler; removeRunnable nulls both so the next
     * checkHasCollaborativeMenu builds a fresh pair.
     */
    private Runnable runnableCheckRequestMenu;
    private Handler handler;
    private CustomXRefreshViewFooter mXRefreshViewFooter;
    /**
     * Set by showNoDataLayout when the host has no menu list; while true, item 405 shows a toast
     * instead of opening the collaborative layout.
     */
    private boolean noData;

    //引导提示
    public boolean maskViewShow;
    private View layoutTipView;
    private ImageView imageMaskViewTip;
    private TextView tvMaskViewTipTop;
    private TextView tvMaskViewTipBottom;

    /**
     * The five guide steps, shown in numeric order; each step's click handler hides it and shows
     * the next, and maskView3 is only built when step 2 is dismissed.
     */
    private MaskView maskView1;
    private MaskView maskView2;
    private MaskView maskView3;
    private MaskView maskView4;
    private MaskView maskView5;
    /**
     * Header row created by officeMattersAdapter.setHeaderView; it contains both grids and the
     * to-do title and loading rows, so those fields stay null until initHeaderOfRecyclerView runs.
     */
    private View recyclerHeaderView;

    @Override
    public void requestData() {
        NLog.i(TAG + ":requestData===");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    @Override
    public void onAttach(Context context) {
        NLog.i(TAG + ":onAttach===");
        super.onAttach(context);
        // Preparing the stored menu here, at attach time, means the preferences are already
        // reconciled when start reads them into the grids.
        initMainMenu();
    }

    /**
     * Builds the built-in menu in three groups, ids numbered by area in hundreds: group 1 holds
     * four items ending with 405, group 2 seven and group 3 nine. Each group becomes a JSON
     * string, and saveMenu decides whether to store it.
     */
    public void initMainMenu() {
        NLog.i(TAG + ":initMainMenu===");
        ArrayList<MainPageMenu> group1 = new ArrayList<>();
        ArrayList<MainPageMenu> group2 = new ArrayList<>();
        ArrayList<MainPageMenu> group3 = new ArrayList<>();

        MainPageMenu mMainPageModel = new MainPageMenu(101, R.string.expense_item0, R.drawable.func_expense_00);
        MainPageMenu mMainPageModel21 = new MainPageMenu(201, R.string.main_function_item_01, R.drawable.function_01);
        MainPageMenu mMainPageModel31 = new MainPageMenu(301, R.string.sz_check_01, R.drawable.punchcard);
        MainPageMenu mMainPageModel45 = new MainPageMenu(405, R.string.expense_item_more_0, R.drawable.func_collaborative);
        group1.add(mMainPageModel);
        group1.add(mMainPageModel21);
        group1.add(mMainPageModel31);
        group1.add(mMainPageModel45);


        MainPageMenu mMainPageModel41 = new MainPageMenu(401, R.string.sz_basic_01, R.drawable.basicinfopreserve);
        MainPageMenu mMainPageModel32 = new MainPageMenu(302, R.string.sz_check_02, R.drawable.forgetpunchcard);
        MainPageMenu mMainPageModel33 = new MainPageMenu(303, R.string.sz_check_04, R.drawable.mycard);
        MainPageMenu mMainPageModel34 = new MainPageMenu(304, R.string.sz_performance_2, R.drawable.myperformance);

        MainPageMenu mMainPageModel42 = new MainPageMenu(402, R.string.sz_check_03, R.drawable.querycheck);
        MainPageMenu mMainPageModel43 = new MainPageMenu(403, R.string.sz_performance_01, R.drawable.performancemark);
        MainPageMenu mMainPageModel44 = new MainPageMenu(404, R.string.sz_performance_03, R.drawable.performanceaudit);
        group2.add(mMainPageModel41);
        group2.add(mMainPageModel32);
        group2.add(mMainPageModel33);
        group2.add(mMainPageModel34);
        group2.add(mMainPageModel42);
        group2.add(mMainPageModel43);
        group2.add(mMainPageModel44);
        MainPageMenu mMainPageModel2 = new MainPageMenu(102, R.string.expense_item1, R.drawable.func_expense_01);
        MainPageMenu mMainPageModel3 = new MainPageMenu(103, R.string.expense_item2, R.drawable.func_expense_02);
        MainPageMenu mMainPageModel28 = new MainPageMenu(208, R.string.main_function_item_08, R.drawable.function_08);
        MainPageMenu mMainPageModel22 = new MainPageMenu(202, R.string.main_function_item_02, R.drawable.function_02);
        MainPageMenu mMainPageModel23 = new MainPageMenu(203, R.string.main_function_item_03, R.drawable.function_03);
        MainPageMenu mMainPageModel24 = new MainPageMenu(204, R.string.main_function_item_04, R.drawable.function_04);
        MainPageMenu mMainPageModel25 = new MainPageMenu(205, R.string.main_function_item_05, R.drawable.function_05);
        MainPageMenu mMainPageModel26 = new MainPageMenu(206, R.string.main_function_item_06, R.drawable.function_06);
        MainPageMenu mMainPageModel27 = new MainPageMenu(207, R.string.main_function_item_07, R.drawable.function_07);
        group3.add(mMainPageModel2);
        group3.add(mMainPageModel3);
        group3.add(mMainPageModel28);
        group3.add(mMainPageModel22);
        group3.add(mMainPageModel23);
        group3.add(mMainPageModel24);
        group3.add(mMainPageModel25);
        group3.add(mMainPageModel26);
        group3.add(mMainPageModel27);

        // The JSON text is the comparison key in saveMenu, so any change to the order, id, name or
        // icon of a built-in item changes it; name and icon are resource ints (JsonToList reads
        // them with getInt), so renumbered resources change it too.
        String s1 = JsonUtil.getInstance().toJson(group1);
        String s2 = JsonUtil.getInstance().toJson(group2);
        String s3 = JsonUtil.getInstance().toJson(group3);
        saveMenu(s1, s2, s3);
        RP.user_info.re_arrange = false;
    }

    /**
     * Writes s1 to s3 to both preference files on first launch, when nothing is stored yet, or
     * when the stored built-in copy differs from the new one; otherwise both files are left as
     * they are, keeping any customized Option copy.
     */
    private void saveMenu(String s1, String s2, String s3) {
        // Taken lazily from the application because this runs from onAttach, before initData has
        // set these fields.
        if (sharedPreferencesOriginal == null) {
            sharedPreferencesOriginal = NKApplication.getInstance().spHomeAllMenuOriginal;
        }
        if (sharedPreferencesOption == null) {
            sharedPreferencesOption = NKApplication.getInstance().spHomeAllMenuOption;
        }

        String group1_models_original = sharedPreferencesOriginal.getString("group1_models", "");
        String group2_models_original = sharedPreferencesOriginal.getString("group2_models", "");
        String group3_models_original = sharedPreferencesOriginal.getString("group3_models", "");

        boolean isEmptyMenu = false;//表示本地没有保存过菜单
        // The stored menu counts as empty only when all three group strings are empty; one
        // non-empty group is enough to go on to the comparison.
        if (TextUtils.isEmpty(group1_models_original) && TextUtils.isEmpty(group2_models_original) && TextUtils.isEmpty(group3_models_original)) {
            isEmptyMenu = true;
        }
        NLog.i(TAG + ":initMainMenu  isEmptyMenu:" + isEmptyMenu);

        if (!isEmptyMenu) {//内置菜单有变化时，需要移除自定义过的菜单
            // Any differing group wipes application data and forces a rewrite. Example: a tenth
            // item added to group 3 makes s3 differ from the stored text, so the next attach
            // replaces both copies and drops the user's customized layout.
            if (!s1.equals(group1_models_original) || !s2.equals(group2_models_original) || !s3.equals(group3_models_original)) {
                NKApplication.getInstance().cleanApplicationData();
                isEmptyMenu = true;
            }
        }
        boolean firstInApp = NKApplication.getInstance().isFirstInApp();
        NLog.i(TAG + ":initMainMenu" + "  isFirstInApp:" + firstInApp + ";isEmptyMenu:" + isEmptyMenu);
        if (firstInApp || isEmptyMenu) {

            // Both files get the same three strings; saveData2Preference commits each one
            // synchronously before returning.
            SharedPreferences.Editor editor = sharedPreferencesOriginal.edit();
            saveData2Preference(editor, s1, s2, s3);

            SharedPreferences.Editor edit = sharedPreferencesOption.edit();
            saveData2Preference(edit, s1, s2, s3);
        }
    }

    /**
     * Reloads the grids from the Option copy after that copy has changed. It needs
     * sharedPreferencesOption already set, which saveMenu and initData do, and it registers the
     * touch listeners again at the end.
     */
    public void updateMenuData() {
        // Empties the current lists before the fields are pointed at freshly decoded ones.
        resetMenuData();
        String group1_models = sharedPreferencesOption.getString("group1_models", "");
        String group2_models = sharedPreferencesOption.getString("group2_models", "");
        NLog.i(TAG + ":updateMenuData" + ":group1_models:" + group1_models + "\ngroup2_models:" + group2_models);
        data_groups1 = JsonToList(group1_models);
        data_groups2 = JsonToList(group2_models);

        //添加更多
        boolean hasMoreModule = false;
        // Adds the more entry (id 0) only if the stored group 2 lacks it, so saving and reloading
        // does not stack extra entries. Example: a stored group of seven items comes back as
        // eight, ending in the more entry.
        for (MainPageMenu mainPageModel : data_groups2) {
            if (mainPageModel.getId() == 0) {
                hasMoreModule = true;
                break;
            }
        }
        if (!hasMoreModule) {
            MainPageMenu mMainPageModel20 = new MainPageMenu(0, R.string.main_function_item_more, R.drawable.home_menu_more);
            data_groups2.add(mMainPageModel20);
        }

        // Adapters exist only after initAdapter; when either is missing both are rebuilt around
        // the new lists, otherwise the existing ones receive the new lists.
        if (mainPageAdapter1 == null || mainPageAdapter2 == null) {
            initAdapter();
        } else {
            mainPageAdapter1.updateGridView(data_groups1);
            mainPageAdapter2.updateGridView(data_groups2);
        }

        // The grid touch listeners capture the list they were given, so they must be registered
        // again now that data_groups1 and data_groups2 point to new lists; otherwise taps would
        // look up the emptied old lists.
        initEvent();
    }

    private void resetMenuData() {
        if (data_groups1 != null && data_groups1.size() > 0) {
            data_groups1.clear();
        }
        if (data_groups2 != null && data_groups2.size() > 0) {
            data_groups2.clear();
        }
    }

    /**
     * Order matters: initViews creates the adapter and inflates the header holding the grids and
     * loading rows, which the spinner in checkHasCollaborativeMenu, the adapters of initData, the
     * listeners of initEvent and the guide in checkShowGuideView all use.
     */
    @Override
    protected void start(View homePage) {
        NLog.i(TAG + ":start===");
        rootView = homePage;
        initViews();
        checkHasCollaborativeMenu();
        initData();
        initEvent();
        checkShowGuideView();
    }

    //释放内存
    private void resetViews() {
        NLog.i(TAG + ":resetViews===");
        xRefreshView = null;
        recyclerView = null;
        officeMattersAdapter = null;
        homePageGrid1 = null;
        homePageGrid2 = null;
        tv_title_collaborative = null;
        tv_more_collaborative = null;
    }

    /**
     * The adapter must exist before the header is inflated through it, and the header before
     * layout_loading can be colored; the footer is attached last.
     */
    private void initViews() {
        NLog.i(TAG + ":initViews==");
        initCollaborativeRecyclerView();
        initCollaborativeAdapter();
        initHeaderOfRecyclerView();
        layout_loading.setBackgroundColor(NKApplication.getInstance().getResources().getColor(R.color.white));
        initFooterOfRecyclerView();
    }

    private void initHeaderOfRecyclerView() {
        NLog.i(TAG + ":initHeaderOfRecyclerView");
        NLog.i(TAG + ":initHeaderOfRecyclerView" + " homePageGrid1 or homePageGrid2 or tv_title_collaborative or tv_more_collaborative is null==");
        // The fields found here belong to the header row, not to the fragment's root layout.
        recyclerHeaderView = officeMattersAdapter.setHeaderView(R.layout.recyclerview_header_home, recyclerView);
        homePageGrid1 = (MyGridView) recyclerHeaderView.findViewById(R.id.form_main_function_grid1);
        homePageGrid2 = (MyGridView) recyclerHeaderView.findViewById(R.id.form_main_function_grid2);
        layout_listview_title = (RelativeLayout) recyclerHeaderView.findViewById(R.id.layout_listview_title);//标题
        layout_loading = (LinearLayout) recyclerHeaderView.findViewById(R.id.layout_loading);
        tv_title_collaborative = (TextView) recyclerHeaderView.findViewById(R.id.tv_title_collaborative);
        tv_more_collaborative = (TextView) recyclerHeaderView.findViewById(R.id.tv_more_collaborative);
    }

    private void initFooterOfRecyclerView() {
        NLog.i(TAG + ":initFooterOfRecyclerView");
        mXRefreshViewFooter = new CustomXRefreshViewFooter(getContext());
        officeMattersAdapter.setCustomLoadMoreView(mXRefreshViewFooter);
    }

    private void initCollaborativeRecyclerView() {
        NLog.i(TAG + ":initCollaborativeRecyclerView===");
        // Sets up the list's vertical layout first, then the refresh container's load-more
        // behavior.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        initListView();

    }

    private void initListView() {
        NLog.i(TAG + ":initListView==");
        // Pull-to-refresh is turned off; only pulling up to load the next page is used, and only
        // with permission. If permission is not known yet, initCollaborativeData turns load-more
        // on later.
        xRefreshView.setMoveHeadWhenDisablePullRefresh(false);
        xRefreshView.setPullRefreshEnable(false);
        if (CollaborativeUtil.hasPermission) {
            xRefreshView.setPullLoadEnable(true);
        }
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onLoadMore(boolean isSilence) {
                NLog.i(TAG + ":onLoadMore CollaborativeUtil.hasPermission:" + CollaborativeUtil.hasPermission);
                if (CollaborativeUtil.hasPermission) {
                    NLog.i(TAG + ":onLoadMore=pageIndex=" + pageIndex);
                    post_type = POST_MORE;
                    // The page advances unless the counter is still 1 and the list is empty.
                    // Example: after a first page of ten items, 1 becomes 2 and page 2 is
                    // requested; if nothing was loaded, page 1 is requested again.
                    if (pageIndex != 1 || requestInfoList != null && requestInfoList.size() >= 1) {
                        pageIndex++;
                    }
                    requestHttp(pageIndex);
                } else {
                    // Without permission there is nothing to load, so this only stops the footer
                    // and swaps the spinner for the title.
                    showRecycleView(null);
                }
            }

            // Left empty because pull-to-refresh is disabled in initListView.
            @Override
            public void onRefresh() {
            }
        });
    }

    /**
     * The list field survives when the view is recreated, so leftovers from the previous view are
     * cleared before the new adapter wraps the same list instance.
     */
    private void initCollaborativeAdapter() {
        NLog.i(TAG + ":initCollaborativeAdapter==" + "requestInfoList=" + requestInfoList.size());
        if (requestInfoList.size() > 0) {
            resetRequestInfoList();
        }
        officeMattersAdapter = new HomeOfficeMattersAdapter(requestInfoList);
        officeMattersAdapter.setOnItemClickListener(new HomeOfficeMattersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( int position,View parentView) {
                // Adapter position 0 is the header row, so position 3 maps to list index 2; the
                // header itself and positions past the list are ignored.
                int i = position - 1;
                if (i > -1 && i < requestInfoList.size()) {
                    goToNextActivity(i);
                }
            }
        });
        recyclerView.setAdapter(officeMattersAdapter);
    }

    /**
     * Hands the detail screen the whole list and the tapped index; its result is read in
     * onActivityResult under the same request code. The host activity must be a MainActivity.
     */
    private void goToNextActivity(int position) {
        OfficeMattersDetailActivity.startActivityForResult((MainActivity) getActivity(), position, officeMatterMenuBean, requestInfoList, ActivityCodeManager.OFFICE_MATTER_ACTIVITY_REQUEST_OFFICE_DETAIL);

    }

    /**
     * Starts a fresh load of the to-do list: the next response counts as a refresh, the counter
     * goes back to 1 and the spinner replaces the title until showRecycleView runs.
     */
    public void checkHasCollaborativeMenu() {
        NLog.i(TAG + ":checkHasCollaborativeMenu==runnableCheckRequestMenu:" + runnableCheckRequestMenu);
        post_type = POST_REFRESH;
        showLoadingLayout(true);
        pageIndex = 1;
        // A pair left from an earlier call is reused; after removeRunnable has nulled them a new
        // pair is built on the main looper.
        if (runnableCheckRequestMenu == null || handler == null) {
            runnableCheckRequestMenu = new Runnable() {
                @Override
                public void run() {
                    // Each run asks the host whether its menu list has arrived; until it has, or
                    // while the fragment is detached, it reposts itself 50 ms later. Example: a
                    // list arriving 120 ms after the first run is seen by the run at 150 ms, after
                    // three reposts.
                    boolean hasRequestMenuList = false;
                    if (getActivity() != null) {
                        hasRequestMenuList = ((MainActivity) (getActivity())).hasRequestMenuList;
                    }
                    if (hasRequestMenuList) {
                        // Drops any other queued copies of this task so polling stops once the
                        // list is found.
                        handler.removeCallbacks(this);
                        ArrayList<Menu.ModulesBean> menuList = ((MainActivity) (getActivity())).getMenuList();
                        if (menuList != null) {
                            initCollaborativeData(menuList);
                        } else {
                            showNoDataLayout();
                        }
                    } else {
                        handler.postDelayed(runnableCheckRequestMenu, 50);
                    }

                }
            };
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnableCheckRequestMenu);
    }

    /**
     * Looks for the module whose icon name is "icontab_todolist" and keeps it for requests and for
     * the detail screen. Without permission, or if no module matches, the empty state is shown;
     * with a match it enables load-more and sends the first request as page 0, leaving pageIndex
     * at 1.
     */
    public void initCollaborativeData(ArrayList<Menu.ModulesBean> menuList) {
        NLog.i(TAG + ":initCollaborativeData" + " menuList.size:" + menuList.size() + ";CollaborativeUtil.hasPermission:" + CollaborativeUtil.hasPermission);
        if (CollaborativeUtil.hasPermission) {
            for (Menu.ModulesBean menuBean : menuList) {
                if ("icontab_todolist".equals(menuBean.getIconname())) {
                    this.officeMatterMenuBean = menuBean;
                    //权限在列表初始化之后才取得，此时再开启上拉加载更多
                    xRefreshView.setPullLoadEnable(true);
                    requestHttp(0);
                    return;
                }
            }
            showRecycleView(null);
        } else {
            showRecycleView(null);
        }
    }

    /**
     * Sends a request only when both the to-do module and a session key are known; otherwise it
     * just ends the loading state. The parameter shadows the pageIndex field, so the caller
     * chooses the page sent.
     */
    private void requestHttp(int pageIndex) {
        String sessionKey = RP.user_info.getValueByKey("key_office_session");
        NLog.i(TAG + ":requestHttp" + " pageindex:" + pageIndex + ";sessionKey:" + sessionKey + ";officeMatterMenuBean:" + officeMatterMenuBean);
        if (officeMatterMenuBean != null && !TextUtils.isEmpty(sessionKey)) {
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("method", "getwfpages");
            paramMap.put("sessionkey", sessionKey);
            paramMap.put("module", officeMatterMenuBean.getModule());
            paramMap.put("scope", officeMatterMenuBean.getScope());
            paramMap.put("pageindex", pageIndex);
            // Pages hold ten items; the size goes as a string while the page index goes as a
            // number.
            paramMap.put("pagesize", "10");
            requestList(paramMap);
        } else {
            showRecycleView(null);
        }
    }

    /**
     * Posts the parameters to the office URL; each branch of the callback ends in showRecycleView,
     * so the spinner and footer are cleared whatever the outcome.
     */
    private void requestList(HashMap<String, Object> map) {
        CollaborativeUtil.postCollaborativeOffice(getActivity(), RP.urls.url_office, map, new CollaborativeUtil.CollaborativeCallback() {
            @Override
            public void onFailure(String error) {
                // The error text "noData" is handled as an empty page: below 2 it is the first
                // page and the empty toast shows, otherwise the end is reached and loaded items
                // stay. Example: a load-more asking for page 3 leaves the counter at 3, so the
                // next pull asks for page 4.
                if ("noData".equals(error)) {
                    NLog.i(TAG + ":onFailure requestList  error:" + error);
                    if (pageIndex < 2) {
                        ToastUtils.shortToast("您暂时没有待办事宜，稍后再来看看吧~");
                        showRecycleView(null);
                    } else {
                        ToastUtils.shortToast("没有更多了~");
                        showRecycleView(requestInfoList);
                    }
                } else {
                    NLog.i(TAG + ":onFailure" + "  post_type:" + post_type + ";pageIndex:" + pageIndex);
                    // On other failures a load-more steps the counter back so the next load-more
                    // asks for the same page again. Example: a failure at 3 sets it to 2, and the
                    // next load-more increments back to 3. A refresh did not raise it.
                    if (post_type == POST_MORE && pageIndex > 1) {
                        pageIndex--;
                    }
                    // A failed refresh shows a generic retry message, a failed load-more shows the
                    // error text; both keep the items already loaded.
                    if (post_type == POST_REFRESH) {
                        ToastUtils.longToast("页面刷新失败，请稍后重试！");
                    } else {
                        ToastUtils.longToast("错误:" + error);
                    }
                    showRecycleView(requestInfoList);
                }
            }

            @Override
            public void onSuccess(String responseData) {
                NLog.i(TAG + ":onSuccess responseData:" + responseData);
                // The response is decoded where the callback runs, but the list is changed inside
                // a post on xRefreshView, so the adapter's data only changes on the main thread.
                final OfficeMattersInfo requestInfo = JsonUtil.getInstance().fromJson(responseData, OfficeMattersInfo.class);
                NLog.i(TAG + ":onSuccess" + "  post_type:" + post_type);
                // Copied now because a newer request may change post_type before the posted task
                // runs.
                final int type = post_type;
                xRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh first clears the list, and the adapter with it, then both
                        // kinds append the new page. Example: ten items on screen plus a load-more
                        // page of ten gives twenty; a refresh returning ten gives ten.
                        if (type == POST_REFRESH) {//刷新
                            resetRequestInfoList();
                        }
                        requestInfoList.addAll(requestInfo.getWfs());
                        NLog.i(TAG + ":onSuccess" + " requestInfoList.size:" + requestInfoList.size());
                        showRecycleView(requestInfoList);
                    }
                });
            }
        }, false);
    }

    /**
     * Clears the shared list and hands the cleared list to the adapter; setData runs at once on
     * the main thread and is otherwise posted to recyclerView. An already empty list is left
     * alone.
     */
    public void resetRequestInfoList() {
        NLog.i(TAG + ":resetRequestInfoList==");
        if (requestInfoList != null && requestInfoList.size() > 0) {
            requestInfoList.clear();
            if (officeMattersAdapter != null) {
                if (ToastUtils.isMainThread()) {
                    officeMattersAdapter.setData(requestInfoList);
                } else {
                    if (recyclerView != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                officeMattersAdapter.setData(requestInfoList);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Marks the screen as having no collaborative menu, which later makes item 405 show a toast,
     * then ends the loading state.
     */
    private void showNoDataLayout() {
        NLog.i(TAG + ":showNoDataLayout");
        noData = true;
        showRecycleView(null);
    }

    /**
     * Ends the loading state on the main thread: the posted task stops the load-more footer, shows
     * the title in place of the spinner and redraws the list from the items the adapter already
     * holds.
     */
    private void showRecycleView(ArrayList<OfficeMattersInfo.WfsBean> datas) {
        NLog.i(TAG + ":showRecycleView" + " pageIndex:" + pageIndex + ";heightOfRecyclerView:" + recyclerView.computeVerticalScrollRange());
        if (datas == null) {
            datas = new ArrayList<>();
        }
        xRefreshView.post(new Runnable() {
            @Override
            public void run() {
                xRefreshView.stopLoadMore();
                showLoadingLayout(false);
                //列表已加入新的一页，在此通知列表刷新
                officeMattersAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns quietly until the header has been inflated; when called off the main thread the
     * change is posted through the title row.
     */
    public void showLoadingLayout(final boolean showLoading) {
        NLog.i(TAG + ":showLoadingLayout" + " isMainThread:" + ToastUtils.isMainThread() + ";layout_listview_title:" + layout_listview_title + ";layout_loading：" + layout_loading);
        if (layout_listview_title == null || layout_loading == null) {
            return;
        }
        if (ToastUtils.isMainThread()) {
            showLoadingLayoutInUIThread(showLoading);
        } else {
            layout_listview_title.post(new Runnable() {
                @Override
                public void run() {
                    showLoadingLayoutInUIThread(showLoading);
                }
            });
        }
    }

    /**
     * Exactly one of the two rows is visible: the spinner while loading, the title otherwise.
     */
    private void showLoadingLayoutInUIThread(boolean showLoading) {
        if (!showLoading) {
            layout_listview_title.setVisibility(View.VISIBLE);
            layout_loading.setVisibility(View.GONE);
        } else {
            layout_listview_title.setVisibility(View.GONE);
            layout_loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells callers whether a detail screen has sent back an updated to-do list since the flag was
     * last cleared through the setter.
     */
    public boolean isRefreshCollaborativeMenu() {
        return refreshCollaborativeMenu;
    }

    public void setRefreshCollaborativeMenu(boolean refreshCollaborativeMenu) {
        this.refreshCollaborativeMenu = refreshCollaborativeMenu;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NLog.i(TAG + ":onActivityResult" + "   requestCode=" + requestCode + ";resultCode:" + resultCode);
        if (ActivityCodeManager.OFFICE_MATTER_ACTIVITY_REQUEST_OFFICE_DETAIL == requestCode) {
            ArrayList<OfficeMattersInfo.WfsBean> todoInfoList = (ArrayList<OfficeMattersInfo.WfsBean>) data.getSerializableExtra("todoInfoList");
            if (todoInfoList != null) {
                refreshCollaborative_toDoList(todoInfoList);
                refreshCollaborativeMenu = true;
            }
        }
    }

    /**
     * Swaps in the list returned by the detail screen: the old list is cleared, the field is
     * pointed at the new one, and after one second, with a progress dialog shown meanwhile, the
     * adapter is given the new list.
     */
    public void refreshCollaborative_toDoList(final ArrayList<OfficeMattersInfo.WfsBean> todoInfoList) {
        NLog.i(TAG + ":refreshCollaborative_toDoList ");
        if (todoInfoList != null) {
            NLog.i(TAG + ":refreshCollaborative_toDoList todoInfoList.size:" + todoInfoList.size());
            DialogSupport.show();
            resetRequestInfoList();
            requestInfoList = todoInfoList;
            if (recyclerView == null) {
                initEvent();
            }
            // Waits a fixed 1000 ms before hiding the dialog and refreshing the adapter.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogSupport.hide();
                    officeMattersAdapter.notifyDataSetChanged();
                    officeMattersAdapter.setData(requestInfoList);
                }
            }, 1000);

        }

    }

    /**
     * Chooses the source for the grids: the Option copy, or the Original copy when the Option
     * strings for groups 1 and 2 are both empty, and builds new adapters through the "init" path.
     * edit2 is created here for later writes to Option.
     */
    private void initData() {
        if (sharedPreferencesOriginal == null) {
            sharedPreferencesOriginal = NKApplication.getInstance().spHomeAllMenuOriginal;
        }
        if (sharedPreferencesOption == null) {
            sharedPreferencesOption = NKApplication.getInstance().spHomeAllMenuOption;
        }
        edit2 = sharedPreferencesOption.edit();
        data_groups1 = new ArrayList<>();
        data_groups2 = new ArrayList<>();
        String group1_models_option = sharedPreferencesOption.getString("group1_models", "");
        String group2_models_option = sharedPreferencesOption.getString("group2_models", "");
        NLog.i(TAG + ":initData " + ":group1_models_option:" + group1_models_option + "\ngroup2_models_option:" + group2_models_option);
        if (TextUtils.isEmpty(group1_models_option) && TextUtils.isEmpty(group2_models_option)) {
            handleMainPageAdapter(sharedPreferencesOriginal, "init");
        } else {
            handleMainPageAdapter(sharedPreferencesOption, "init");
        }
    }

    /**
     * Decodes groups 1 and 2 from the given file and adds the more entry when missing. "init"
     * builds new adapters; any other type expects the adapters to exist, updates them and writes
     * all three strings, group 3 included, into Option through edit2, so passing the Original file
     * restores the built-in layout.
     */
    private void handleMainPageAdapter(SharedPreferences sharedPreferences, String handleType) {
        String group1_models = sharedPreferences.getString("group1_models", "");
        String group2_models = sharedPreferences.getString("group2_models", "");
        String group3_models = sharedPreferences.getString("group3_models", "");
        NLog.i(TAG + ":handleMainPageAdapter:group1_models:" + group1_models + "\ngroup2_models:" + group2_models + "\ngroup3_models:" + group3_models);
        data_groups1 = JsonToList(group1_models);
        data_groups2 = JsonToList(group2_models);
        //添加更多
        boolean hasMoreModule = false;
        for (MainPageMenu mainPageModel : data_groups2) {
            if (mainPageModel.getId() == 0) {
                hasMoreModule = true;
                break;
            }
        }
        if (!hasMoreModule) {
            MainPageMenu mMainPageModel20 = new MainPageMenu(0, R.string.main_function_item_more, R.drawable.home_menu_more);
            data_groups2.add(mMainPageModel20);
        }

        if ("init".equals(handleType)) {
            initAdapter();
        } else {
            mainPageAdapter1.updateGridView(data_groups1);
            mainPageAdapter2.updateGridView(data_groups2);
            saveData2Preference(edit2, group1_models, group2_models, group3_models);
        }
    }

    /**
     * Decodes a JSON array of objects with int fields "id", "name" and "icon". On a JSONException
     * the error is logged and the items decoded so far are returned, so the result may be shorter
     * than the array or empty, but is never null.
     */
    private ArrayList<MainPageMenu> JsonToList(String string) {
        ArrayList<MainPageMenu> list = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jb = (JSONObject) jsonArray.get(i);
                MainPageMenu mMainPageModel = new MainPageMenu(jb.getInt("id"), jb.getInt("name"), jb.getInt("icon"));
                list.add(mMainPageModel);
            }
        } catch (JSONException e) {
            NLog.e(e.getMessage());
        }
        return list;
    }

    /**
     * Adapters get the application context and are built even when the grids are not found; they
     * are only attached when both grids exist.
     */
    private void initAdapter() {
        NLog.i(TAG + ":initAdapter" + "   homePageGrid1:" + homePageGrid1 + ";homePageGrid2:" + homePageGrid2);
        mainPageAdapter1 = new HomeGridAdapter(data_groups1, NKApplication.getInstance().getApplicationContext());
        mainPageAdapter2 = new HomeGridAdapter(data_groups2, NKApplication.getInstance().getApplicationContext());
        if (homePageGrid1 != null && homePageGrid2 != null) {
            homePageGrid1.setAdapter(mainPageAdapter1);
            homePageGrid2.setAdapter(mainPageAdapter2);
        }
    }

    /**
     * Expects at least three strings, mapped in order to group1_models, group2_models and
     * group3_models; commit writes them synchronously on the calling thread before returning.
     */
    public void saveData2Preference(SharedPreferences.Editor edit, String... groupDatas) {
        edit.putString("group1_models", groupDatas[0]);
        edit.putString("group2_models", groupDatas[1]);
        edit.putString("group3_models", groupDatas[2]);
        edit.commit();
    }

    /**
     * Each grid's listener also receives the other grid, which it re-enables on touch. The two
     * title views send their clicks to this fragment's onClick.
     */
    private void initEvent() {
        initEventOfGridMenu(homePageGrid1, data_groups1, homePageGrid2, 1);
        initEventOfGridMenu(homePageGrid2, data_groups2, homePageGrid1, 2);
        //协同办公tipe
        if (tv_more_collaborative != null) {
            // Gives the right-arrow drawable 14 by 14 bounds before it is set on
            // tv_more_collaborative.
            Rect rectRight = new Rect(0, 0, 14, 14);
            UIUtil.setDrawableWithView(NKApplication.getInstance().getApplicationContext(), R.drawable.arrow_right, rectRight, tv_more_collaborative, 3);
            tv_more_collaborative.setOnClickListener(this);
        }
        if (tv_title_collaborative != null) {
            tv_title_collaborative.setOnClickListener(this);
        }


    }


    /**
     * Skips a grid that has not been inflated; a null list is replaced by an empty one so taps are
     * ignored rather than failing.
     */
    private void initEventOfGridMenu(final MyGridView mgrid1, ArrayList<MainPageMenu> data, final MyGridView mgrid2, final int i) {
        //拖动和点击GridView item事件
        final ArrayList<MainPageMenu> dataFinal;
        dataFinal = data == null ? new ArrayList<MainPageMenu>() : data;
        if (mgrid1 == null) {
            return;
        }
        mgrid1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                NLog.i(TAG + ":initEventOfGridMenu ev.getAction():" + ev.getAction() + ";dataFinal.size:" + dataFinal.size());
                handleTouchListener(i, ev, dataFinal, mgrid1, mgrid2);
                // Returning false leaves the event unconsumed, so the grid still scrolls and shows
                // pressed states by itself.
                return false;
            }

        });
    }


    /**************************************************************************
     * android点击事件和拖动事件冲突解决方法
     **************************************************************************
     */
    private void handleTouchListener(int i, MotionEvent ev,
                                     ArrayList<MainPageMenu> data, MyGridView mgrid1, MyGridView mgrid2) {
        // Only the finger lift decides between click and drag; every other action, down and move
        // included, re-enables the other grid.
        if (ev.getAction() == MotionEvent.ACTION_UP) {//手指抬起
            //解决点击事件和滑动事件冲突
            swipeViewOrclickView(i, ev, data, mgrid1, mgrid2);
        } else {
            NLog.i(TAG + ":otherAction========:" + ev.getAction());

            setEnable(true, mgrid2);
        }
    }


    /**************************************************************************
     * 判断拖动和点击方法
     **************************************************************************
     */
    private void swipeViewOrclickView(int i, MotionEvent ev,
                                      ArrayList<MainPageMenu> data, MyGridView mgrid1, MyGridView mgrid2) {
        NLog.i(TAG + ":ACTION_UP========isViewOnDrag:" + isViewOnDrag);
        // After a drag the other grid is re-enabled and the flag cleared instead of firing a
        // click.
        if (isViewOnDrag) {
            setEnable(true, mgrid2);
            isViewOnDrag = false;
        } else {//判断不是滑动事件时，进行点击事件操作
            clickItem(ev, mgrid1, data);
        }
    }


    private void setEnable(boolean isEnable, MyGridView mgrid2) {
        mgrid2.setEnabled(isEnable);
    }


    /**************************************************************************
     * 点击跳转到各个功能界面
     **************************************************************************
     */
    private void clickItem(MotionEvent ev, MyGridView mgrid1,
                           ArrayList<MainPageMenu> data) {
        //单击
        if (!DoubleClickUtils.isDoubleClick()) {
            // Reached only when DoubleClickUtils does not count this tap as a repeat; the lift
            // point is then mapped to a grid index.
            float currentXPosition = ev.getX();
            float currentYPosition = ev.getY();

            // pointToPosition returns a negative value when the point falls between items, which
            // the next check skips along with an empty list.
            int position = mgrid1.pointToPosition((int) currentXPosition,
                    (int) currentYPosition);
            NLog.i(TAG + ":clickItem" + "=====position:" + position + ";data.size:" + data.size() + ";RP.user_info.funs:" + RP.user_info.funs);
            if (position >= 0 && data.size() >= 1) {//细化点击event事件
                NLog.i(TAG + ":clickItem=====BuildConfig.buildType:" + BuildConfig.buildType);
                // In build type 1, ids from 200 through 300 open only if the id appears in
                // RP.user_info.funs. Example: id 203 with funs "201,202" gives indexOf -1 and a
                // no-permission toast; ids outside that range always open. Other build types skip
                // the check.
                if (BuildConfig.buildType == 1) {
                    //200~300之间的功能需要有权限
                    if (data.get(position).getId() >= 200 && RP.user_info.funs.indexOf("" + data.get(position).getId()) <= -1
                            && data.get(position).getId() <= 300 && data.get(position).getId() != 405) {
                        ToastUtils.longToast("您没有权限！");
                    } else {
                        doFunction(data.get(position).getId());
                    }
                } else {
                    doFunction(data.get(position).getId());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NLog.i(TAG + ":onDestroy==");
        // Polling stops on destroy, on view destruction and on detach alike; removeRunnable's null
        // check makes the repeated calls harmless.
        removeRunnable();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NLog.i(TAG + ":onDestroyView==");
        removeRunnable();
        // Leaving the view also clears the host's collaborative-menu click flag.
        resetCollaborativeMenuClickFlag();
    }

    private void resetCollaborativeMenuClickFlag() {
        NLog.i(TAG + ":resetCollaborativeMenuClickFlag==");
        // Delegates to the host and is skipped while detached; it also runs before each navigation
        // from this screen.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).resetCollaborativeMenuClickFlag();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NLog.i(TAG + ":onDetach==");
        removeRunnable();
    }

    private void removeRunnable() {
        NLog.i(TAG + ":removeRunnable==");
        // Cancels pending polls and drops the pair; does nothing when either is already null.
        if (handler != null && runnableCheckRequestMenu != null) {
            handler.removeCallbacks(runnableCheckRequestMenu);
            runnableCheckRequestMenu = null;
            handler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NLog.i(TAG + ":onResume==getActivity:" + getActivity());
        // Asks the host to set up its more-menu fragment on every resume.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).initMoreMenuFragment();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the collaborative title and its arrow text open the office list for the to-do
        // module, or show a toast if that module has not been found yet.
        switch (v.getId()) {
            case R.id.tv_title_collaborative:
            case R.id.tv_more_collaborative:
                resetCollaborativeMenuClickFlag();
                if (officeMatterMenuBean != null) {
                    OfficeMattersActivity.startActivity(getActivity(), officeMatterMenuBean);
                } else {
                    ToastUtils.longToast("暂无待办事宜事项~");
                }

                break;
            default:
                break;
        }
    }

    /************************************************************************************
     * 处理各个业务功能界面跳转
     *
     * @param   item  	功能菜单id
     ************************************************************************************/
    private void doFunction(int item) {
        // Opens the screen for a menu id from initMainMenu, with 0 being the more entry added to
        // group 2; unknown ids do nothing. The host's collaborative click flag is reset first.
        NLog.i(TAG + ":doFunction item:" + item);
        resetCollaborativeMenuClickFlag();
        switch (item) {
            case 0:
                showMoreMenuLayout();
                break;
            case 101:// 单据上传
                ImageUploadActivity.startActivity(getActivity());
                break;
            case 102:// 盖章业务
                StampActivity.startActivity(getActivity());
                break;
            case 103:// 报销业务
                ReimburseDemoActivity.startActivity(getActivity());
                break;
            case 201:// 周报信息
                WeeklyReportActivity.startActivity(getActivity(), "staff");
                break;
            case 202:// 周报审批
                WeeklyApprovalActivity.startActivity(getActivity());
                break;
            case 203:// 项目经理周报
                WeeklyReportActivity.startActivity(getActivity(), "projectManager");
                break;
            case 204:// 项目周报汇总
                WeeklyReportActivity.startActivity(getActivity(), "projectSum");
                break;
            case 205:// 平台周报信息
                WeeklyReportPlatformActivity.startActivity(getActivity());
                break;
            case 206:// 平台周报汇总
                WeeklyReportActivity.startActivity(getActivity(), "platformSum");
                break;
            case 207:// 收入统计
                IncomeActivity.startActivity(getActivity(), RP.roleInfo.PRO_MANAGER);
                break;
            case 208:// 人力预算
                IncomeActivity.startActivity(getActivity(), RP.roleInfo.NOT_PRO_MANAGER);
                break;
            case 301://填写考核结果
                CheckingProjectListActivity.startActivity(getActivity());
                break;
            case 302://补录考核
                AddCheckingActivity.startActivity(getActivity());
                break;
            case 303://我的考核
                MyCheckingListActivity.startActivity(getActivity());
                break;
            case 304://我的绩效
                MyPerformanceActivity.startActivity(getActivity());
                break;
            case 401://所在公司项目
                ProjectListActivity.startActivity(getActivity());
                break;
            case 402://查看考核结果
                AuditListActivity.startActivity(getActivity());
                break;
            case 403://录入绩效分
                PerformanceScoreOrAuditActivity.startActivity(getActivity(), "score");
                break;
            case 404://审核绩效
                PerformanceScoreOrAuditActivity.startActivity(getActivity(), "audit");
                break;
            case 405://协同办公
                // Id 405 has no screen of its own; it shows the host's blurred scroll layout.
                showScrollLayout();
                break;
            default:
                break;
        }
    }

    private void showScrollLayout() {
        // noData is set only by showNoDataLayout, when the host had no menu list.
        if (!noData) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).startshowBluredScrollLayout();
            }
        } else {
            ToastUtils.shortToast("未获取到协同办公相关菜单~");
        }
    }

    private void showMoreMenuLayout() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showMoreMenuLayout();
        }
    }

    //第一次安装显示引导界面
    private void checkShowGuideView() {
        // The guide reads measured sizes and window positions of the header grids, so it starts
        // only on first launch and only after the delay; maskViewShow keeps a repeated call from
        // starting a second guide.
        boolean isFirstInApp = NKApplication.getInstance().isFirstInApp();
        NLog.i(TAG + ":checkShowGuideView" + " isFirstInApp:" + isFirstInApp);
        if (isFirstInApp) {
            LinearLayout layout_gridview1 = (LinearLayout) recyclerHeaderView.findViewById(R.id.layout_gridview1);
            //延迟展示引导，避免未显示完成，而显示引导界面
            if (layout_gridview1 != null) {
                layout_gridview1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!maskViewShow) {
                            setMaskView();
                        }
                    }
                }, 400);
            }
        }
    }

    private void setMaskView() {
        // One tip layout is shared by every step; each step's click handler moves its text and
        // rotates its arrow for the next step, so the steps must run in order.
        layoutTipView = LayoutInflater.from(getContext()).inflate(R.layout.mask_tip_view, null, false);
        imageMaskViewTip = (ImageView) layoutTipView.findViewById(R.id.img_mask_view);
        tvMaskViewTipTop = (TextView) layoutTipView.findViewById(R.id.tv_mask_view_top);
        tvMaskViewTipBottom = (TextView) layoutTipView.findViewById(R.id.tv_mask_view_bottom);
        tvMaskViewTipBottom.setText("增加导航工具栏，可自定义放置四个常用功能按钮。");

        final LinearLayout layout_gridview1 = (LinearLayout) recyclerHeaderView.findViewById(R.id.layout_gridview1);
        maskView1 = maskViewOfGridView1(layout_gridview1);

        final View layout_gridview2 = recyclerHeaderView.findViewById(R.id.layout_gridview2);
        maskView2 = maskViewOfGridView2(layout_gridview2);

        // Targets the last grid 1 item, which in the built-in order is 405; its radius also sizes
        // the offset of step 5.
        int[] centerOfButtonCollaborative = getItemOfGridView(layout_gridview1, homePageGrid1, mainPageAdapter1.getDatas().size() - 1);//协同办公按钮位置和尺寸
        maskView4 = maskViewOfCollaborativeButton(layout_gridview2, centerOfButtonCollaborative);
        maskView5 = maskViewOfMoreButton(layout_gridview2, centerOfButtonCollaborative);

        // Only step 1 is shown here; the others follow from click handlers.
        maskView1.show();
        maskViewShow = true;
    }

    /**
     * Step 1 highlights grid 1 with the tip below. Its click flips the arrow by 180 degrees, moves
     * the text above and sets its width to two thirds of the grid area before hiding step 1 and
     * showing step 2.
     */
    private MaskView maskViewOfGridView1(final LinearLayout layoutGridView) {
        final MaskView maskView;
        maskView = MaskView.Builder.newInstance(getActivity())
                .setTargetView(layoutGridView)
                .setCustomGuideView(layoutTipView)
                .setDirction(MaskView.Direction.BOTTOM)
                .setShape(MaskView.MyShape.RECTANGULAR)
                .setRadius(5)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new MaskView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        NLog.i(TAG + ":setMaskView clicked maskView1");
                        Bitmap bitmap = ((BitmapDrawable) (imageMaskViewTip.getDrawable())).getBitmap();
                        bitmap = rotate(bitmap, 180);
                        imageMaskViewTip.setImageBitmap(bitmap);
                        tvMaskViewTipBottom.setVisibility(View.GONE);
                        tvMaskViewTipTop.setVisibility(View.VISIBLE);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvMaskViewTipTop.getLayoutParams();
                        // Multiplying first keeps integer precision: a 1000 px wide area gives
                        // 2000 / 3 = 666 px.
                        int widthText = layoutGridView.getMeasuredWidth() * 2 / 3;
                        layoutParams.width = widthText;
                        layoutParams.rightMargin = 5;
                        layoutParams.leftMargin = 100;
                        layoutParams.bottomMargin = 5;
                        tvMaskViewTipTop.setLayoutParams(layoutParams);
                        tvMaskViewTipTop.setText("首页常用功能区。");
                        maskView1.hide();
                        maskView2.show();
                    }
                }).build();
        return maskView;
    }

    /**
     * Step 2 highlights grid 2 with the tip above; its click sets the text to two thirds of that
     * grid's width and then builds and shows step 3.
     */
    private MaskView maskViewOfGridView2(final View layoutGridView) {
        final MaskView maskView;
        maskView = MaskView.Builder.newInstance(getActivity())
                .setTargetView(layoutGridView)
                .setCustomGuideView(layoutTipView)
                .setDirction(MaskView.Direction.TOP)
                .setShape(MaskView.MyShape.RECTANGULAR)
                .setRadius(5)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new MaskView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        NLog.i(TAG + ":setMaskView clicked maskView2");
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvMaskViewTipTop.getLayoutParams();
                        int widthText = layoutGridView.getMeasuredWidth() * 2 / 3;
                        layoutParams.width = widthText;
                        layoutParams.rightMargin = 5;
                        layoutParams.leftMargin = 80;
                        layoutParams.bottomMargin = 5;
                        tvMaskViewTipTop.setLayoutParams(layoutParams);
                        tvMaskViewTipTop.setText("最新动态展示区，可展示待办事宜等。");
                        maskView2.hide();
                        startShowMaskView3(layoutGridView);
                    }
                }).build();
        return maskView;
    }

    /**
     * Built only now because the target depends on whether the list holds any items at this
     * moment.
     */
    private void startShowMaskView3(View layoutGridView) {
        NLog.i(TAG + ":setMaskView" + " requestInfoList.size:" + requestInfoList.size());
        if (requestInfoList.size() < 1) {
            maskView3 = maskViewOfToDoListTitle(layoutGridView);
        } else {
            maskView3 = maskViewOfToDoList(layoutGridView);
        }
        maskView3.show();
    }

    private MaskView maskViewOfToDoListTitle(final View layoutGridView) {
        // With no items the highlight goes on whichever of the title row and the spinner is
        // visible.
        ViewGroup group = layout_listview_title.getVisibility() == View.VISIBLE ? layout_listview_title : layout_loading;
        final MaskView maskView;
        maskView = MaskView.Builder.newInstance(getActivity())
                .setTargetView(group)
                .setCustomGuideView(layoutTipView)
                .setDirction(MaskView.Direction.TOP)
                .setShape(MaskView.MyShape.RECTANGULAR)
                .setRadius(5)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new MaskView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        NLog.i(TAG + ":setMaskView clicked maskView3");
                        tvMaskViewTipTop.setVisibility(View.GONE);
                        tvMaskViewTipBottom.setVisibility(View.VISIBLE);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvMaskViewTipBottom.getLayoutParams();
                        int widthText = layoutGridView.getMeasuredWidth() * 3 / 5;
                        layoutParams.width = widthText;
                        layoutParams.rightMargin = 90;
                        layoutParams.topMargin = 5;
                        tvMaskViewTipBottom.setLayoutParams(layoutParams);
                        tvMaskViewTipBottom.setPadding(50, 0, 0, 0);
                        tvMaskViewTipBottom.setGravity(Gravity.LEFT);
                        tvMaskViewTipBottom.setText("全新增加OA流程审批确认功能，其中包含待办、已办、办结事宜以及我的请求等。");
                        // Turning by -180 undoes step 1's 180, so the arrow points as originally
                        // drawn again.
                        Bitmap bitmap = ((BitmapDrawable) (imageMaskViewTip.getDrawable())).getBitmap();
                        bitmap = rotate(bitmap, -180);
                        imageMaskViewTip.setImageBitmap(bitmap);
                        maskView3.hide();
                        maskView4.show();
                    }
                }).build();
        return maskView;
    }

    private MaskView maskViewOfToDoList(final View layoutGridView) {
        int[] location_layout_grid2 = new int[2];
        layoutGridView.getLocationInWindow(location_layout_grid2);
        // Example: grid 2 at window y 400 with height 300 puts the list top at 700; a scroll range
        // of 1600 minus 700 and 55 dp (110 px at density 2) leaves a height of 790, centered at y
        // 1095.
        int listViewY = location_layout_grid2[1] + layoutGridView.getMeasuredHeight();
        int listViewHeightOfCollaborative = recyclerView.computeVerticalScrollRange() - listViewY - UIUtil.dip2px(NKApplication.getInstance(), 55.0F);
        int centerX = location_layout_grid2[0] + layoutGridView.getMeasuredWidth() / 2;
        int centerY = listViewY + listViewHeightOfCollaborative / 2;
        NLog.i(TAG + ":setMaskView" + " grid2X:" + location_layout_grid2[0] + ";grid2Y:" + location_layout_grid2[1] + ";centerX:" + centerX + ";centerY:" + centerY + ";recyclerViewHeight:"
                + recyclerView.computeVerticalScrollRange() + ";listViewHeight:" + listViewHeightOfCollaborative + ";listViewWidth:" + recyclerView.getMeasuredWidth());
        final MaskView maskView;
        maskView = MaskView.Builder.newInstance(getActivity())
                .setTargetView(recyclerView)
                .setCustomGuideView(layoutTipView)
                .setDirction(MaskView.Direction.TOP)
                .setShape(MaskView.MyShape.RECTANGULAR)
                .setCenter(centerX, centerY)
                .setTargetViewSize(layoutGridView.getMeasuredWidth(), listViewHeightOfCollaborative)
                .setRadius(5)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new MaskView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        NLog.i(TAG + ":setMaskView clicked maskView3");
                        tvMaskViewTipTop.setVisibility(View.GONE);
                        tvMaskViewTipBottom.setVisibility(View.VISIBLE);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvMaskViewTipBottom.getLayoutParams();
                        int widthText = layoutGridView.getMeasuredWidth() * 3 / 5;
                        layoutParams.width = widthText;
                        layoutParams.rightMargin = 90;
                        layoutParams.topMargin = 5;
                        tvMaskViewTipBottom.setLayoutParams(layoutParams);
                        tvMaskViewTipBottom.setPadding(50, 0, 0, 0);
                        tvMaskViewTipBottom.setGravity(Gravity.LEFT);
                        tvMaskViewTipBottom.setText("全新增加OA流程审批确认功能，其中包含待办、已办、办结事宜以及我的请求等。");
                        Bitmap bitmap = ((BitmapDrawable) (imageMaskViewTip.getDrawable())).getBitmap();
                        bitmap = rotate(bitmap, -180);
                        imageMaskViewTip.setImageBitmap(bitmap);
                        maskView3.hide();
                        maskView4.show();
                    }
                }).build();
        return maskView;
    }

    /**
     * Step 4 puts a circle on the collaborative button, with a radius of half the item height and
     * an x offset of twice that. Its click moves the text above again, turns the arrow and shows
     * step 5.
     */
    private MaskView maskViewOfCollaborativeButton(final View layoutGridView, int[] centerOfButtonCollaborative) {
        final MaskView maskView;
        maskView = MaskView.Builder.newInstance(getActivity())
                .setTargetView(homePageGrid1)
                .setCustomGuideView(layoutTipView)
                .setDirction(MaskView.Direction.BOTTOM)
                .setShape(MaskView.MyShape.CIRCULAR)
                .setCenter(centerOfButtonCollaborative[0], centerOfButtonCollaborative[1])
                .setRadius(centerOfButtonCollaborative[2])
                .setOffset(centerOfButtonCollaborative[2] * 2, 0)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new MaskView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        NLog.i(TAG + ":setMaskView clicked maskView4");
                        tvMaskViewTipBottom.setVisibility(View.GONE);
                        tvMaskViewTipTop.setVisibility(View.VISIBLE);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvMaskViewTipTop.getLayoutParams();
                        int widthText = layoutGridView.getMeasuredWidth() * 3 / 5;
                        layoutParams.width = widthText;
                        layoutParams.rightMargin = 190;
                        layoutParams.bottomMargin = 5;
                        tvMaskViewTipTop.setLayoutParams(layoutParams);
                        tvMaskViewTipTop.setPadding(50, 0, 0, 0);
                        tvMaskViewTipTop.setGravity(Gravity.LEFT);
                        tvMaskViewTipTop.setText("通过自定义首页功能区可以配置导航工具栏和常用功能区按钮。");
                        Bitmap bitmap = ((BitmapDrawable) (imageMaskViewTip.getDrawable())).getBitmap();
                        // With steps 1 and 3 cancelling out, this -270 turn leaves the arrow a
                        // quarter turn clockwise from its drawn orientation.
                        bitmap = rotate(bitmap, -270);
                        imageMaskViewTip.setImageBitmap(bitmap);
                        maskView4.hide();
                        maskView5.show();
                    }
                }).build();
        return maskView;
    }

    private MaskView maskViewOfMoreButton(final View layoutGridView, final int[] centerOfButtonCollaborative) {
        // The last grid 2 item is the more entry whenever the loaders had to append it.
        int[] centerOfButtonMore = getItemOfGridView(layoutGridView, homePageGrid2, mainPageAdapter2.getDatas().size() - 1);//更多按钮位置和尺寸
        final MaskView maskView;
        maskView = MaskView.Builder.newInstance(getActivity())
                .setTargetView(homePageGrid2)
                .setCustomGuideView(layoutTipView)
                .setDirction(MaskView.Direction.TOP)
                .setShape(MaskView.MyShape.CIRCULAR)
                .setCenter(centerOfButtonMore[0], centerOfButtonMore[1])
                .setRadius(centerOfButtonMore[2])
                .setOffset(centerOfButtonCollaborative[2] * 2, centerOfButtonCollaborative[2])
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new MaskView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        NLog.i(TAG + ":setMaskView clicked maskView5");
                        maskView5.hide();
                        maskViewShow = false;
                        //引导结束，此后不再是首次启动
                        NKApplication.getInstance().setFirstInApp();
                    }
                }).build();
        return maskView;
    }

    /**
     * 按角度旋转图片，内存不足时返回原图
     */
    public Bitmap rotate(Bitmap b, int degrees) {
        NLog.i(TAG + ":rotate" + "   degrees:" + degrees);
        // Turns the bitmap about its center; zero degrees or a null bitmap returns the input
        // untouched.
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
            try {
                Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                // createBitmap can return the source itself, so the source is recycled only when a
                // new bitmap came back, and the returned bitmap is never a recycled one.
                if (b != rotatedBitmap) {
                    b.recycle();
                    b = rotatedBitmap;
                }
            } catch (OutOfMemoryError ex) {
                NLog.i(TAG + ":OutOfMemoryError" + "   ex:" + ex);
            }
        }
        return b;
    }

    /**
     * 得到gridView里第position个item的中心点坐标和半径
     */
    private int[] getItemOfGridView(final View layoutGridView, final MyGridView listView, final int position) {
        int[] location = null;   //保存位置相关信息的变量
        int[] center = null;   //保存位置相关信息的变量
        int[] location_layout_grid = null;   //保存位置相关信息的变量
        // Returns null for a position outside the adapter's range. The item view is created afresh
        // from the adapter and measured unbounded, so its size is its natural size rather than the
        // laid-out one.
        ListAdapter listAdapter = listView.getAdapter();
        if ((position >= 0) && (position <= listAdapter.getCount() - 1)) {
            View item = listAdapter.getView(position, null, listView);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // 计算宽/高度

            NLog.i(TAG + ":getItemOfGridView" + " MaskView item.getMeasuredWidth:" + item.getMeasuredWidth() + ";item.getMeasuredHeight:" + item.getMeasuredHeight());
            location_layout_grid = new int[2];
            listView.getLocationInWindow(location_layout_grid);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutGridView.getLayoutParams();
            location = new int[2];
            // x is counted from the screen's right edge: width minus item width minus three (first
            // row) or four (second row) right margins, and positions above 3 sit one item height
            // lower. Example: screen 1080, item 200 by 180, margin 20: position 3 gives x 820 at
            // the grid top; position 7 gives x 800, 180 lower.
            if (position > 3){//获取的是4列，第一排在第一行，第二排在第二行
                location[0] = UIUtil.getScreen(getActivity(), "width") - item.getMeasuredWidth() - marginLayoutParams.rightMargin * 4;
                location[1] = location_layout_grid[1] + item.getMeasuredHeight();
            }else {
                location[0] = UIUtil.getScreen(getActivity(), "width") - item.getMeasuredWidth() - marginLayoutParams.rightMargin * 3;
                location[1] = location_layout_grid[1];
            }

            // Holds center x, center y and a radius of half the item height; position 3 above
            // gives 920, grid top plus 90, and 90.
            center = new int[3];
            center[0] = location[0] + item.getMeasuredWidth() / 2;
            center[1] = location[1] + item.getMeasuredHeight() / 2;
            center[2] = item.getMeasuredHeight() / 2;
            NLog.i(TAG + ":getItemOfGridView"  + " MaskView item.x:" + location[0] + ";item.y:" + location[1] + ";radius:" + center[2] + ";rightMargin:" + marginLayoutParams.rightMargin);
        }
        return center;
    }

    /**
     * Hides each guide step built so far and ends the guide without marking first launch as done,
     * so the guide can start again on a later start.
     */
    public void hideMaskView(){
        if (maskView1 != null) {
            maskView1.hide();
        }
        if (maskView2 != null) {
            maskView2.hide();
        }
        if (maskView3 != null) {
            maskView3.hide();
        }
        if (maskView4 != null) {
            maskView4.hide();
        }
        if (maskView5 != null) {
            maskView5.hide();
        }
        maskViewShow = false;
    }

}
