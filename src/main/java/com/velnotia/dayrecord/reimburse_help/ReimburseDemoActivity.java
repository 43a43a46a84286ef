/*
 * Shows the reimbursement help screen: a WebView displaying a page bundled with the app, under a
 * top bar whose left button closes the screen.
 */
package com.velnotia.dayrecord.reimburse_help;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;

public class ReimburseDemoActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ReimburseDemoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reimburse_demo;
    }

    @Override
    protected void start() {
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(getString(R.string.reimburse_help_title));

        WebView mWebview = (WebView) findViewById(R.id.webView);
        // The android_asset URL reads help.html from the app's assets folder, so no network
        // request is made for the page.
        mWebview.loadUrl("file:///android_asset/help.html");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                backPrePage();
                break;
        }
    }

    /**
     * Finishing returns to whichever screen started this one.
     */
    private void backPrePage() {
        finish();
    }
}
