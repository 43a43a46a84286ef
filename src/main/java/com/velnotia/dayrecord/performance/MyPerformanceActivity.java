/*
 * Fetches the user's performance records and lets the user filter them by year. start creates the
 * lists and the title bar, then requestPerformanceList posts the employee id with the current year
 * and month. On success, the records are appended to performanceAllList, their distinct years are
 * collected, and refreshListView switches to the UI thread to show either the no-data stub or the
 * list. The first time the list is shown, its ViewStub is inflated and the adapter is built; later
 * year filters only update the adapter. performanceShownList follows what the adapter shows, so a
 * click position maps to the right record.
 */
package com.velnotia.dayrecord.performance;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_views.FlexibleRecycleView;
import com.velnotia.dayrecord.performance.adapter.MyPerformanceAdapter;
import com.velnotia.dayrecord.performance.bean.MyPerformanceBean;
import com.velnotia.dayrecord.performance.view.PopUpWindowSelect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的绩效
 *
 */
public class MyPerformanceActivity extends BaseActivity {

    private static final String TAG ="MyPerformanceActivity";

    private MyPerformanceAdapter performanceListAdapter;
    /**
     * Holds every record received, unfiltered; getPerformanceListBy builds the year-filtered views
     * from it.
     */
    private ArrayList<MyPerformanceBean.EmployeeDetailListBean>performanceAllList;

    /**
     * Distinct years in first-seen order, used as the popup's items; with records for years A, B,
     * A it holds [A, B].
     */
    private ArrayList<String>performanceYearList;
    //当前显示的列表（按年份筛选后），点击时从中取数据
    private ArrayList<MyPerformanceBean.EmployeeDetailListBean>performanceShownList;


    /**
     * Stays true until the list's ViewStub has been inflated; a ViewStub can be inflated only
     * once, because it removes itself from the layout when inflated.
     */
    private boolean firstLoadData;

    /**
     * Taken when the activity object is created, so the request asks about the year and month of
     * that moment.
     */
    private Calendar mCalendar = Calendar.getInstance();

    FlexibleRecycleView recyclerView;

    @Bind(R.id.topbar_layout_right)
    FrameLayout relative_spinner;

    //年份
    private PopUpWindowSelect yearSelectPopUpWindow;

    public static void startActivity(Context context){
        Intent intent = new Intent(context,MyPerformanceActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_performance;
    }

    @Override
    protected void start() {

        performanceAllList = new ArrayList<>();
        performanceYearList = new ArrayList<>();

        setTileBar();
        initData();
    }


    private void setTileBar(){
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(getString(R.string.myperformance_title));
        setRightIcon(R.drawable.more);
    }

    private void initData(){
        firstLoadData = true;

        requestPerformanceList();
    }

    /**
     * 请求数据----绩效列表
     */
    private void requestPerformanceList(){
        HashMap<String,Object> paramMap = new HashMap<>();
        NLog.i("requestPerformanceList: "+" employeeId:"+ RP.user_info.user_name);
        String year = ""+mCalendar.get(Calendar.YEAR);
        // Calendar months start at zero, so March gives 2, and 1 is added to send "3".
        String month =  (mCalendar.get(Calendar.MONTH) + 1)+"";
        paramMap.put("employeeId",RP.user_info.user_name);
        paramMap.put("year",year);
        paramMap.put("month",month);
        requestProjectList(paramMap);
    }


    private void requestProjectList(HashMap<String,Object>paramMap){
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_myPerformance_list, paramMap, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String error) {
                ToastUtils.shortToast("错误:"+error.toString());
            }

            @Override
            public void onSuccess(String result) {
                // The expected shape is RSP_BODY, holding replyInformation and employeeDetailList;
                // responseType "N" means the list is usable, and any other value shows
                // responseMessage without changing the list.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    NLog.i(TAG+":onSuccess responseData:"+result);
                    //第一步 获取RSP_BODY 里面有两个Json节点 ----第一个节点 replyInformation responseType responseMessage
                    //第二个节点----employeeDetailList Json数组
                    JSONObject rsp_body = jsonObject.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                    if(replyInformation.getString("responseType").equals("N")){
                        MyPerformanceBean myPerformanceBean = new Gson().fromJson(rsp_body.toString(),MyPerformanceBean.class);
                        //添加到所有数据列表中
                        performanceAllList.addAll(myPerformanceBean.getEmployeeDetailList());
                        //添加年份到年份列表
                        for(int i=0;i<performanceAllList.size();i++){
                            if(!performanceYearList.contains(performanceAllList.get(i).getYear())){
                                performanceYearList.add(performanceAllList.get(i).getYear());
                            }
                        }
                        refreshListView(performanceAllList);
                    }else{
                        ToastUtils.longToast(replyInformation.getString("responseMessage"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortToast("错误:"+e.getMessage());
                    // On a parse error, the current list is shown anyway, which gives the no-data
                    // stub when nothing has been received.
                    refreshListView(performanceAllList);
                }

            }
        });
    }

