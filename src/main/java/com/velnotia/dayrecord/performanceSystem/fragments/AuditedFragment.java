/*
 * Loads the current user's punch records from the server, groups them by day and shows the groups,
 * newest day first, in an expandable list whose items open detail screens. requestData posts the
 * query, merges the normal and bao record arrays into one list and hands it to handler as a
 * message, and handler does all the list and view work. For what 2, handler rebuilds
 * new_allCardInfoses. That one list is shared by the adapter, the group-click listener and the
 * detail intents. handler relies on auditInfos and the adapter created in start, so start has to
 * run before a result is grouped.
 */
package com.velnotia.dayrecord.performanceSystem.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseFragment;
import com.velnotia.dayrecord.R;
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

/**
 * 已审核fragment
 * 下面有卡片的listview
 */
public class AuditedFragment extends BaseFragment {

    /**
     * Scratch list reused for each day during grouping; it is cleared for every day, so each group
     * copies its contents rather than keeping it.
     */
    private ArrayList<AuditInfo> auditInfos;
    /**
     * Holds one AllCardInfos per distinct day, newest first; this same list is passed to the
     * adapter, indexed by the click listeners and sent whole to the detail screens.
     */
    ArrayList<AllCardInfos> new_allCardInfoses = new ArrayList<>();  //满足条件的打卡数据
    @Bind(R.id.expand_listView)
    MyExpandableListView expand_listView;
    private FragmentExpandableListViewAdapter fragmentExpandableListViewAdapter;
    /**
     * Read from the fragment arguments on each request; the value "1" routes item clicks to the
     * audit detail screens, and any other value to the MyChecking ones.
     */
    private String where;
    /**
     * Shown when there is nothing to list, hidden once groups have been built.
     */
    @Bind(R.id.data_relative)
    RelativeLayout data_relative;   //hint

