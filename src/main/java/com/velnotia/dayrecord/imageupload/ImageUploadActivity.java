/*
 * Collects photos waiting for upload, shows them in a grid followed by a placeholder tile, and
 * sends them to a server. initData reads the pending rows (hadupload = 0) of the PicInfo table
 * into datas and appends a placeholder whose pid is DEFAULT_IMG. Tapping the placeholder opens the
 * capture options and tapping a photo opens rotation. Camera, continuous-shot, album, rotation and
 * QR results all come back through onActivityResult, which writes to the database and reloads the
 * list. An upload runs on a worker thread: each file is compressed, sent, then registered with a
 * second request, and only a reply starting with "0" marks the row uploaded, removes it from
 * datas, deletes the file and advances the progress popup.
 */
package com.velnotia.dayrecord.imageupload;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.ActivityCodeManager;
import com.velnotia.dayrecord.common_utils.CalculateUtil;
import com.velnotia.dayrecord.common_utils.CameraUtil;
import com.velnotia.dayrecord.common_utils.DateUtil;
import com.velnotia.dayrecord.common_utils.DialogSupport;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.SQLO;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.common_views.BottomPopupOption;
import com.velnotia.dayrecord.common_views.NKPopUpWindowFromDown;
import com.velnotia.dayrecord.common_views.NoScrollView;
import com.velnotia.dayrecord.imageupload.adapter.ImageUploadAdapter;
import com.velnotia.dayrecord.imageupload.bean.PicInfo;
import com.velnotia.dayrecord.imageupload.bean.ProcessInfo;
import com.velnotia.dayrecord.zxing.activity.CaptureActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadActivity extends BaseActivity {
    private static final String TAG = "ImageUploadActivity";
    /**
     * The pid of the placeholder tile. The loops that sum sizes, compress or upload skip entries
     * with this pid, and "nothing pending" is tested as size 0 or a single entry with this pid.
     */
    public static final String DEFAULT_IMG = "upload_add_img.jpg";

    /**
     * Holds the pending photos plus the placeholder and is shared with the adapter. It also serves
     * as the lock in compressAnduploadImg, while entries are removed on the main thread in
     * updateDBAndUI.
     */
    ArrayList<PicInfo> datas = new ArrayList();
    @Bind(R.id.no_grid)NoScrollView noScrollView;
    @Bind(R.id.container_upload) LinearLayout container_upload;

    private BottomPopupOption bottomPopupOption;

    private NKPopUpWindowFromDown uploadPopUpWindow;

    private ProgressBar progress_upload;

    private TextView tv_progress;

    private TextView tv_totalSize;

    private ImageUploadAdapter imageUploadAdapter;

    private ImageUploadActivity mContext;

    /**
     * Total size in KB, taken when an upload batch starts; it is the denominator of the progress
     * percentage computed in updateDBAndUI.
     */
    private long totalUploadFileSize;

    /**
     * Set from a scanned QR code. Its ids go into each photo sent successfully, it keeps the popup
     * visible when no photos are pending, and it is cleared once a batch empties the list.
     */
    private ProcessInfo process;

    private TextView tvTip;

    /**
     * The photo being taken by takeShot; its pid names the file the camera is asked to write, and
     * the TAKE_SHOT result reads it back.
     */
    private PicInfo mCurrentPic;

    /**
     * Set when the placeholder tile is tapped; the TAKE_SHOT result clears it after a successful
     * shot, and it stays set after a failed one.
     */
    private boolean clickedInvalidPicture = false;

    /**
     * The tapped placeholder entry, which is deleted from the database when the following shot
     * succeeds.
     */
    private PicInfo invalidPicture;

    /**
     * Plain launch with no extras; the screen loads everything from the database itself.
     */
    public static void startActivity(Context context) {
        Intent rIntent = new Intent(context, ImageUploadActivity.class);
        context.startActivity(rIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_upload;
    }

    @Override
    protected void start() {
        // mContext must be set before initViews and initData, because the listeners, dialogs and
        // adapter use it.
        mContext = this;
        initViews();
        initData();
    }

    private void initViews() {
        //设置顶部title
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(getString(R.string.img_upload_title));
        setRightIcon(R.drawable.icon_qr_code);

        noScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes datas directly, because the adapter was built on the same
                // list.
                if (!checkIsDefaultImg(datas.get(position))) {
                    NLog.i("ImageUploadActivity:setOnItemClickListener   selectedIndex:"+position+";path:"+FileUtil.getImagePath()+datas.get(position).pid);
                    // Only the position is passed; the ROTATE_IMG result just reloads the list
                    // from the database.
                    ImageRotateActivity.startActivityForResult(mContext,position,ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_ROTATE_IMG);
                } else {
                    // The placeholder tile is remembered so that a successful shot can delete it
                    // in onActivityResult.
                    clickedInvalidPicture = true;
                    invalidPicture = datas.get(position);
                    takePicture();
                }
            }
        });
    }

    //加载数据初始化页面
    private void initData() {
        // Only rows with hadupload = 0 are loaded, ordered by pid.
        String sql = "select * from PicInfo where hadupload = 0 order by pid";
        try {
            // If the query throws, datas is left empty with no placeholder tile, because both
            // steps after clear are skipped.
            datas.clear();
            datas.addAll(SQLO.select(PicInfo.class, sql));
            // Appending after the rows keeps the placeholder as the last tile in the grid.
            datas.add(initDefaultPicInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is created once; later reloads only refresh it with the same list.
        if(imageUploadAdapter == null) {
            imageUploadAdapter = new ImageUploadAdapter(mContext, datas);
            noScrollView.setAdapter(imageUploadAdapter);
        } else {
            upadateAdapter();
        }

        // Re-evaluates the popup after every reload: it is hidden if nothing is pending and no
        // process is bound, otherwise it is shown with the new total.
        showUploadPopUpWindow(0);
    }

    /**
     * Can be called from any thread; off the main thread the refresh is posted to the grid view so
     * the adapter only changes on the UI thread.
     */
    public void upadateAdapter() {
        boolean isMain = ToastUtils.isMainThread();
        NLog.i("upadateAdapter===========isMainThread:"+isMain);
        if (isMain) {
            imageUploadAdapter.notifyDataSetChanged();
            imageUploadAdapter.setData(datas);
        } else {
            noScrollView.post(new Runnable() {
                @Override
                public void run() {
                    imageUploadAdapter.notifyDataSetChanged();
                    imageUploadAdapter.setData(datas);
                }
            });
        }
    }

    /**
     * Posting through the grid, even with a delay of 0, runs the popup logic on the main thread;
     * the upload worker calls this with 500 ms.
     */
    public void showUploadPopUpWindow(long delayMillis) {
        NLog.i("showUploadPopUpWindow");
        noScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showUploadPopUpWindowInMainThread();
            }
        },delayMillis);
    }

    private void showUploadPopUpWindowInMainThread() {
        NLog.i("showUploadPopUpWindowInMainThread datas.size():"+datas.size());
        // Example: with datas = [placeholder] and process null the popup is dismissed; with the
        // same list and a bound process it stays up so the process name remains visible.
        boolean isDatasWithoutUpload = datas.size()==0||(datas.size()==1&&checkIsDefaultImg(datas.get(0)));
        if (isDatasWithoutUpload&&process==null) {
            if (uploadPopUpWindow!=null&&uploadPopUpWindow.isShow()) {
                uploadPopUpWindow.dismissWindow();
            }
            return;
        }

        if (uploadPopUpWindow==null||!uploadPopUpWindow.isShow()) {
            // The popup and its inner views are built on first show. Until then tvTip,
            // tv_totalSize, progress_upload and tv_progress are null, which is why they are
            // null-checked here and in onActivityResult.
            if (uploadPopUpWindow==null&&container_upload!=null) {
                uploadPopUpWindow = new NKPopUpWindowFromDown(container_upload);
                uploadPopUpWindow.setInnerView(initPopUpView());
            }
            uploadPopUpWindow.showpopUpWindow();
        }

        if (tv_totalSize!=null) {
            long totalFileSize = getTotalFileSize();
            NLog.i("showUploadPopUpWindowInMainThread totalFileSize:"+totalFileSize);
            // Each show or refresh displays the pending size and resets the bar and the percentage
            // text to zero.
            tv_totalSize.setText("TOTAL "+totalFileSize+" KB");
            progress_upload.setProgress(0);
            tv_progress.setText("0%");
        }
    }

    /**
     * Counterpart of showUploadPopUpWindow; takePicture calls it with 0 to hide the popup while
     * its bottom options are open.
     */
    public void hideUploadPopUpWindow(long delayMillis) {
        NLog.i("showUploadPopUpWindow");
        noScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideUploadPopUpWindowInMainThread();
            }
        },delayMillis);
    }

    private void hideUploadPopUpWindowInMainThread() {
        if (uploadPopUpWindow!=null&&uploadPopUpWindow.isShow()) {
            uploadPopUpWindow.dismissWindow();
        }
    }

    /**
     * Adds the byte lengths of the files under FileUtil.getImagePath() for every non-placeholder
     * entry, skips missing files, and returns whole KB by integer division. Example: files of 1500
     * and 2600 bytes give 4100 / 1024 = 4; a single 800-byte file gives 0.
     */
    private long getTotalFileSize() {
        long totalFileSize = 0;
        if (datas!=null&&datas.size()>0) {
            NLog.i("ImageUploadActivity:getTotalFileSize datas.size:"+datas.size());
            for (PicInfo pic:datas) {
                if (DEFAULT_IMG.equals(pic.pid)) {
                    continue;
                }

                String filepath = FileUtil.getImagePath() + pic.pid;
                File srcfile = FileUtil.createFile(filepath);

                NLog.i("ImageUploadActivity:getTotalFileSize srcfile.exists():"+srcfile.exists()+";srcfile.isFile()："+srcfile.isFile());
                if (srcfile.exists()&&srcfile.isFile()) {
                    totalFileSize+=srcfile.length();
                }
            }

            NLog.i("ImageUploadActivity:getTotalFileSize totalFileSize:"+totalFileSize+";="+totalFileSize/1024+"KB");
        }
        return totalFileSize/1024;
    }

    private View initPopUpView() {
        View popUpView = LayoutInflater.from(context).inflate(R.layout.layout_popwindow_upload, null);

        tvTip = (TextView) popUpView.findViewById(R.id.tv_tip_upload);
        // Bounds of the tip icon drawn next to tvTip.
        Rect rectCacheLeft = new Rect(0,0,14,12);
        UIUtil.setDrawableWithView(this.getApplicationContext(),R.drawable.upload_tip_title,rectCacheLeft,tvTip,1);

        progress_upload = (ProgressBar) popUpView.findViewById(R.id.progress_upload);
        tv_progress = (TextView) popUpView.findViewById(R.id.tv_progress);
        tv_totalSize = (TextView) popUpView.findViewById(R.id.tv_totalSize);

        return popUpView;
    }

    /**
     * The placeholder is only held in memory here; initData does not insert it into the database.
     */
    private PicInfo initDefaultPicInfo() {
        String pickDate = DateUtil.getStringTime();
        return new PicInfo(DEFAULT_IMG,pickDate,null,0,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_right:
                gotoQrCodeScan();
                break;
            case R.id.topbar_btn_left:
                backPrePage();
                break;
            case R.id.img_upload:
                toUploadImage();
                break;
        }
    }

    private void gotoQrCodeScan() {
        CaptureActivity.startActivity(this, ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_QRCODE_SCAN);
    }

    /**
     * Iterating over a copy keeps the worker loop unaffected when updateDBAndUI removes entries
     * from datas on the main thread during the upload.
     */
    private void toUploadImage() {
        List<PicInfo> files = new ArrayList<>();
        files.addAll(datas);
        NLog.i("ImageUploadActivity:toUploadImage  files.size():"+files.size());
        // Uses the same empty test as the popup: no entries, or only the placeholder.
        if (files.isEmpty()
                || (files.size()==1&&checkIsDefaultImg(files.get(0)))) {
            ToastUtils.longToast(R.string.img_upload_no_check);
            return;
        }

        checkCanUpload(files);
    }

    private boolean checkIsDefaultImg(PicInfo picInfo) {
        boolean isDefaultImg = false;
        if (picInfo!=null) {
            isDefaultImg = DEFAULT_IMG.equals(picInfo.pid);
        }
        return isDefaultImg;
    }

    /**
     * A tip still showing the binding prompt is read as "no process bound". That dialog offers to
     * upload anyway, cancel, or scan a code, and after scanning the user must start the upload
     * again. Otherwise a plain confirmation is shown. Both confirm buttons pass the same list to
     * compressAnduploadImg.
     */
    private void checkCanUpload(final List<PicInfo> files) {
        if (tvTip.getText().equals(getString(R.string.img_upload_binding_process_tip))) {
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("检测到未通过扫码绑定到流程，请选择下面选项继续")
                    .setPositiveButton("直接上传", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            compressAnduploadImg(files);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton("扫码绑定流程", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gotoQrCodeScan();
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("确定上传图片吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            compressAnduploadImg(files);
                        }
                    }).create().show();
        }
    }

    private void compressAnduploadImg(final List<PicInfo> files) {
        // The progress dialog stays up until an upload step fails or updateDBAndUI finds the list
        // empty.
        DialogSupport.show();

        new Thread() {
            @Override
            public void run() {
                // Only this block locks datas, so two batches started close together run one after
                // the other.
                synchronized (datas) {
                    // Measured once per batch, before any file in it is compressed.
                    totalUploadFileSize = getTotalFileSize();
                    for (PicInfo pic : files) {
                        if(DEFAULT_IMG.equals(pic.pid)){
                            continue;
                        }

                        String filepath = FileUtil.getImagePath() + pic.pid;
                        // A return of 1 from compressFile is treated as failure: that photo is
                        // skipped and its row stays pending.
                        if (FileUtil.compressFile(filepath) == 1) {
                            DialogSupport.hide();
                            ToastUtils.longToast("图片压缩失败！");
                            continue;
                        }
                        // Runs on this worker for each file in turn; the registration request it
                        // starts is asynchronous, so the loop can finish before the server
                        // replies.
                        uploadImage(filepath, pic);
                    }

                    // Re-shows the popup on the main thread 500 ms after the batch loop.
                    showUploadPopUpWindow(500);
                }
            }
        }.start();
    }

    //构造上传参数上传文件
    private void uploadImage(String filepath, PicInfo pic) {
        //上传服务器
        SimpleDateFormat sdf = new SimpleDateFormat();
        // One Date is formatted with both patterns so the date and time parts come from the same
        // instant; a photo sent at 14:05:09 gets "140509" as hms.
        Date date = new Date();

        sdf.applyPattern("yyyyMMdd");
        String ymd = sdf.format(date);

        sdf.applyPattern("HHmmss");
        String hms = sdf.format(date);

        OkHttpUtils.get();
        // send returns its result directly, so each file is finished before the loop moves on; it
        // is given the same date, user id and time that requestOkHttp later uses in filePath.
        boolean uploadResult = OkHttpUtils.send(filepath, RP.user_info.upload_url,RP.user_info.user_id,ymd,hms);
        NLog.i("uploadImage  uploadResult:"+uploadResult);
        if (uploadResult) {
            // uploaddate briefly holds "date/time"; requestOkHttp splits it on "/" and
            // updateDBAndUI then overwrites it with the date alone.
            pic.uploaddate = ymd + "/" + hms;
            // The ids of a bound process are attached; without one they are nulled, so
            // requestOkHttp leaves them out of the request.
            if (process != null) {
                pic.requestid = process.getProId();
                pic.workflowid = process.getProType();
            } else {
                pic.requestid = null;
                pic.workflowid = null;
            }
            requestOkHttp(pic);
        } else {
            DialogSupport.hide();
            ToastUtils.longToast("网络异常！");
        }
    }

    private void requestOkHttp(final PicInfo pic) {
        NLog.i("ImageUploadActivity:requestOkHttp");
        HashMap<String, Object> params = new HashMap<>();
        // date[0] is the yyyyMMdd part and date[1] the HHmmss part.
        final String[] date = pic.uploaddate.split("/");
        params.put("type", "appSave");
        params.put("creator", RP.user_info.user_id);
        // The path is date/user/time, for example "<ymd>/<user id>/140509".
        params.put("filePath", date[0] + "/" + RP.user_info.user_id + "/" + date[1]);
        params.put("fileName", pic.pid);
        // The two ids are sent only when requestid is non-empty; workflowid follows it without a
        // check of its own.
        if (pic.requestid != null && pic.requestid.length() > 0) {
            params.put("requestid", pic.requestid);
            params.put("workflowid", pic.workflowid);
        }
        OkHttpUtils.get().postAsynHttp(RP.user_info.submit_url, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                NLog.i("onFailure:" + e);
                ToastUtils.longToast("上传失败！");
                DialogSupport.hide();
            }

            @Override
            public void onSuccess(String responseData) {
                NLog.i("onSuccess:" + responseData);
                // A reply whose trimmed text begins with "0" counts as success, so "0" and " 0,ok"
                // pass while "1" fails and the photo stays pending.
                if (responseData.trim().startsWith("0")) {
                    // datas is read by the grid and popup on the main thread, so it is changed there too.
                    noScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateDBAndUI(pic, date);
                        }
                    });
                } else {
                    DialogSupport.hide();
                    ToastUtils.longToast("上传失败！");
                }
            }
        }, false);
    }

    /**
     * Runs on the main thread. The steps are: mark the row uploaded with the date only, remove it
     * from datas, compute progress from the files still listed, then refresh the grid and delete
     * the local file.
     */
    private void updateDBAndUI(PicInfo pic, String[] date) {
        pic.uploaddate = date[0];
        pic.hadupload = 1;
        updateDB(pic);
        datas.remove(pic);
        // Percentage of the batch sent so far. Example: a 400 KB batch with 300 KB left gives (1 -
        // 300/400) * 100 = 25.0; the bar gets the value truncated to an int, so 33.33 shows as 33.
        final double uploadFilePercentD = (1-(double)getTotalFileSize()/totalUploadFileSize)*100;
        // "#.00" always prints two decimals, so 25 becomes "25.00", and a value below 1 such as
        // 0.5 prints as ".50" because the integer digit is optional.
        DecimalFormat df=new DecimalFormat("#.00");
        final String uploadFilePercentSt = df.format(uploadFilePercentD);
        NLog.i("ImageUploadActivity:updateDBAndUI datas.size:"+datas.size()+";totalUploadFileSize:"+totalUploadFileSize+";uploadFile:"+uploadFilePercentSt);
        // Runs on the main thread (posted from requestOkHttp); the post keeps the view update
        // after the adapter refresh.
        progress_upload.post(new Runnable() {
            @Override
            public void run() {
                progress_upload.setProgress((int) uploadFilePercentD);
                tv_progress.setText(uploadFilePercentSt + "%");
                // The list is empty once only the placeholder remains, which ends the batch: the
                // dialog closes and a completion toast is shown.
                if (datas.size() == 0 || (datas.size()==1&&checkIsDefaultImg(datas.get(0)))) {
                    DialogSupport.hide();
                    ToastUtils.longToast("上传完成！");
                    // Resetting the tip and process makes the next upload ask again about binding.
                    tvTip.setText(getString(R.string.img_upload_binding_process_tip));
                    process = null;
                }
            }
        });

        // The grid refresh is called directly, so it runs before the posted progress update.
        upadateAdapter();
        // The local copy is deleted only after the row has been marked uploaded and removed from
        // the list.
        FileUtil.deleteFile(FileUtil.getImagePath()+pic.pid);
    }

    /**
     * Errors are logged and not rethrown, so updateDBAndUI carries on whether or not the row was
     * saved.
     */
    private void updateDB(PicInfo pic) {
        try {
            SQLO.update(pic);
        } catch (Exception e) {
            NLog.e(e.getMessage());
        }
    }

    /**
     * Both camera and external-storage write permission are required. If either is missing, both
     * are requested with code 1 and no options are opened in this call, so the tile has to be
     * tapped again after granting.
     */
    private void takePicture() {
        int permitCamera = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        int permitWriteExternal = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permitCamera != PackageManager.PERMISSION_GRANTED ||
                permitWriteExternal != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.longToast(R.string.common_permission_open_failed);
            ActivityCompat.requestPermissions(mContext, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ArrayList<String> buttons = new ArrayList<String>();
            buttons.add("连拍");
            buttons.add("拍照");
            buttons.add("从相册中选择");
            // A new option popup is built on each call. The upload popup is hidden while it is
            // open and shown again by its dismiss listener.
            bottomPopupOption = new BottomPopupOption(mContext);
            bottomPopupOption.setItemText(buttons);
            bottomPopupOption.setWindowAlpa(true);
            bottomPopupOption.showPopupWindow();
            bottomPopupOption.setItemClickListener(new BottomPopupOption.OnPopupWindowItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    bottomPopupOption.dismiss();
                    // Positions follow the order the buttons were added: 0 opens continuous shots,
                    // 1 takes a single shot, 2 opens the album.
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(mContext, ContinuousShotsActivity.class);
                            ImageUploadActivity.this.startActivityForResult(intent, ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_CONTINUOUS_SHOTS);
                            break;
                        case 1:
                            takeShot();
                            break;
                        case 2:
                            openAlbums();
                            break;
                    }
                }
            });
            bottomPopupOption.setDismissListener(new BottomPopupOption.OnPopupWindowDimissListener() {
                @Override
                public void onDismiss() {
                    showUploadPopUpWindow(0);
                }
            });
            hideUploadPopUpWindow(0);
        }
    }

    private void takeShot() {
        mCurrentPic = new PicInfo();
        // The current time in milliseconds plus ".jpg" names both the camera's file and the future
        // database row.
        mCurrentPic.pid = System.currentTimeMillis() + ".jpg";
        CameraUtil.takeShot(this, mCurrentPic.pid);
    }

    private void openAlbums() {
        // Allows up to 9 photos; the selection comes back with the ALBUM_9GRID request code.
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(this, ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_ALBUM_9GRID);
    }

    private void backPrePage() {
        // When nothing is pending the screen closes at once; otherwise the user confirms. Either
        // way pending rows stay in the database and initData shows them again on the next open.
        boolean isDatasWithoutUpload = datas.size()==0||(datas.size()==1&&checkIsDefaultImg(datas.get(0)));
        if (isDatasWithoutUpload) {
            finish();
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("确定退出上传吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create().show();

    }

    /**
     * Source paths from the album pick and a map from each path to its new PicInfo;
     * onActivityResult fills both and save reads them on a worker thread.
     */
    public static List<String> mSelectedImage = new LinkedList<>();
    public Map<String, PicInfo> mSelectedPic = new HashMap();
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NLog.i("ImageUploadActivity:onActivityResult");
        if (requestCode == ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_ALBUM_9GRID) {
            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                NLog.i("photos:"+photos.toString());
                // Each album result replaces the previous selection instead of adding to it.
                mSelectedPic.clear();
                mSelectedImage.clear();
                for (int i = 0; i < photos.size(); i++) {
                    mSelectedImage.add(photos.get(i));
                    // Adding i keeps the names distinct within one pick even inside the same
                    // millisecond. Example: with the time at 1000 and three photos the names are
                    // "1000.jpg", "1001.jpg" and "1002.jpg", because the long and the int are
                    // summed before ".jpg" is appended.
                    mSelectedPic.put(photos.get(i), new PicInfo(System.currentTimeMillis() + i + ".jpg", CalculateUtil.getSDFTime(), null, 0,false));
                }
                // Copying and inserting run off the main thread; save then asks the handler to
                // reload on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        save();
                    }
                }).start();
             }
        } else if (requestCode == ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_CONTINUOUS_SHOTS
                ||requestCode == ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_ROTATE_IMG) {
            // These screens change the database themselves, so the page reloads whatever the
            // result code is.
            refreshPage();
        } else if(requestCode == ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_TAKE_SHOT){
            if (mCurrentPic == null) {
                toast("拍照保存失败，请重新拍照！");
                return;
            }

            String filepath = FileUtil.getImagePath() + mCurrentPic.pid;
            // The shot is decoded only to test whether a readable image was written. A null
            // bitmap, from a cancelled or failed shot, turns the pid into the placeholder name so
            // the checks below discard it.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;   // 设置缩放比例
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap decodeBitmap = BitmapFactory.decodeFile(filepath, opts);

            if (decodeBitmap == null) {
                mCurrentPic.pid = DEFAULT_IMG;
            }

            NLog.i("ImageUploadActivity:take shot clickedInvalidPicture:"+clickedInvalidPicture+";mCurrentPic.pid:"+mCurrentPic.pid);
            // Placeholder tapped and shot failed: nothing changes and the flag stays set.
            if (clickedInvalidPicture && DEFAULT_IMG.equals(mCurrentPic.pid)) {
                return;
            } else if (clickedInvalidPicture) {
                // Placeholder tapped and shot succeeded: the remembered entry is deleted and the
                // flag cleared before the new row is inserted.
                SQLO.delete(invalidPicture);
                clickedInvalidPicture = false;
            }

            // The row is not inserted if the shot failed or a row with the same pid already
            // exists.
            if(DEFAULT_IMG.equals(mCurrentPic.pid)||checkInDB(mCurrentPic.pid)){
                return;
            }
            NLog.i("ImageUploadActivity:take shot insert DB and refreshPage");
            String pickDate = DateUtil.getStringTime();
            mCurrentPic.pickdate = pickDate;

            // If the insert throws, the page is not reloaded.
            try {
                SQLO.insert(mCurrentPic);
                refreshPage();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(requestCode == ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_QRCODE_SCAN){
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("result");

            // A missing or empty scan result resets the tip to the binding prompt, which
            // checkCanUpload reads as "no process bound"; process itself is left as it was.
            if (result == null || result.equals("")) {
                if (tvTip != null) {
                    tvTip.setText(getString(R.string.img_upload_binding_process_tip));
                }
                return;
            }

            JSONObject json;
            try {
                // The JSON must contain requestid, workflowid and requestname. getString throws if
                // any of them is missing, and the catch then leaves process unchanged, because it
                // is assigned only after all three are read.
                json = new JSONObject(result);
                String proId = json.getString("requestid");
                String proType = json.getString("workflowid");
                String proName = json.getString("requestname");

                NLog.i("项目编号:" + proId);
                // process is set even when the name is empty, but the return below then skips the
                // popup and tip update, so the tip keeps its earlier text.
                process = new ProcessInfo(proId, proType, proName);

                if (TextUtils.isEmpty(proName)) {
                    return;
                }

                // With process now set, this shows the popup (creating it if needed) even when no
                // photos are pending, so tvTip exists for the lines below.
                showUploadPopUpWindowInMainThread();
                if (tvTip != null) {
                    if (proName.equals("") || proName.isEmpty()) {
                        tvTip.setVisibility(View.GONE);
                    } else {
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(proName);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    检查图片是否存储于数据库
     */
    private boolean checkInDB(String defaultImg) {
        String sql = "select * from PicInfo where pid = \""+defaultImg+"\"";
        ArrayList<PicInfo> invalidDatas = new ArrayList();
        try {
            invalidDatas.addAll(SQLO.select(PicInfo.class, sql));
        } catch (Exception e1) {
            NLog.e("ImageUploadActivity:"+e1.getMessage());
        }
        NLog.i("ImageUploadActivity:checkInDB  invalidDatas.size():"+invalidDatas.size());
        return invalidDatas.size()>0;
    }

    /**
     * Reloads the list and the popup from the database through initData.
     */
    private void refreshPage() {
        NLog.i("ImageUploadActivity:refreshPage");
        initData();
    }

    /**
     * Runs on a worker thread; on success, message 1 makes the handler reload the page on the main
     * thread.
     */
    private void save(){
        if(addImgs2UnUpload(mSelectedImage, mSelectedPic)){
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else {
            ToastUtils.longToast("图片保存失败！");
        }
    }

    /**
     * Copies each selected file into the image folder under its new pid and then inserts its row;
     * paths without a map entry are skipped. The first exception stops the loop, so photos already
     * handled stay copied and inserted while the method returns false.
     */
    private boolean addImgs2UnUpload(List<String> list, Map<String, PicInfo> map) {
        boolean result;
        try {
            for (int i = 0; i < list.size(); i++) {
                PicInfo picinfo = map.get(list.get(i));
                if (picinfo != null) {
                    FileUtil.copyFile(list.get(i), FileUtil.getImagePath() + picinfo.pid);
                    SQLO.insert(picinfo);
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
    /**
     * Created without a Looper argument while the activity is being constructed on the main
     * thread, so handleMessage runs there; only what == 1 is handled.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    refreshPage();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NLog.i("ImageUploadActivity:onDestroy");
        // The upload popup is attached to container_upload, so it is dismissed when the activity
        // is destroyed.
        if (uploadPopUpWindow!=null) {
            uploadPopUpWindow.dismissWindow();
        }
    }

}