    /**
     * 刷新列表
     * @param datas
     */
    private void refreshListView(final ArrayList<MyPerformanceBean.EmployeeDetailListBean>datas){
        // Views are touched here, so the work is posted to the UI thread; the same path serves the
        // server reply and the year filter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(datas.size()<1){
                    showNoDataLayout();
                }else{
                    showRecycleView(datas);
                }
            }
        });
    }

    /**
     * 显示没有数据
     */
    private void showNoDataLayout(){
        NLog.i(TAG+":showNoDataLayout ");
        ViewStub stub = (ViewStub) findViewById(R.id.layout_no_data);
        stub.inflate();
    }

    /**
     * 显示列表
     * @param datas
     */
    private void showRecycleView(final ArrayList<MyPerformanceBean.EmployeeDetailListBean>datas){
        // The order matters: the adapter has to exist before updateAdapter, so the first call
        // builds it, and performanceShownList is set before the update so clicks read the same
        // list the adapter shows.
        NLog.i(TAG+":showRecycleView  firstLoadData:"+firstLoadData);
        if(firstLoadData){
            firstLoadData = false;
            initRecycleView(datas);
        }
        performanceShownList = datas;
        performanceListAdapter.updateAdapter(datas);
    }


    /**
     * 初始化  recyclerView
     * @param datas
     */
    private void initRecycleView(final ArrayList<MyPerformanceBean.EmployeeDetailListBean>datas){

        // The RecyclerView exists only after the stub is inflated, so findViewById for it has to
        // come after inflate.
        ViewStub stub = (ViewStub) findViewById(R.id.layout_recycle_view);
        stub.inflate();

        recyclerView = (FlexibleRecycleView) findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //setLayoutManager 必须设置 不然Recycle View 不显示
        recyclerView.setLayoutManager(layoutManager);
        initListViewAdapter(datas);
    }

    private void initListViewAdapter(final ArrayList<MyPerformanceBean.EmployeeDetailListBean>datas){
        performanceListAdapter = new MyPerformanceAdapter(datas);

        performanceListAdapter.setOnItemClickListener(new MyPerformanceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // A tap first closes an open year popup, then opens the detail for the tapped
                // record, checking that the position is inside performanceShownList.
                if(yearSelectPopUpWindow!=null && yearSelectPopUpWindow.isShow()){
                    yearSelectPopUpWindow.dismissWindow();
                }
                if(performanceShownList!=null && performanceShownList.size()>0 && position>-1 && position<performanceShownList.size()){
                    MyPerformanceDetailActivity.startActivity(MyPerformanceActivity.this,performanceShownList.get(position));
                }
            }
        });

        recyclerView.setAdapter(performanceListAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.topbar_btn_left:
                backPrePage();
                break;
            case R.id.topbar_btn_right:
                //切换年份
                showYearSelectDialog();
                break;
        }
    }


    /**
     * 年份选择
     */
    private void showYearSelectDialog(){
        NLog.i("showYearSelectDialog");
        // Does nothing until at least one year has been received; otherwise each tap toggles the
        // popup, and the popup is created only once, over the shared year list.
        if(performanceYearList.size()>0){

            if(yearSelectPopUpWindow != null && yearSelectPopUpWindow.isShow()){

                yearSelectPopUpWindow.dismissWindow();
            }else {
                if(yearSelectPopUpWindow==null){
                    //自定义消息接口回调
                    PopUpWindowSelect.ItemClickCallback itemClickCallback = new PopUpWindowSelect.ItemClickCallback() {
                        @Override
                        public void onGetItem(String selectItem) {
                            // The title becomes the base title, a dash and the chosen year, and
                            // the list is replaced by that year's records.
                            setTitle(getString(R.string.myperformance_title)+"-"+selectItem);
                            ArrayList<MyPerformanceBean.EmployeeDetailListBean> performanceShowList = getPerformanceListBy(selectItem);
                            //刷新列表
                            refreshListView(performanceShowList);
                        }
                    };
                    yearSelectPopUpWindow = new PopUpWindowSelect(MyPerformanceActivity.this,performanceYearList,relative_spinner,itemClickCallback);
                }
                yearSelectPopUpWindow.showpopUpWindow();
            }
        }
    }


    /**
     * 根据年份获取数据列表
     * @param selectYear
     */
    private ArrayList<MyPerformanceBean.EmployeeDetailListBean> getPerformanceListBy(String selectYear){
        // Matches by exact string equality with getYear, so a record whose year is null or
        // formatted differently never matches; order follows performanceAllList.
        ArrayList<MyPerformanceBean.EmployeeDetailListBean>performanceShowList = new ArrayList<>();

        for(int i=0;i<performanceAllList.size();i++){
            if(selectYear.equals(performanceAllList.get(i).getYear())){
                performanceShowList.add(performanceAllList.get(i));
            }
        }
        return performanceShowList;
    }

    /**
     * 返回前一个页面操作
     */
    private void backPrePage(){
        finish();
    }
}
