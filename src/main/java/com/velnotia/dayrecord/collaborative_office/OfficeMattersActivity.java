/*
 * Shows a paged list of pending office items for the menu module passed in the intent, fetched ten
 * per request from the collaborative office service. Data flows from requestHttp, which builds the
 * parameter map, through requestList, whose callback clears or extends the shared requestInfoList,
 * and ends in refreshListView, which hands the list to the adapter on the UI thread. The fields
 * pageIndex and post_type are set before each request and read in its callback, so the callback
 * decides by them whether the list is cleared or extended. A search box in the top bar adds a
 * keyword to requests. Returning from the detail screen replaces the whole list with the one sent
 * back.
 */
package com.velnotia.dayrecord.collaborative_office;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.collaborative_office.adapter.OfficeMattersAdapter;
import com.velnotia.dayrecord.collaborative_office.bean.Menu;
import com.velnotia.dayrecord.collaborative_office.bean.OfficeMattersInfo;
import com.velnotia.dayrecord.collaborative_office.utils.CollaborativeUtil;
import com.velnotia.dayrecord.common_utils.ActivityCodeManager;
import com.velnotia.dayrecord.common_utils.DialogSupport;
import com.velnotia.dayrecord.common_utils.JsonUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_views.FlexibleRecycleView;
import com.velnotia.dayrecord.common_views.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

public class OfficeMattersActivity extends BaseActivity {

    private static final String TAG = "OfficeMattersActivity";

    /**
     * post_type values; the response callback clears the list only for POST_REFRESH.
     */
    private static final int POST_REFRESH = 0; //刷新更新列表
    private static final int POST_MORE = 1;    //加载更多

    /**
     * Set just before every request and read in its callback, so it must be set before requestHttp
     * is called.
     */
    private int post_type;
    /**
     * One-based page to request; reset to 1 for refreshes and searches and raised by each
     * load-more.
     */
    private int pageIndex = 1;

    private OfficeMattersAdapter officeMattersAdapter;
    /**
     * Same instance handed to the adapter in initAdapter, so clearing or appending here changes
     * what the adapter holds until setData is given another list.
     */
    private ArrayList<OfficeMattersInfo.WfsBean> requestInfoList;

    private Menu.ModulesBean modulesBean;

    private RelativeLayout relative_all_no_data;
    /**
     * Stays null until the search box is first shown, and code that reads the search text checks
     * for that.
     */
    private EditText inputSearch;

    @Bind(R.id.xrefreshview)
    XRefreshView xRefreshView;
    @Bind(R.id.rv)
    FlexibleRecycleView recyclerView;

