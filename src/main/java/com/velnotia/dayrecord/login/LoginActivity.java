/*
 * Shows the login form, prefills it from values kept in RP.user_info, and on submit posts the
 * credentials asynchronously. On a successful reply it copies the server data into RP's shared
 * user and server state, saves it and opens MainActivity. onCreate must run ButterKnife.bind
 * before initData, because initData reads the bound fields. The shared loading dialog in
 * DialogSupport is built in onCreate, rebuilt in onResume when it belongs to another activity, and
 * destroyed in onPause. The network callback may arrive off the main thread, so navigation checks
 * the thread first.
 */
package com.velnotia.dayrecord.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.velnotia.dayrecord.ActivityCollector;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.collaborative_office.utils.CollaborativeUtil;
import com.velnotia.dayrecord.common_utils.DialogSupport;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.login.bean.UserInfo;
import com.velnotia.dayrecord.main.MainActivity;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned by LoginActivity$$ViewBinder when ButterKnife.bind runs, and null before that and
     * after unbind.
     */
    @Bind(R.id.form_login_username) EditText usernameText;
    @Bind(R.id.img_show) ImageView img_show;
    @Bind(R.id.form_login_pwd) EditText passwordText;
    @Bind(R.id.img_delete_name) ImageView img_delete_name;
    @Bind(R.id.cb_login) CheckBox cb_login;

    /**
     * Captured in toLogin and read later by the success callback, so the stored values are the
     * text at submit time, not at reply time.
     */
    private String username;
    private String password;
    private Context context;
    /**
     * True while the password is shown as plain text; it starts hidden and each tap on the eye
     * icon flips it.
     */
    boolean isshow = false;

    /**
     * Starts the login screen, then asks ActivityCollector to finish the activities it tracks.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        ActivityCollector.getInstance().finishAllActivity();//exit login and finish all activity
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        //后台线程的提示经当前Activity显示
        NKApplication.getInstance().setActivity(this);
        View decorView = getWindow().getDecorView();
        // On Lollipop and later the content is laid out under the status bar, and the bar is made
        // transparent so the layout shows through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//状态栏透明。
            //让Activity的内容出现在状态栏的位置
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_login);
        getWindow().setBackgroundDrawable(null);
        // Builds the shared loading dialog against this activity; onPause destroys it, and
        // onResume rebuilds it only when DialogSupport's context is some other activity.
        DialogSupport.loadingDialog = DialogSupport.createLoadingDialog(LoginActivity.this);
        ButterKnife.bind(this);
        initData();
    }

    @Override protected void onResume() {
        super.onResume();
        NLog.i("LoginActivity:onResume   getDialogContext=" + DialogSupport.getDialogContext() + ";this.context:" + this);
        if (this != DialogSupport.getDialogContext()) {
            DialogSupport.loadingDialog = DialogSupport.createLoadingDialog(LoginActivity.this);
        }
        PgyFeedbackShakeManager.register(this);
    }

    @Override protected void onPause() {
        super.onPause();
        NLog.i("LoginActivity:onPause  :;this.context:" + this);
        // Pairs with onResume: the dialog is torn down and the shake-feedback listener is
        // unregistered on every pause, so both exist only while this screen is in front.
        DialogSupport.destroy();
        PgyFeedbackShakeManager.unregister();
    }

    /**
     * Sets the field icons, prefills the username and, when remember is on, the password, then
     * wires the clear, show-password and remember listeners. The null checks skip each block if
     * binding did not fill the fields.
     */
    private void initData() {
        if (usernameText != null) {
            //为了用户名显示小图标
            Rect bounds = new Rect(0, 0, 20, 20);
            UIUtil.setDrawableWithView(getApplication(), R.drawable.icon_user, bounds, usernameText, 1);
            //为了密码显示小图标
            bounds = new Rect(0, 0, 20, 20);
            UIUtil.setDrawableWithView(getApplication(), R.drawable.icon_pass, bounds, passwordText, 1);
            //设置username
            usernameText.setText(RP.user_info.user_name);
            // The clear icon appears at start only when a saved username was filled in; after that
            // the watcher below keeps it in step with the text.
            if (!usernameText.getText().toString().isEmpty()) {
                img_delete_name.setVisibility(LinearLayout.VISIBLE);
            }
            usernameText.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //监听前的文本
                }

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //文本变化中
                }

                // Typing "a" into an empty field gives length 1 and shows the clear icon; deleting
                // it gives 0 and hides it with GONE so it takes no space.
                @Override public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        img_delete_name.setVisibility(LinearLayout.VISIBLE);
                    }
                    else {
                        img_delete_name.setVisibility(LinearLayout.GONE);
                    }
                }
            });
            img_delete_name.setOnClickListener(this);
        }

        if (cb_login != null) {
            // The checkbox mirrors the saved remember flag, and the saved password is prefilled
            // only when that flag is set. Toggling the box writes straight into
            // RP.user_info.rememberPassword, before any login happens.
            cb_login.setChecked(RP.user_info.rememberPassword);
            if (RP.user_info.rememberPassword) {
                passwordText.setText(RP.user_info.password);
            }
            img_show.setOnClickListener(this);
            cb_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    RP.user_info.rememberPassword = isChecked;
                }
            });
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete_name:
                usernameText.setText("");
                img_delete_name.setVisibility(LinearLayout.GONE);
                break;
            case R.id.img_show:
                // True swaps in HideReturnsTransformationMethod so the characters are visible;
                // false restores the masking.
                isshow = !isshow;
                if (isshow) {
                    passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Keeps the cursor after the last character, so further typing appends.
                passwordText.setSelection(passwordText.getText().length());
                break;
            case R.id.form_login_btn://登陆
                toLogin();
                break;
            default:
                break;
        }
    }

    private void toLogin() {
        // Resets CollaborativeUtil.login_count before each attempt.
        CollaborativeUtil.login_count = 0;
        this.username = usernameText.getText().toString();
        this.password = passwordText.getText().toString();
        // Sends the request only when both fields are non-empty. The check is equals("") without
        // trimming, so a username of spaces still passes.
        if (!(username.equals("") || password.equals(""))) {
            requestLogin(username, password);
        }
        else {
            ToastUtils.longToast("用户名或密码不能为空！");
        }
    }

    /**
     * 请求网络，获取用户数据
     */
    private void requestLogin(String userName, String passwordText) {
        //请求参数
        HashMap<String, Object> map = new HashMap<>();
        map.put("loginName", userName);
        map.put("loginPassword", passwordText);
        map.put("platform", "android");
        postRequstOKhttp(RP.urls.url_login, map);
    }

    /**
     * 异步Post请求
     *
     * @param url      请求地址
     * @param formBody 表单内容
     */
    public void postRequstOKhttp(String url, HashMap<String, Object> formBody) {
        OkHttpUtils.get().postAsynHttp(url, formBody, new OkHttpUtils.RequestCallback() {
            @Override public void onFailure(String e) {
                NLog.i("onFailure:" + e);
                ToastUtils.longToast("登录失败，请稍后重试！");
            }

            @Override public void onSuccess(String responseData) {
                try {
                    NLog.i("onSuccess");
                    UserInfo userInfo = new Gson().fromJson(responseData, UserInfo.class);
                    //将请求的账号密码设置到实体类中
                    userInfo.setUsername(username);
                    userInfo.setPassword(password);

                    RP.user_info.AllInfo = responseData;
                    RP.user_info.upload_url = userInfo.getUploadURL(); //保存上传路径
                    RP.user_info.submit_url = userInfo.getSubmitURL(); //保存办件路径
                    RP.server_info.version = userInfo.getCurrentVersion();
                    RP.server_info.update_type = userInfo.getUpdateType();
                    RP.server_info.update_url = userInfo.getDownloadLink();
                    RP.user_info.funs = userInfo.getMenuCode();
                    RP.user_info.headUrl = userInfo.getHeadUrl();
                    RP.user_info.user_id = userInfo.getCreator();
                    RP.user_info.user_email = userInfo.getEmail();  //用户邮箱
                    RP.user_info.user_phone = userInfo.getPhoneNum();
                    RP.user_info.session = userInfo.getSession();
                    // hadlogin is set before save and navigation; if either of those throws, the
                    // catch block sets it back to false.
                    RP.user_info.hadlogin = true;//已经登录
                    NLog.i("RP.user_info.hadlogin:" + RP.user_info.hadlogin);
                    //保存数据
                    RP.user_info.save(username, password, userInfo.getEmployeeName());

                    //登录成功进行跳转
                    toMainActivity();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    RP.user_info.hadlogin = false;
                    ToastUtils.longToast("登录失败，请稍后重试！");
                }
            }//请求成功回调
        });
    }

    /**
     * Runs directly when already on the main thread and otherwise posts the same steps with
     * runOnUiThread. Both branches start MainActivity, finish this screen and apply the slide
     * animations after finish.
     */
    private void toMainActivity() {
        if (ToastUtils.isMainThread()) {
            MainActivity.startActivity(this);
            finish();
            //Activity的进入动画和离开动画效果的方法:Activity.overridePendingTransition
            // 进入动画 R.anim.slide_in_left  离开动画R.anim.slide_out_right
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    MainActivity.startActivity(LoginActivity.this);
                    LoginActivity.this.finish();
                    //Activity的进入动画和离开动画效果的方法:Activity.overridePendingTransition
                    // 进入动画 R.anim.slide_in_left  离开动画R.anim.slide_out_right
                    LoginActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
        }
    }
}
