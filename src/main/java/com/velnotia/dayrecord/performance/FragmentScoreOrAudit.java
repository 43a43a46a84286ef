/*
 * Shows one tab of a paged list of employee performance records, in either scoring or auditing
 * mode, and sends a bulk score or bulk approval for the rows the user has checked. The mode comes
 * from the activity-type string given to newInstance. After requestData, initData polls the host
 * PerformanceScoreOrAuditActivity until its project list is loaded, then asks for page 1 with the
 * selected date and project; pulling up asks for the next page. Every network call goes through
 * callOkHttp, where requestType decides whether the reply is read as a list page (0) or as a
 * finished bulk submit (1) that starts a fresh reload. post_type and startPage are shared between
 * the load paths and the reply handler, and the host is cast directly to
 * PerformanceScoreOrAuditActivity throughout.
 */
package com.velnotia.dayrecord.performance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.velnotia.dayrecord.BaseFragment;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.ActivityCodeManager;
import com.velnotia.dayrecord.common_utils.AlertDialogObject;
import com.velnotia.dayrecord.common_utils.JsonUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.performance.adapter.PerformanceFragmentListViewItemAdapter;
import com.velnotia.dayrecord.performance.bean.PerformanceBean;
import com.velnotia.dayrecord.performanceSystem.bean.ProjectInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绩效评分Fragment模块
 */
public class FragmentScoreOrAudit extends BaseFragment {

    private static final String TAG = "FragmentScoreOrAudit";
    // 查询类型：0不处理、1已处理、2退回
    public static final int TYPE_NOHANDLE = 0;
    public static final int TYPE_HANDLED = 1;
    public static final int TYPE_BACK = 2;

    private static final int TYPE_AUDIT_QUERY = 0;
    private static final int TYPE_AUDIT_PASS = 1;

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_TYPE = "ARG_TYPE";
    private static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";

    /**
     * Empty-state layout; showNoDataLayout and showRecycleView always show exactly one of it and
     * xRefreshView.
     */
    private RelativeLayout relative_all_no_data;
    /**
     * Created in initListViewAdapter and always given the same performanceScoreList instance, so
     * edits to the list and its check flags only appear after setAdapaterData is called again.
     */
    PerformanceFragmentListViewItemAdapter listViewItemAdapter;
    /**
     * 0 marks a list query, 1 a bulk score or audit submit; callOkHttp copies it when the request
     * is sent.
     */
    private int requestType;
    private View rootView;

    /**
     * Created in start, appended to on each page reply and cleared in place on a refresh reply.
     * Check flags live on its items, and the bulk submits read them from here.
     */
    private ArrayList<PerformanceBean.AllEmployeeListBean> performanceScoreList;
    /**
     * Score status of the last score-mode query, parsed from "0", "1" or "2" in
     * requestPerformanceData and copied onto an item before its detail screen opens. Audit mode
     * never sets it.
     */
    private int isGrade;
    /**
     * Each instance keeps the type from its own arguments, set in onCreate.
     */
    private String mInActivityType;

    // 请求类型
    private static final int POST_REFRESH = 0;
    /**
     * post_type tells the reply handler whether a list reply replaces the rows (POST_REFRESH) or
     * appends to them (POST_MORE). Bulk submits do not set it, so their callbacks see whatever
     * value the last list request left.
     */
    private static final int POST_MORE = 1;
    private int post_type;

    /**
     * Tab index from the arguments: TYPE_NOHANDLE, TYPE_HANDLED or TYPE_BACK.
     */
    private int mType;

    /**
     * Tab type and activity type go into the arguments rather than fields, so a fragment that the
     * system recreates still has them in onCreate.
     */
    public static FragmentScoreOrAudit newInstance(int type, String inType) {
        NLog.i(TAG + ":newInstance==" + "type:" + type);

        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ACTIVITY_TYPE, inType);

        FragmentScoreOrAudit fragment = new FragmentScoreOrAudit();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void requestData() {
        // initRecycleView reads rootView, so start must already have run before this is called.
        NLog.i(TAG + ":requestData==" + "mType:" + mType);
        initRecycleView();
        initData();
    }

