/*
 * Application subclass that sets up process-wide state at start. It opens the SharedPreferences
 * files, wipes cached menu data and files on a first launch or version change, installs crash
 * handling, logs the push settings from manifest meta-data, registers database classes and adds
 * activity lifecycle callbacks. A static instance, set first in onCreate, gives other code the
 * preferences, the base URLs and the activity last stored by BaseActivity. The preferences must be
 * opened before the first-launch check, which reads them and clears some of them.
 */
package com.velnotia.dayrecord;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.view.WindowManager;

import com.velnotia.dayrecord.common_utils.BaseActivityLifecycleCallbacks;
import com.velnotia.dayrecord.common_utils.CrashHandler;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.SQLO;
import com.velnotia.dayrecord.imageupload.bean.PicInfo;
import com.pgyersdk.crash.PgyCrashManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class NKApplication extends Application {

    public static final int APP_RELEASE = 1;

    private static final String FIRST_IN_APP = "FIRST_IN_APP";

    /**
     * One LayoutParams object for the whole application; getMywmParams returns this same instance,
     * so a change made by one caller is seen by every other caller.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    private static NKApplication instance;
    /**
     * BaseActivity.onCreate sets it; nothing here clears it, so it can still point to an activity
     * that has finished.
     */
    private Activity currentActivity;

    public SharedPreferences spFirstInApp;

    public SharedPreferences spHomeMenuOriginal;
    public SharedPreferences spHomeMenuOption;
    public SharedPreferences spHomeAllMenuOriginal;
    public SharedPreferences spHomeAllMenuOption;
    public SharedPreferences spUserInfo;

    //标识每日反馈是否已展示悬浮按钮
    public boolean hasShowFloatButton;
    //标识推送服务是否完成初始化
    public boolean hasInitGTPushService;

    public int unReadMsgCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so getInstance is non-null for code called from the steps
        // below.
        instance = this;

        initSharedPreferences();
        deleteSharedPreferences();

        //初始化崩溃处理
        CrashHandler.getInstance().init(this);

        //读取Manifest中的推送配置并打印日志
        parseManifests();

        registerPgyCrashManager();
        initDateBase(this);
        RP.init();
        registerActivityLifecycleCallbacks(new BaseActivityLifecycleCallbacks());
    }

    /**
     * 多Dex配置
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate, so classes in the
        // secondary dex files can load.
        MultiDex.install(this);
    }

    /**
     * 初始化SharedPreferences
     */
    private void initSharedPreferences() {
        spFirstInApp = getSharedPreferences(FIRST_IN_APP, MODE_PRIVATE);

        spHomeMenuOriginal = getSharedPreferences("MODEL", MODE_PRIVATE);
        spHomeMenuOption = getSharedPreferences("MODEL2", Context.MODE_PRIVATE);

        spHomeAllMenuOriginal = getSharedPreferences("ALL_MENU", Context.MODE_PRIVATE);
        spHomeAllMenuOption = getSharedPreferences("ALL_MENU2", Context.MODE_PRIVATE);

        spUserInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * 清除存在SharedPreferences里的旧数据
     */
    private void deleteSharedPreferences() {
        boolean isFirstInApp = isFirstInApp();
        NLog.i("NKApplication   deleteSharedPreferences isFirstInApp：" + isFirstInApp);
        if (isFirstInApp) {
            // Runs on every launch while isFirstInApp is true: the wipe does not touch
            // spFirstInApp, so it repeats until setFirstInApp stores the current version.
            cleanApplicationData();
        }
    }

    /**
     * 删除SharedPreferences和FIle中的数据
     */
    public void cleanApplicationData() {
        NLog.i("NKApplication   cleanApplicationData");
        // commit writes synchronously. spFirstInApp and spUserInfo are not cleared here.
        spHomeMenuOriginal.edit().clear().commit();
        spHomeMenuOption.edit().clear().commit();
        spHomeAllMenuOriginal.edit().clear().commit();
        spHomeAllMenuOption.edit().clear().commit();
        FileUtil.deleteFile(RP.local_info.PICTURE_DIR);
        FileUtil.deleteFile(RP.local_info.CRASH_DIR);
        FileUtil.deleteFile(RP.local_info.CACHE_DIR);
        RP.user_info.remove();
    }

    /**
     * 是否首次启动
     *
     * @return true：启动次数为0，或保存的版本号与当前版本不同
     */
    public boolean isFirstInApp() {
        int inAppCount = spFirstInApp.getInt("inAppCount", 0);
        String currentAppVersion = RP.getVersionName();
        String lastAppVersion = spFirstInApp.getString("version", "0");
        NLog.i("NKApplication   isFirstInApp   inAppCount=" + inAppCount + ";currentAppVersion:" + currentAppVersion + ";lastAppVersion:" + lastAppVersion);
        // Example: count 2, saved "3.0.2", current "3.0.3.x" gives true because the versions
        // differ; count 0 gives true for any version; a missing version reads as "0".
        return inAppCount <= 0 || !lastAppVersion.equals(currentAppVersion);
    }

    /**
     * 设置已不是首次启动
     */
    public void setFirstInApp() {
        int inAppCount = spFirstInApp.getInt("inAppCount", 0);
        NLog.i("NKApplication   setFirstInApp   inAppCount=" + inAppCount);
        SharedPreferences.Editor editor = spFirstInApp.edit();
        // The count goes 0, 1, 2 and then stays at 2, while the version is written on every call;
        // isFirstInApp only checks whether the count is above 0.
        if (inAppCount < 2) {
            inAppCount++;
            editor.putInt("inAppCount", inAppCount);
        }
        editor.putString("version", RP.getVersionName()).commit();
    }

    /**
     * 注册蒲公英crash管理
     */
    private void registerPgyCrashManager() {
        // buildType is an Integer unboxed for this numeric comparison; with the value 1 in
        // BuildConfig, both crash reporters are registered.
        if (BuildConfig.buildType == APP_RELEASE) {
            PgyCrashManager.register(this);
            //腾讯Bugly
            CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",false);
        }
    }

    public String getBaseUrl() {
        NLog.i("NkApplication getBaseUrl BuildConfig.HTTP_BASE:" + BuildConfig.HTTP_BASE);
        return BuildConfig.HTTP_BASE;
    }

    public String getSZBaseUrl() {
        NLog.i("NkApplication getSZBaseUrl BuildConfig.HTTP_BASE_SZ:" + BuildConfig.HTTP_BASE_SZ);
        return BuildConfig.HTTP_BASE_SZ;
    }

    /**
     * 获取协同办公的URL地址
     */
    public String getCollaboratIveOfficeBaseUrl() {
        NLog.i("NkApplication getSZBaseUrl BuildConfig.HTTP_BASE_COLLABORATIVE_OFFICE:" + BuildConfig.HTTP_BASE_COLLABORATIVE_OFFICE);
        return BuildConfig.HTTP_BASE_COLLABORATIVE_OFFICE;
    }

    /**
     * 读取Manifest中的推送配置并打印日志
     */
    private void parseManifests() {
        String packageName = getApplicationContext().getPackageName();
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String appid = appInfo.metaData.getString("PUSH_APPID");
                String appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
                String appkey = appInfo.metaData.getString("PUSH_APPKEY");
                // appid is logged as it is, while the key and secret appear only as "***" when
                // present or null when absent.
                NLog.i("NKApplication parseManifests  BuildConfig.buildType:" + BuildConfig.BUILD_TYPE + " \nappid:" + appid + ";\nappkey:" + (appkey != null ? "***" : null) + ";\nappsecret:" + (appsecret != null ? "***" : null));
            }
        } catch (Exception e) {
            // Any failure, such as the package not being found, is printed and startup continues.
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据库，将需要添加到数据库中的数据类添加到此
     */
    public static void initDateBase(Context context) {
        List<Class> tClass = new ArrayList<Class>();
        tClass.add(PicInfo.class);
        // The completion callback does nothing, so nothing waits for this setup to finish.
        SQLO.init(context, tClass, new SQLO.IComplete() {
            @Override
            public void onComplete() {

            }
        });
    }

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

    /**
     * 保存当前Activity对象
     */
    public void setActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * 获取NKApplication中的Activity对象
     */
    public Activity getActivity() {
        return currentActivity;
    }

    /**
     * 返回NKApplication对象
     */
    public static NKApplication getInstance() {
        return instance;
    }
}
