/*
 * Loads punch-card records for the employee id from one of two endpoints, chosen by the "where"
 * argument, and shows them in an expandable list grouped by date, newest date first. requestData
 * posts the query, and its callback turns the reply into a message for handler. handleMessage
 * merges the records, groups them under date headers, normalizes their fields and feeds the shared
 * list to the adapter. start must run first, because it creates the scratch list and the adapter
 * that the handler uses. Tapping a record opens a detail screen picked by where, flag and template
 * type, and a RESULT_OK return removes that record locally.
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

public class BackFragment extends BaseFragment {

    /**
     * Filled by the generated view binder and set to null again by its unbind.
     */
    @Bind(R.id.expand_listView)
    MyExpandableListView expand_listView;
    @Bind(R.id.data_relative)
    RelativeLayout data_relative;
    /**
     * The grouped list the adapter shows. start hands this same instance to the adapter, so later
     * code clears and refills it rather than replacing it, then calls refresh.
     */
    private ArrayList<AllCardInfos> new_allCardInfoses = new ArrayList<AllCardInfos>();
    /**
     * Read from the fragment arguments in setUserVisibleHint. "1" selects the punch-details URL
     * and the Audit detail screens; any other value selects the my-card URL and the MyChecking
     * screens; null makes requestData show the empty view.
     */
    private String where;
    private String url;
    /**
     * Scratch list reused for each date group in handleMessage; it is created in start.
     */
    private ArrayList<AuditInfo> auditInfos;
    private FragmentExpandableListViewAdapter fragmentExpandableListViewAdapter;

    private OnBackItemClickListener mOnItemClickListener = null;

    @Override
    public void requestData() {
        // Both endpoints get the same parameters: the employee id, begin "1", pageSize "1000" and
        // a fixed checkFlag.
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("employeeId", RP.user_info.user_name);
        if(where!=null){
        if(where.equals("1")){
            url=RP.urls.url_sz_query_punch_details;
        }
        else{
            url=RP.urls.url_sz_query_my_card;
        }
        map.put("begin", "1");
        map.put("pageSize", "1000");
        map.put("checkFlag", "3");
        // Results are passed to handler as messages, and handleMessage applies them to the views.
        OkHttpUtils.get().postAsynHttp(url, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                ToastUtils.shortToast("错误:" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    // A missing key throws JSONException, which is printed and then sent as an
                    // error text with what=1.
                    JSONObject jsonObject_all = new JSONObject(responseData);
                    JSONObject jsonObject_body = jsonObject_all.getJSONObject("RSP_BODY");
                    JSONObject json_replyInfo = jsonObject_body.getJSONObject("replyInformation");

                    Message message=new Message();
                    // Only responseType "N" counts as data. Any other type sends the server's
                    // responseMessage as what=1, which shows a toast and the empty view.
                    if(json_replyInfo.getString("responseType").equals("N")){
                        JSONArray object_normalCardList= jsonObject_body.getJSONArray("normalCardList");
                        ArrayList<AllCardInfos> allCardInfoses = new ArrayList<AllCardInfos>();
                        for(int i=0;i<object_normalCardList.length();i++) {
                            AllCardInfos normalCardInfos = new Gson().fromJson(object_normalCardList.get(i).toString(), AllCardInfos.class);
                            allCardInfoses.add(normalCardInfos);
                        }
                        // Records from baoPunchCardList are appended after the normal ones, so
                        // both kinds end up in one list that is regrouped by date later.
                        JSONArray object_baoPunchCardList= jsonObject_body.getJSONArray("baoPunchCardList");
                        for(int i=0;i<object_baoPunchCardList.length();i++) {
                            AllCardInfos baoInfos = new Gson().fromJson(object_baoPunchCardList.get(i).toString(), AllCardInfos.class);
                            allCardInfoses.add(baoInfos);
                        }
                        message.what=2;
                        message.obj=allCardInfoses;
                    }
                    else{
                        message.what=1;
                        message.obj=json_replyInfo.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(1, "错误:" + e.getMessage()));
                }
            }
        });
        }else {
            showNOData(true);
        }

    }
    /**
     * Applies results from requestData: what=1 carries an error text and what=2 the merged record
     * list. Any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String resultMessage=(String) msg.obj;
                    ToastUtils.shortToast(resultMessage);
                    showNOData(true);
                    break;
                case 2:
                    // Cleared first so a reload replaces the old groups. With an empty reply the
                    // list stays empty, and the refresh below blanks the view.
                    new_allCardInfoses.clear();
                    ArrayList<AllCardInfos> allCardInfoses=(ArrayList<AllCardInfos>)msg.obj;
                    if (allCardInfoses != null && allCardInfoses.size() > 0) {
                        // 提取出所有日期作为一级分类
                        HashSet<String> hs = new HashSet<String>();

                        // Keeps the text before the first space of each updateTime as the date
                        // key, so a value in "yyyy-MM-dd HH:mm" form yields its yyyy-MM-dd part. A
                        // value with no space yields no key, and its record is left out of every
                        // group. The HashSet drops repeated keys.
                        for (int i = 0; i < allCardInfoses.size(); i++) {
                            for (int j = 0; j < allCardInfoses.get(i).punchCardInfo.size(); j++) {
                                String[] split = allCardInfoses.get(i).punchCardInfo.get(j).updateTime.split(" ");
                                if(split.length>1){
                                    hs.add(split[0]);
                                }
                            }
                        }
                        // hs中一级分类-去重,排序
                        ArrayList<String> sort_strings = sortDate(hs);

                        for (int i = 0; i < sort_strings.size(); i++) {
                            // 二级分类,按一级分类中时间取出所有相同字符串内容
                            String nextDate = sort_strings.get(i);
                            // Reused for each date: it is cleared, then filled with every
                            // punchCardInfo entry, from all fetched records, whose date key equals
                            // nextDate.
                            auditInfos.clear();
                            for (int j = 0; j < allCardInfoses.size(); j++) {
                                for (int k = 0; k < allCardInfoses.get(j).punchCardInfo.size(); k++) {
                                    String[] split = allCardInfoses.get(j).punchCardInfo.get(k).updateTime.split(" ");

                                    if(split.length>1){
                                        if (split[0].equals(nextDate)) {
                                            auditInfos.add(allCardInfoses.get(j).punchCardInfo.get(k));
                                        }
                                    }
                                }
                            }

                            if(auditInfos.size()>0){
                                // Each grouped record is reset to unselected and stamped with
                                // audit_type "2" and the current where. A null employeeStatus
                                // becomes empty and a null puncCardFlag becomes "1", which keeps
                                // the flag equals calls in onItemClick from failing on null.
                                for(AuditInfo aih:auditInfos){
                                    aih.ischoose=false;
                                    aih.audit_type="2";
                                    aih.where=where;
                                    if(aih.employeeStatus==null){
                                        aih.employeeStatus="";
                                    }
                                    if(aih.puncCardFlag==null){
                                        aih.puncCardFlag="1";
                                    }
                                }
                            }


                            // Builds one group per date in sorted order; each group starts closed
                            // and unclicked.
                            AllCardInfos allCardInfos = new AllCardInfos();
                            allCardInfos.punchCardInfo = new ArrayList<AuditInfo>();
                            allCardInfos.punchCardDate = nextDate;
                            // The copy is needed because auditInfos is cleared for the next date;
                            // without it every group would share one list.
                            allCardInfos.punchCardInfo.addAll(auditInfos);
                            allCardInfos.open=false;
                            allCardInfos.isclick=false;
                            new_allCardInfoses.add(allCardInfos);
                        }

                        // The first group is the newest date, so it starts open and marked as
                        // clicked.
                        if(new_allCardInfoses.size()>0){
                            new_allCardInfoses.get(0).open=true;
                            new_allCardInfoses.get(0).isclick=true;
                        }

                        // 显示一二级分类
                        if (new_allCardInfoses.size() > 0) {
                            // Collapses every group before expanding only the first, so groups
                            // left open from a previous load do not stay expanded.
                            for (int i = 0; i < new_allCardInfoses.size(); i++) {
                                expand_listView.collapseGroup(i);
                            }
                            expand_listView.expandGroup(0);
                        }
                        // Set again on every load. The listeners read the field
                        // new_allCardInfoses, so they always act on the current groups.
                        expand_listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                if (new_allCardInfoses != null && new_allCardInfoses.size() > 0 && groupPosition > -1 && groupPosition < new_allCardInfoses.size()) {
                                   // Runs before the list's own toggle, so open is set to the
                                   // state the group will have after the click: an expanded group
                                   // gets false. Exactly one group is then marked clicked, and the
                                   // adapter is refreshed.
                                   if(parent.isGroupExpanded(groupPosition)) {
                                       new_allCardInfoses.get(groupPosition).open = false;
                                   }
                                   else{
                                       new_allCardInfoses.get(groupPosition).open = true;
                                   }
                                    for (int i = 0; i < new_allCardInfoses.size(); i++) {
                                        new_allCardInfoses.get(i).isclick = false;
                                    }
                                    new_allCardInfoses.get(groupPosition).isclick = true;
                                    fragmentExpandableListViewAdapter.refresh(new_allCardInfoses);
                                    fragmentExpandableListViewAdapter.notifyDataSetChanged();
                                }
                                // Returning false leaves the click unconsumed, so
                                // ExpandableListView still expands or collapses the group itself.
                                return false;
                            }
                        });


                        fragmentExpandableListViewAdapter.setOnItemClickListener(new FragmentExpandableListViewAdapter.OnItemClickListener() {
                            @Override
                            public void onParentCheckBoxClick(View view, int parentP, boolean ischecked) {
                            }

                            @Override
                            public void onCheckBoxClick(View view, int parentP, int childP, boolean ischecked) {

                            }

                            @Override
                            public void onItemClick(View view, int parentP, int childP) {
                                Intent intent = new Intent();
                                // Both positions are range-checked against the current groups
                                // before any record is read.
                                boolean isEmptyAllCardInfoses = (new_allCardInfoses == null || new_allCardInfoses.size() == 0) ? true : false;
                                boolean isValidParentP = (parentP > -1 && parentP < new_allCardInfoses.size()) ? true : false;
                                if (!isEmptyAllCardInfoses && isValidParentP) {
                                    boolean isValidChildP = (childP > -1 && childP < new_allCardInfoses.get(parentP).punchCardInfo.size()) ? true : false;
                                    if (isValidChildP) {
                                        // The screen depends on where first, then on the record.
                                        // Flag "1" with one of the two template type names opens
                                        // the BG or the Normal screen, and flag "2" opens the
                                        // add-card screen. For example, where "1" with flag "2"
                                        // opens AuditAddCardActivity.
                                        if(where.equals("1")){
                                            if(new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("1") && new_allCardInfoses.get(parentP).punchCardInfo.get(childP).templateTypeName.equals("报工")){
                                                intent.setClass(getContext(), AuditBGActivity.class);
                                            }
                                            else if(new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("1") && new_allCardInfoses.get(parentP).punchCardInfo.get(childP).templateTypeName.equals("普通")){
                                                intent.setClass(getContext(), AuditNormalActivity.class);
                                            }
                                            else if(new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("2")){
                                                intent.setClass(getContext(), AuditAddCardActivity.class);
                                            }
                                        }
                                        else{
                                            if(new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("1") && new_allCardInfoses.get(parentP).punchCardInfo.get(childP).templateTypeName.equals("报工")){
                                                intent.setClass(getContext(), MyCheckingBGActivity.class);
                                            }
                                            else if(new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("1") && new_allCardInfoses.get(parentP).punchCardInfo.get(childP).templateTypeName.equals("普通")){
                                                intent.setClass(getContext(), MyCheckingNormalActivity.class);
                                            }
                                            else if(new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("2")){
                                                intent.setClass(getContext(), MyCheckingAddActivity.class);
                                            }
                                        }
                                        // No rule matched, for example flag "1" with another
                                        // template type, so no class was set and nothing opens.
                                        if (intent.getComponent() == null) {
                                            return;
                                        }
                                        intent.putExtra("type", 2);
                                        // The whole grouped list and both indices go to the detail
                                        // screen. A RESULT_OK return must carry parentP and childP
                                        // back so that onActivityResult can remove that record.
                                        intent.putExtra("new_allCardInfoses", new_allCardInfoses);
                                        intent.putExtra("parentP",parentP);
                                        intent.putExtra("childP",childP);
                                        startActivityForResult(intent, ActivityCodeManager.BACK_FRAGMENT_REQUEST_DETAILS);
                                    }
                                }
                            }
                        });
                        showNOData(false);
                    } else{
                        showNOData(true);
                    }
                    // Runs on both branches, so an empty result also refreshes the adapter with
                    // the now empty list.
                    fragmentExpandableListViewAdapter.refresh(new_allCardInfoses);
                    fragmentExpandableListViewAdapter.notifyDataSetChanged();

                    // isDataLoaded is inherited from BaseFragment and is reset after each what=2
                    // message.
                    isDataLoaded=false;
                    break;

            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mychecking_audit;
    }
    @Override
    protected void start(View view) {
        // Created here, so start must run before handler receives a what=2 message, because that
        // message clears and fills this list.
        auditInfos = new ArrayList<AuditInfo>();
        expand_listView.setGroupIndicator(null);
        expand_listView.setDivider(null);
        // The adapter is given new_allCardInfoses. Later changes to it are pushed through refresh
        // and notifyDataSetChanged.
        fragmentExpandableListViewAdapter = new FragmentExpandableListViewAdapter(new_allCardInfoses);
        expand_listView.setAdapter(fragmentExpandableListViewAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        where = getArguments().getString("where");
        if(where.equals("1")&&getActivity()!=null){
            ((AuditListActivity)getActivity()).setLayoutAllCheckVisibility();
        }
    }

    /**
     * true makes data_relative visible, and false removes it from the layout with GONE. Callers
     * pass true when there is nothing to show.
     */
    private void showNOData(boolean isShow){
        if(isShow){
            data_relative.setVisibility(View.VISIBLE);
        }
        else{
            data_relative.setVisibility(View.GONE);
        }
    }


    /**
     * Parses each key as yyyy-MM-dd into epoch milliseconds, sorts the values newest first and
     * formats them back, so the result lists dates in descending order.
     */
    private ArrayList<String> sortDate(HashSet<String> hs) {
        ArrayList<String> sort_strings = null;
        Iterator<String> it = hs.iterator();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ArrayList<Long> longs = new ArrayList<Long>();
        sort_strings = new ArrayList<String>();
        while (it.hasNext()) {
            String time = it.next();
            Date parse = null;
            try {
                parse = formatter.parse(time);
                long time2 = parse.getTime();
                longs.add(time2);

            } catch (ParseException e) {
                // An unparsable key is logged and skipped, so neither its date nor its records
                // appear.
                e.printStackTrace();
            }
        }
        // 按时间倒序排列
        for (int i = 0; i < longs.size(); i++) {
            for (int j = i + 1; j < longs.size(); j++) {
                if (longs.get(j) > longs.get(i)) {
                    Long temp = longs.get(i);
                    longs.set(i, longs.get(j));
                    longs.set(j, temp);
                }
            }
        }
        for (int i = 0; i < longs.size(); i++) {
            // DateFormat.format accepts a Number as milliseconds and gives back yyyy-MM-dd text.
            String format = formatter.format(longs.get(i));
            sort_strings.add(format);

        }
        return sort_strings;
    }
    /*
    设置回调接口，暴露给外部调用地方
     */
    public void setOnBackItemClickListener(OnBackItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Callback type for setOnBackItemClickListener; it receives the grouped records.
     */
    public interface OnBackItemClickListener {
        void onBackItemClick(ArrayList<AllCardInfos> allCardInfoses);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for this fragment's detail request changes the list; any other
        // result leaves it as is.
        if (requestCode == ActivityCodeManager.BACK_FRAGMENT_REQUEST_DETAILS && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            // Bundle.getInt returns 0 for a missing extra, which would point at the first record;
            // both values are range-checked below.
            int parentP=extras.getInt("parentP");
            int childP=extras.getInt("childP");
            boolean isEmptyAllCardInfoses = (new_allCardInfoses == null || new_allCardInfoses.size() == 0) ? true : false;
            boolean isValidParentP = (parentP > -1 && parentP < new_allCardInfoses.size()) ? true : false;

            if (!isEmptyAllCardInfoses && isValidParentP) {
                boolean isValidChildP = (childP > -1 && childP < new_allCardInfoses.get(parentP).punchCardInfo.size()) ? true : false;
                if (isValidChildP) {
                    // Removes the handled record locally instead of reloading. A group left with
                    // no records is removed too, so no empty date header remains.
                    new_allCardInfoses.get(parentP).punchCardInfo.remove(childP);
                    if (new_allCardInfoses.get(parentP).punchCardInfo.size() <= 0) {
                        new_allCardInfoses.remove(parentP);
                    }

                    if(new_allCardInfoses.size()>0){
                    // All groups are closed and unclicked, then the first one is reopened, which
                    // is the same start state as after a load. For example, removing the last
                    // record of group 0 makes the next date group 0 and opens it.
                    for(int i=0;i<new_allCardInfoses.size();i++){
                        new_allCardInfoses.get(i).open=false;
                        new_allCardInfoses.get(i).isclick=false;
                    }

                    new_allCardInfoses.get(0).isclick=true;
                        new_allCardInfoses.get(0).open=true;
                        // 显示一二级分类
                        if (new_allCardInfoses.size() > 0) {
                            for (int i = 0; i < new_allCardInfoses.size(); i++) {
                                expand_listView.collapseGroup(i);
                            }
                            expand_listView.expandGroup(0);
                        }
                    showNOData(false);
                    }
                    else{
                        showNOData(true);
                    }
                    // The adapter is refreshed even when no groups remain, so the removed record
                    // disappears from view.
                    fragmentExpandableListViewAdapter.refresh(new_allCardInfoses);
                    fragmentExpandableListViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
