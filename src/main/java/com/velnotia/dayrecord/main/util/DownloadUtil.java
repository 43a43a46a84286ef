/*
 * Turns a version-check response into an in-app update. checkUpdateAPK parses the JSON. When the
 * server version name differs from the local one, it either sends the user to a download web page
 * (version names with more than three dot-separated parts) or goes through installProcess, which
 * asks for the unknown-sources permission on Android 8+ before showing the update dialog.
 * Confirming that dialog starts DownLoadTask, which saves the APK to a fixed external-storage path
 * and feeds progress to a shared ProgressDialog. At 100 percent it dismisses the dialog and
 * launches the package installer. The one lazily created instance keeps the activity and the
 * dialog between calls, so checkUpdateAPK has to run before a download for the task's permission
 * check to see an activity.
 */
package com.velnotia.dayrecord.main.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.google.gson.Gson;
import com.velnotia.dayrecord.ActivityCollector;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.AlertDialogObject;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.main.MainActivity;
import com.velnotia.dayrecord.main.bean.AppVerSionInfo;

import java.io.File;

import org.json.JSONObject;

public class DownloadUtil {

    /**
     * Fixed endpoint that every confirmed download requests; DownLoadTask sends it through
     * downloadPost with no parameters.
     */
    private static final String APK_URL = "https://www.pgyer.com/apiv1/app/install?aId=YOUR_APP_ID&_api_key=YOUR_API_KEY";
    private static final String PGY_URL = "https://www.pgyer.com/sampleapp";
    /**
     * The download is written here, and onProgressUpdate reads the same path back at 100 percent,
     * so both uses must keep this one constant.
     */
    private static final String APK_SAVE_PATH = Environment.getExternalStorageDirectory()+"/download/oa_nk.apk" ;
    private static DownloadUtil downloadUtil;
    /**
     * The activity that owns progressDialog; getProgressDialog compares against it to decide
     * whether the dialog must be rebuilt.
     */
    private Activity mContext;
    private String new_local_cersion;//最新最本号
    private ProgressDialog progressDialog;
    /**
     * Set only by checkUpdateAPK and read by DownLoadTask for the Android 8+ install-permission
     * check.
     */
    private MainActivity activity;

    public DownloadUtil() {
    }

    /**
     * Lazily creates the single shared instance, so the dialog and activity fields survive from
     * one update check to the next.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }


    /**
     * Expects a JSON object whose "code" is 0 on success and whose "data" object maps onto
     * AppVerSionInfo through Gson.
     */
    public void checkUpdateAPK(MainActivity activity, String responseData) {
        this.activity = activity;

        try {
            JSONObject jsonObject = new JSONObject(responseData);
            if (jsonObject.getInt("code") == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                String s = data.toString();
                Gson gson = new Gson();
                AppVerSionInfo appVerSionInfo = gson.fromJson(s, AppVerSionInfo.class);
                //获取本地版本名vs服务器apk版本名
                String localversionName = RP.getVersionName();
                // The versions are compared for plain inequality, not ordering, so a server
                // version that is older than the local one also triggers an update.
                String[] resulet = appVerSionInfo.appVersion.split("\\.");
                if (!localversionName.equals(appVerSionInfo.appVersion)) {

                    if (resulet.length > 3) {
                        ToWebPage(activity);
                    }else{
                        String decode = decode(appVerSionInfo.appUpdateDescription);
                        installProcess(activity, decode);
                    }


                }

            }else {
                ToastUtils.longToast("请检查您的网络");
            }
        } catch (Exception e) {
            // Any failure here (bad JSON, a missing key, a Gson error) is only logged, so the user
            // sees no dialog.
            NLog.e("checkUpdateAPK Exception:" + e.getMessage());
        }
    }

