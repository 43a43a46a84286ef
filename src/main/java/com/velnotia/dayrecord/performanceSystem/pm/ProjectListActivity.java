/*
 * Shows a paged list of the current project manager's projects, fetched from the server ten at a
 * time, with pull-to-refresh, pull-to-load-more and a keyword search typed into a toggled edit
 * box. Request callbacks hop to the UI thread, rebuild the shared projectInfos list that the
 * adapter shows, and post a numbered message to the handler, which redraws the list and stops the
 * spinners. The fields post_type, begin and totalPages carry paging state from the listener that
 * starts a request to the callback that handles its reply. Tapping a row opens that project's
 * details by its project number.
 */
package com.velnotia.dayrecord.performanceSystem.pm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.performanceSystem.bean.ProjectInfo;
import com.velnotia.dayrecord.performanceSystem.pm.adapters.PmRecycleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PM经理-选择项目列表
 */
public class ProjectListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Needs no extras, because the list is requested with the logged-in user's name as
     * projectManagerId.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ProjectListActivity.class);
        context.startActivity(intent);
    }

    @Bind(R.id.pm_recyclerView)
    RecyclerView pm_recycle;
    @Bind(R.id.custom_view)
    XRefreshView refreshView;
    @Bind(R.id.linear_sz_pm)
    LinearLayout linear_sz_pm;
    @Bind(R.id.search_edit)
    EditText search_edit;
    private PmRecycleAdapter pmRecycleAdapter;
    /**
     * Backing list for the adapter. The same instance is handed to PmRecycleAdapter, so it is
     * changed in place and the adapter is then told to redraw.
     */
    private ArrayList<ProjectInfo> projectInfos;
    /**
     * True while the search box is hidden; each press of the right top-bar button flips it,
     * switching between opening the box and cancelling the search.
     */
    private boolean isSearch = true;
    /**
     * Set by the search action: true when the typed text holds a CJK ideograph, which sends the
     * query as a project name instead of a project number.
     */
    private boolean isProjectName = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_list;
    }

    public void showXRefreshView(boolean isShow) {
        refreshView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void start() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pm_recycle.setLayoutManager(linearLayoutManager);
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("选择项目");
        setRightText("搜索");
        // The list and adapter must exist before any request goes out, because the reply callbacks
        // add to projectInfos and notify pmRecycleAdapter.
        projectInfos = new ArrayList<>();
        pmRecycleAdapter = new PmRecycleAdapter(projectInfos);
        pm_recycle.setAdapter(pmRecycleAdapter);
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        showXRefreshView(true);
        pmRecycleAdapter.setCustomLoadMoreView(new XRefreshViewFooter(context));
        pmRecycleAdapter.setOnItemClickListener(new PmRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ProjectListActivity.this, ProjectDetailsActivity.class);
                // position indexes projectInfos directly, which matches the adapter's rows because
                // both use the same list.
                intent.putExtra("projectNo", projectInfos.get(position).projectNo);
                startActivity(intent);
            }
        });
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // post_type is read later by the reply callback, so it has to be set before the
                // request is sent.
                post_type = POST_MORE;
                // Search results arrive as one unpaged list, so while the box holds text,
                // load-more only stops its spinner through message 3.
                if (!search_edit.getText().toString().isEmpty()) {
                    toast("没有更多数据了！");
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                } else {
                    // begin is advanced before the request and stepped back on every path that
                    // loads nothing. Example: with totalPages 3 and begin 3, it becomes 4, exceeds
                    // 3, returns to 3, and only the load-more spinner stops.
                    begin++;
                    if (begin > totalPages) {
                        toast("没有更多数据了！");
                        begin--;
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                        NLog.i(begin + "");
                    } else {
                        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                        stringObjectHashMap.put("projectManagerId", RP.user_info.user_name);
                        stringObjectHashMap.put("begin", begin + "");
                        stringObjectHashMap.put("pageSize", "10");
                        requestProjectList(stringObjectHashMap);
                    }
                }
            }

            @Override
            public void onRefresh(boolean isSilence) {
                post_type = POST_REFRESH;
                // Refreshing keeps the current mode: with search text the same search runs again,
                // otherwise the list restarts from page 1.
                if (!search_edit.getText().toString().isEmpty()) {
                    requestSearch();
                } else {
                    requestFirstPage();
                }
            }
        });
        // First load. post_type still holds its default 0, which is POST_REFRESH, so the reply
        // clears the list before filling it.
        requestFirstPage();
        NLog.e(RP.user_info.user_name + "\n" + RP.user_info.user_name2 + "\n" + RP.user_info.user_id);

        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false so
                // their default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!search_edit.getText().toString().isEmpty()) {
                        char[] arr = search_edit.getText().toString().toCharArray();
                        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                        // The loop stops at the first match, so isProjectName ends true if any
                        // character is in the range and false otherwise. Example: "A12" gives
                        // false and a query by project number.
                        for (int i = 0; i < arr.length; i++) {
                            Matcher m = p.matcher(String.valueOf(arr[i]));
                            if (m.matches()) {
                                isProjectName = true;
                                break;
                            } else {
                                isProjectName = false;
                            }
                        }
                        requestSearch();
                        return true;
                    } else {
                        // Empty text falls through to return false, so the action is not consumed.
                        toast("请输入查询内容");
                    }
                }
                return false;
            }
        });

    }

    /**
     * Empties projectInfos and tells the adapter, directly on the main thread or posted to the
     * RecyclerView otherwise. A null or already empty list is left alone and no redraw is
     * requested.
     */
    private void resetList() {
        if (null != projectInfos && projectInfos.size() > 0) {
            projectInfos.clear();
            if (pmRecycleAdapter != null) {
                if (ToastUtils.isMainThread()) {
                    pmRecycleAdapter.notifyDataSetChanged();
                } else {
                    if (null != pm_recycle) {

                        pm_recycle.post(new Runnable() {
                            @Override
                            public void run() {
                                pmRecycleAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs a one-shot search by name or number, chosen by isProjectName, and replaces the whole
     * list with the matches. It does not touch begin or send a pageSize, so paging state stays as
     * it was.
     */
    private void requestSearch() {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("projectManagerId", RP.user_info.user_name);
        if (isProjectName) {
            stringObjectHashMap.put("queryType", "0");
            stringObjectHashMap.put("projectName", search_edit.getText().toString());
        } else {
            stringObjectHashMap.put("queryType", "1");
            stringObjectHashMap.put("projectNo", search_edit.getText().toString());
        }

        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_query_p, stringObjectHashMap, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                toast("错误：" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopRefresh();
                    }
                });
            }

            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject rsp_body = jsonObject.getJSONObject("RSP_BODY");
                            JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");

                            Message message = new Message();
                            // responseType "N" marks a successful reply; any other value carries a
                            // responseMessage, which message 2 shows.
                            if (replyInformation.getString("responseType").equals("N")) {

                                JSONArray projectInfo = rsp_body.getJSONArray("projectNoList");
                                // The list is cleared only once a success reply has been parsed
                                // this far, so an error reply keeps the old rows.
                                resetList();

                                for (int i = 0; i < projectInfo.length(); i++) {
                                    ProjectInfo projectInfo1 = new Gson().fromJson(projectInfo.get(i).toString(), ProjectInfo.class);
                                    projectInfos.add(projectInfo1);
                                }
                                message.what = 1;
                            } else {
                                message.what = 2;
                                message.obj = replyInformation.getString("responseMessage");
                            }
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * A refresh clears the list on reply, while load-more appends to it and undoes its page step
     * if it fails.
     */
    private static final int POST_REFRESH = 0, POST_MORE = 1;    //请求方式；  0 :页面刷新,进页面时默认请求， 1 :加载更多
    /**
     * Kind of request in flight, read when the reply comes back. It decides whether to clear the
     * list and whether to undo a page step.
     */
    private int post_type;
    /**
     * Page count from the last list reply, compared with begin in onLoadMore. It stays 0 until a
     * reply is read.
     */
    private int totalPages;
    /**
     * One-based number of the page last requested.
     */
    int begin = 1;

    /**
     * Requests page 1 of the full list, so the next load-more asks for page 2.
     */
    private void requestFirstPage() {
        // Resetting begin here keeps later load-more steps counting from page 1 after a refresh or
        // a cancelled search.
        begin = 1;
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("projectManagerId", RP.user_info.user_name);
        stringObjectHashMap.put("begin", "1");
        stringObjectHashMap.put("pageSize", "10");
        requestProjectList(stringObjectHashMap);
    }

    /**
     * Posts one page request and merges the reply into projectInfos: a refresh replaces the rows,
     * a load-more appends. The failure toast text depends on post_type.
     */
    private void requestProjectList(HashMap<String, Object> params) {
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_pm, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                NLog.i("onFailure  post_type:" + post_type);
                if (post_type == POST_REFRESH) {
                    ToastUtils.longToast("页面刷新失败，请稍后重试！");
                } else {
                    ToastUtils.longToast("错误:" + e);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the step made in onLoadMore so the same page is asked for next
                        // time. Both spinners are stopped whichever one started the request.
                        if (post_type == POST_MORE) {
                            begin--;
                        }
                        refreshView.stopRefresh();
                        refreshView.stopLoadMore();
                    }
                });
            }

            @Override
            public void onSuccess(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NLog.i("onSuccess  post_type:" + post_type);
                            // For a refresh the old rows are cleared before the reply is parsed,
                            // so an error reply leaves the list empty.
                            if (post_type == POST_REFRESH) {
                                resetList();
                            }
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject rsp_body = jsonObject.getJSONObject("RSP_BODY");
                            // totalPages is read before the reply type is checked. A reply without
                            // it throws and ends in the catch below.
                            totalPages = rsp_body.getInt("totalPages");

                            JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");

                            Message message = new Message();
                            if (replyInformation.getString("responseType").equals("N")) {

                                JSONArray projectInfo = rsp_body.getJSONArray("projectInfo");

                                for (int i = 0; i < projectInfo.length(); i++) {
                                    ProjectInfo projectInfo1 = new Gson().fromJson(projectInfo.get(i).toString(), ProjectInfo.class);
                                    projectInfos.add(projectInfo1);
                                }
                                message.what = 1;
                            } else {
                                // An error reply to a load-more also steps begin back, just as the
                                // failure path does.
                                if (post_type == POST_MORE) {
                                    begin--;
                                }
                                message.what = 2;
                                message.obj = replyInformation.getString("responseMessage");
                            }
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Created with the activity on the main thread, so messages are handled there. what 1 means
     * new data: redraw and stop both spinners. what 2 carries a server message in obj for a toast.
     * what 3 means nothing to load: stop only load-more.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    pmRecycleAdapter.notifyDataSetChanged();
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                    break;
                case 2:
                    String result = (String) msg.obj;
                    toast(result);
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                    break;
                case 3:
                    refreshView.stopLoadMore();
                    break;

            }
        }
    };

    /**
     * The left top-bar button closes the screen; the right one toggles search mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                finish();
                break;

            case R.id.topbar_tv_right:
                // Opening search only shows the box; the current list stays until a search is run.
                if (isSearch) {
                    search_edit.setVisibility(View.VISIBLE);
                    setRightText("取消");
                    setTitle("");
                } else {
                    search_edit.setVisibility(View.GONE);
                    setRightText("搜索");
                    setTitle("选择项目");
                    // The text must be cleared before reloading, because onRefresh and onLoadMore
                    // test the box to choose between search and paged mode.
                    search_edit.setText("");
                    post_type = POST_REFRESH;
                    requestFirstPage();
                }
                isSearch = !isSearch;
                break;
            default:
                break;
        }
    }
}
