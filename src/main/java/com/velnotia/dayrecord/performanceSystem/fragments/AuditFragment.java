/*
 * Fetches punch-card records from a server, groups them into one expandable group per day with the
 * newest day first, and lets the user select rows or open a detail screen for one row. requestData
 * posts the query asynchronously, parses the response into AllCardInfos lists and passes them as a
 * Message to handler. The handler regroups the rows by the date part of updateTime, ordered by
 * sortDate, into new_allCardInfoses, the list the adapter shows. The mode in where is read from
 * the fragment arguments in setUserVisibleHint, and it picks the query URL, the host activity
 * calls and the detail screens, so it must be set before requestData runs. Checkbox clicks and
 * updateDate change selection flags in that shared list and report it to the registered
 * OnAuditItemClickListener. A successful return from a detail screen removes the handled row.
 */
package com.velnotia.dayrecord.performanceSystem.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseFragment;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.ActivityCodeManager;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_views.MyExpandableListView;
import com.velnotia.dayrecord.performanceSystem.CheckingAudit.AuditAddCardActivity;
import com.velnotia.dayrecord.performanceSystem.CheckingAudit.AuditBGActivity;
import com.velnotia.dayrecord.performanceSystem.CheckingAudit.AuditListActivity;
import com.velnotia.dayrecord.performanceSystem.CheckingAudit.AuditNormalActivity;
import com.velnotia.dayrecord.performanceSystem.MyChecking.MyCheckingAddActivity;
import com.velnotia.dayrecord.performanceSystem.MyChecking.MyCheckingBGActivity;
import com.velnotia.dayrecord.performanceSystem.MyChecking.MyCheckingNormalActivity;
import com.velnotia.dayrecord.performanceSystem.bean.AllCardInfos;
import com.velnotia.dayrecord.performanceSystem.bean.AuditInfo;
import com.velnotia.dayrecord.performanceSystem.fragments.adapters.FragmentExpandableListViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//考勤稽核--待稽核
public class AuditFragment extends BaseFragment {

    @Bind(R.id.expand_listView)
    MyExpandableListView expand_listView;

    /**
     * Scratch list that handler reuses for each date while regrouping. Its contents are copied
     * into each new group with addAll, so clearing it for the next date leaves earlier groups
     * intact.
     */
    private ArrayList<AuditInfo> auditInfos;

    private FragmentExpandableListViewAdapter fragmentExpandableListViewAdapter;

    /**
     * Empty-state view: showNOData makes it visible when there is nothing to list and hides it
     * otherwise.
     */
    @Bind(R.id.data_relative)
    RelativeLayout data_relative;

    /**
     * Stays null until setOnAuditItemClickListener is called, and every call site skips the
     * callback while it is null.
     */
    private OnAuditItemClickListener mOnItemClickListener=null;

    /**
     * "1" selects the audit mode, which means the punch-details query, calls on an
     * AuditListActivity host and the Audit detail screens; any other non-null value selects the
     * MyChecking screens and the my-card query. It is assigned only in setUserVisibleHint.
     */
    private String where;
    /**
     * Holds the URL chosen by the most recent requestData call.
     */
    private String url;