    @Override
    public void requestData() {
        where = getArguments().getString("where");
        // All query values are strings: begin "1", pageSize "1000", checkFlag "2" and the
        // logged-in user's name.
        HashMap<String, Object> map = new HashMap<>();
        map.put("employeeId", RP.user_info.user_name);
        map.put("begin", "1");
        map.put("pageSize", "1000");
        map.put("checkFlag", "2");
        // The callback touches no views; it turns the reply into a Message for handler.
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_query_punch_details,
                map, new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onFailure(String e) {
                        // A transport failure only shows a toast; the list and the no-data hint
                        // stay as they were.
                        ToastUtils.shortToast("错误:" + e.toString());
                    }

                    @Override
                    public void onSuccess(String responseData) {
                        try {
                            // The reply must hold RSP_BODY with replyInformation (responseType,
                            // responseMessage) and the two record arrays; any missing key throws
                            // JSONException and ends in the catch below.
                            JSONObject jsonObject = new JSONObject(responseData);
                            JSONObject rsp_body = jsonObject.getJSONObject("RSP_BODY");
                            JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");

                            Message message = new Message();
                            // Only responseType "N" is treated as data; any other type forwards
                            // responseMessage as an error.
                            if (replyInformation.getString("responseType").equals("N")) {
                                // Normal and bao records are merged into one list before grouping.
                                // If either array is missing, getJSONArray throws and the error
                                // is shown through what 1.
                                JSONArray normalCardList = rsp_body.getJSONArray("normalCardList");
                                ArrayList<AllCardInfos> allCardInfoses = new ArrayList<>();
                                for (int i = 0; i < normalCardList.length(); i++) {
                                    // Each array element is turned back into text and mapped by
                                    // Gson onto AllCardInfos, whose punchCardInfo list is what
                                    // handler later groups by day.
                                    Gson gson = new Gson();
                                    AllCardInfos normalCardInfos = gson.fromJson(normalCardList.get(i).toString(), AllCardInfos.class);
                                    allCardInfoses.add(normalCardInfos);
                                }
                                // Bao records are appended after the normal ones; the order does
                                // not matter, because handler regroups everything by date.
                                JSONArray baoPunchCardList = rsp_body.getJSONArray("baoPunchCardList");
                                for (int i = 0; i < baoPunchCardList.length(); i++) {
                                    Gson gson = new Gson();
                                    AllCardInfos baoInfos = gson.fromJson(baoPunchCardList.get(i).toString(), AllCardInfos.class);
                                    allCardInfoses.add(baoInfos);
                                }

                                message.what = 2;
                                message.obj = allCardInfoses;
                            } else {
                                message.what = 1;
                                message.obj = replyInformation.getString("responseMessage");
                            }
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse errors carry the same "错误:" prefix as transport failures, but
                            // they go through handler, so they also show the no-data hint.
                            handler.sendMessage(handler.obtainMessage(1, "错误:" + e.getMessage()));
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mychecking_audit;
    }

    @Override
    protected void start(View view) {
        // Created here and not at declaration, so handler calling auditInfos.clear() depends on
        // start having run.
        auditInfos = new ArrayList<>();
        expand_listView.setGroupIndicator(null);  //不要箭头
        expand_listView.setDivider(null);  //不要底部黑线
        // The adapter is given new_allCardInfoses, still empty here; handler later fills that list
        // and passes it again through refresh.
        fragmentExpandableListViewAdapter = new FragmentExpandableListViewAdapter(new_allCardInfoses);
        expand_listView.setAdapter(fragmentExpandableListViewAdapter);
    }

    /**
     * false：消失 true：出现   显示整个viewpager页面的所有控件
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getActivity is null before attach and after detach, so the call is skipped then; when
        // attached, the host must be an AuditListActivity or the cast throws.
        if (getActivity() != null) {
            ((AuditListActivity) getActivity()).setLayoutAllCheckVisibility();
        }
    }

    /**
     * Created with no Looper, so messages run on the looper of the thread that constructs the
     * fragment; what 1 carries error text, what 2 the merged record list, and other codes are
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Errors leave new_allCardInfoses as it was and only show the text and the
                    // hint.
                    String result = (String) msg.obj;
                    ToastUtils.shortToast(result);
                    showNOData(true);
                    break;
                case 2:
                    // Cleared first, so a repeated load rebuilds the groups instead of appending
                    // to the earlier ones.
                    new_allCardInfoses.clear();
                    ArrayList<AllCardInfos> allCardInfoses = (ArrayList<AllCardInfos>) msg.obj;
                    if (allCardInfoses == null || allCardInfoses.size() <= 0) {
                        showNOData(true);
                    } else {
                        // A record's day is the part of updateTime before the first space; a value
                        // with no space splits into one piece and is skipped here and below, so
                        // that record is never listed.
                        HashSet<String> hs = new HashSet<>();
                        for (int i = 0; i < allCardInfoses.size(); i++) {
                            for (int j = 0; j < allCardInfoses.get(i).punchCardInfo.size(); j++) {
                                String[] split = allCardInfoses.get(i).punchCardInfo.get(j).updateTime.split(" ");
                                if (split.length > 1) {
                                    hs.add(split[0]);
                                }
                            }
                        }

                        // Days come back newest first; a day string that fails to parse is dropped
                        // there, and its records with it.
                        ArrayList<String> sort_strings = sortDate(hs);

                        // For each day, all records are scanned again and the ones whose day part
                        // matches are gathered; with D days and R records this makes D full passes
                        // over R.
                        for (int i = 0; i < sort_strings.size(); i++) {
                            String next1 = sort_strings.get(i);
                            auditInfos.clear();
                            for (int j = 0; j < allCardInfoses.size(); j++) {
                                for (int k = 0; k < allCardInfoses.get(j).punchCardInfo.size(); k++) {
                                    String[] split = allCardInfoses.get(j).punchCardInfo.get(k).updateTime.split(" ");
                                    if (split.length > 1 && split[0].equals(next1)) {
                                        auditInfos.add(allCardInfoses.get(j).punchCardInfo.get(k));
                                    }
                                }
                            }
                            if (auditInfos.size() > 0) {
                                // Each record gets display defaults: not chosen, audit_type "1"
                                // and the current where. A null employeeStatus becomes "" and a
                                // null puncCardFlag becomes "1", so the flag comparisons in the
                                // item listener never see null.
                                for (AuditInfo ai : auditInfos) {
                                    ai.ischoose = false;
                                    ai.audit_type = "1";
                                    ai.where = where;
                                    if (ai.employeeStatus == null) {
                                        ai.employeeStatus = "";
                                    }
                                    if (ai.puncCardFlag == null) {
                                        ai.puncCardFlag = "1";
                                    }
                                }
                            }
                            // addAll copies auditInfos because that list is cleared for the next
                            // day; open, isclick and PisChoose all start false.
                            AllCardInfos allCardInfos = new AllCardInfos();
                            allCardInfos.punchCardInfo = new ArrayList<>();
                            allCardInfos.punchCardDate = next1;
                            allCardInfos.punchCardInfo.addAll(auditInfos);
                            allCardInfos.open = false;
                            allCardInfos.isclick = false;
                            allCardInfos.PisChoose = false;
                            new_allCardInfoses.add(allCardInfos);
                        }

                        // The newest day starts open and marked as clicked.
                        if (new_allCardInfoses.size() > 0) {
                            new_allCardInfoses.get(0).open = true;
                            new_allCardInfoses.get(0).isclick = true;
                        }
                        // If the bound field has been cleared, the list is looked up again in view
                        // before use.
                        if (expand_listView == null) {
                            expand_listView = (MyExpandableListView) view.findViewById(R.id.expand_listView);
                        }
                        // Every group index is collapsed and then only group 0 is expanded, so
                        // only the newest day shows its records.
                        if (new_allCardInfoses.size() > 0) {
                            for (int i = 0; i < new_allCardInfoses.size(); i++) {// 关闭所有组
                                expand_listView.collapseGroup(i);
                            }
                            expand_listView.expandGroup(0);// 展开第一组
                        }
                        // Set again on every successful load; each call replaces the previous
                        // listener.
                        expand_listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                // The click has not toggled the group yet, so open takes the state
                                // the group is about to have: an expanded group gets false and a
                                // collapsed one true.
                                if (parent.isGroupExpanded(groupPosition)) {
                                    new_allCardInfoses.get(groupPosition).open = false;
                                } else {
                                    new_allCardInfoses.get(groupPosition).open = true;
                                }
                                // Only the clicked group keeps isclick true; clicking group 2 of 4
                                // leaves groups 0, 1 and 3 false.
                                for (int i = 0; i < new_allCardInfoses.size(); i++) {
                                    new_allCardInfoses.get(i).isclick = false;
                                }
                                new_allCardInfoses.get(groupPosition).isclick = true;
                                fragmentExpandableListViewAdapter.refresh(new_allCardInfoses);
                                fragmentExpandableListViewAdapter.notifyDataSetChanged();
                                // Returning false lets ExpandableListView do its default expand or
                                // collapse after this bookkeeping.
                                return false;
                            }
                        });

                        fragmentExpandableListViewAdapter.setOnItemClickListener(new FragmentExpandableListViewAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int parentP, int childP) {
                                Intent intent = new Intent();
                                // The target depends on where and the record. Flag "1" with
                                // template 报工 opens a BG screen, with 普通 a Normal screen, and flag
                                // "2" an AddCard screen.
                                if (where.equals("1")) {
                                    if (new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("1")
                                            && new_allCardInfoses.get(parentP).punchCardInfo.get(childP).templateTypeName.equals("报工")) { //报工
                                        intent.setClass(getContext(), AuditBGActivity.class);
                                    }
                                    else if(new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("1") &&
                                        new_allCardInfoses.get(parentP).punchCardInfo.get(childP).templateTypeName.equals("普通")){ //普通打卡
                                        intent.setClass(getContext(), AuditNormalActivity.class);
                                    }
                                    else if (new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("2")) { //补卡
                                        intent.setClass(getContext(), AuditAddCardActivity.class);
                                    }
                                } else {
                                    // myChecking点击进入详情
                                    if (new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("1")
                                            && new_allCardInfoses.get(parentP).punchCardInfo.get(childP).templateTypeName.equals("报工")) {  //报工
                                        intent.setClass(getContext(), MyCheckingBGActivity.class);
                                    }
                                    else if(new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("1") &&
                                            new_allCardInfoses.get(parentP).punchCardInfo.get(childP).templateTypeName.equals("普通")){ //普通打卡
                                        intent.setClass(getContext(), MyCheckingNormalActivity.class);
                                    }
                                    else if (new_allCardInfoses.get(parentP).punchCardInfo.get(childP).puncCardFlag.equals("2")) {  //补卡
                                        intent.setClass(getContext(), MyCheckingAddActivity.class);
                                    }
                                }
                                // No class is set when the flag and template match none of the
                                // cases, for example flag "1" with another template name; the
                                // click is then ignored.
                                if (intent.getComponent() == null) {
                                    return;
                                }
                                intent.putExtra("type", 1);
                                // The whole grouped list is sent along with both positions, so the
                                // detail screen picks out the tapped record itself; type is always
                                // 1 here.
                                intent.putExtra("new_allCardInfoses", new_allCardInfoses);
                                intent.putExtra("parentP", parentP);
                                intent.putExtra("childP", childP);
                                startActivity(intent);
                            }

                            // Checkbox callbacks do nothing on this screen.
                            @Override
                            public void onCheckBoxClick(View view, int parentP, int childP, boolean ischecked) {

                            }

                            @Override
                            public void onParentCheckBoxClick(View view, int parentP, boolean ischecked) {

                            }
                        });
                        // The hint is hidden only after groups are built; the empty branch above
                        // shows it instead.
                        showNOData(false);
                    }
                    // Refresh runs after both branches, so an empty result also clears groups left
                    // from an earlier load.
                    fragmentExpandableListViewAdapter.refresh(new_allCardInfoses);
                    fragmentExpandableListViewAdapter.notifyDataSetChanged();
                    // isDataLoaded is reset after every what 2 result, whether or not any group
                    // was built.
                    isDataLoaded = false;
                    break;

                default:
                    break;
            }
        }
    };


    private void showNOData(boolean b) {
        // data_relative is null before binding and after unbind, so a late message then changes
        // nothing.
        if (data_relative == null) {
            return;
        }
        if (b) {
            data_relative.setVisibility(View.VISIBLE);
        } else {
            data_relative.setVisibility(View.GONE);
        }
    }

    /**
     * 时间排序
     *
     * @param hs
     * @return
     */
    private ArrayList<String> sortDate(HashSet<String> hs) {
        //hashset日期排序，降序
        Iterator<String> iterator = hs.iterator();
        // Day strings are parsed to milliseconds, sorted in descending order and formatted back,
        // so the output follows the formatter's yyyy-MM-dd form.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ArrayList<Long> longs = new ArrayList<>();
        ArrayList<String> sort_strings = new ArrayList<>();

        while (iterator.hasNext()) {
            String next = iterator.next();
            Date parse = null;
            try {
                parse = formatter.parse(next);
                long time = parse.getTime();  //转时间戳
                longs.add(time);
            } catch (ParseException e) {
                // An unparseable string is only logged; it adds no timestamp and so is absent from
                // the result.
                e.printStackTrace();
            }
        }
        //时间戳排序
        for (int i = 0; i < longs.size(); i++) {
            // Exchange sort where each pass i puts the largest remaining value in slot i: [1, 3,
            // 2] becomes [3, 1, 2] after pass 0, then [3, 2, 1].
            for (int j = i + 1; j < longs.size(); j++) {
                if (longs.get(j) > longs.get(i)) {
                    //交换
                    Long temp = longs.get(i);
                    longs.set(i, longs.get(j));
                    longs.set(j, temp);
                }
            }
        }
        //转换成字符串
        for (int i = 0; i < longs.size(); i++) {
            // format accepts the Long as a Number of milliseconds and turns each timestamp back
            // into a day string.
            String newDate = formatter.format(longs.get(i));
            sort_strings.add(newDate);
        }
        return sort_strings;
    }


    private OnAuditedItemClickListener mOnItemClickListener = null;

    /**
     * 设置接口，点击整理好的数据去显示
     *
     */
    public interface OnAuditedItemClickListener {
        void onAuditedItemClick(ArrayList<AllCardInfos> allCardInfoses);
    }

    /**
     * Stores the listener; passing null clears it.
     */
    public void setOnAuditedItemClickListener(OnAuditedItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