    public void initData() {
        NLog.i(TAG + ":initData==" + "mType:" + mType);

        // Bound to the main looper, so the runnable below can touch the host activity and can post
        // itself again.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A detached fragment, with a null activity, is treated as not ready.
                boolean hasRequestProjeceList = getActivity() == null ? false : ((PerformanceScoreOrAuditActivity) getActivity()).hasRequestProjeceList;
                NLog.i(TAG + ":handler Runnable==" + "hasRequestProjeceList:" + hasRequestProjeceList);

                if (hasRequestProjeceList) {
                    // With no selected project there is nothing to query, so the empty layout is
                    // shown instead of sending a request.
                    ProjectInfo selectedProjectInfo = ((PerformanceScoreOrAuditActivity) getActivity()).getSelectedProjectInfo();
                    if (selectedProjectInfo != null) {
                        // 重新请求列表，重置页码
                        post_type = POST_REFRESH;
                        startPage = 1;

                        // Page numbers start at 1, so a refresh always sends begin "1".
                        requestData(mType, "" + startPage);
                    } else {
                        showNoDataLayout();
                    }
                } else {
                    NLog.i(TAG + ":handler check again ==" + "hasRequestProjeceList:" + hasRequestProjeceList);

                    // When the activity has not finished loading its project list, this check
                    // repeats every 50 ms. A detached fragment stops polling.
                    if (getActivity() != null) {
                        handler.postDelayed(this, 50);
                    }
                }
            }
        });
    }

    /**
     * Clears the shared list in place, so the adapter and the fragment keep the same reference.
     */
    private void resetList() {
        NLog.i(TAG + ":resetList==" + "mType:" + mType);
        if (performanceScoreList != null) {
            performanceScoreList.clear();

            if (listViewItemAdapter != null) {
                // The adapter is only touched directly on the main thread. Otherwise the update
                // is posted to the RecyclerView.
                if (ToastUtils.isMainThread()) {
                    listViewItemAdapter.setAdapaterData(performanceScoreList);
                } else {
                    if (recyclerView != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                listViewItemAdapter.setAdapaterData(performanceScoreList);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_performance_score;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments such as those set by newInstance.
        mType = getArguments().getInt(ARG_TYPE);
        mInActivityType = getArguments().getString(ACTIVITY_TYPE);
        NLog.i(TAG + ":onCreate==" + "mType:" + mType + ";mInActivityType:" + mInActivityType);
    }

    @Override
    protected void start(View view) {
        NLog.i(TAG + ":start==");

        // Kept so initRecycleView can find the child views when data is first requested.
        rootView = view;
        // A new empty list each time start runs; initListViewAdapter later binds the adapter to
        // this instance.
        performanceScoreList = new ArrayList<PerformanceBean.AllEmployeeListBean>();
    }

    /**
     * Bound in initRecycleView and null before the first requestData.
     */
    XRefreshView xRefreshView;
    RecyclerView recyclerView;

    private void initRecycleView() {
        xRefreshView = rootView.findViewById(R.id.xRefreshListView);
        recyclerView = rootView.findViewById(R.id.recycleView);
        relative_all_no_data = rootView.findViewById(R.id.relative_all_no_data);

        // Tells RecyclerView that adapter content changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        initListView();

        initListViewAdapter();
    }

    private void initListView() {
        NLog.i(TAG + ":initListView==");
        showXRefreshView(true);

        // Pull-down refresh is turned off and only pull-up load-more is active. Full reloads come
        // from initData instead.
        xRefreshView.setMoveHeadWhenDisablePullRefresh(false);
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                NLog.i(TAG + ":onRefresh==");
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                NLog.i(TAG + ":onLoadMore==");

                // 上拉加载更多
                post_type = POST_MORE;
                // The page is advanced before the request is sent. If a load-more request fails,
                // callOkHttp steps it back: for example, a failed request for page 3 returns
                // startPage to 2, so the next pull asks for page 3 again.
                startPage++;

                requestData(mType, "" + startPage);
            }
        });
    }

    public void showXRefreshView(boolean show) {
        xRefreshView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initListViewAdapter() {
        NLog.i(TAG + ":initListViewAdapter==" + "mType:" + mType);

        // The adapter receives the same tab type and activity type as this fragment.
        listViewItemAdapter = new PerformanceFragmentListViewItemAdapter(mType, mInActivityType);
        listViewItemAdapter.setAdapaterData(performanceScoreList);

        listViewItemAdapter.setOnItemClickListener(new PerformanceFragmentListViewItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                /*
                * 跳转详情Activity
                * */
                if (position > -1) {
                    goToDetailActivity(position);
                }
            }
        });
        listViewItemAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getContext()));
        recyclerView.setAdapter(listViewItemAdapter);
    }

    private void goToDetailActivity(int position) {
        // Only a position inside the current list opens a detail screen.
        if (performanceScoreList != null && performanceScoreList.size() > 0 && position < performanceScoreList.size()) {
            PerformanceBean.AllEmployeeListBean performance = performanceScoreList.get(position);

            // Date and project are read from the host at click time, so the detail screen gets the
            // current selection.
            String selectedDate = ((PerformanceScoreOrAuditActivity) getActivity()).getSelectedDate();
            ProjectInfo selectedProjectInfo = ((PerformanceScoreOrAuditActivity) getActivity()).getSelectedProjectInfo();

            if (!TextUtils.isEmpty(selectedDate)) {
                // The date is split on "-", with the first part as year and the second as month,
                // so a non-empty date needs at least one "-".
                String[] dates = selectedDate.split("-");
                performance.setYear(dates[0]);
                performance.setMonth(dates[1]);
            }
            if (selectedProjectInfo != null) {
                performance.setProjectNo(selectedProjectInfo.getProjectNo());
                performance.setProjectName(selectedProjectInfo.getProjectName());
            }
            NLog.i(TAG + ":goToDetailActivity isGrade:" + isGrade);
            // Tells the detail screen which score status list this row came from.
            performance.setIsGrade(isGrade);

            PerformanceScoreOrAuditDetailActivity.startActivityForResult((PerformanceScoreOrAuditActivity) getActivity(), mInActivityType, performance, ActivityCodeManager.SCOREORAUDIT_FRAGMENT_REQUEST_DETAIL);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        NLog.i(TAG + ":setUserVisibleHint==");

        // Each visibility change updates the host's check-all bar from this tab's own list.
        setLayoutAllCheckVisibility();
    }

    private void setLayoutAllCheckVisibility() {
        NLog.i(TAG + ":setLayoutAllCheckVisibility=getActivity()=" + getActivity());
        if (getActivity() != null) {
            // The bar is shown only while this tab has at least one row.
            if (performanceScoreList != null && performanceScoreList.size() > 0) {
                ((PerformanceScoreOrAuditActivity) getActivity()).setLayoutAllCheckVisibility(true);
            } else {
                ((PerformanceScoreOrAuditActivity) getActivity()).setLayoutAllCheckVisibility(false);
            }
        }
    }

    private void requestData(int type, String startPage) {
        NLog.i(TAG + ":requestData==" + "type:" + type + ";mInActivityType:" + mInActivityType + ";startPage:" + startPage);

        // Only the exact string "score" selects score mode. Any other value, including null,
        // selects audit mode.
        if ("score".equals(mInActivityType)) {
            requestScorePerformanceData(type, startPage);
        } else {
            requestAuditPerformanceData(type, startPage);
        }
    }

    /**
     * Score mode sends the tab index unchanged as the isGrade code: TYPE_NOHANDLE gives "0",
     * TYPE_HANDLED "1" and TYPE_BACK "2". Any other type sends nothing.
     */
    private void requestScorePerformanceData(int type, String startPage) {

        switch (type) {
            case TYPE_NOHANDLE:
                requestPerformanceData("0", startPage);
                break;

            case TYPE_HANDLED:
                requestPerformanceData("1", startPage);
                break;

            case TYPE_BACK:
                requestPerformanceData("2", startPage);
                break;

            default:
                break;
        }
    }

    /**
     * Audit mode shifts the codes: the pending tab sends status "1", the handled tab "2" and the
     * returned tab "0". The same tab index therefore sends a different string than in score mode.
     */
    private void requestAuditPerformanceData(int type, String startPage) {
        switch (type) {
            case TYPE_NOHANDLE:
                requestPerformanceData("1", startPage);
                break;

            case TYPE_HANDLED:
                requestPerformanceData("2", startPage);
                break;

            case TYPE_BACK:
                requestPerformanceData("0", startPage);
                break;

            default:
                break;
        }
    }

    private void requestPerformanceData(String type, String startPage) {
        NLog.i(TAG + ":requestPerformanceData type:" + type);

        // Date and project are read at request time, so every page uses the host's current
        // selection.
        String selectedDate = ((PerformanceScoreOrAuditActivity) getActivity()).getSelectedDate();
        ProjectInfo selectedProjectInfo = ((PerformanceScoreOrAuditActivity) getActivity()).getSelectedProjectInfo();

        // When no date or project is selected, these stay empty strings and are still sent.
        String year = "";
        String month = "";
        String projectNo = "";

        if (!TextUtils.isEmpty(selectedDate)) {
            String[] dates = selectedDate.split("-");
            year = dates[0];
            month = dates[1];
        }

        if (selectedProjectInfo != null) {
            projectNo = selectedProjectInfo.getProjectNo();
        }

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("projectNo", projectNo);
        paramMap.put("year", year);
        paramMap.put("month", month);

        // 查询类型
        if ("score".equals(mInActivityType)) {
            // queryType "1" goes with an isGrade filter and "2" goes with a status filter; only
            // one of the two keys is sent.
            paramMap.put("queryType", "1");
            paramMap.put("isGrade", type);

            // 评分查询时，记录当前查询的评分状态
            isGrade = Integer.parseInt(type);

        } else {
            paramMap.put("queryType", "2");
            paramMap.put("status", type);
        }
        // The current user is the querying employee; begin carries the page number as a string,
        // with ten rows per page.
        paramMap.put("employeeId", RP.user_info.user_name);
        paramMap.put("begin", startPage);
        paramMap.put("pageSize", "10");

        // Marks the next callOkHttp reply as a list page.
        requestType = 0;
        callOkHttp(RP.urls.url_sz_performance_score, paramMap);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns three labels in tab order TYPE_NOHANDLE, TYPE_HANDLED, TYPE_BACK. Any type other
     * than "score" gets the audit labels.
     */
    public static String[] getTitles(String inActivityType) {
        String[] tabLabel;
        NLog.i(TAG + ":getTitles=" + "inActivityType=" + inActivityType);
        if ("score".equals(inActivityType)) {
            tabLabel = new String[]{"未评分", "已评分", "已退回"};
        } else {
            tabLabel = new String[]{"待审核", "已审核", "已退回"};
        }
        return tabLabel;
    }

    public void checkAll() {
        NLog.i(TAG + ":checkAll");

        // Does nothing on an empty list; otherwise marks every row and gives the same list to the
        // adapter again.
        if (performanceScoreList != null && performanceScoreList.size() > 0) {
            for (PerformanceBean.AllEmployeeListBean employeeListBean : performanceScoreList) {
                employeeListBean.setCheck(true);
            }
            listViewItemAdapter.setAdapaterData(performanceScoreList);
        }
    }

    public void reverseCheck() {
        NLog.i(TAG + ":reverseCheck");

        // Flips each row's check flag, so checked rows become unchecked and the rest become
        // checked.
        if (performanceScoreList != null && performanceScoreList.size() > 0) {
            for (PerformanceBean.AllEmployeeListBean employeeListBean : performanceScoreList) {
                if (employeeListBean.isCheck()) {
                    employeeListBean.setCheck(false);
                } else {
                    employeeListBean.setCheck(true);
                }
            }
            listViewItemAdapter.setAdapaterData(performanceScoreList);
        }
    }

    public void oneButtonPass() {
        NLog.i(TAG + ":oneButtonPass==");

        // An empty list does nothing and shows no message. Otherwise at least one checked row is
        // required before score mode opens the score dialog and audit mode opens the confirm
        // dialog.
        if (performanceScoreList != null && performanceScoreList.size() > 0) {
            boolean canSubmit = checkCanSubmit();
            if (!canSubmit) {
                ToastUtils.shortToast("请选择要通过的项！");
            } else {
                // 一键评分
                if ("score".equals(mInActivityType)) {
                    showEditDialog(R.layout.dialog_edit_performance);
                } else {
                    // 一键审核
                    showAuditConfirmDialog();
                }
            }
        }
    }

    /**
     * True when at least one row is checked; the loop counts every checked row.
     */
    private boolean checkCanSubmit() {
        int checkedCount = 0;
        for (PerformanceBean.AllEmployeeListBean employeeListBean : performanceScoreList) {
            if (employeeListBean.isCheck()) {
                checkedCount++;
            }
        }

        if (checkedCount < 1) {
            return false;
        }
        return true;
    }

    /**
     * Opens a dialog with three score fields, each opening a number picker when tapped. Confirm
     * passes their texts to oneButtonScore.
     */
    public void showEditDialog(int layoutId) {
        NLog.i(TAG + ":showEditDialog==");
        final MyDialog.Builder builder = new MyDialog.Builder(getActivity());
        builder.setTitle("一键评分");
        View inflate = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        builder.setContentView(inflate);
        final TextView edit1 = (TextView) inflate.findViewById(R.id.edit1);
        final TextView edit2 = (TextView) inflate.findViewById(R.id.edit2);
        final TextView edit3 = (TextView) inflate.findViewById(R.id.edit3);

        setOnclickListener(edit1);
        setOnclickListener(edit2);
        setOnclickListener(edit3);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // oneButtonScore parses each text with Double.parseDouble, so a field the user
                // never set must already hold numeric text.
                oneButtonScore(edit1.getText().toString(), edit2.getText().toString(), edit3.getText().toString());
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void setOnclickListener(final TextView tvItemScore) {
        //设置NumberPicker的一些信息
        double v = Double.parseDouble("0.1") * 100;
        double v1 = Double.parseDouble("0.00") * 100;

        // Pattern "#" rounds to a whole number. This matters because 0.1 * 100 as a double is
        // 10.000000000000002, which Integer.parseInt could not read as text; after formatting it
        // is "10".
        DecimalFormat decimalFormat = new DecimalFormat("#");
        String format = decimalFormat.format(v);//format 返回的是字符串
        final int max = Integer.parseInt(format);

        String format1 = decimalFormat.format(v1);
        final int min = Integer.parseInt(format1);

        tvItemScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog(getActivity(), max, min, tvItemScore);
            }
        });
    }

    private void showAlertDialog(Context context, final int max, final int min, final TextView view) {
        // A one-element array, so the anonymous listener can store the picked value in a final
        // local.
        final int[] newVal1 = new int[1];

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view1 = LayoutInflater.from(context).inflate(R.layout.choose_point, null);

        final NumberPicker np = (NumberPicker) view1.findViewById(R.id.np);

        //设置NumberPicker的一些信息
        np.setMaxValue(max);
        np.setMinValue(min);
        np.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Shows hundredths as a decimal: 5 is shown as "0.05", 10 as "0.1" and 0 as "0".
                String tmpStr = value == 0 ? "0" : String.valueOf(value / 100f);
                return tmpStr;
            }
        });
        // 记录选中的值
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int arg1, int newVal) {
                // Only updated when the picker value changes, so it stays 0 until the user
                // scrolls.
                newVal1[0] = newVal;
            }
        });

        //设置view
        builder.setView(view1);
        builder.setTitle("请选择绩效分数");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A zero value gives "0.00". Otherwise the last changed value is formatted with
                // two decimals, so 7 becomes "0.07".
                if (np.getValue() == 0) {
                    view.setText("0.00");
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");//“.00”表示两位小数点
                    String format = decimalFormat.format(newVal1[0] / 100.0);
                    view.setText(format);
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds one record per checked row, all with the same project, year, month, grader and three
     * scores. The records are serialized to one JSON string under performanceInfoList and sent in
     * a single request.
     */
    private void oneButtonScore(String score1, String score2, String score3) {

        String selectedDate = ((PerformanceScoreOrAuditActivity) getActivity()).getSelectedDate();
        ProjectInfo selectedProjectInfo = ((PerformanceScoreOrAuditActivity) getActivity()).getSelectedProjectInfo();

        String year = "";
        String month = "";
        String projectNo = "";

        if (!TextUtils.isEmpty(selectedDate)) {
            String[] dates = selectedDate.split("-");
            year = dates[0];
            month = dates[1];
        }
        if (selectedProjectInfo != null) {
            projectNo = selectedProjectInfo.getProjectNo();
        }

        ArrayList<HashMap<String, Object>> performanceInfoList = new ArrayList<>();

        for (PerformanceBean.AllEmployeeListBean employeeListBean : performanceScoreList) {
            if (employeeListBean.isCheck()) {
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("projectNo", projectNo);
                paramMap.put("employeeId", employeeListBean.getEmployeeId());
                paramMap.put("year", year);
                paramMap.put("month", month);
                paramMap.put("gradeId", RP.user_info.user_name);
                paramMap.put("gradeName", RP.user_info.user_name2);
                // Each record is sent with status "1" and empty remark fields.
                paramMap.put("status", "1");
                paramMap.put("specialRemark", "");
                paramMap.put("remark", "");

                // The same three scores go to every checked employee. Non-numeric text makes
                // Double.parseDouble throw before anything is sent.
                paramMap.put("workCompletionRate", Double.parseDouble(score1));
                paramMap.put("workContribution", Double.parseDouble(score2));
                paramMap.put("specialAddScore", Double.parseDouble(score3));

                performanceInfoList.add(paramMap);
            }
        }

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("performanceInfoList", JsonUtil.getInstance().toJson(performanceInfoList));

        // Marks the reply as a bulk submit, so success reloads the list instead of parsing rows.
        requestType = 1;
        callOkHttp(RP.urls.url_sz_saveAllScore, dataMap);
    }

    /*
    * 一键审核提交数据
    * */
    private void showAuditConfirmDialog() {
        // Cancel does nothing; only confirm sends the bulk approval.
        String showInfo = "确定一键审核通过吗？";
        AlertDialogObject.showDialog(getActivity(), showInfo, new AlertDialogObject.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                oneButtonAudit();
            }
        });
    }

    /**
     * Sends one approval record per checked row, each marked approved "Y" with a fixed result
     * text, as a single JSON string under approveInfoList.
     */
    private void oneButtonAudit() {
        String selectedDate = ((PerformanceScoreOrAuditActivity) getActivity()).getSelectedDate();
        ProjectInfo selectedProjectInfo = ((PerformanceScoreOrAuditActivity) getActivity()).getSelectedProjectInfo();

        String year = "";
        String month = "";
        String projectNo = "";

        if (!TextUtils.isEmpty(selectedDate)) {
            String[] dates = selectedDate.split("-");
            year = dates[0];
            month = dates[1];
        }
        if (selectedProjectInfo != null) {
            projectNo = selectedProjectInfo.getProjectNo();
        }

        ArrayList<HashMap<String, Object>> approveInfoList = new ArrayList<>();

        for (PerformanceBean.AllEmployeeListBean employeeListBean : performanceScoreList) {
            if (employeeListBean.isCheck()) {
                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("projectNo", projectNo);
                paramMap.put("year", year);
                paramMap.put("month", month);
                paramMap.put("employeeId", employeeListBean.getEmployeeId());

                paramMap.put("judgeId", RP.user_info.user_name);
                paramMap.put("judgeName", RP.user_info.user_name2);
                paramMap.put("approved", "Y");
                paramMap.put("examineResult", "同意");

                approveInfoList.add(paramMap);
            }
        }

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("approveInfoList", JsonUtil.getInstance().toJson(approveInfoList));

        // Marks the reply as a bulk submit, so success reloads the list.
        requestType = 1;
        callOkHttp(RP.urls.url_sz_saveAllAudit, dataMap);
    }

    /**
     * Current 1-based page, shared by initData, the load-more listener and the failure rollback
     * below.
     */
    int startPage = 1;
    private void callOkHttp(String url, HashMap<String, Object> paramMap) {
        // The type is taken when the request is sent, so a later request cannot change how this
        // reply is read.
        final int sentRequestType = requestType;

        OkHttpUtils.get().postAsynHttp(url, paramMap, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                NLog.i(TAG + ":onFailure  post_type:" + post_type);
                // A failed refresh shows a fixed message; any other failure shows the error text.
                if (post_type == POST_REFRESH) {
                    ToastUtils.longToast("页面刷新失败，请稍后重试！");
                } else {
                    ToastUtils.longToast("错误:" + e);
                }
                // Only a failed load-more list request rolls the page back and closes the footer.
                // This runs on the main thread through xRefreshView.post.
                if (sentRequestType == 0 && post_type == POST_MORE) {
                    xRefreshView.post(new Runnable() {
                        @Override
                        public void run() {
                            startPage--;
                            xRefreshView.stopLoadMore();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final String responseData) {
                // The reply is handled on the main looper because it changes the list, the adapter
                // and the views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NLog.i(TAG + ":onSuccess  post_type:" + post_type);

                            // 当获取刷新数据时
                            if (post_type == POST_REFRESH) {
                                // A refresh reply empties the list before parsing, so page 1
                                // replaces the old rows while load-more replies append to them.
                                resetList();
                            }

                            JSONObject jsonObject = new JSONObject(responseData);
                            NLog.i(TAG + ":onSuccess responseData:" + responseData);

                            JSONObject rsp_body = jsonObject.getJSONObject("RSP_BODY");
                            JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");

                            // responseType "N" is the success branch. Any other value shows the
                            // server's responseMessage and switches to the empty layout.
                            if (replyInformation.getString("responseType").equals("N")) {
                                NLog.i(TAG + ":onSuccess requestType:" + requestType + ";isDataLoaded:" + isDataLoaded);
                                // The copied type decides the path: 0 parses a page of rows,
                                // anything else counts as a finished bulk submit.
                                if (sentRequestType == 0) {
                                    PerformanceBean performanceBean = JsonUtil.getInstance().fromJson(rsp_body.toString(), PerformanceBean.class);

                                    // 非第一页且本页没有数据时, 提示没有更多
                                    if (performanceBean.getAllEmployeeList().size() < 1 && startPage > 1) {
                                        ToastUtils.longToast("没有更多了~");

                                    } else {
                                        performanceScoreList.addAll(performanceBean.getAllEmployeeList());
                                    }

                                    // Shows the list or the empty layout and updates the check-all
                                    // bar to match.
                                    refreshContent();

                                } else {
                                    // 一键评分和一键审核完成后，重新获取列表
                                    initData();
                                }

                            } else {
                                ToastUtils.longToast(replyInformation.getString("responseMessage"));
                                // After a server refusal the empty layout is shown even if rows
                                // from earlier pages are still in the list.
                                showNoDataLayout();
                            }

                        } catch (JSONException e) {
                            // A malformed response is logged, the footer is stopped and the current
                            // list state is shown. The list may already have been cleared above.
                            e.printStackTrace();
                            // Also closes the footer after a failed refresh parse.
                            xRefreshView.stopLoadMore();
                            refreshContent();
                        }
                    }
                });
            }
        });
    }

    /**
     * Chooses between the list and the empty layout from the current row count, then updates the
     * host's check-all bar.
     */
    private void refreshContent() {
        NLog.i(TAG + ":refreshContent");
        if (performanceScoreList != null && performanceScoreList.size() >= 1) {
            showRecycleView();
        } else {
            showNoDataLayout();
        }

        setLayoutAllCheckVisibility();
    }

    // 显示没有信息的界面
    private void showNoDataLayout() {
        NLog.i(TAG + ":showNoDataLayout relative_all_no_data:" + relative_all_no_data);
        // The change is posted to the view, so this can be called off the main thread; it hides
        // the list in favour of the empty layout.
        relative_all_no_data.post(new Runnable() {
            @Override
            public void run() {
                relative_all_no_data.setVisibility(View.VISIBLE);
                xRefreshView.setVisibility(View.GONE);
            }
        });
    }

    private void showRecycleView() {
        NLog.i(TAG + ":showRecycleView xRefreshView:" + xRefreshView);
        // Posted to the view like showNoDataLayout. It ends any running load-more, shows the list
        // and gives the whole current list to the adapter again.
        xRefreshView.post(new Runnable() {
            @Override
            public void run() {
                relative_all_no_data.setVisibility(View.GONE);
                xRefreshView.setVisibility(View.VISIBLE);

                xRefreshView.stopLoadMore();
                // 没有更多数据了是否隐藏footer页面：true:隐藏  false:显示“没有更多数据”
                xRefreshView.setHideFooterWhenComplete(false);

                listViewItemAdapter.setAdapaterData(performanceScoreList);
            }
        });

    }
}
