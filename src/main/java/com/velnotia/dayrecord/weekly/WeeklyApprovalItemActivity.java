/*
 * Shows one user's weekly records as a checkable list and sends the selected weeks for approval.
 * start reads the user from the intent, builds the adapter, then posts the list request; the
 * shared callback parses each reply into mdatas and redraws the list on the UI thread. The check
 * state lives on each WeekRecord, which the row checkboxes, the select-all box and the submit
 * handler all read or write. requestType remembers which request was started last, so a failure
 * shows the matching message.
 */
package com.velnotia.dayrecord.weekly;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.JsonUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.weekly.bean.ApproveUser;
import com.velnotia.dayrecord.weekly.bean.WeekRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyApprovalItemActivity extends BaseActivity {
    /**
     * The adapter reads this field on every call, so pointing it at a new list in the callback is
     * enough for the adapter to see the new data.
     */
    List<WeekRecord> mdatas = new ArrayList<>();
    private static final String POST_APPROVAL_LIST = "approvalList";
    private static final String POST_COMMIT = "commit";
    ApproveUser.UsersBean approveUser;
    /**
     * Set just before each request is posted, and read by onFailure to pick its message, so the
     * message follows the most recently started request.
     */
    private String requestType;
    @Bind(R.id.item_approve_list)
    ListView approveItemListView;
    private BaseAdapter madapter;

    /**
     * Passes the user as a Serializable extra under the key that start reads back; if the extra is
     * missing, start calls getName on a null user.
     */
    public static void startActivity(Context context, ApproveUser.UsersBean approveUser) {
        Intent intent = new Intent(context, WeeklyApprovalItemActivity.class);
        intent.putExtra("approveUser", approveUser);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weekly_approval_item;
    }

    @Override
    protected void start() {
        approveUser = (ApproveUser.UsersBean) getIntent().getSerializableExtra("approveUser");
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(approveUser.getName());
        // The adapter must exist before initData posts the request, because the callback notifies
        // it when the reply arrives.
        initView();
        initData();
    }

    private void initView() {
        madapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return mdatas == null ? 0 : mdatas.size();
            }

            @Override
            public Object getItem(int position) {
                return mdatas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                ViewHolder holder;
                // A recycled row keeps its ViewHolder in the tag, so the lookups by id run only
                // when a row is first inflated.
                if (convertView != null) {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                } else {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dayrecord_approve_item, null);
                    holder.checkbox = (CheckBox) view.findViewById(R.id.form_approve_list_item_check);
                    holder.text_week = (TextView) view.findViewById(R.id.form_dayrecord_week);
                    holder.text_time = (TextView) view.findViewById(R.id.form_dayrecord_time);
                    holder.text_content = (TextView) view.findViewById(R.id.form_dayrecord_content);
                    view.setTag(holder);
                }
                // Binds only when position is a valid index into mdatas; the checkbox state comes
                // from the record, so rows reused by scrolling or redrawn after select-all show
                // the stored value.
                if (getCount() > 0 && position > -1 && position < mdatas.size()) {
                    WeekRecord mdr = mdatas.get(position);
                    holder.checkbox.setChecked(mdr.isChecked());
                    // The week label is the zhou value followed by the week string; the time is
                    // the start date, the zhi string, then the end date; empty content shows a
                    // placeholder string.
                    holder.text_week.setText(mdr.getZhou() + parent.getContext().getString(R.string.week));
                    holder.text_time.setText(mdr.getStartDate() + parent.getResources().getString(R.string.zhi) + mdr.getEndDate());
                    holder.text_content.setText(TextUtils.isEmpty(mdr.getContent()) ? parent.getResources().getString(R.string.dayrecrod_none) : mdr.getContent());
                    // The tag lets onClick find the record behind a tapped checkbox.
                    holder.checkbox.setTag(mdr);
                }
                return view;
            }

            class ViewHolder {
                CheckBox checkbox;
                TextView text_week;
                TextView text_time;
                TextView text_content;
            }
        };
        approveItemListView.setAdapter(madapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.form_approve_check_all:
                // 全选按钮
                CheckBox check = (CheckBox) view;
                // Reads the box's state after the tap and applies it to every record.
                do_all_check(check.isChecked());
                break;
            case R.id.form_approve_btn_submit:
                //确定提交
                StringBuffer ids = new StringBuffer();
                // Appends each checked record's start date followed by '@'; for checked weeks
                // starting S1 and S2 this builds "S1@S2@", and the substring below drops the last
                // '@' so "S1@S2" is sent.
                for(WeekRecord mdr:mdatas){
                    if(mdr.isChecked()){
                        ids.append(mdr.getStartDate()).append('@');
                    }
                }
                // With nothing checked, no request is sent and only a toast appears.
                if(ids.length() > 0){
                    commitApproval(new String[]{ids.toString().substring(0,ids.length()-1),approveUser.getId()});
                }else{
                    ToastUtils.longToast(R.string.approval_no_check);
                }
                break;
            case R.id.topbar_btn_left:
                //返回上一级
                finish();
                break;
            case R.id.form_approve_list_item_check:
                //子布局Checkbox
                CheckBox box = (CheckBox) view;
                // Needs the tag that getView set; only the record's flag is updated, with no
                // redraw, because the box already shows the new state.
                WeekRecord mdr = (WeekRecord) view.getTag();
                mdr.setChecked(box.isChecked());
                break;
        }
    }

    /**
     * Changes the model rather than the views, then notifies so that each visible row rebinds its
     * checkbox from isChecked.
     */
    private void do_all_check(boolean b) {
        for(WeekRecord user : mdatas){
            user.setChecked(b);
        }
        madapter.notifyDataSetChanged();
    }

    /**
     * strings[0] holds the '@'-joined start dates and strings[1] the user id, sent as startDate
     * and staffIds.
     */
    private void commitApproval(String[] strings) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("startDate" , strings[0]);
        params.put("staffIds",strings[1]);
        requestType = POST_COMMIT;
        callOKHttpForRequest(RP.urls.url_dayrecord_approve_oneuser_all, params, requestCallback);

    }

    private void initData() {
        requestApprovalItemData();
    }

    /**
     * Fetches the records of this one user, keyed by the id taken from the intent.
     */
    private void requestApprovalItemData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("staffIds",approveUser.getId());
        requestType = POST_APPROVAL_LIST;
        callOKHttpForRequest(RP.urls.url_dayrecord_approve_list_oneuser, params, requestCallback);
    }

    /**
     * Posts asynchronously and returns at once; the result arrives only through the callback
     * passed in.
     */
    private void callOKHttpForRequest(String url, HashMap<String, Object> bodyParams, OkHttpUtils.RequestCallback requestCallback) {
        OkHttpUtils.get().postAsynHttp(url, bodyParams, requestCallback);
    }

    /**
     * Shared by list loading and commit. Any successful response is parsed as a JSON array of
     * records, which replaces the list; a reply that does not parse keeps the list and shows the
     * failure message.
     */
    OkHttpUtils.RequestCallback requestCallback = new OkHttpUtils.RequestCallback() {

        @Override
        public void onSuccess(String responseData) {
            NLog.i("onResponse:" + responseData);
            try {
                // Parsing runs before the list is cleared, which is what leaves the old data in
                // place when parsing throws.
                List<WeekRecord> records = parserList(responseData);
                mdatas.clear();
                mdatas = records;
                refreshListView();
            } catch (Exception e) {
                e.printStackTrace();
                // Sends parse errors down the same toast path as network failures, with the
                // exception text as the logged message.
                onFailure(e.toString());
            }
        }

        @Override
        public void onFailure(String e) {
            NLog.i("onFailure:" + e);
            if (POST_APPROVAL_LIST.equals(requestType)) {
                ToastUtils.longToast(R.string.approval_request_list_error);
            } else {
                ToastUtils.longToast(R.string.approval_commit_error);
            }
        }
    };

    private void refreshListView() {
        // Posts the notify to the UI thread, so it works whichever thread the HTTP callback runs
        // on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                madapter.notifyDataSetChanged();
            }
        });
    }

    static String string2Json(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;

                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Expects a JSON array whose elements are all objects. A reply that is not an array, or an
     * element that is not an object, throws JSONException, and an empty array gives an empty list.
     * Each object is turned back into a string and mapped to WeekRecord through JsonUtil.
     */
    public static List<WeekRecord> parserList(String value) throws JSONException {
        List<WeekRecord> result = new ArrayList<>();
        JSONArray json = new JSONArray(value);
        for (int i = 0; i < json.length(); i++) {
            JSONObject json_record = json.getJSONObject(i);
            WeekRecord weekRecord = JsonUtil.getInstance().fromJson(json_record.toString(), WeekRecord.class);
            result.add(weekRecord);
        }
        return result;
    }
}
