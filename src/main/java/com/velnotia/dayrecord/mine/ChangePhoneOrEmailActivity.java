/*
 * One screen edits either the user's phone number or email, chosen by the activityType extra; any
 * value other than CHANGE_PHONE, including none, behaves as email mode. start reads that extra,
 * then sets the title and prefills the single input from the cached RP.user_info. The top-bar
 * right button validates the input with a regex and asks for confirmation before btn_submit posts
 * it as a multipart form. An "ok" reply updates the cached phone or email, and a clear button is
 * shown only while the input holds text.
 */
package com.velnotia.dayrecord.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:修改手机号、修改邮箱，比较简单功能，通过传值的不同在一个页面处理
 */

public class ChangePhoneOrEmailActivity extends BaseActivity {
    public static final String CHANGE_PHONE = "change_phone";
    public static final String CHANGE_EMAIL = "change_email";
    @Bind(R.id.img_clear)
    ImageView img_clear;
    @Bind(R.id.edit_phone)
    EditText edit_phone;
    private String activityType;
    /**
     * Fixed submit endpoint used by btn_submit, not taken from RP.urls.
     */
    final String url_submit_userinfo = "http://oa.example//UserInfoEditServlet";

    public ChangePhoneOrEmailActivity() {
    }

    public static void startActivity(Context context, String activityType) {
        Intent mIntent = new Intent(context, ChangePhoneOrEmailActivity.class);
        mIntent.putExtra("activityType", activityType);
        context.startActivity(mIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_or_email;
    }

    @Override
    protected void start() {
        // Read before initView and initData, since both branch on activityType.
        activityType = getIntent().getStringExtra("activityType");
        initView();
        initData();
    }

    private void initView() {
        setLeftIcon(R.drawable.icon_btn_back);
        if (CHANGE_PHONE.equals(activityType)) {
            setTitle(getString(R.string.my_info_change_phone_title));
        } else {
            setTitle(getString(R.string.my_info_change_email_title));
        }
        // The right icon is the submit trigger, handled as topbar_btn_right in onClick.
        setRightIcon(R.mipmap.submmit);
    }

    private void initData() {
        if (CHANGE_PHONE.equals(activityType)) {
            edit_phone.setText(RP.user_info.user_phone);
        } else {
            edit_phone.setText(RP.user_info.user_email);
        }

        // 判断清除按钮是否显示
        if (edit_phone.getText().toString().isEmpty() || edit_phone.getText().toString().equals("")) {
            img_clear.setVisibility(View.GONE);
        } else {
            img_clear.setVisibility(View.VISIBLE);
        }
        img_clear.setOnClickListener(this);
        // 输入框监听事件，控制清除按钮显示
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {// 文本框中有文字
                    img_clear.setVisibility(View.VISIBLE);
                } else {// 文本框中无文字，隐藏清除按钮
                    img_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.img_clear:
                edit_phone.setText("");
                break;
            case R.id.topbar_btn_left:
                backPrePage();
                break;
            case R.id.topbar_btn_right:
                // Validation runs before the dialog, so an invalid value never reaches btn_submit;
                // it only shows a toast and leaves the input unchanged.
                if (CHANGE_PHONE.equals(activityType)) {
                    changePhone();
                } else {
                    changeEmail();
                }
                break;
        }
    }

    private void changePhone() {
        if (isPhone()) {
            showConfirmDialog("确认修改手机号码？");
        } else {
            ToastUtils.longToast("手机号输入不正确！");
        }
    }

    private void changeEmail() {
        if (isEmail()) {
            showConfirmDialog("确定修改邮箱吗？");
        } else {
            ToastUtils.longToast("邮箱格式不正确！");
        }
    }

    /**
     * Only the positive button submits; the negative one just dismisses and leaves the input
     * editable.
     */
    private void showConfirmDialog(String smg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage(smg).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        btn_submit();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void btn_submit() {
        Log.e("btn_submit", "employeeId:" + RP.user_info.user_id);
        HashMap<String, Object> params = new HashMap<>();
        // A null user id or password is sent as an empty string rather than left out.
        params.put("employeeId", RP.user_info.user_id == null ? "" : RP.user_info.user_id);
        params.put("password", RP.user_info.password == null ? "" : RP.user_info.password);
        params.put("method", "usericon");
        if (CHANGE_PHONE.equals(activityType)) {
            // Only one of phoneNum or email is sent, matching the mode, while method is "usericon"
            // in both modes.
            params.put("phoneNum", edit_phone.getText().toString());
        } else {
            params.put("email", edit_phone.getText().toString());
        }
        Map<String, File> param_files = new HashMap<>();
        // No image file is supplied: the key userImg is present with a null value.
        param_files.put("userImg", null);
        OkHttpUtils.get().uploadFileWithPost(url_submit_userinfo, params, param_files, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("result", result);
                try {
                    JSONObject json_obj = new JSONObject(result);
                    // Only msg equal to "ok" updates the cache; any other msg is shown as a toast,
                    // and a missing msg or non-JSON reply throws JSONException, which is only
                    // printed.
                    if (json_obj.getString("msg").equals("ok")) {
                        if (CHANGE_PHONE.equals(activityType)) {
                            ToastUtils.longToast("手机号码修改成功！");
                            // The value is read from the input again at reply time, not taken from
                            // when the dialog was confirmed.
                            RP.user_info.user_phone = edit_phone.getText().toString();
                        } else {
                            ToastUtils.longToast("邮箱修改成功！");
                            RP.user_info.user_email = edit_phone.getText().toString();
                        }
                    } else {
                        ToastUtils.longToast(json_obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after every success callback, accepted or not, so the screen closes in all
                // those cases.
                backPrePage();
            }

            @Override
            public void onFailure(String e) {
                // On a transport failure the screen stays open so the user can submit again.
                if (CHANGE_PHONE.equals(activityType)) {
                    ToastUtils.longToast("手机号码修改失败！");
                } else {
                    ToastUtils.longToast("邮箱修改失败！");
                }
            }
        });
    }


    private void backPrePage() {
        this.finish();
    }

    /**
     * 功能：手机号码合法性验证（检查Edittext的字符串）
     * 匹配以13x、15x（154除外）、17x、18x开头的11位手机号码
     */
    public boolean isPhone() {
        String ph = edit_phone.getText().toString();
        // Example: "13812345678" matches as prefix 138 plus eight digits; "15412345678", the
        // ten-digit "1381234567" and any value with spaces or a +86 prefix do not.
        String regExp = "^((17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(ph);

        NLog.i("phone:" + ph);
        NLog.i("是否匹配" + m.matches());
        return m.matches();
    }


    /**
     * 功能：邮箱合法性验证（检查Edittext的字符串）
     */
    public boolean isEmail() {

        String email = edit_phone.getText().toString();
        String regExp = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(email);

        NLog.i("emial:" + email);
        NLog.i("isEmail:" + m.matches());
        return m.matches();
    }
}
