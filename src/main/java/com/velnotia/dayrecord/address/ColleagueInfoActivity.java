/*
 * Shows one colleague's name, department, position and avatar, and lets the user text or call that
 * colleague. A caller launches it through startActivity with an Address, which start reads back
 * from the intent before filling the views. The bound view fields have to be set before start
 * runs. Click handling checks the phone number before handing off to the system messaging app or
 * dialer, and for calls it also checks the CALL_PHONE permission.
 */
package com.velnotia.dayrecord.address;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.address.bean.AddressList;
import com.velnotia.dayrecord.common_utils.GlideUtil;

/**
 * Description：同事信息页
 */
public class ColleagueInfoActivity extends BaseActivity {

    /**
     * Kept after start so that onClick can read the phone number.
     */
    private AddressList.Address address;

    /**
     * Puts the Address under the key "address", the same key that start reads back with
     * getSerializableExtra.
     */
    public static void startActivity(Context context, AddressList.Address address) {
        Intent intent = new Intent(context, ColleagueInfoActivity.class);
        intent.putExtra("address",address);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_colleague_info;
    }

    @Override
    protected void start() {
        //初始化
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(getString(R.string.address_colleague_title));

        // The activity itself is the listener, so both icons route to onClick.
        img_call.setOnClickListener(this);
        img_sendmsg.setOnClickListener(this);

        address = (AddressList.Address) getIntent().getSerializableExtra("address");
        initContent(address);
    }

    /**
     * 初始化内容
     */
    private void initContent(AddressList.Address address) {
        // A null address leaves the layout as inflated. Each text view is also set only when its
        // value is non-empty, so a missing field keeps the layout's default text.
        if (address != null) {
            if (!TextUtils.isEmpty(address.getEmployeeName())) {
                dx_name.setText(address.getEmployeeName());
            }
            if (!TextUtils.isEmpty(address.getDepartment())) {
                mCountry.setText(address.getDepartment());
            }
            if (!TextUtils.isEmpty(address.getPosition())) {
                mJobName.setText(address.getPosition());
            }
            if (!TextUtils.isEmpty(address.getHeadUrl())) {
                // The stored head URL is a path relative to a fixed server base. The default icon
                // serves as both the placeholder and the error image.
                String loadImageUrl = "http://oa.example/" + address.getHeadUrl();
                GlideUtil.loadImage(this, R.drawable.icon, R.drawable.icon, loadImageUrl,mUserIcon);
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_sendmsg:
                // Null, empty and the literal text "null" all count as no number. smsto opens a
                // messaging app with the number filled in and needs no runtime permission.
                if (address.getPhoneNum() == null || address.getPhoneNum().equals("") || address.getPhoneNum().equals("null")) {
                    toast("没有此人的电话！");
                } else {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + address.getPhoneNum()));
                    startActivity(intent);
                }
                break;
            case R.id.img_call:
                //打电话权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE}, 1234);
                    return;
                }
                if (address.getPhoneNum() == null || address.getPhoneNum().equals("") || address.getPhoneNum().equals("null")) {
                    toast("没有此人的电话号码");
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + address.getPhoneNum()));
                    startActivity(intent);
                }
                break;
            // The top bar back button closes the page.
            case R.id.topbar_btn_left:
                backPrePage();
                break;
            default:
                break;
        }
    }


    /**
     * 返回前一页
     */
    private void backPrePage() {
        this.finish();
    }

    @Bind(R.id.dx_job_country)
    TextView mCountry;


    @Bind(R.id.dx_job_name)
    TextView mJobName;

    @Bind(R.id.dx_icon)
    ImageView mUserIcon;

    @Bind(R.id.dx_name)
    TextView dx_name;

    @Bind(R.id.img_call)
    ImageView img_call;

    @Bind(R.id.img_sendmsg)
    ImageView img_sendmsg;


}
