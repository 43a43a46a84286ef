/*
 * Builds the user's "mine" screen, with rows for the profile, the card, feedback, home-panel
 * reset, cache size, app version and logout. start wires click handling and row icons. Every
 * onResume calls initMine, which, when storage permission is held, fills in the name, a trimmed
 * version, the avatar and the summed size of two cache folders, and keeps the image folder in
 * imgdr for later. onClick routes taps by view id, opening other screens directly and showing
 * confirmation dialogs before the panel reset, the cache wipe and logout.
 */
package com.velnotia.dayrecord.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseFragment;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.GlideUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.login.LoginActivity;
import com.pgyersdk.feedback.PgyFeedback;
import com.pgyersdk.views.PgyerDialog;

import java.io.File;
import java.text.DecimalFormat;

public class MineFragment extends BaseFragment {
    @Bind(R.id.relative_user_base)
    LinearLayout relative_user_base;//用户基本资料
    @Bind(R.id.relative_user_card)
    TextView relative_user_card;//用户名片
    @Bind(R.id.relative_user_feedback)
    TextView feedback;//用户反馈
    @Bind(R.id.relative_user_redo)
    TextView redo;//重置首页面板
    @Bind(R.id.relative_user_cache)
    LinearLayout relative_user_cache;
    @Bind(R.id.user_cache)
    TextView user_cache;//缓存大小
    @Bind(R.id.user_cache_value)
    TextView user_cache_value;//缓存大小
    @Bind(R.id.user_name)
    TextView user_name;
    @Bind(R.id.user_img)
    ImageView user_icon;
    @Bind(R.id.user_version)
    TextView user_version;
    @Bind(R.id.version)
    TextView version;
    @Bind(R.id.btn_login_off)
    Button btn_login_off;//登出
    private static final String TAG = "MineFragment";
    /**
     * Set the first time initMine asks for storage permission, so later resumes without permission
     * neither toast nor ask again; the cache row's tap in onClick does not read it and asks every
     * time.
     */
    private boolean storagePermissionRequested;

    @Override
    public void requestData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void start(View view) {
        NLog.i("start==");
        setTitle(getString(R.string.mine_title));
        // Each row hands its clicks to this fragment, so the id switch in onClick decides the
        // action. The cache row is registered through its container relative_user_cache, while the
        // TextViews inside it get no listener.
        relative_user_card.setOnClickListener(this);
        relative_user_cache.setOnClickListener(this);
        btn_login_off.setOnClickListener(this);
        relative_user_base.setOnClickListener(this);
        redo.setOnClickListener(this);
        feedback.setOnClickListener(this);

        Rect rect01 = new Rect(0,0,10,20);
        // Single-drawable rows use this overload of UIUtil.setDrawableWithView; the 10x20 right_go
        // arrow is always passed 3 and the 30x30 icons are passed 1.
        UIUtil.setDrawableWithView(getActivity().getApplicationContext(), R.mipmap.right_go,rect01,user_name, 3);

        setDrawableView(relative_user_card, R.drawable.myidcard);
        relative_user_card.setText("我的名片");//我的名片
        setDrawableView(feedback, R.drawable.callback);
        feedback.setText("用户反馈");//反馈
        setDrawableView(redo, R.drawable.redo);
        redo.setText("重置首页面板");//重置
        Rect rect1 = new Rect(0,0,30,30);
        UIUtil.setDrawableWithView(getActivity().getApplicationContext(), R.drawable.cache,rect1,user_cache, 1);
        Rect rect2 = new Rect(0,0,10,20);
        UIUtil.setDrawableWithView(getActivity().getApplicationContext(), R.mipmap.right_go,rect2,user_cache_value, 3);
        Rect rect3 = new Rect(0,0,30,30);
        UIUtil.setDrawableWithView(getActivity().getApplicationContext(), R.drawable.versions,rect3,user_version, 1);
        Rect rect4 = new Rect(0,0,10,20);
        UIUtil.setDrawableWithView(getActivity().getApplicationContext(), R.mipmap.right_go,rect4,version, 3);
    }


    /**
     * Sets two compound drawables on one row at once. The arrays are paired by index, so
     * drawableId is drawn 30x30 in slot 0 and the right_go arrow 10x20 in slot 2, while slots 1
     * and 3 get id 0 with empty bounds.
     */
    private void setDrawableView(TextView bindText, int drawableId) {
        int[] drawableRecource = {drawableId, 0, R.mipmap.right_go, 0};
        Rect rect01 = new Rect(0, 0, 30, 30);//左上右下
        Rect rect02 = new Rect(0, 0, 0, 0);
        Rect rect03 = new Rect(0, 0, 10, 20);
        Rect rect04 = new Rect(0, 0, 0, 0);
        Rect[] rect = {rect01, rect02, rect03, rect04};
        UIUtil.setDrawableWithView(getActivity().getApplicationContext(), drawableRecource, rect, bindText);
    }

    /**
     * Re-reads the profile, version and cache size on every resume rather than once in start.
     */
    @Override
    public void onResume() {
        super.onResume();
        NLog.i("MineFragment:onResume==");
        initMine();
    }

