/*
 * Lists the users awaiting weekly approval, lets the user tick some or all of them, and submits
 * the ticked ids. Both requests go through callOKHttpForRequest to one shared requestCallback.
 * requestType is set just before each call, and the callback reads it when the response arrives to
 * decide how to parse the reply and which error to show. mdatas is the single list that the
 * adapter, the callback and the click handlers all read and change, and refreshListView moves
 * adapter updates onto the UI thread.
 */
package com.velnotia.dayrecord.weekly;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyApprovalActivity extends BaseActivity {

    /**
     * Values stored in requestType to mark which request the shared callback is answering.
     */
    private static final String POST_APPROVAL_LIST = "approvalList";
    private static final String POST_COMMIT = "commit";


    /**
     * Set by WeeklyApprovalActivity$$ViewBinder.bind and set back to null by its unbind.
     */
    @Bind(R.id.weekly_approval_listview)
    ListView approveListView;


    BaseAdapter madapter;
    /**
     * The adapter reads this field on every call, so when the callback's commit branch replaces
     * the list object, the next refresh shows the new list.
     */
    List<ApproveUser.UsersBean> mdatas = new ArrayList<>();

    private String requestType;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WeeklyApprovalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weekly_approval;
    }

    @Override
    protected void start() {
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(getString(R.string.main_function_item_02));

        initView();
        initData();
    }

    private void initView() {
        madapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mdatas.size();
            }

            @Override
            public Object getItem(int position) {
                return mdatas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // Reuses convertView and its tagged ViewHolder when the list recycles a row; only a
            // new row is inflated and searched for its children.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                ViewHolder holder;
                if (convertView != null) {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                } else {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weekly_approve, null);
                    holder.text_user = (TextView) view.findViewById(R.id.approve_list_item_name);
                    holder.checkbox = (CheckBox) view.findViewById(R.id.approve_list_item_check);

                    view.setTag(holder);
                }
                if (mdatas != null && mdatas.size() > 0 && position > -1 && position < mdatas.size()) {
                    ApproveUser.UsersBean user = mdatas.get(position);
                    holder.text_user.setText(user.getName());

                    holder.checkbox.setChecked(user.isChecked());
                    // The checkbox carries its UsersBean as a tag, so the approve_list_item_check
                    // case in onClick can write the new checked state back into the data.
                    holder.checkbox.setTag(user);
                }
                return view;
            }

            class ViewHolder {
                TextView text_user;
                CheckBox checkbox;
            }

        };
        approveListView.setAdapter(madapter);

        //列表项点击
        approveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NLog.i("FormApproveList onitemclick");
                // Same bounds check as getView: a position outside mdatas opens nothing.
                if (mdatas != null && mdatas.size() > 0 && position > -1 && position < mdatas.size()) {
                    WeeklyApprovalItemActivity.startActivity(WeeklyApprovalActivity.this,mdatas.get(position));
                }
            }
        });
    }

    private void initData() {
        //获取全部列表数据
        requestApprovalData();
    }

    private void requestApprovalData() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        // Set before the call so the callback parses the reply as the approver list.
        requestType = POST_APPROVAL_LIST;
        callOKHttpForRequest(RP.urls.url_dayrecord_approve_user_list, params, requestCallback);
    }

    OkHttpUtils.RequestCallback requestCallback = new OkHttpUtils.RequestCallback() {

        @Override
        public void onSuccess(String responseData) {
            NLog.i("onResponse:" + responseData);
            // Cleared on every successful reply, whichever request it answers, before the list is
            // rebuilt.
            mdatas.clear();
            if (POST_APPROVAL_LIST.equals(requestType)) {
                try {
                    // Expects a top-level JSON array and converts each element to a UsersBean. If
                    // element three of five fails, the first two stay in mdatas, the list is still
                    // refreshed, and an error toast is shown.
                    JSONArray json = new JSONArray(responseData);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject json_record = json.getJSONObject(i);
                        ApproveUser.UsersBean approveUser = JsonUtil.getInstance().fromJson(json_record.toString(), ApproveUser.UsersBean.class);
                        mdatas.add(approveUser);
                    }
                    //刷新列表
                    refreshListView();

                } catch (Exception e) {

                    e.printStackTrace();
                    refreshListView();
                    ToastUtils.longToast(R.string.approval_request_list_error);
                }
            }else {
                // A commit reply is parsed as a whole ApproveUser, and its users list replaces
                // mdatas, so the screen shows the list returned after submission.
                ApproveUser approveUser=JsonUtil.getInstance().fromJson(responseData.toString(), ApproveUser.class);
                mdatas=approveUser.getUsers();
                refreshListView();

            }
        }

        @Override
        public void onFailure(String message) {
            NLog.i("onFailure:" + message);
            // The toast names the request that failed: loading the list or committing the
            // approval.
            if (POST_APPROVAL_LIST.equals(requestType)) {
                ToastUtils.longToast(R.string.approval_request_list_error);
            } else {
                ToastUtils.longToast(R.string.approval_commit_error);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.form_approve_check_all:
                CheckBox check = (CheckBox) view;
                do_all_check(check.isChecked());
                break;
            case R.id.form_approve_btn_submit:
                // Joins the checked ids with '@': ids 12 and 15 give "12@15@", and the trailing
                // '@' is cut below so "12@15" is sent. With nothing checked, only a toast is
                // shown.
                StringBuffer ids = new StringBuffer();
                for (ApproveUser.UsersBean approveUser : mdatas) {
                    if (approveUser.isChecked()) {
                        ids.append(approveUser.getId()).append('@');
                    }
                }

                if (ids.length() > 0) {
                    commitApproval(ids.toString().subSequence(0, ids.length() - 1));
                } else {
                    ToastUtils.longToast(R.string.approval_no_check);
                }
                break;
            case R.id.approve_list_item_check:
                CheckBox box = (CheckBox) view;
                ApproveUser.UsersBean mdr = (ApproveUser.UsersBean) view.getTag();
                mdr.setChecked(box.isChecked());
                break;

            case R.id.topbar_btn_left:
                finish();
                break;
        }
    }

    /**
     * typeName is always "1"; requestType is switched to POST_COMMIT before sending so the reply
     * takes the commit branch of the callback.
     */
    private void commitApproval(CharSequence charSequence) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("typeName", "1");
        params.put("staffIds", charSequence);

        requestType = POST_COMMIT;
        callOKHttpForRequest(RP.urls.url_dayrecord_approve_users, params, requestCallback);

    }

    /**
     * Post请求封装
     *
     * @param url 请求URL
     * @param bodyParams 请求参数
     * @param requestCallback requestCallback-回调
     */
    private void callOKHttpForRequest(String url,
                                     HashMap<String, Object> bodyParams, OkHttpUtils.RequestCallback requestCallback) {
        // Returns at once; the reply or the failure arrives later through requestCallback.
        OkHttpUtils.get().postAsynHttp(url, bodyParams, requestCallback);

    }

    private void refreshListView() {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise, so the callback can call this from whatever thread delivers the reply.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                madapter.notifyDataSetChanged();
            }
        });
    }

    //全选操作
    private void do_all_check(boolean checked) {
        // Sets every loaded user's flag, then redraws directly, because this runs from a click on
        // the UI thread.
        for (ApproveUser.UsersBean user : mdatas) {
            user.setChecked(checked);
        }
        madapter.notifyDataSetChanged();
    }

}