    /**
     * The extra key "menuInfo" must match the one start() reads back.
     */
    public static void startActivity(Context context, Menu.ModulesBean info) {
        Intent intent = new Intent(context, OfficeMattersActivity.class);
        intent.putExtra("menuInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collaborative_todo_list;
    }

    @Override
    protected void start() {
        // The module bean must be present, because initViews, requestHttp and backPrePage all
        // dereference it.
        this.modulesBean = (Menu.ModulesBean) getIntent().getSerializableExtra("menuInfo");
        initViews();
        initAdapter();
        initData();
    }

    private void initViews() {
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(modulesBean.getLabel());
        setRightIcon(R.drawable.search_collaborative);


        this.relative_all_no_data = (RelativeLayout) findViewById(R.id.relative_all_no_data);

        // Without permission, load-more stays off and the empty layout is shown instead of the
        // list.
        if (CollaborativeUtil.hasPermission) {
            //设置是否可以上拉加载
            xRefreshView.setPullLoadEnable(true);
        } else {
            showNoDataLayout();
        }
        //设置是否可以下拉刷新
        xRefreshView.setPullRefreshEnable(false);

        recyclerView.setHasFixedSize(true);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is raised before the request, and onFailure steps it back for generic
                // errors; for example, page 1 becomes 2 and page 2 is requested.
                pageIndex += 1;
                post_type = POST_MORE;
                // Any typed keyword is kept for later pages; before the search box exists, pages
                // are fetched without a keyword.
                if (null != inputSearch) {
                    requestHttp(pageIndex, inputSearch.getText().toString());
                } else {
                    requestHttp(pageIndex, null);
                }
            }
        });
    }

    private void showNoDataLayout() {
        NLog.i("OfficeMattersActivity:showNoDataLayout");
        // Posted to the view's queue, so the swap to the empty layout runs after the current UI
        // work.
        relative_all_no_data.post(new Runnable() {
            @Override
            public void run() {
                relative_all_no_data.setVisibility(View.VISIBLE);
                xRefreshView.setVisibility(View.GONE);
            }
        });
    }

    private void initAdapter() {
        this.requestInfoList = new ArrayList<>();
        officeMattersAdapter = new OfficeMattersAdapter(requestInfoList, context);
        officeMattersAdapter.setCustomLoadMoreView(new XRefreshViewFooter(context));
        officeMattersAdapter.setOnItemClickListener((position, view) -> {
            // The bounds check drops clicks whose position is outside the current list, such as a
            // footer row or a stale position after the list shrank.
            if (position > -1 && position < requestInfoList.size()) {
                goToNextActivity(position);
            }
        });
        recyclerView.setAdapter(officeMattersAdapter);
    }

    private void goToNextActivity(int position) {
        // Sends the whole list and the clicked position; onActivityResult matches this request
        // code to take the list back.
        OfficeMattersDetailActivity.startActivityForResult(OfficeMattersActivity.this, position, modulesBean, requestInfoList, ActivityCodeManager.OFFICE_MATTER_ACTIVITY_REQUEST_OFFICE_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NLog.i("OfficeMattersActivity:onActivityResult resultCode:" + resultCode);
        if (ActivityCodeManager.OFFICE_MATTER_ACTIVITY_REQUEST_OFFICE_DETAIL == requestCode) {
            pageIndex = 1;
            post_type = POST_REFRESH;
            ArrayList<OfficeMattersInfo.WfsBean> tempWfsBeanList = (ArrayList<OfficeMattersInfo.WfsBean>) data.getSerializableExtra("todoInfoList");
            if (null != tempWfsBeanList) {
                // Clears the old instance, which the adapter still holds, before the field is
                // pointed at the returned list.
                resetList();
                requestInfoList = tempWfsBeanList;
                NLog.i("OfficeMattersActivity:onActivityResult requestInfoList.size:" + requestInfoList.size());
                DialogSupport.show();
                // The adapter gets the new list one second later while a progress dialog is shown;
                // setData is what moves the adapter onto the new instance.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogSupport.hide();
                        officeMattersAdapter.setData(requestInfoList);
                    }
                }, 1000);
            }
        }
    }

    private void initData() {
        NLog.i("OfficeMattersActivityinitData CollaborativeUtil.hasPermission：" + CollaborativeUtil.hasPermission);
        // With permission, loads page 1 as a refresh with no keyword.
        if (CollaborativeUtil.hasPermission) {
            pageIndex = 1;
            post_type = POST_REFRESH;
            requestHttp(pageIndex, null);
        } else {
            // Without permission no request is made and the adapter is given null.
            refreshListView(null);   //没有权限时刷新界面，清空数据
        }
    }

    private void requestHttp(int pageindex, String keyWord) {
        NLog.i("OfficeMattersActivityrequestHttp");

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("method", "getwfpages");
        // The session key is read from stored user info on every request rather than cached here.
        paramMap.put("sessionkey", RP.user_info.getValueByKey("key_office_session"));
        paramMap.put("module", modulesBean.getModule());
        paramMap.put("scope", modulesBean.getScope());
        paramMap.put("pageindex", pageindex);
        paramMap.put("pagesize", "10");
        // The keyword parameter is left out for null or empty text, so those return the unfiltered
        // list.
        if (!TextUtils.isEmpty(keyWord)) {
            paramMap.put("keyword", keyWord);
        }
        requestList(paramMap);
    }

    private void requestList(HashMap<String, Object> map) {
        CollaborativeUtil.postCollaborativeOffice(OfficeMattersActivity.this, RP.urls.url_office,
                map,
                new CollaborativeUtil.CollaborativeCallback() {
                    @Override
                    public void onFailure(String e) {
                        // A "login" failure is handled like the back key: it leaves search mode if
                        // the box is visible, or else closes the screen.
                        if ("login".equals(e)) {
                            backPrePage();
                        } else if ("noData".equals(e)) {
                            // pageIndex below 2 means the first page had no items, so the list is
                            // emptied; on later pages the items already loaded are kept.
                            if (pageIndex < 2) {
                                //第一页就没有数据
                                ToastUtils.shortToast("您暂时没有待办事宜，稍后再来看看吧~");
                                refreshListView(null);
                            } else {
                                ToastUtils.shortToast("没有更多了~");
                                refreshListView(requestInfoList);
                            }
                        } else {
                            NLog.i("OfficeMattersActivity:onFailure  post_type:" + post_type + ";pageIndex:" + pageIndex);
                            // Other failures undo the page increment. Only a load-more request
                            // raised the page, so only that case steps it back.
                            if (post_type == POST_MORE && pageIndex > 1) {
                                pageIndex--;
                            }
                            if (post_type == POST_REFRESH) {
                                ToastUtils.longToast("页面刷新失败，请稍后重试！");
                            } else {
                                ToastUtils.longToast("错误:" + e);
                            }
                            refreshListView(requestInfoList);
                        }
                    }

                    @Override
                    public void onSuccess(final String responseData) {
                        // The callback may run off the UI thread, so list changes and adapter
                        // updates are moved onto it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NLog.i("OfficeMattersActivity:onSuccess  post_type:" + post_type);
                                // A refresh or search clears the old items first, so page 1
                                // replaces the list while later pages are appended to it.
                                if (post_type == POST_REFRESH) {
                                    resetList();
                                }
                                NLog.i("OfficeMattersActivity:onSuccess  responseData:" + responseData);

                                OfficeMattersInfo requestInfo = JsonUtil.getInstance().fromJson(responseData, OfficeMattersInfo.class);
                                // Appends into the list instance the adapter already holds before
                                // telling it to redraw.
                                requestInfoList.addAll(requestInfo.getWfs());
                                refreshListView(requestInfoList);
                            }
                        });
                    }
                }, true);
    }

    private void refreshListView(ArrayList<OfficeMattersInfo.WfsBean> datas) {
        NLog.i("OfficeMattersActivity:refreshListView");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Makes the list visible and ends the load-more state, so the footer can load
                // again on the next pull.
                xRefreshView.setVisibility(View.VISIBLE);
                xRefreshView.stopLoadMore();
                //加载完成后不隐藏Footer
                xRefreshView.setHideFooterWhenComplete(false);
                // The argument may be null, as when there is no data or no permission; what that
                // shows is up to the adapter.
                officeMattersAdapter.setData(datas);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                backPrePage();
                break;

            case R.id.topbar_btn_right:
                // The right button works as a toggle: the first tap opens the search box and a
                // later tap runs the search with its text.
                if (CollaborativeUtil.hasPermission) {
                    if (isVisibleOfInputSearch()) {
                        toSearch(inputSearch.getText().toString());
                    } else {
                        //弹出搜索框
                        showInputSearch();
                    }
                } else {
                    ToastUtils.longToast("请向确认您是否有权限访问~");
                }
                break;
        }
    }

    private void showInputSearch() {
        NLog.i("OfficeMattersActivity:showInputSearch");
        // The box is set to empty text before it is looked up and wired, so each opening starts
        // blank.
        setInputSearch("");
        inputSearch = (EditText) findViewById(R.id.topbar_input_search);
        inputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                NLog.i("OfficeMattersActivity:onFocusChange  hasFocus:" + b);
                // Text is left-aligned and the keyboard is shown while the box has focus, and
                // centered when it loses focus.
                if (b) {
                    inputSearch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    InputMethodManager imm = (InputMethodManager) inputSearch.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputSearch, 0);
                } else {
                    inputSearch.setGravity(Gravity.CENTER);
                }
            }
        });
        showSoftInputFromWindow();
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard's search action or a hardware search key; for other
                // actions it returns false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    toSearch(inputSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    public void showSoftInputFromWindow() {
        inputSearch.setFocusable(true);
        inputSearch.setFocusableInTouchMode(true);
        inputSearch.requestFocus();
    }

    private void toSearch(String searchContent) {
        NLog.i("OfficeMattersActivity:toSearch");
        // Empty text makes no request and redraws the items already loaded.
        if (TextUtils.isEmpty(searchContent)) {
            refreshListView(requestInfoList);
        } else {
            // A new keyword restarts paging at page 1 as a refresh, so the results replace the
            // current list.
            pageIndex = 1;
            post_type = POST_REFRESH;
            requestHttp(pageIndex, searchContent);
        }
    }

    private void resetList() {
        NLog.i("OfficeMattersActivity:resetList");
        // An already empty list is left alone, so no adapter update is made.
        if (null != requestInfoList && requestInfoList.size() > 0) {
            requestInfoList.clear();
            if (null != officeMattersAdapter) {
                // The adapter is updated at once on the main thread, and otherwise the update is
                // posted to the RecyclerView.
                if (ToastUtils.isMainThread()) {
                    officeMattersAdapter.setData(requestInfoList);
                } else {
                    if (null != recyclerView) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                officeMattersAdapter.setData(requestInfoList);   //更新时 Adapter 先清空原来的数据
                            }
                        });
                    }
                }
            }
        }
    }

    private void cleanInputSearchContent() {
        NLog.i("OfficeMattersActivity:cleanInputSearchContent");
        // Text is cleared only when there is some, so an empty box is not touched.
        if (!TextUtils.isEmpty(inputSearch.getText().toString())) {
            inputSearch.getText().clear();
            inputSearch.setText("");
        }
    }

    private boolean isVisibleOfInputSearch() {
        return null != inputSearch && inputSearch.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and passed to backPrePage, so it leaves search mode before
        // it closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPrePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backPrePage() {
        // With the search box visible, back clears the keyword, restores the module title and
        // reloads page 1 unfiltered instead of finishing.
        if (isVisibleOfInputSearch()) {
            cleanInputSearchContent();
            setTitle(modulesBean.getLabel());
            initData();
        } else {
            finish();
        }
    }

    /**
     * Returns a fixed JSON string with the same paging fields and wfs array that the response
     * parser reads.
     */
    public static String getTestData() {
        return "{\"pagesize\":\"10\",\"count\":\"193\",\"ishavepre\":\"0\",\"pagecount\":\"20\",\"wfs\":[{\"createtime\":\"2017-10-24 10:09:18\",\"implev\":\"0\",\"status\":\"提交\",\"recivetime\":\"2017-10-25 17:28:18\",\"wfid\":\"564933\",\"creatorpic\":\"\",\"wftype\":\"多级请示\",\"wftitle\":\"多级请示-张三-2017-10-24\",\"isnew\":\"0\",\"creator\":\"张三\"},{\"createtime\":\"2017-10-10 14:44:51\",\"implev\":\"0\",\"status\":\"出纳执行报销\",\"recivetime\":\"2017-10-18 10:10:25\",\"wfid\":\"560137\",\"creatorpic\":\"\",\"wftype\":\"非项目费用报销\",\"wftitle\":\"非项目费用报销-张三-2017-10-10~申请金额：10000\",\"isnew\":\"1\",\"creator\":\"张三\"},{\"createtime\":\"2017-10-10 09:19:38\",\"implev\":\"0\",\"status\":\"出纳执行报销\",\"recivetime\":\"2017-10-16 14:09:03\",\"wfid\":\"559926\",\"creatorpic\":\"\",\"wftype\":\"非项目费用报销\",\"wftitle\":\"非项目费用报销-张三-2017-10-10~申请金额：4804\",\"isnew\":\"1\",\"creator\":\"张三\"},{\"createtime\":\"2017-10-10 15:24:13\",\"implev\":\"0\",\"status\":\"出纳执行报销\",\"recivetime\":\"2017-10-16 14:08:52\",\"wfid\":\"560160\",\"creatorpic\":\"\",\"wftype\":\"非项目费用报销\",\"wftitle\":\"非项目费用报销-张三-2017-10-10~申请金额：10000\",\"isnew\":\"1\",\"creator\":\"张三\"},{\"createtime\":\"2017-09-06 16:42:10\",\"implev\":\"0\",\"status\":\"出纳执行报销\",\"recivetime\":\"2017-10-09 10:59:40\",\"wfid\":\"551078\",\"creatorpic\":\"\",\"wftype\":\"非项目费用报销\",\"wftitle\":\"非项目费用报销-张三-2017-09-06~申请金额：60572.63\",\"isnew\":\"0\",\"creator\":\"张三\"},{\"createtime\":\"2017-09-19 18:02:06\",\"implev\":\"0\",\"status\":\"总裁批准\",\"recivetime\":\"2017-09-24 22:04:34\",\"wfid\":\"554876\",\"creatorpic\":\"\",\"wftype\":\"出差申请\",\"wftitle\":\"出差申请-张三-2017-09-19\",\"isnew\":\"0\",\"creator\":\"张三\"},{\"createtime\":\"2017-09-06 09:39:14\",\"implev\":\"0\",\"status\":\"出纳执行报销\",\"recivetime\":\"2017-09-11 09:31:25\",\"wfid\":\"550895\",\"creatorpic\":\"\",\"wftype\":\"非项目费用报销\",\"wftitle\":\"非项目费用报销-张三-2017-09-06~申请金额：5180.5\",\"isnew\":\"0\",\"creator\":\"张三\"},{\"createtime\":\"2017-09-05 16:06:59\",\"implev\":\"0\",\"status\":\"出纳执行报销\",\"recivetime\":\"2017-09-07 10:15:13\",\"wfid\":\"550746\",\"creatorpic\":\"\",\"wftype\":\"非项目费用报销\",\"wftitle\":\"非项目费用报销-张三-2017-09-05~申请金额：5725\",\"isnew\":\"0\",\"creator\":\"张三\"},{\"createtime\":\"2017-08-28 17:30:45\",\"implev\":\"0\",\"status\":\"总裁批准\",\"recivetime\":\"2017-09-02 12:14:42\",\"wfid\":\"548652\",\"creatorpic\":\"\",\"wftype\":\"出差申请\",\"wftitle\":\"出差申请-张三-2017-08-28\",\"isnew\":\"0\",\"creator\":\"张三\"},{\"createtime\":\"2017-07-28 15:09:52\",\"implev\":\"0\",\"status\":\"分发物品\",\"recivetime\":\"2017-07-28 15:26:59\",\"wfid\":\"540350\",\"creatorpic\":\"\",\"wftype\":\"办公用品领用申请\",\"wftitle\":\"办公用品领用申请-张三-2017-07-28\",\"isnew\":\"1\",\"creator\":\"张三\"}],\"pageindex\":\"1\",\"ishavenext\":\"1\"}\n";
    }
}