    private void installProcess(MainActivity activity, String decode) {
        // Apps targeting Android 8+ need the per-app unknown-sources grant before they can hand an
        // APK to the installer.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                String message = "应用有更新，安装应用需要打开未知来源权限，请去设置中开启权限";
                AlertDialogObject.showDialog(activity, message, new AlertDialogObject.DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            // After opening the unknown-sources settings screen, the process is
                            // terminated, so the update runs again from a fresh start once the
                            // user returns.
                            activity.startActivityForResult(intent, 10086);
                            System.exit(0);
                        }
                    }
                });
            } else {
                showUpdateConfirmDialog(activity,decode);
            }
        } else {
            showUpdateConfirmDialog(activity,decode);
        }
    }

    private void ToWebPage(MainActivity activity) {
        AlertDialogObject.showDialog(activity, "版本重大调整，需要跳转到网页重新下载安装,手动安装！", new AlertDialogObject.DialogCallback() {
            @Override
            public void onCancel() {
                // An update_type of "1" marks a forced update: declining re-saves the user info
                // with an empty second field and closes this activity.
                if ("1".equals(RP.server_info.update_type)) {//强制跟新
                    RP.user_info.save(RP.user_info.user_name, "", RP.user_info.user_name2);
                    activity.finish();
                }
            }

            @Override
            public void onConfirm() {
                Uri uri = Uri.parse(PGY_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
    }

    /****
     * uncide 转 中文
     *
     * @param unicodeStr
     * @return
     */
    public static String decode(String unicodeStr) {
        if (unicodeStr == null) {
            return null;
        }
        StringBuffer retBuf = new StringBuffer();
        int maxLoop = unicodeStr.length();
        for (int i = 0; i < maxLoop; i++) {
            if (unicodeStr.charAt(i) == '\\') {
                if ((i < maxLoop - 5) && ((unicodeStr.charAt(i + 1) == 'u') || (unicodeStr.charAt(i + 1) == 'U')))
                    try {
                        retBuf.append((char) Integer.parseInt(unicodeStr.substring(i + 2, i + 6), 16));
                        // Skips 'u' and the four digits; the loop's own i++ moves past the sixth
                        // character of the escape.
                        i += 5;
                    } catch (NumberFormatException localNumberFormatException) {
                        retBuf.append(unicodeStr.charAt(i));
                    }
                else
                    retBuf.append(unicodeStr.charAt(i));
            } else {
                retBuf.append(unicodeStr.charAt(i));
            }
        }
        return retBuf.toString();
    }

    public void showUpdateConfirmDialog(final Activity context,final String decode) {
        NLog.i("showUpdateConfirmDialog   context.isFinishing:"+context.isFinishing());
        if (!context.isFinishing()) {
            // Runs before mContext is updated, so getProgressDialog still sees the previous
            // activity and rebuilds the dialog when a different one is passed in.
            progressDialog = getProgressDialog(context);
            mContext = context;
            String showInfo=context.getResources().getString(R.string.upate_info);
            // The server text replaces the resource message only when it is non-empty; null or ""
            // keeps the default upate_info string.
            if(decode!=null && decode.length()>0&&!decode.equals("")){
                showInfo=decode;
            }
            AlertDialogObject.showDialog(context, showInfo, new AlertDialogObject.DialogCallback() {
                @Override
                public void onCancel() {
                    if ("1".equals(RP.server_info.update_type)) {//强制跟新
                        RP.user_info.save(RP.user_info.user_name, "", RP.user_info.user_name2);
                        // A forced update that is declined closes every activity registered with
                        // ActivityCollector, not just this one.
                        ActivityCollector.getInstance().finishAllActivity();
                        context.finish();
                    }
                }

                @Override
                public void onConfirm() {
                    //开始下载
                    NLog.e("start apk download");
                    new DownLoadTask().execute(APK_URL);
                }
            });
        }
    }

    /**
     * Reuses the existing dialog unless none exists or it was built for another activity.
     */
    private ProgressDialog getProgressDialog(final Activity context) {
        if (progressDialog == null || mContext != context) {
            // runOnUiThread runs the Runnable at once when it is already on the UI thread, so the
            // returned field then holds the new dialog; from another thread it is only posted.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setTitle("正在下载更新");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(false);
                }
            });
        }
        return progressDialog;
    }

    /**
     * 下载任务，继承AsyncTask，在线程管理，支持妥用进度显示
     */
    public class DownLoadTask extends AsyncTask<String, Integer, File> {
        /**
         * Filled in by the download listener when the download succeeds, and returned from
         * doInBackground.
         */
        File apkFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            NLog.i("onPreExecute===");
            // Shows the dialog only while its activity is alive; showing a dialog for a finishing
            // activity can throw a window error.
            if (mContext != null && !mContext.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected File doInBackground(String... strings) {
            NLog.i("doInBackground===");
            // Download progress reaches the UI only through publishProgress, so all dialog updates
            // happen in onProgressUpdate on the main thread.
            OkHttpUtils.get()
                    .downloadPost(strings[0], null,APK_SAVE_PATH, new OkHttpUtils.OnDownloadListener() {

                        @Override
                        public void onDownloadSuccess(File file) {
                            apkFile = file;
                        }

                        @Override
                        public void onDownloading(int progress) {
                            publishProgress(progress);
                        }

                        @Override
                        public void onDownloadFailed() {
                            ToastUtils.longToast("下载失败！");
                        }
                    });
            return apkFile;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(values[0]);
            // The finish step is tied to a progress value of exactly 100, not to onPostExecute,
            // and is skipped if the activity is finishing.
            if (values[0] == 100 && mContext != null && !mContext.isFinishing()) {
                progressDialog.dismiss();//关闭进度条
                File file = FileUtil.getFile(APK_SAVE_PATH);
                ToastUtils.shortToast("下载完成！");
                NLog.i("onProgressUpdate   file.getAbsolutePath:"+file.getAbsolutePath()+";file.getPath:"+file.getPath()+";name:"+file.getName());
                Log.e("apkpath",file.getAbsolutePath());
                if (Build.VERSION.SDK_INT >= 26) {
                    // Uses the activity stored by checkUpdateAPK; without the grant, the user is
                    // told to install the file from the download folder by hand.
                    boolean b = activity.getPackageManager().canRequestPackageInstalls();
                    if (!b) {
                        ToastUtils.shortToast( "还未开启未知来源权限，无法自动安装，请手动开启权限，或打开本地文件夹download自行安装！" );
                    }else{
                        if (file.getName().endsWith(".apk")) {
                            installAPK(mContext, file);
                        }
                    }
                }else{
                    if (file.getName().endsWith(".apk")) {
                        installAPK(mContext, file);
                    }
                }

            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            NLog.i("onPostExecute===");
        }
    }

    /**
     * 安装apk文件
     *
     * @param context
     * @param file
     */
    private void installAPK(Activity context, File file) {

        // FLAG_ACTIVITY_NEW_TASK lets the installer start in its own task.
        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 参数1 上下文, 参数2 在AndroidManifest中的authorities,参数3 共享的文件 即apk
            Uri apkUri =
                    FileProvider.getUriForFile(context, "com.velnotia.dayrecord.fileprovider", file);
            // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // The installer activity itself asks the user to confirm the install.
        context.startActivity(install);
    }
}
