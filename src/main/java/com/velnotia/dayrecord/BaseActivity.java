/*
 * Base for the app's screens. onCreate runs a fixed setup (portrait lock, transparent status bar,
 * layout, view binding, loading dialog, registration with ActivityCollector) and only then calls
 * the subclass's start(). The top bar helpers switch which of the paired views in a shared top bar
 * is shown, so the subclass layout must contain those ids. The lifecycle overrides keep
 * DialogSupport's loading dialog bound to the screen in the foreground and keep the shake feedback
 * listener registered only while resumed. Launches and finish get slide transitions.
 */
package com.velnotia.dayrecord;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.velnotia.dayrecord.common_utils.AndroidBug54971Workaround;
import com.velnotia.dayrecord.common_utils.DialogSupport;
import com.velnotia.dayrecord.common_utils.DoubleClickUtils;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected boolean fromBackStack = false;


    protected Context context;
    /**
     * The Bundle passed to onCreate, returned by getBundle; it is null on a fresh start.
     */
    private Bundle savedInstanceState1;

    protected abstract int getLayoutId();

    /**
     * Runs last in onCreate, after views are bound and the activity is registered, so subclasses
     * can use bound fields here.
     */
    protected abstract void start();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NLog.i("BaseActivity:onCreate context：" + this);
        savedInstanceState1 = savedInstanceState;
        context = this;
        //保存当前Activity对象到NKApplication中
        NKApplication.getInstance().setActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定竖屏
        //沉浸状态栏
        setTranslucentStatus();
        //适配虚拟键盘，输入法遮挡界面的bug
        setContentView(getLayoutId());
        // The workaround needs android.R.id.content filled, so it must stay below setContentView;
        // it only runs where checkDeviceHasNavigationBar reports a navigation bar.
        if (AndroidBug54971Workaround.checkDeviceHasNavigationBar()) {
            AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        }
        // Binding must come after setContentView, or the annotated fields find no views.
        ButterKnife.bind(this);//初始化视图注解
        getWindow().setBackgroundDrawable(null);//清楚主题背景
        // The new dialog takes this activity as its context; onResume and onActivityResult compare
        // against it to skip rebuilding.
        DialogSupport.loadingDialog = DialogSupport.createLoadingDialog(this); //初始化加载对话框
        DoubleClickUtils.initLastClickTime();
        ActivityCollector.getInstance().addActivity(this);
        start();
    }

    /**
     * 沉浸状态栏
     */
    private void setTranslucentStatus() {
            /*
             * 版本大于5.0 ，设置为透明
             */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 根据上面设置是否对状态栏单独设置颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar while
            // the reported insets stay fixed.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor has no effect unless FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set;
            // colour 0 is fully transparent ARGB.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                /*
                 * 4.4-5.0 设置为透明
                 */
            Window window = getWindow();
            // Before Lollipop only a translucent, not fully transparent, status bar is available;
            // below KitKat the bar is left unchanged.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The casts below need the top bar ids in the current layout; without them findViewById
     * returns null and the first call on the view fails.
     */
    public void setTitle(String title) {
        EditText mEtInputSearch = (EditText) findViewById(R.id.topbar_input_search);
        mEtInputSearch.setVisibility(View.GONE);
        TextView mTvTitle = (TextView) findViewById(R.id.topbar_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
    }

    public void setLeftText(String text) {
        ImageButton left = (ImageButton) findViewById(R.id.topbar_btn_left);
        left.setVisibility(View.GONE);
        TextView right = (TextView) findViewById(R.id.topbar_tv_left);
        right.setVisibility(View.VISIBLE);
        right.setText(text);
    }

    public void setLeftIcon(int resId) {
        TextView right = (TextView) findViewById(R.id.topbar_tv_left);
        right.setVisibility(View.GONE);
        ImageButton left = (ImageButton) findViewById(R.id.topbar_btn_left);
        left.setVisibility(View.VISIBLE);
        left.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        FrameLayout topbar_layout_right = (FrameLayout) findViewById(R.id.topbar_layout_right);
        // -1 means no icon: the container becomes INVISIBLE, which keeps its space in the layout,
        // unlike GONE.
        if (resId != -1) {
            topbar_layout_right.setVisibility(View.VISIBLE);
            TextView right = (TextView) findViewById(R.id.topbar_tv_right);
            right.setVisibility(View.GONE);
            ImageButton rightIb = (ImageButton) findViewById(R.id.topbar_btn_right);
            rightIb.setVisibility(View.VISIBLE);
            rightIb.setImageResource(resId);
        } else {
            topbar_layout_right.setVisibility(View.INVISIBLE);
        }
    }

    public void setTopbarSpinner(String title) {
        RelativeLayout layout_sp = (RelativeLayout) findViewById(R.id.linear_sp);
        layout_sp.setVisibility(View.VISIBLE);
        EditText mEtInputSearch = (EditText) findViewById(R.id.topbar_input_search);
        mEtInputSearch.setVisibility(View.GONE);
        TextView mTvTitle = (TextView) findViewById(R.id.topbar_title);
        mTvTitle.setVisibility(View.GONE);
        // Spinner taps go to this activity's onClick, which each subclass implements.
        layout_sp.setOnClickListener(this);
        TextView tv_sp = (TextView) findViewById(R.id.tv_spinner_title);
        tv_sp.setText(title);
    }

    public void setInputSearch(String text) {
        TextView mTvTitle = (TextView) findViewById(R.id.topbar_title);
        mTvTitle.setVisibility(View.GONE);
        RelativeLayout layout_sp = (RelativeLayout) findViewById(R.id.linear_sp);
        layout_sp.setVisibility(View.GONE);
        EditText mEtInputSearch = (EditText) findViewById(R.id.topbar_input_search);
        mEtInputSearch.setVisibility(View.VISIBLE);
        mEtInputSearch.setText(text);
    }

    public void setRightText(String text) {
        FrameLayout topbar_layout_right = (FrameLayout) findViewById(R.id.topbar_layout_right);
        topbar_layout_right.setVisibility(View.GONE);
        TextView right = (TextView) findViewById(R.id.topbar_tv_right);
        right.setVisibility(View.VISIBLE);
        right.setText(text);
    }

    public Bundle getBundle() {//方法用来获取savedInstanceStatel
        return savedInstanceState1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NLog.i("BaseActivity:onResume   getDialogContext=" + DialogSupport.getDialogContext() + ";this.context:" + this);
        // Compared by reference: the dialog is rebuilt only when it belongs to another activity,
        // for example after quickly going from A to B and back to A.
        if (this != DialogSupport.getDialogContext()) {
            //界面发生变化时，才执行此操作，防止因为快速跳转导致DialogSupport.loadingDialog的context未变化而不执行此操作
            DialogSupport.loadingDialog = DialogSupport.createLoadingDialog(this);
        }
        //使用此设备的摇动获取客户端反馈功能并注册摇动监听器。
        PgyFeedbackShakeManager.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NLog.i("BaseActivity:onPause  :;this.context:" + this);
        // Paired with onResume: leaving the foreground releases the dialog and the shake listener,
        // and resuming sets them up again for this screen.
        DialogSupport.destroy();
        PgyFeedbackShakeManager.unregister();//解注册摇动监听
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NLog.i("BaseActivity:onDestroy context:" + this);
        ActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        NLog.i("BaseActivity:startActivity");
        // Called after super so the transition applies to this launch: the new screen slides in
        // from the right and this one out to the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        NLog.i("BaseActivity:startActivityForResult");
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void finish() {
        super.finish();
        NLog.i("BaseActivity:finish");
        // Activities leave the collector here and in onDestroy, so one destroyed without finish()
        // is removed as well.
        ActivityCollector.getInstance().removeActivity(this);
        // The reverse of the launch slide, so the closing screen leaves to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NLog.i("BaseActivity:onActivityResult   getDialogContext=" + DialogSupport.getDialogContext() + ";this:" + this);
        // onActivityResult runs before onResume when a launched screen returns, so the dialog is
        // bound to this activity earlier.
        if (this != DialogSupport.getDialogContext()) {
            //界面发生变化时，才执行此操作，防止因为快速跳转导致DialogSupport.loadingDialog的context未变化而不执行此操作
            DialogSupport.loadingDialog = DialogSupport.createLoadingDialog(this);
        }
    }

    public void toast(final String msg) {
        // A Toast must be shown from the main thread; from other threads the call is posted with
        // runOnUiThread, where context is this same activity.
        if (ToastUtils.isMainThread()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
