/*
 * Offers an in-app update driven entirely by the server response. checkUpdateAPK reads the
 * description, the download URL and the version name from a response whose status is 200, and
 * shows a confirm dialog when the version name differs from the local one. Confirming starts
 * DownLoadTask, which fetches the APK from the stored URL into a fixed external-storage file,
 * updates a shared ProgressDialog, and launches the installer at 100 percent. One lazily created
 * instance holds the URL, the activity and the dialog, so checkUpdateAPK must run first for the
 * download to have a URL.
 */
package com.velnotia.dayrecord.main.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.AlertDialogObject;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.main.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDownloadUtil {

    private static final String APK_URL = "https://www.pgyer.com/apiv1/app/install?aId=YOUR_APP_ID&_api_key=YOUR_API_KEY";

    /**
     * Declared alongside the other URLs, but downloads here use the URL taken from the server
     * response instead.
     */
    private static final String APK_URL_CS = "https://updates.example:8090/upload/app-release.apk";
    private static final String PGY_URL = "https://www.pgyer.com/sampleapp";
    /**
     * Downloads land here, and onProgressUpdate reads this same path back before installing.
     */
    private static final String APK_SAVE_PATH = Environment.getExternalStorageDirectory()+"/download/oa_nk.apk" ;
    private static NewDownloadUtil downloadUtil;
    private Activity mContext;
    private ProgressDialog progressDialog;
    /**
     * Written by checkUpdateAPK and read when the user confirms, so a download uses the URL from
     * the most recent successful check.
     */
    private String dowmloadUrl;

    public NewDownloadUtil() {
    }

    /**
     * Lazily creates the single shared instance, so the stored URL and dialog persist between
     * checks.
     */
    public static NewDownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new NewDownloadUtil();
        }
        return downloadUtil;
    }


    public void checkUpdateAPK(MainActivity activity, String responseData) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            // Success is signalled by status 200, and "data" must contain "desc", "dowmloadUrl"
            // and "versionName", spelled exactly as shown.
            if (jsonObject.getInt("status") == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                String desc = data.getString("desc");
                dowmloadUrl = data.getString("dowmloadUrl");
                String versionName = data.getString("versionName");
                //获取本地版本名vs服务器apk版本名
                String localversionName = RP.getVersionName();
                // Any difference counts as an update, so a server version that is older than the
                // local one also shows the dialog.
                if (!localversionName.equals(versionName)) {
                    // The description is shown as received; decode is not applied to it here.
                    showUpdateConfirmDialog(activity, desc);
                }

            }else {
                ToastUtils.longToast("请检查您的网络");
            }
        } catch (JSONException e) {
            // Only JSON errors are caught and logged; a missing key ends the check with no dialog.
            NLog.e("checkUpdateAPK Exception:" + e.getMessage());
        }
    }


    private void ToWebPage(MainActivity activity) {
        AlertDialogObject.showDialog(activity, "版本重大调整，需要跳转到网页重新下载安装！", new AlertDialogObject.DialogCallback() {
            @Override
            public void onCancel() {
                // An update_type of "1" means a forced update: declining re-saves the user info
                // with an empty second field and finishes the activity.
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
                        // Together with the loop's i++, this consumes all six characters of the
                        // escape.
                        i += 5;
                    } catch (NumberFormatException localNumberFormatException) {
                        // When the digits are not hex, only the backslash is copied, and the rest
                        // of the sequence is copied on later passes.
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
            // Called before mContext is reassigned, so the activity comparison inside
            // getProgressDialog detects that a different activity was passed in.
            progressDialog = getProgressDialog(context);
            mContext = context;
            String showInfo=context.getResources().getString(R.string.upate_info);
            // Falls back to the upate_info resource text when the server description is null or
            // empty.
            if(decode!=null && decode.length()>0&&!decode.equals("")){
                showInfo=decode;
            }
            AlertDialogObject.showDialog(context, showInfo, new AlertDialogObject.DialogCallback() {
                @Override
                public void onCancel() {
                    // On a declined forced update, only the passed activity is finished.
                    if ("1".equals(RP.server_info.update_type)) {//强制跟新
                        RP.user_info.save(RP.user_info.user_name, "", RP.user_info.user_name2);
                        context.finish();
                    }
                }

                @Override
                public void onConfirm() {
                    //开始下载
                    NLog.e(dowmloadUrl);
                    // Starts the download from the URL saved by the latest checkUpdateAPK.
                    new DownLoadTask().execute(dowmloadUrl);
                }
            });
        }
    }

    /**
     * Builds a new dialog only when none exists or the activity has changed; the same instance is
     * reused otherwise.
     */
    private ProgressDialog getProgressDialog(final Activity context) {
        if (progressDialog == null || mContext != context) {
            // On the UI thread this Runnable runs immediately, so the returned field already holds
            // the newly built dialog.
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
         * Set by the listener on a successful download; it is the value doInBackground returns.
         */
        File apkFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            NLog.i("onPreExecute===");
                // The dialog is shown unconditionally, so it must already have been built by
                // showUpdateConfirmDialog.
                progressDialog.show();
        }

        @Override
        protected File doInBackground(String... strings) {
            NLog.i("doInBackground===");
            // A plain GET to the server-provided URL; progress is forwarded through
            // publishProgress so that the dialog is updated on the main thread.
            OkHttpUtils.get()
                    .downloadGet(strings[0], APK_SAVE_PATH, new OkHttpUtils.OnDownloadListener() {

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
                            // Dismisses the progress dialog so it does not stay open after a
                            // failed download.
                            progressDialog.dismiss();
                        }
                    });
            return apkFile;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(values[0]);
            // Installation is triggered by a progress value of exactly 100 rather than by
            // onPostExecute; the activity's state is not checked first.
            if (values[0] == 100) {
                progressDialog.dismiss();//关闭进度条
                File file = FileUtil.getFile(APK_SAVE_PATH);
                ToastUtils.shortToast("下载完成！");
                NLog.i("onProgressUpdate   file.getAbsolutePath:"+file.getAbsolutePath()+";file.getPath:"+file.getPath()+";name:"+file.getName());
                Log.e("apkpath",file.getAbsolutePath());
                // The name check passes for the fixed save path, since it ends in ".apk".
                if (file.getName().endsWith(".apk")) {
                    installAPK(mContext, file);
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
        // The installer activity itself then asks the user to confirm the install.
        context.startActivity(install);
    }
}
