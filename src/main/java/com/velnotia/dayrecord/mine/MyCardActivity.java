/*
 * Shows the signed-in user's card. Name, position and department come from the stored login JSON,
 * parsed with Gson, while phone, email and the avatar path are read straight from RP.user_info
 * fields. The only click handled is the top bar's back button, which closes the screen.
 */
package com.velnotia.dayrecord.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.GlideUtil;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.login.bean.UserInfo;

/**
 * 我的名片：登录信息中的姓名、部门、职位、手机、邮箱与头像
 */
public class MyCardActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_card;
    }

    @Override
    protected void start() {
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(getString(R.string.my_card_title));
        // Gson returns null for a null or empty string, so the name block is skipped rather than
        // failing when no login JSON is stored.
        UserInfo userInfo = new Gson().fromJson(RP.user_info.AllInfo, UserInfo.class);
        if (userInfo != null) {
            ((TextView) findViewById(R.id.card_name)).setText(userInfo.getEmployeeName());
            ((TextView) findViewById(R.id.card_job)).setText(userInfo.getPosition());
            ((TextView) findViewById(R.id.card_department)).setText(userInfo.getDepartment());
        }
        // 手机、邮箱取当前值（修改后只更新在内存中）
        ((TextView) findViewById(R.id.card_phone)).setText(RP.user_info.user_phone);
        ((TextView) findViewById(R.id.card_email)).setText(RP.user_info.user_email);
        // The avatar path is appended to a fixed host prefix, and the app icon drawable is passed
        // for both of GlideUtil's drawable arguments.
        GlideUtil.loadImage(this, R.drawable.icon, R.drawable.icon, "http://oa.example/" + RP.user_info.headUrl,
                (ImageView) findViewById(R.id.card_img));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.topbar_btn_left:
                finish();
                break;
        }
    }
}