    /**
     * Sends the query for the current mode with the user name from RP.user_info as employeeId,
     * fixed to begin 1, pageSize 1000 and checkFlag 1. The result reaches handler as what 2 with
     * the merged rows, or as what 1 with the server's message when responseType is not N. While
     * where is still null nothing is sent and the empty view is shown.
     */
    @Override
    public void requestData() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("employeeId", RP.user_info.user_name);
        if (where!=null){
            if (where.equals("1")) {
                url = RP.urls.url_sz_query_punch_details;
            } else{
                url = RP.urls.url_sz_query_my_card;
            }
            map.put("begin","1");
            map.put("pageSize","1000");
            map.put("checkFlag","1");
            // onSuccess hands every outcome to handler as Messages. A Handler built with no
            // arguments runs them on the Looper of the thread that created the fragment.
            OkHttpUtils.get().postAsynHttp(url, map, new OkHttpUtils.RequestCallback() {
                @Override
                public void onFailure(String e) {
                    // A failed request only toasts, so the list and the empty view keep whatever
                    // state they had before.
                    ToastUtils.shortToast("错误:"+e.toString());
                }

                @Override
                public void onSuccess(String responseData) {
                    // A JSONException is logged, the list is cleared with the empty view shown, and
                    // the error is shown through what 1.
                    try {
                        // Expected shape is RSP_BODY.replyInformation.responseType, where N means
                        // success. A missing level makes getJSONObject throw.
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONObject rsp_body = jsonObject.getJSONObject("RSP_BODY");
                        JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");

                        Message message = new Message();
                        if (replyInformation.getString("responseType").equals("N")){
                            // Both normalCardList and baoPunchCardList must be present, or
                            // getJSONArray throws, the list is cleared and the error is shown.
                            // Their order does not matter because rows are regrouped by date.
                            JSONArray jsonArray_normal = rsp_body.getJSONArray("normalCardList");
                            // Rows from both response lists are merged into one list. Each element
                            // keeps its own punchCardInfo rows, which handler later regroups by
                            // day.
                            ArrayList<AllCardInfos> allCardInfoses = new ArrayList<>();
                            for (int i=0; i<jsonArray_normal.length(); i++){
                                // Each element is turned back into a JSON string and mapped by
                                // Gson onto the AllCardInfos fields.
                                AllCardInfos normalCardInfos = new Gson().fromJson(jsonArray_normal.get(i).toString(), AllCardInfos.class);
                                allCardInfoses.add(normalCardInfos);
                            }

                            JSONArray jsonArray_bao = rsp_body.getJSONArray("baoPunchCardList");
                            for (int i=0; i<jsonArray_bao.length(); i++){
                                AllCardInfos baoInfos = new Gson().fromJson(jsonArray_bao.get(i).toString(), AllCardInfos.class);
                                allCardInfoses.add(baoInfos);
                            }
                            message.what = 2;
                            message.obj = allCardInfoses;

                        }else {
                            // Any responseType other than N is reported with the server's
                            // responseMessage, which handler toasts before showing the empty view.
                            message.what = 1;
                            message.obj = replyInformation.getString("responseMessage");
                        }
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(2));
                        handler.sendMessage(handler.obtainMessage(1, "错误:" + e.toString()));
                    }
                }
            });
        }else {
            showNOData(true);
        }

    }

    /**
     * Reads where from the arguments on every visibility change, so the arguments must exist and
     * contain it. In mode 1, once attached, the host must be an AuditListActivity, because
     * setLayoutAllCheckVisibility is called on it through a cast.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        where = getArguments().getString("where");
        if (where.equals("1") && getActivity()!=null)
            ((AuditListActivity)getActivity()).setLayoutAllCheckVisibility();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mychecking_audit;
    }

    /**
     * 初始化页面
     * @param view
     */

    private ArrayList<AllCardInfos> new_allCardInfoses = new ArrayList<>();
    /**
     * The adapter is created over new_allCardInfoses itself. Later code therefore changes that
     * same list in place and calls refresh and notifyDataSetChanged, rather than replacing the
     * list.
     */
    @Override
    protected void start(View view) {
        auditInfos = new ArrayList<>();
        expand_listView.setGroupIndicator(null);
        expand_listView.setDivider(null);
        fragmentExpandableListViewAdapter = new FragmentExpandableListViewAdapter(new_allCardInfoses);
        expand_listView.setAdapter(fragmentExpandableListViewAdapter);
    }

    /**
     * 代码接口，在外界实现里面的方法。
     */
    public interface OnAuditItemClickListener {
        /**
         * Receives the full grouped list, not only the changed row, after checkbox clicks and
         * after updateDate selects or inverts rows.
         */
        void onAuditItemClick(ArrayList<AllCardInfos> allCardInfoses);
    }

    /**
     * Replaces any earlier listener; passing null switches the callbacks off.
     */
    public void setOnAuditItemClickListener(OnAuditItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * what 1 carries a String to toast and shows the empty view. what 2 carries the parsed
     * ArrayList of AllCardInfos, or null, and rebuilds the list. Other what values are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String result = (String) msg.obj;
                    ToastUtils.shortToast(result);

                    showNOData(true);
                    break;
                case 2:
                    // Clearing first means a null or empty payload leaves an empty list, and the
                    // adapter is refreshed with that list at the end of this case.
                    new_allCardInfoses.clear();
                    ArrayList<AllCardInfos> allCardInfoses = (ArrayList<AllCardInfos>) msg.obj;
                    if (allCardInfoses!=null && allCardInfoses.size()>0){
                        //获取所有日期
                        HashSet<String> hs = new HashSet<>();
                        // Only updateTime values containing a space yield a day key; for
                        // "yyyy-MM-dd HH:mm" the text before the first space is kept. Rows without
                        // a space get no key and appear in no group. The HashSet drops repeated
                        // days.
                        for (int i=0; i<allCardInfoses.size(); i++){
                            for (int j=0; j<allCardInfoses.get(i).punchCardInfo.size(); j++){
                                String[] split = allCardInfoses.get(i).punchCardInfo.get(j).updateTime.split(" ");
                                if (split.length>1){
                                    hs.add(split[0]);
                                }
                            }
                        }
                        //日期排序
                        ArrayList<String> sort_strings = sortDate(hs);

                        // Builds one group per day by scanning every source group for rows whose
                        // day key equals this date. A day's rows are merged across both response
                        // lists, and the cost grows with days times rows.
                        for (int i=0; i<sort_strings.size(); i++){
                            String next1 = sort_strings.get(i);
                            auditInfos.clear();
                            for (int j=0; j<allCardInfoses.size(); j++){
                                for (int k=0; k<allCardInfoses.get(j).punchCardInfo.size(); k++){
                                    String[] split = allCardInfoses.get(j).punchCardInfo.get(k).updateTime.split(" ");
                                    if (split.length>1 && split[0].equals(next1)){
                                        auditInfos.add(allCardInfoses.get(j).punchCardInfo.get(k));
                                    }
                                }
                            }
                            // Resets each matched row to unselected with audit_type "0" and tags
                            // it with the current mode. A null employeeStatus becomes "" and a
                            // null puncCardFlag becomes "1", so the later equals calls on
                            // puncCardFlag have a value.
                            if (auditInfos.size()>0){
                                for (AuditInfo ai : auditInfos){
                                    ai.ischoose = false;
                                    ai.audit_type = "0";
                                    ai.where = where;
                                    if (ai.employeeStatus==null)
                                        ai.employeeStatus = "";
                                    if (ai.puncCardFlag==null)
                                        ai.puncCardFlag = "1";
                                }
                            }

                            // Each group is a new AllCardInfos holding its day in punchCardDate
                            // and starting collapsed, not clicked and not marked chosen.
                            AllCardInfos allCardInfos = new AllCardInfos();
                            allCardInfos.punchCardInfo = new ArrayList<>();
                            allCardInfos.punchCardDate = next1;
                            allCardInfos.punchCardInfo.addAll(auditInfos);
                            allCardInfos.open = false;
                            allCardInfos.isclick = false;
                            // In mode 1 the show flag comes from the host AuditListActivity;
                            // updateDate can later set it for every group.
                            if (where.equals("1")){
                                allCardInfos.show = ((AuditListActivity)getActivity()).setShow();
                            }else {
                                allCardInfos.show = false;
                            }

                            new_allCardInfoses.add(allCardInfos);
                        }

                        // The first group, which is the newest day, starts open and marked as
                        // clicked.
                        if (new_allCardInfoses.size()>0) {
                            new_allCardInfoses.get(0).open = true;
                            new_allCardInfoses.get(0).isclick = true;
                        }



                        // Collapsing every group before expanding group 0 makes the widget's
                        // expanded state match the open flags just set.
                        if (new_allCardInfoses.size()>0){
                            for (int i=0; i<new_allCardInfoses.size(); i++)
                                expand_listView.collapseGroup(i);
                            expand_listView.expandGroup(0);
                        }

                        // Setting the listener on each load replaces the previous one. It runs
                        // before the widget toggles the group, so open is set to the opposite of
                        // the current expanded state. Returning false lets the widget perform the
                        // toggle itself.
                        expand_listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                if (new_allCardInfoses!=null && new_allCardInfoses.size()>0) {
                                    if (groupPosition > -1 && groupPosition < new_allCardInfoses.size()) {
                                        if (parent.isGroupExpanded(groupPosition)) {
                                            new_allCardInfoses.get(groupPosition).open = false;
                                        } else {
                                            new_allCardInfoses.get(groupPosition).open = true;
                                        }
                                        // Only the clicked group keeps isclick true.
                                        for (int i = 0; i < new_allCardInfoses.size(); i++) {
                                            new_allCardInfoses.get(i).isclick = false;
                                        }
                                        new_allCardInfoses.get(groupPosition).isclick = true;
                                        fragmentExpandableListViewAdapter.refresh(new_allCardInfoses);
                                        fragmentExpandableListViewAdapter.notifyDataSetChanged();
                                    }
                                }
                                return false;
                            }
                        });

                        fragmentExpandableListViewAdapter.setOnItemClickListener(new FragmentExpandableListViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int parentP, int childP) {
                                Intent intent = new Intent();
                                boolean nodata = (new_allCardInfoses==null || new_allCardInfoses.size()==0) ? true : false;
                                boolean pCover = (parentP>-1 && parentP < new_allCardInfoses.size()) ? true : false;
                                if (!nodata && pCover){
                                    boolean cCover = (childP>-1 && childP < new_allCardInfoses.get(parentP).punchCardInfo.size()) ? true : false;
                                    if (cCover){
                                        if (where.equals("1")){
                                            if (new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("1")
                                                    && new_allCardInfoses.get(parentP).punchCardInfo.get(childP).templateTypeName.equals("报工")){//报工
                                                intent.setClass(getContext(), AuditBGActivity.class);
                                            }else if (new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("1")
                                                    && new_allCardInfoses.get(parentP).punchCardInfo.get(childP).templateTypeName.equals("普通")){//普通
                                                intent.setClass(getContext(), AuditNormalActivity.class);
                                            }else if (new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("2")){//补卡
                                                intent.setClass(getContext(), AuditAddCardActivity.class);
                                            }
                                        }else {
                                            if (new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("1")
                                                    && new_allCardInfoses.get(parentP).punchCardInfo.get(childP).templateTypeName.equals("报工")){
                                                intent.setClass(getContext(), MyCheckingBGActivity.class);
                                            }else if (new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("1")
                                                    && new_allCardInfoses.get(parentP).punchCardInfo.get(childP).templateTypeName.equals("普通")){
                                                intent.setClass(getContext(), MyCheckingNormalActivity.class);
                                            }else if (new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("2")){
                                                intent.setClass(getContext(), MyCheckingAddActivity.class);
                                            }
                                        }

                                        // A row matching none of the three types leaves the intent
                                        // without a component, so nothing is opened.
                                        if (intent.getComponent() == null)
                                            return;
                                        intent.putExtra("type", 0);
                                        // The whole grouped list goes along with parentP and
                                        // childP. onActivityResult reads parentP and childP back
                                        // from the result data to remove the row.
                                        intent.putExtra("new_allCardInfoses", new_allCardInfoses);
                                        intent.putExtra("parentP", parentP);
                                        intent.putExtra("childP", childP);
                                        startActivityForResult(intent, ActivityCodeManager.AUDIT_FRAGMENT_REQUEST_DETAILS);
                                    }
                                }
                            }

                            @Override
                            public void onCheckBoxClick(View view, int parentP, int childP, boolean ischecked) {
                                if (new_allCardInfoses!=null && new_allCardInfoses.size()>0) {
                                    for (int i = 0; i < new_allCardInfoses.size(); i++) {
                                        if (i == parentP) {
                                            for (int j = 0; j < new_allCardInfoses.get(i).punchCardInfo.size(); j++) {
                                                if (j == childP) {
                                                    new_allCardInfoses.get(parentP).punchCardInfo.get(childP).ischoose = ischecked;
                                                }
                                            }
                                        }
                                    }

                                    // Recomputes each group's PisChoose as true only when all its
                                    // rows are chosen: each chosen row sets it true, and the first
                                    // unchosen row sets it false and stops the loop. Example: rows
                                    // true, false, true give true, then false, then stop. A group
                                    // with no rows keeps its old value. isclick is also cleared on
                                    // every group.
                                    for (int i = 0; i < new_allCardInfoses.size(); i++) {
                                        new_allCardInfoses.get(i).isclick = false;
                                        for (int j = 0; j < new_allCardInfoses.get(i).punchCardInfo.size(); j++) {
                                            if (!new_allCardInfoses.get(i).punchCardInfo.get(j).ischoose) {
                                                new_allCardInfoses.get(i).PisChoose = false;
                                                break;
                                            } else {
                                                new_allCardInfoses.get(i).PisChoose = true;
                                            }
                                        }
                                    }
                                    fragmentExpandableListViewAdapter.refresh(new_allCardInfoses);
                                    fragmentExpandableListViewAdapter.notifyDataSetChanged();

                                    if (mOnItemClickListener != null)
                                        mOnItemClickListener.onAuditItemClick(new_allCardInfoses);
                                }
                            }

                            @Override
                            public void onParentCheckBoxClick(View view, int parentP, boolean ischecked) {
                                if (new_allCardInfoses!=null && new_allCardInfoses.size()>0) {
                                    if (parentP > -1 && parentP < new_allCardInfoses.size()) {
                                        new_allCardInfoses.get(parentP).PisChoose = ischecked;
                                        for (int i = 0; i < new_allCardInfoses.get(parentP).punchCardInfo.size(); i++) {
                                            new_allCardInfoses.get(parentP).punchCardInfo.get(i).ischoose = ischecked;
                                        }
                                        fragmentExpandableListViewAdapter.refresh(new_allCardInfoses);
                                        fragmentExpandableListViewAdapter.notifyDataSetChanged();

                                        if (mOnItemClickListener != null)
                                            mOnItemClickListener.onAuditItemClick(new_allCardInfoses);
                                    }
                                }
                            }
                        });


                        showNOData(false);
                    }else {
                        showNOData(true);
                    }
                    // Runs for every what-2 payload, including null or empty ones, so a cleared
                    // list replaces the old rows on screen.
                    fragmentExpandableListViewAdapter.refresh(new_allCardInfoses);
                    fragmentExpandableListViewAdapter.notifyDataSetChanged();
                    isDataLoaded = false;
                    break;
            }
        }
    };

    /**
     * A true argument shows the empty-state view; false sets it to GONE, which also removes it
     * from layout.
     */
    private void showNOData(boolean b) {
        if (b)
            data_relative.setVisibility(View.VISIBLE);
        else
            data_relative.setVisibility(View.GONE);
    }


    /**
     * Acts only on a RESULT_OK return from the detail request opened by onItemClick. The result
     * data must carry parentP and childP, and a missing key reads as 0. When both indices name a
     * current row, that row is removed. If its group becomes empty, the group is removed too:
     * removing the only row of group 2 deletes group 2, and the later groups shift down by one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ActivityCodeManager.AUDIT_FRAGMENT_REQUEST_DETAILS && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            int parentP = extras.getInt("parentP");
            int childP = extras.getInt("childP");
            boolean nodata = (new_allCardInfoses==null || new_allCardInfoses.size()==0) ? true : false;
            boolean pCover = (parentP>-1 && parentP < new_allCardInfoses.size()) ? true : false;
            if (!nodata && pCover){
                boolean cCover = (childP>-1 && childP < new_allCardInfoses.get(parentP).punchCardInfo.size()) ? true : false;
                if (cCover){
                    // remove(int) removes by position. parentP still names the same group
                    // afterwards, because only a row was removed.
                    new_allCardInfoses.get(parentP).punchCardInfo.remove(childP);
                    if (new_allCardInfoses.get(parentP).punchCardInfo.size()<=0)
                        new_allCardInfoses.remove(parentP);

                    // After any removal the view resets so the first group is open and clicked,
                    // and PisChoose is recomputed the same way as in onCheckBoxClick. When no
                    // group is left, the empty view is shown instead.
                    if (new_allCardInfoses.size()>0){
                        showNOData(false);
                        for (int i=0; i<new_allCardInfoses.size(); i++){
                            new_allCardInfoses.get(i).open = false;
                            new_allCardInfoses.get(i).isclick = false;
                        }
                        new_allCardInfoses.get(0).isclick = true;
                        new_allCardInfoses.get(0).open = true;

                        for (int i = 0; i < new_allCardInfoses.size(); i++){
                            for (int j=0; j<new_allCardInfoses.get(i).punchCardInfo.size(); j++){
                                if (!new_allCardInfoses.get(i).punchCardInfo.get(j).ischoose){
                                    new_allCardInfoses.get(i).PisChoose = false;
                                    break;
                                }else {
                                    new_allCardInfoses.get(i).PisChoose = true;
                                }
                            }
                        }

                        // Collapsing every group first clears expanded state kept by position from
                        // before the removal; then only group 0 is expanded, matching its open
                        // flag.
                        if (new_allCardInfoses.size()>0){
                            for (int i=0; i<new_allCardInfoses.size(); i++)
                                expand_listView.collapseGroup(i);
                            expand_listView.expandGroup(0);
                        }
                    }else {
                        showNOData(true);
                    }

                    fragmentExpandableListViewAdapter.refresh(new_allCardInfoses);
                    fragmentExpandableListViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Applies an outside command to every group. "No" inverts each row's selection and "Yes"
     * selects every row and group, and both then report the list to the listener. "1" and "0" set
     * every group's show flag, and any other value only clears isclick. The adapter is refreshed
     * even when the list is empty.
     */
    public void updateDate(java.lang.String yesorno) {
        if (new_allCardInfoses!=null && new_allCardInfoses.size()>0) {
            if (yesorno.equals("No")) {
                for (AllCardInfos allci : new_allCardInfoses) {
                    for (AuditInfo ai : allci.punchCardInfo) {
                        // Example: rows true, false become false, true, so the recount below sets
                        // the group's PisChoose to false because its first row is now unchosen.
                        ai.ischoose = !ai.ischoose;
                    }
                }
                for (int i = 0; i < new_allCardInfoses.size(); i++) {
                    for (int j = 0; j < new_allCardInfoses.get(i).punchCardInfo.size(); j++) {
                        if (!new_allCardInfoses.get(i).punchCardInfo.get(j).ischoose) {
                            new_allCardInfoses.get(i).PisChoose = false;
                            break;
                        } else {
                            new_allCardInfoses.get(i).PisChoose = true;
                        }
                    }
                }
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onAuditItemClick(new_allCardInfoses);
            } else if (yesorno.equals("Yes")) {
                for (AllCardInfos allci : new_allCardInfoses) {
                    allci.PisChoose = true;
                    for (AuditInfo ai : allci.punchCardInfo) {
                        ai.ischoose = true;
                    }
                }
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onAuditItemClick(new_allCardInfoses);
            }else if (yesorno.equals("1")){
                for (AllCardInfos allci : new_allCardInfoses) {
                    allci.show = true;
                }
            }else if (yesorno.equals("0")){
                for (AllCardInfos allci : new_allCardInfoses) {
                    allci.show = false;
                }
            }
            // Every command clears isclick on all groups, so no group stays marked as clicked.
            for (int i=0; i<new_allCardInfoses.size(); i++){
                new_allCardInfoses.get(i).isclick = false;
            }
        }
        fragmentExpandableListViewAdapter.refresh(new_allCardInfoses);
        fragmentExpandableListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the distinct days ordered newest first. Each key is parsed as yyyy-MM-dd into epoch
     * milliseconds, and a key that fails to parse is logged and left out. The returned strings are
     * rebuilt by formatting the parsed times, so only keys already in exact yyyy-MM-dd form come
     * back unchanged and still match rows in handler.
     */
    private ArrayList<String> sortDate(HashSet<String> hs) {
        Iterator<String> iterator = hs.iterator();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ArrayList<Long> longs = new ArrayList<>();
        ArrayList<String> sort_strings = new ArrayList<>();
        Date date;
        long time;
        while (iterator.hasNext()) {
            String next1 = iterator.next();
            try {
                date = formatter.parse(next1);
                time = date.getTime();
                longs.add(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //排序
        for (int i = 0; i < longs.size(); i++){
            // Exchange sort in descending order: any later value larger than position i is swapped
            // into i. Example: 1, 3, 2 becomes 3, 1, 2 at i = 0, then 3, 2, 1 at i = 1. The work
            // grows with the square of the number of days.
            for (int j=i+1; j<longs.size(); j++){
                if (longs.get(j) > longs.get(i)){
                    Long mid = longs.get(i);
                    longs.set(i,longs.get(j));
                    longs.set(j,mid);
                }
            }
        }
        //日期还原
        for (int i = 0; i < longs.size(); i++){
            // DateFormat.format takes the Long as milliseconds, using the same pattern and default
            // time zone as the parse.
            String format = formatter.format(longs.get(i));
            sort_strings.add(format);
        }

        return sort_strings;
    }
}