    public void initMine() {
        NLog.i("initMine==");
        // Without storage permission, the request is made once with code 1 and nothing else is filled
        // in. Name, version and cache size keep their layout values, and imgdr stays unset until a
        // later resume finds the permission granted.
        int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (!storagePermissionRequested) {
                storagePermissionRequested = true;
                ToastUtils.longToast("读取本地存储失败，请手动开启权限！");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            user_name.setText(RP.user_info.user_name2);
            // 版本名称超过三段时只显示前三段
            String[] versionName = RP.getVersionName().split("\\.");
            String new_version;
            if (versionName.length > 3) {
                new_version = versionName[0] + "." + versionName[1] + "." + versionName[2];
            } else {
                new_version = RP.getVersionName();
            }
            version.setText(new_version);
            // headUrl is appended to a fixed prefix, and R.drawable.icon is passed for both of the
            // image loader's fallback slots.
            String headUrl = RP.user_info.headUrl;
            String iconUrl = "http://oa.example/" + headUrl;
            NLog.i("initMine==iconUrl=" + iconUrl);
            GlideUtil.loadImage(getContext(), R.drawable.icon, R.drawable.icon, iconUrl, user_icon);

            // The total counts both the folder named by RP.local_info.CACHE_DIR and the img folder
            // under the app's external files directory, the same two places the clear-cache dialog
            // deletes.
            File cache = FileUtil.makeFileDir(RP.local_info.CACHE_DIR);
            File file = getActivity().getExternalFilesDir(null);
            String fileDirPath = file.getAbsolutePath();
            // Kept in a field because the clear-cache dialog in onClick deletes this folder; it
            // stays null until a resume with permission reaches this line.
            imgdr = FileUtil.getFile(fileDirPath + "/img");
            long fileSize = getDirSize(cache);
            long img_cache = getDirSize(imgdr);
            // Example: 1,000,000 bytes in the cache folder plus 572,864 in img gives 1,572,864,
            // which formatFileSize turns into "1.50MB".
            fileSize = fileSize + img_cache;
            String size = formatFileSize(fileSize);
            NLog.i("删除前" + size);
            user_cache_value.setText(size);
        }
    }

    /**
     * 转换文件大小
     */
    public static String formatFileSize(long fileS) {
        // Picks a unit by comparing against 1024, 1024² and 1024³, divides by that unit and always
        // prints two decimals: 500 gives "500.00B", 1536 gives "1.50KB", 0 gives "0.00B" and
        // 1073741824 gives "1.00G".
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 递归计算目录大小
     */
    public static long getDirSize(File dir) {
        // Returns 0 for null or for a path that is not a directory. Otherwise it sums file
        // lengths, and for each subdirectory it adds the length reported for the directory entry
        // itself plus its recursive total. So a folder whose only content is a subfolder holding
        // one 100-byte file counts 100 plus that subfolder's own length.
        long size = 0;
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                } else if (file.isDirectory()) {
                    size += file.length();
                    size = size + getDirSize(file);
                }

            }
        }
        return size;
    }

    @Override
    public void onClick(View view) {
        NLog.i("MineFragment:onClick==");
        // Dispatches on the tapped view's id; the ids here are the same ones whose views were
        // registered in start.
        switch (view.getId()) {
            case R.id.relative_user_base://基本信息
                MyInfoActivity.startActivity(getActivity());
                break;
            case R.id.relative_user_card://我的名片
                MyCardActivity.startActivity(getActivity());
                break;
            case R.id.relative_user_feedback://用户反馈
                PgyFeedback.getInstance().showDialog(getActivity());
                PgyerDialog.setDialogTitleBackgroundColor("#ff0000");
                PgyerDialog.setDialogTitleTextColor("#ffffff");
                break;
            case R.id.relative_user_redo://重置首页面板
                new AlertDialog.Builder(this.getActivity())
                        .setTitle("提示信息").setMessage("重置首页功能区按钮位置？")
                        .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // Only raises the re_arrange flag on the shared user info; nothing
                                // in this fragment's layout changes.
                                RP.user_info.re_arrange = true;
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.relative_user_cache://清除缓存
                // Unlike initMine, this check has no once-only guard, so each tap without
                // permission toasts and requests it again with code 1.
                int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.longToast("读取本地存储失败，请手动开启权限！");
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return;
                }
                new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("确定清除缓存吗？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                FileUtil.deleteFile(RP.local_info.CACHE_DIR);
                                // imgdr is set only by initMine after a resume with permission, so
                                // this check covers a tap made before that. The "cleared" toast is
                                // shown only on this path.
                                if (imgdr != null) {
                                    FileUtil.deleteFilesByDirectory(imgdr);
                                    ToastUtils.longToast("缓存已清空！");
                                }
                                // The label is set to what formatFileSize(0) returns instead of
                                // measuring the folders again.
                                user_cache_value.setText("0.00B");
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.btn_login_off: {

                new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("确定退出吗？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Application data is cleared before the login screen starts; this
                                // fragment's activity is not finished here.
                                NKApplication.getInstance().cleanApplicationData();
                                LoginActivity.startActivity(getActivity());
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
            break;
            default:
                break;

        }

    }

    /**
     * Image cache folder found by initMine and read by the clear-cache dialog; it is null until
     * initMine has run with storage permission.
     */
    private File imgdr;

    private static void deleteFilesByDirectory(File directory) {
        NLog.i(directory.getAbsolutePath());
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if(item.isFile()){
                    item.delete();
                }else {
                    deleteFilesByDirectory(item);
                }
            }
        }
    }
}
