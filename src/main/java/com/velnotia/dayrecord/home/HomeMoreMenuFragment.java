/*
 * Runs a sliding menu panel where home menu entries are arranged across three drag grids and
 * saved. At start it wires the sliding container, loads three JSON lists from the option
 * preferences (or from the original preferences when every option group is empty), builds one
 * DragAdapter per grid and sizes the scroll content to fit. The edit label toggles edit mode,
 * during which grid touch listeners turn drags into moves between grids and taps in the third grid
 * into moves to the second. Leaving edit mode or closing the panel writes the lists back as JSON
 * and, if anything changed, asks MainActivity to refresh its home menu.
 */
package com.velnotia.dayrecord.home;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseFragment;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.DoubleClickUtils;
import com.velnotia.dayrecord.common_utils.JsonUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.home.adapter.DragAdapter;
import com.velnotia.dayrecord.home.view.DragGridView;
import com.velnotia.dayrecord.main.MainActivity;
import com.velnotia.dayrecord.main.bean.MainPageMenu;
import com.velnotia.dayrecord.main.view.NKScrollLayoutWithBlur;
import com.velnotia.dayrecord.main.view.ScrollLayout;
import com.velnotia.dayrecord.main.view.content.ContentScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMoreMenuFragment extends BaseFragment {
    private static final String TAG = "HomeMoreMenuFragment";
    /**
     * Container whose scroll progress fades its background and whose exit hides the panel; it is
     * also the parent layout given to every grid and passed to move() during drags.
     */
    @Bind(R.id.scroll_down_layout_menu)
    NKScrollLayoutWithBlur mScrollLayout;
    @Bind(R.id.scroll_layout_more_menu)
    ContentScrollView scroll_layout_more_menu;
    @Bind(R.id.layout_scrollview_child)
    LinearLayout layout_scrollview_child;
    @Bind(R.id.tvHomeMoreMenuEdit)
    TextView tvHomeMoreMenuEdit;
    @Bind(R.id.more_menu_grid1)
    DragGridView more_menu_grid1;
    @Bind(R.id.more_menu_grid2)
    DragGridView more_menu_grid2;
    @Bind(R.id.more_menu_grid3)
    DragGridView more_menu_grid3;
    @Bind(R.id.btn_more_menu_bottom_close)
    ImageButton btn_more_menu_bottom_close;
    /**
     * Default menu lists, read only when the option store holds no group at all.
     */
    private SharedPreferences sharedPreferencesOriginal;
    /**
     * The user's arrangement: read at init, compared against on each save, then overwritten.
     */
    private SharedPreferences sharedPreferencesOption;
    /**
     * Lists behind grids 1 to 3. The drop, tap and delete code adds to and removes from these
     * lists directly, then notifies the matching adapter.
     */
    private ArrayList<MainPageMenu> data_groups1;
    private ArrayList<MainPageMenu> data_groups2;
    private ArrayList<MainPageMenu> data_groups3;
    private DragAdapter mainPageAdapter1;
    /**
     * Stays -1 until the first drag is released; refreshGrid then sets it to the dragging grid's
     * current drag position.
     */
    private int preDraggedOverPositon = -1;
    /**
     * Created once in initMenuData and reused for every save, so saving needs initMenuData to have
     * run.
     */
    private SharedPreferences.Editor edit2;
    /**
     * Mirrors the last setGridEnableClick call; grid touch listeners ignore every event while it
     * is false, so drags only take effect in edit mode.
     */
    private boolean isEnable;
    /**
     * Sizes of a listener's two other grids, captured by pre-draw listeners during a drag;
     * together with location2 and location3 they form the drop rectangles tested in checkIn. Until
     * the first capture they are 0, which makes a rectangle impossible to hit.
     */
    private int measuredHeight2;
    private int measuredHeight3;
    private int measuredWidth2;
    private int measuredWidth3;
    /**
     * Nothing to fetch; menu data comes only from SharedPreferences in start.
     */
    @Override
    public void requestData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scrolllayout_more_menu_from_bottom;
    }

    /**
     * isInitSrcollLayoutBlur turns true only at the end of initMenuData, so showScrollLayout does
     * nothing until start has run. The touch slop read here is the distance a finger must move
     * before handleTouchListener treats the gesture as a drag.
     */
    @Override
    protected void start(View view) {
        initScrollLayoutBlurView();
        initMenuData();
        mTouchSlop=ViewConfiguration.get(NKApplication.getInstance().getApplicationContext()).getScaledTouchSlop();
    }

    /**
     * Assigned only in saveGridMenu2Preference: true when that save's JSON differed from what the
     * option store held. Nothing else resets it, so updateUIAndData and onScrollFinished act on
     * the result of the most recent save.
     */
    private boolean isDataChanged;

    /**
     * 滑动关闭菜单，会触发滑动监听，进行观察App主页菜单状态；
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onChildScroll(int top) {
        }

        // Fades the container background as the panel slides. Example: progress 0.4 gives precent
        // 102 and alpha 153; progress 1.2 is clamped to 255, giving alpha 0; progress between -1
        // and 0 keeps precent at 255, also giving alpha 0.
        @Override
        public void onScrollProgressChanged(float currentProgress) {
            NLog.i(TAG + ":onScrollProgressChanged currentProgress:" + currentProgress);
            if (currentProgress > -1) {
                float precent = 255;
                if (currentProgress >= 0) {
                    precent = 255 * currentProgress;
                    if (precent > 255) {
                        precent = 255;
                    } else if (precent < 0) {
                        precent = 0;
                    }
                }
                if (mScrollLayout.getBackground() != null) {
                    mScrollLayout.getBackground().setAlpha(255 - (int) precent);
                }
            } else {
                // Progress of -1 or below hides the panel and runs the same close handling as the
                // close button: save first if edit mode was on, then stop drags and refresh if the
                // data changed.
                mScrollLayout.setVisibility(View.GONE);
                NLog.i(TAG + ":onScrollProgressChanged mScrollLayout.getVisibility():" + mScrollLayout.getVisibility()+";tvHomeMoreMenuEdit:"+tvHomeMoreMenuEdit);
                if (mScrollLayout.getVisibility() == View.GONE) {
                    // Skipped when the views are already unbound, since the save and label read
                    // below need them.
                    if (tvHomeMoreMenuEdit != null) {
                        hideScrollView(true);
                        String showText=tvHomeMoreMenuEdit.getText().toString();
                        NLog.i(TAG + ":onScrollProgressChanged showText:" + showText);
                        if ("编辑".equals(showText)) {
                            updateUIAndData();
                        }else{
                            saveGridMenu2Preference();
                            updateUIAndData();
                        }
                    }
                }
            }
        }

        /**
         * 滑动监听，当滑动状态为EXIT退出主页菜单后，会检测是否进行了添加或移除操作，若有改动需要进行更新至主页；
         * 主页有页面的增加和调整，则主页需要回调进行刷新；
         */
        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            NLog.i(TAG + ":onScrollFinished  currentStatus:" + currentStatus + ";isDataChanged:" + isDataChanged);
            // Only EXIT is handled. This path does not save, so the refresh depends on the flag
            // left by the last save.
            if (currentStatus.equals(ScrollLayout.Status.EXIT)) {
                hideScrollView(true);
                if (isDataChanged) {
                    updateMainMenu();
                }
            }
        }
    };

    /**
     * The fragment is registered as click listener for the close button in
     * initScrollLayoutBlurView and for the edit label in initAdapter; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvHomeMoreMenuEdit:
                checkEditMenu();
                break;
            case R.id.btn_more_menu_bottom_close:
                startCloseMoreMenuLayout();
                break;
        }
    }

    private void startCloseMoreMenuLayout() {
        String showText = tvHomeMoreMenuEdit.getText().toString();
        NLog.i(TAG + ":startCloseMoreMenuLayout showText:" + showText);
        // The label text is the mode state: 编辑 means edit mode is off, so there is nothing
        // unsaved. Otherwise the save must run before closeMoreMenuLayout so that isDataChanged is
        // current when the refresh is decided.
        if ("编辑".equals(showText)) {
            closeMoreMenuLayout();
        } else {
//            先保存编辑后的菜单，再进行退出动画并且刷新主页
            saveGridMenu2Preference();
            closeMoreMenuLayout();
        }
    }

    /**
     * 动画关闭菜单页，并且执行刷新逻辑；
     */
    public void closeMoreMenuLayout() {
        NLog.i(TAG + ":closeMoreMenuLayout");
        // Hides the panel first, so stopping drags and refreshing the home menu happen with the
        // panel already gone.
        hideScrollLayout();
        updateUIAndData();
    }

    /**
     * 停止拖拽，若菜单数据有改动则刷新主页菜单；
     */
    private void updateUIAndData() {
        // Only grids 1 and 2 are told to stop dragging here. The null checks let this run after
        // unbind.
        if (more_menu_grid1 != null) {
            more_menu_grid1.onStopDrag();
        }
        if (more_menu_grid2 != null) {
            more_menu_grid2.onStopDrag();
        }
        NLog.i(TAG + ":updateUIAndData isDataChanged:" + isDataChanged);
        // This method never saves, so the flag is the one set by the most recent
        // saveGridMenu2Preference.
        if (isDataChanged) {
            updateMainMenu();
        }
    }

    @TargetApi(16)
    public void hideScrollLayout() {
        NLog.i(TAG + ":hideScrollLayout mScrollLayout：" + mScrollLayout);
        if (mScrollLayout != null) {
            mScrollLayout.hideScrollLayout();
            hideScrollView(true);
        }
    }

    /**
     * true hides the container (GONE) and makes the close button INVISIBLE, so the button keeps
     * its layout space; false shows both. There are no null checks, so callers need bound views.
     */
    private void hideScrollView(boolean hideScrollView) {
        if (hideScrollView) {
            mScrollLayout.setVisibility(View.GONE);
            btn_more_menu_bottom_close.setVisibility(View.INVISIBLE);
        } else {
            mScrollLayout.setVisibility(View.VISIBLE);
            btn_more_menu_bottom_close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set at the end of initMenuData and never cleared; it gates showScrollLayout.
     */
    private boolean isInitSrcollLayoutBlur;

    public void initScrollLayoutBlurView() {
        btn_more_menu_bottom_close.setOnClickListener(this);
        // The scroll view and the listener are attached before init() so the container has both
        // when it initializes.
        mScrollLayout.setAssociatedScrollView(scroll_layout_more_menu);
        mScrollLayout.setmOnScrollChangedListener(mOnScrollChangedListener);
        mScrollLayout.init();
    }

    public void showScrollLayout() {
        NLog.i(TAG + ":showScrollLayout isInitSrcollLayoutBlur：" + isInitSrcollLayoutBlur + ";mScrollLayout:" + mScrollLayout);
        // No-op before start completes or after unbind. The views are made visible before the
        // container is asked to show, so the show happens on a visible view.
        if (mScrollLayout != null && isInitSrcollLayoutBlur) {
            hideScrollView(false);
            mScrollLayout.showScrollLayout();
        }
    }

    private void updateMainMenu() {
        NLog.i(TAG + ":updateMainMenu");
        // Casts the host to MainActivity, so the fragment must be attached to that activity; a
        // detached fragment skips the refresh.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).refreshHomeMenuPage();
        }
    }

    /**
     * Created once in initAdapter. Grid 3's adapter gets true as its second argument, and grid 3
     * is not set to shake, unlike grids 1 and 2.
     */
    private DragAdapter mainPageAdapter2;
    private DragAdapter mainPageAdapter3;
    /**
     * Last non-null drag image seen by any grid's touch listener; checkIn returns false while it
     * is null and uses its height to offset the vertical range.
     */
    private ImageView dragImageView;

    private void checkEditMenu() {
        String showText = tvHomeMoreMenuEdit.getText().toString();
        NLog.i(TAG + ":checkEditMenu showText:" + showText);
        // 编辑 enters edit mode; any other label text leaves it and saves.
        if ("编辑".equals(showText)) {
            editMenu(true);
        } else {
            editMenu(false);
        }
    }

    /**
     * Example: if the option store has only group2_models set, the option store is still used for
     * all three groups, so groups 1 and 3 come out as whatever JsonToList gives for empty strings
     * and do not fall back to the originals.
     */
    private void initMenuData() {
        if (sharedPreferencesOriginal == null) {
            sharedPreferencesOriginal = NKApplication.getInstance().spHomeAllMenuOriginal;
        }
        if (sharedPreferencesOption == null) {
            sharedPreferencesOption = NKApplication.getInstance().spHomeAllMenuOption;
        }
        // The Editor always targets the option store, even when the lists were loaded from the
        // originals.
        edit2 = sharedPreferencesOption.edit();
        data_groups1 = new ArrayList<>();
        data_groups2 = new ArrayList<>();
        data_groups3 = new ArrayList<>();
        String group1_models_option = sharedPreferencesOption.getString("group1_models", "");
        String group2_models_option = sharedPreferencesOption.getString("group2_models", "");
        String group3_models_option = sharedPreferencesOption.getString("group3_models", "");
        NLog.i(TAG + ":initMenuData " +
                ":group1_models_option:" + group1_models_option +
                "\ngroup2_models_option:" + group2_models_option +
                "\ngroup3_models_option:" + group3_models_option);
        if ((!TextUtils.isEmpty(group1_models_option)) || (!TextUtils.isEmpty(group2_models_option)) || (!TextUtils.isEmpty(group3_models_option))) {
            handleMainPageAdapter(sharedPreferencesOption, "init");
        } else {
            handleMainPageAdapter(sharedPreferencesOriginal, "init");
        }
        isInitSrcollLayoutBlur = true;
    }

    /**
     * 从SharedPreference中读取相关数据；
     */
    private void handleMainPageAdapter(SharedPreferences sharedPreferences, String handleType) {
        // For "init" the adapters are built. For any other type the existing adapters get the new
        // lists and the raw strings read here are written into the option store; when the source
        // is the original store, that copies the defaults over the user's arrangement.
        String group1_models = sharedPreferences.getString("group1_models", "");
        String group2_models = sharedPreferences.getString("group2_models", "");
        String group3_models = sharedPreferences.getString("group3_models", "");
        NLog.i(TAG + ":handleMainPageAdapter:" +
                "group1_models:" + group1_models +
                "\ngroup2_models:" + group2_models +
                "\ngroup3_models:" + group3_models);
        data_groups1 = JsonToList(group1_models);
        data_groups2 = JsonToList(group2_models);
        data_groups3 = JsonToList(group3_models);

        if ("init".equals(handleType)) {
            initAdapter();
        } else {
            mainPageAdapter1.updateGridView(data_groups1);
            mainPageAdapter2.updateGridView(data_groups2);
            mainPageAdapter3.updateGridView(data_groups3);
            saveData2Preference(edit2, group1_models, group2_models, group3_models);
        }

        // The heights are measured after the adapters are set, because
        // getListViewHeightBasedOnChildren returns 0 for a grid without an adapter.
        int heightGrid1=getListViewHeightBasedOnChildren(more_menu_grid1);
        int heightGrid2=getListViewHeightBasedOnChildren(more_menu_grid2);
        int heightGrid3=getListViewHeightBasedOnChildren(more_menu_grid3);

        setScrollViewHeight(heightGrid1, heightGrid2, heightGrid3);
    }

    /**
     * 从SharedPreference中读取本地字符串形式的菜单列表，转化成菜单列表；
     */
    private ArrayList<MainPageMenu> JsonToList(String json) {
        // Each element must be an object with int id, name and icon. A JSONException anywhere ends
        // parsing and returns the items read so far; for example, if the third element lacks icon,
        // the list holds the first two.
        ArrayList<MainPageMenu> list = new ArrayList<MainPageMenu>();
        try {
            JSONArray jsonArray = new JSONArray(json);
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
     * Clicking is disabled until edit mode is entered. The edit label's click listener is
     * registered only here, so it does not exist before initMenuData.
     */
    private void initAdapter() {
        mainPageAdapter1 = new DragAdapter(data_groups1, false);
        mainPageAdapter2 = new DragAdapter(data_groups2, false);
        mainPageAdapter3 = new DragAdapter(data_groups3,true);
        more_menu_grid1.setAdapter(mainPageAdapter1);
        more_menu_grid2.setAdapter(mainPageAdapter2);
        more_menu_grid3.setAdapter(mainPageAdapter3);

        tvHomeMoreMenuEdit.setOnClickListener(this);
        more_menu_grid1.setParentLayout(mScrollLayout);
        more_menu_grid2.setParentLayout(mScrollLayout);
        more_menu_grid3.setParentLayout(mScrollLayout);

        more_menu_grid1.setNeedShake(true);
        more_menu_grid2.setNeedShake(true);
        more_menu_grid3.setNeedShake(false);

        setGridEnableClick(false);
    }

    private void setGridEnableClick(boolean isEnable) {
        NLog.i(TAG + ":setGridEnableClick isEnable:" + isEnable);
        // The isEnable field is updated alongside the grids because the touch listeners read it;
        // setEnable and setClickable are set separately on each grid.
        this.isEnable=isEnable;
        more_menu_grid1.setEnable(isEnable);
        more_menu_grid1.setClickable(isEnable);
        more_menu_grid2.setEnable(isEnable);
        more_menu_grid2.setClickable(isEnable);
        more_menu_grid3.setEnable(isEnable);
        more_menu_grid3.setClickable(isEnable);
    }

    /**
     * 保存数据至SharedPreference；
     *
     * @param edit        SharedPreference中的数据编辑Editor；
     */
    public void saveData2Preference(SharedPreferences.Editor edit, String... groupDatas) {
        // The strings are expected in grid order 1, 2, 3; fewer than three throws
        // ArrayIndexOutOfBoundsException. commit() writes synchronously on the calling thread.
        edit.putString("group1_models", groupDatas[0]);
        edit.putString("group2_models", groupDatas[1]);
        edit.putString("group3_models", groupDatas[2]);
        edit.commit();
    }

    /**
     * 设置ScrollView自身高度，父布局高度自适应，使得高度不足超过屏幕时可以进行滑动；
     */
    public void setScrollViewHeight(int heightGrid1,int heightGrid2,int heightGrid3) {
        NLog.i(TAG + ":setScrollViewHeight");
        // Only the 150dp value is used as the title allowance. Example: grids of 240, 120 and 360
        // px at density 2 give 240+120+360+300 = 1020 px for the scroll child.
        int heightTitleOfGrid=UIUtil.dip2px(getActivity(), 20);
        heightTitleOfGrid=UIUtil.dip2px(getActivity(), 150);
        ViewGroup.LayoutParams scrollViewParams = layout_scrollview_child.getLayoutParams();
        scrollViewParams.height = heightGrid1 + heightGrid2+heightGrid3+heightTitleOfGrid;
        NLog.i(TAG +  ":setScrollViewHeight scrollView.height:" + scrollViewParams.height);
        layout_scrollview_child.setLayoutParams(scrollViewParams);

        ViewGroup.LayoutParams params = scroll_layout_more_menu.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = null;
        // Plain params are wrapped in MarginLayoutParams so a top margin can be set; the margin of
        // one status bar height keeps the scroll view below the status bar.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(params);
        }

        marginParams.topMargin = UIUtil.getStatusBarHeight();
        NLog.i(TAG + ":setScrollViewHeight scrollView.topMargin:" + marginParams.topMargin);
        scroll_layout_more_menu.setLayoutParams(marginParams);
    }

    /**
     * The grid is treated as 4 columns: the first item of each row is measured and 15dp is added
     * per row. Example: 10 items measure items 0, 4 and 8; with 80 px items and 15dp = 30 px, the
     * total is 330. The height is written into the grid's existing LayoutParams and returned.
     */
    public static int getListViewHeightBasedOnChildren(DragGridView listView) {
        NLog.i(TAG + ":getListViewHeightBasedOnChildren");
        //获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        int col=4;
        int totalCount = listAdapter.getCount();
        NLog.i(TAG + ":getListViewHeightBasedOnChildren  totalCount:" + totalCount);
        for (int i = 0; i < totalCount; i = i + col) {
            // Passing a null convertView creates a fresh item view for each row. measure(0, 0) is
            // UNSPECIFIED in both dimensions, so the item reports its wrap-content size.
            View listItem = listAdapter.getView(i, null, listView);
            //计算子项View 的宽高
            listItem.measure(0, 0);
            totalHeight +=  listItem.getMeasuredHeight() + UIUtil.dip2px(NKApplication.getInstance(),15);//累计item的总高度；

            NLog.i(TAG + ":getListViewHeightBasedOnChildren  totalHeight:" + totalHeight);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height =  totalHeight;
        return params.height;
    }
    /**
     * Screen positions of a listener's two other grids, taken at ACTION_DOWN.
     */
    private int[] location2=new int[2];
    private int[] location3=new int[2];
    /**
     * Leaving edit mode stops editing only on grids 1 and 2 and disables the grids before saving.
     * Entering it reinstalls all three touch listeners, replacing the ones set on any earlier
     * entry.
     */
    private void editMenu(boolean isEdit) {
        NLog.i(TAG + ":editMenu isEdit:" + isEdit);
        if (!isEdit) {
            tvHomeMoreMenuEdit.setText("编辑");
            more_menu_grid1.stopEdit();
            more_menu_grid2.stopEdit();
            setGridEnableClick(false);

            saveGridMenu2Preference();
        } else {
            tvHomeMoreMenuEdit.setText("完成");
            more_menu_grid1.showDeleteButton();
            more_menu_grid2.showDeleteButton();

            setGridEnableClick(true);

            // The other two grids are passed in the same order as the lists in
            // refreshGridViewAndSaveData, so location2 and measuredWidth2 always describe the grid
            // whose list is groups2.
            initEventOfGridMenu(more_menu_grid1, data_groups1, more_menu_grid2, more_menu_grid3, 1);
            initEventOfGridMenu(more_menu_grid2, data_groups2, more_menu_grid1, more_menu_grid3, 2);
            initEventOfGridMenu(more_menu_grid3, data_groups3, more_menu_grid1, more_menu_grid2, 3);
        }
    }

    private void saveGridMenu2Preference() {
        try {
            // The JSON strings are built from the adapters and compared with the stored values
            // before they are overwritten, so the flag means this save changed something. A repeat
            // save with no moves in between sets it false. An exception before the comparison
            // leaves both the flag and the store untouched.
            String s1 = JsonUtil.getInstance().toJson(mainPageAdapter1.getDatas());
            String s2 = JsonUtil.getInstance().toJson(mainPageAdapter2.getDatas());
            String s3 = JsonUtil.getInstance().toJson(mainPageAdapter3.getDatas());
            String group1_models_option = sharedPreferencesOption.getString("group1_models", "");
            String group2_models_option = sharedPreferencesOption.getString("group2_models", "");
            String group3_models_option = sharedPreferencesOption.getString("group3_models", "");
            isDataChanged = (!s1.equals(group1_models_option)) ||
                    (!s2.equals(group2_models_option)) ||
                    (!s3.equals(group3_models_option));
            NLog.i(TAG + ":saveGridMenu2Preference isDataChanged:" + isDataChanged);
            saveData2Preference(edit2,
                    s1,
                    s2,
                    s3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEventOfGridMenu(final DragGridView mgrid1, final ArrayList<MainPageMenu> data, final DragGridView mgrid2, final DragGridView mgrid3, final int index) {
        // The listener returns false, so the grid's own touch handling still runs after this
        // bookkeeping.
        mgrid1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                NLog.i(TAG + ":onTouch  isEnable:" + isEnable);
                if (isEnable) {
                    if (((DragGridView)v).getmDragImageView() != null) {
                        dragImageView = ((DragGridView)v).getmDragImageView();
                    }
                    handleTouchListener(index, ev, data, mgrid1, mgrid2, mgrid3);
                }
                return false;
            }
        });
    }

    private int downX;
    private int downY;
    private int mTouchSlop;

    /**
     * DOWN records raw coordinates and the other grids' positions. MOVE beyond the slop on either
     * axis marks a drag, stops the scroll view from intercepting, disables the other grids,
     * schedules a size capture and forwards the move. Example: with slop 16, a down at (100,500)
     * and a move to (110,520) give dy = 20, which starts a drag. Any other action, such as CANCEL,
     * only re-enables the other grids.
     */
    private void handleTouchListener(int index, MotionEvent ev, ArrayList<MainPageMenu> data, DragGridView mgrid1, DragGridView mgrid2, DragGridView mgrid3) {
        NLog.i(TAG + ":handleTouchListener " +
                "dragImageView:" + dragImageView
                + ";ev.getAction():" + ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getRawX();
            downY = (int) ev.getRawY();
            initLocationAtDown(ev, mgrid2, mgrid3);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int moveX = (int) ev.getRawX();
            int moveY = (int) ev.getRawY();
            if (Math.abs(moveX - downX) > mTouchSlop || Math.abs(moveY - downY) > mTouchSlop) {
                NLog.i(TAG + ":handleTouchListener move");
                mgrid1.setDrag(true);
                scroll_layout_more_menu.requestDisallowInterceptTouchEvent(true);
                setEnable(false, mgrid2, mgrid3);
                measureSize(mgrid2, mgrid3);
                mgrid1.move(ev, mScrollLayout);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            swipeViewOrclickView(index, ev, data, mgrid1, mgrid2, mgrid3);
            scroll_layout_more_menu.requestDisallowInterceptTouchEvent(false);
            mScrollLayout.requestDisallowInterceptTouchEvent(false);
        } else {
            setEnable(true, mgrid2, mgrid3);
        }
    }

    private void initLocationAtDown(MotionEvent ev, DragGridView mgrid2, DragGridView mgrid3) {
        mgrid2.getLocationOnScreen(location2);
        mgrid3.getLocationOnScreen(location3);
    }

    private void measureSize(final DragGridView mgrid2, final DragGridView mgrid3) {
        // A listener is added on every qualifying MOVE; each one removes itself after the next
        // pre-draw, so the sizes read at UP come from a frame drawn during the drag.
        ViewTreeObserver viewTreeObserver2 = mgrid2.getViewTreeObserver();
        viewTreeObserver2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                measuredHeight2 = mgrid2.getMeasuredHeight();
                measuredWidth2 = mgrid2.getMeasuredWidth();
                mgrid2.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        ViewTreeObserver viewTreeObserver3 = mgrid3.getViewTreeObserver();
        viewTreeObserver3.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                measuredHeight3 = mgrid3.getMeasuredHeight();
                measuredWidth3 = mgrid3.getMeasuredWidth();
                mgrid3.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * 抬起手指时处理拖拽结束或点击事件；
     */
    private void swipeViewOrclickView(int index, MotionEvent ev, ArrayList<MainPageMenu> data, DragGridView mgrid1, DragGridView mgrid2, DragGridView mgrid3) {
        NLog.i(TAG + ":swipeViewOrclickView isDrag:" + mgrid1.isDrag());
        // The drag flag is cleared before the drop is resolved. Both branches end by stopping the
        // drag, starting the grid animation and re-enabling the other grids.
        if (mgrid1.isDrag()) {
            mgrid1.setDrag(false);
            refreshGridViewAndSaveData(index, mgrid1);
            mgrid1.onStopDrag();
            mgrid1.onStartAnimation();
            setEnable(true, mgrid2, mgrid3);
        } else {
            clickItem(index, ev, mgrid1, data);
            setEnable(true, mgrid2, mgrid3);
            mgrid1.onStopDrag();
            mgrid1.onStartAnimation();
        }
    }

    /**
     * 点击第三组中的项，将其添加至第二组；
     */
    private void clickItem(int index, MotionEvent ev, DragGridView mgrid1, ArrayList<MainPageMenu> data) {
        NLog.i(TAG + ":clickItem====index=" + index);
        // Only grid 3 reacts to taps, and rapid repeats are ignored. The position comes from the
        // grid's drag position and must be inside data. No item limit is checked on this path.
        if(!DoubleClickUtils.isDoubleClick()){
            int position = mgrid1.getmDragPosition();
            NLog.i(TAG + ":clickItem=====position:" + position);
            if ((position >=0) && (data.size() >= 1)) {
                if (position < data.size()) {
                    if (index == 3) {
                        NLog.i(TAG + ":clicked postion:" + position + " in index 3");
                        data_groups2.add(data.get(position));
                        data.remove(position);
                        mainPageAdapter3.notifyDataSetChanged();
                        mainPageAdapter2.notifyDataSetChanged();
                        more_menu_grid2.showDeleteButton();
                    }
                }
            }
        }

    }

    private void setEnable(boolean isEnable, DragGridView mgrid2, DragGridView mgrid3) {
        // Uses View.setEnabled, which is separate from the DragGridView.setEnable flag set in
        // setGridEnableClick.
        mgrid2.setEnabled(isEnable);
        mgrid3.setEnabled(isEnable);
    }

    private void refreshGridViewAndSaveData(int index, DragGridView mgrid1) {
        // Reorders the lists so that groups1 and adapter1 belong to the dragged grid; an index
        // other than 1, 2 or 3 does nothing.
        switch (index) {
            case 1:
                refreshGrid(index, mgrid1, data_groups1, data_groups2, data_groups3, mainPageAdapter1, mainPageAdapter2, mainPageAdapter3);
                break;
            case 2:
                refreshGrid(index, mgrid1, data_groups2, data_groups1, data_groups3, mainPageAdapter2, mainPageAdapter1, mainPageAdapter3);
                break;
            case 3:
                refreshGrid(index, mgrid1, data_groups3, data_groups1, data_groups2, mainPageAdapter3, mainPageAdapter1, mainPageAdapter2);
                break;
        }

    }

    private void refreshGrid(int index, DragGridView mgrid1, ArrayList<MainPageMenu> groups1, ArrayList<MainPageMenu> groups2, ArrayList<MainPageMenu> groups3, DragAdapter mainPageAdapter1, DragAdapter mainPageAdapter2, DragAdapter mainPageAdapter3) {
        preDraggedOverPositon=mgrid1.getmDragPosition();
        // A drag position of -1, or one past the end of the source list, skips the whole drop.
        if (preDraggedOverPositon <= groups1.size() - 1) {
            if (preDraggedOverPositon >= 0) {
                if (checkIn(mgrid1, location2, measuredWidth2, measuredHeight2)) {
                    NLog.i(TAG + ":refreshGrid  checkIn2 index:" + index + "；groups2.size()：" + groups2.size());
                    //保证首页快捷菜单最多添加4个；
                    if ((index == 1) || (groups2.size() <= 3)) {
                        groups2.add(groups1.get(preDraggedOverPositon));
                        groups1.remove(preDraggedOverPositon);
                        mainPageAdapter1.notifyDataSetChanged();
                        mainPageAdapter2.notifyDataSetChanged();
                    } else {
                        ToastUtils.longToast("首页最多添加4个快捷菜单~");
                    }
                } else if (checkIn(mgrid1, location3, measuredWidth3, measuredHeight3)) {
                    NLog.i(TAG + ":refreshGrid  checkIn3 index:" + index + "；groups3.size()：" + groups3.size());
                    groups3.add(groups1.get(preDraggedOverPositon));
                    groups1.remove(preDraggedOverPositon);
                    mainPageAdapter1.notifyDataSetChanged();
                    mainPageAdapter3.notifyDataSetChanged();
                }
                // Here mainPageAdapter1 is the parameter, the dragged grid's adapter, while the
                // grid references below are the fields, so grids 1 and 2 refresh their delete
                // buttons whatever the index.
                mainPageAdapter1.showHideView();
                more_menu_grid1.showDeleteButton();
                more_menu_grid2.showDeleteButton();
            }
            }
    }

    /**
     * 判断拖拽的View是否在目标区域内。
     */
    private boolean checkIn(DragGridView mgrid1, int[] location, int measuredWidth, int measuredHeight) {
        NLog.i(TAG + ":checkIn dragImageView:" + dragImageView);
        // Example: a target at screen (0,800) with size 1080x400 and a drag image 100 tall matches
        // when x is strictly between 0 and 1080 and y is strictly between 700 and 1100; the
        // vertical range is shifted up by the image height, and a point on an edge does not match.
        if (dragImageView != null) {
            WindowManager.LayoutParams dragImageViewParams=mgrid1.getmWindowLayoutParams();
            boolean widthIn = false;
            if ((dragImageViewParams.x > location[0])
                    && (dragImageViewParams.x < location[0] + measuredWidth)) {
                widthIn = true;
            }
            boolean heightIn = false;
            if ((dragImageViewParams.y > location[1] - dragImageView.getHeight())
                    && (dragImageViewParams.y < location[1] + measuredHeight - dragImageView.getHeight())) {
                heightIn = true;
            }
            if (widthIn && heightIn) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移除item
     */
    public void deleteItem(ArrayList<MainPageMenu> group, DragAdapter menuAdapter, int removePosition) {
        NLog.i(TAG + ":deleteItem  removePosition:" + removePosition + ";group.size:" + group.size());
        // The item is read before the adapter removes it, since reading afterwards would return a
        // different item or throw. An out-of-range removePosition throws IndexOutOfBoundsException
        // before anything changes.
        data_groups3.add(group.get(removePosition));
        menuAdapter.removeItem(removePosition);
        mainPageAdapter3.updateGridView(data_groups3);
    }
}
