/*
 * Lets the user attach one file to an income record passed in through the intent, then submit the
 * record with that file to the server. start reads the record and, if it already has a server
 * path, downloads that file into the cache and shows it. Camera, gallery or file-picker results
 * come back through onActivityResult, and changeUploadInfo rewrites the record's path, name,
 * extension and mime type. Confirming the save button runs a size and required-file check before
 * uploadFile posts a multipart request. The record mUpload and the latest local pick
 * mCurrentFilePath are the state all these steps share.
 */
package com.velnotia.dayrecord.income;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.ActivityCodeManager;
import com.velnotia.dayrecord.common_utils.AlertDialogObject;
import com.velnotia.dayrecord.common_utils.CameraUtil;
import com.velnotia.dayrecord.common_utils.DateUtil;
import com.velnotia.dayrecord.common_utils.FilePathUtil;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.GlideUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.income.bean.MIncomeUpload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeAdd03UploadActivity extends BaseActivity {


    private static final String TAG = "IncomeAdd03Upload";

    private static final int CAMERA_WITH_DATA=20001;
    private static final int PHOTO_PICKED_WITH_DATA=20002;
    private static final int FILE_PICKED_WITH_DATA=20003;
    MIncomeUpload mUpload = null;

    /**
     * Callers must pass the record here, because start reads it back under the same extra key and
     * dereferences it at once.
     */
    public static void startActivity(Context context, MIncomeUpload file) {
        Intent intent = new Intent(context, IncomeAdd03UploadActivity.class);
        intent.putExtra("uploadFileWithPost", file);
        context.startActivity(intent);
    }

    @Bind(R.id.iv_proinfo_attach)
    ImageView ivProinfoAttach;
    @Bind(R.id.tv_file_name)
    TextView tvAttachName;
    /**
     * Path of the most recent local pick from any of the three sources. It stays null until a pick
     * succeeds, and onConfirm uses that null to keep the record's existing file.
     */
    String mCurrentFilePath = null;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_add03_upload;
    }

    @Override
    protected void start() {
        setTitle("附件上传");
        setLeftIcon(R.drawable.icon_btn_back);
        setRightIcon(R.drawable.icon_save);
        mUpload = (MIncomeUpload) getIntent().getSerializableExtra("uploadFileWithPost");
        // Only a record that already names a server file gets its name shown and its file fetched.
        // A new record starts with an empty preview.
        if (!TextUtils.isEmpty(mUpload.file_path)) {
            tvAttachName.setText(mUpload.file_name);
            downloadAttachment(mUpload);
        }

    }

    /**
     * Downloads the record's server file by posting its stored path as "filename", and saves it in
     * the cache directory under the record's file name. If an earlier download used the same name,
     * this one reuses that target path.
     */
    private void downloadAttachment(final MIncomeUpload uploadInfo) {
        HashMap<String, Object> params = new HashMap<>();
        String path = uploadInfo.file_path;
        params.put("filename",path);
        File file = new File(RP.local_info.CACHE_DIR, uploadInfo.file_name);
        NLog.i(TAG + ":downloadAttachment getPath:" + file.getPath());

        OkHttpUtils.get().downloadPost(RP.urls.url_income_detail_picture, params, file.getPath(),
        new OkHttpUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                NLog.i(TAG + ":onDownloadSuccess getPath:" + file.getPath());
                // The bitmap is decoded inside the callback, and only the view changes are posted
                // to the thread that owns the view.
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                ivProinfoAttach.post(new Runnable() {
                    @Override
                    public void run() {
                        ivProinfoAttach.setVisibility(View.VISIBLE);
                        ivProinfoAttach.setImageBitmap(bitmap);
                        // From here on the record points at the local cached copy, so opening the
                        // attachment and uploading it both use that file rather than the server
                        // path.
                        mUpload.file_path = file.getPath();
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed() {
                ToastUtils.longToast("获取附件失败！");
            }
        });
    }

    @OnClick({R.id.btn_income_choose_file, R.id.topbar_btn_right, R.id.topbar_btn_left, R.id.ll_file_attach})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.topbar_btn_right:
                String showInfo = "收入提交之后将不能修改，\n是否确认提交？";
                AlertDialogObject.showDialog((BaseActivity) context, showInfo, new AlertDialogObject.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // The latest pick is written into the record again, so it wins over
                        // anything stored in mUpload since, such as a download callback that
                        // finishes after the user picked a new file.
                        if (mCurrentFilePath != null) {
                            mUpload.file_path = mCurrentFilePath;
                            mUpload.ifUseServerFile = false;
                            FilePathUtil pathUtil = new FilePathUtil(mCurrentFilePath);
                            mUpload.file_extension = pathUtil.getExtention();
                            mUpload.file_mimetype = pathUtil.getMime_type();
                            mUpload.file_name = pathUtil.getFileName();
                        }
                        // income type "100" requires an attachment; files must stay below 10 MB
                        if(TextUtils.isEmpty(mUpload.file_path) && "100".equals(mUpload.income_type)) {
                            ToastUtils.longToast("请上传附件...");
                        } else if(!TextUtils.isEmpty(mUpload.file_path) && FileUtil.getFile(mUpload.file_path).length() >= 10*1024*1024) {
                            ToastUtils.longToast("请选择小于10M的附件...");
                        } else {
                            uploadFile(mUpload);
                        }
                    }
                });
                break;
            case R.id.ll_file_attach:
                openPickedFile(mUpload);
                break;
            case R.id.btn_income_choose_file:
                chooseFileMethod();
                break;
        }
    }

    /**
     * Builds the multipart form. With ifUseServerFile set it sends empty name and postfix and a
     * null file entry. Otherwise it sends the local file's base name, its dotted extension and the
     * file itself, but only if the file still exists on disk.
     */
    private void uploadFile(MIncomeUpload uploadInfo) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        Map<String, File> files = new HashMap<>();

        if (uploadInfo.ifUseServerFile) {
            paramsMap.put("filename", "");
            paramsMap.put("postfix", "");
            files.put("uploadfile", null);
        } else {
            // Only the part before the first dot is kept: "report.v2.pdf" gives "report", while
            // the postfix comes separately from file_extension.
            String filename = uploadInfo.file_name.split("\\.")[0];
            paramsMap.put("filename", filename);
            paramsMap.put("postfix", "."+uploadInfo.file_extension);
            File file = FileUtil.getFile(uploadInfo.file_path);
            if(file.exists()) {
                files.put("uploadfile", file);
            }
        }

        paramsMap.put("paymentConfirmation_id_M", uploadInfo._id);
        paramsMap.put("improve_type", uploadInfo.income_type);

        OkHttpUtils.get().uploadFileWithPost(RP.urls.url_income_new_upload, paramsMap, files,
        new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                ToastUtils.longToast("提交失败！");
            }

            @Override
            public void onSuccess(String strings) {
                NLog.i("result" + strings);
                try {
                    JSONObject object = new JSONObject(strings);
                    String message = object.getString("message");
                    // Only an exact "success" message moves on. Any other message, or a body that
                    // can't be parsed, shows a failure toast and leaves this screen open.
                    if("success".equals(message)) {
                        ToastUtils.longToast("提交成功");
                        // This shared flag is set before the income list screen is started. This
                        // screen is not finished here.
                        RP.Income.uploaded = true;
                        IncomeActivity.startActivity(IncomeAdd03UploadActivity.this, RP.roleInfo.PRO_MANAGER);
                    } else {
                        ToastUtils.longToast("提交失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.longToast("提交失败！");
                }
            }
        });
    }

    File mCurrentFile;

    /**
     * Does nothing when the record has no path. Otherwise it asks the system to view the file as a
     * file URI with the record's stored mime type.
     */
    private void openPickedFile(MIncomeUpload income) {
        if (!TextUtils.isEmpty(income.file_path)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCurrentFile = FileUtil.getFile(income.file_path);
            i.setDataAndType(Uri.fromFile(mCurrentFile), income.file_mimetype);
            startActivity(i);

        }

    }

    private void chooseFileMethod() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setIcon(R.drawable.icon_attach);
        dialog.setTitle("选择一种方式");
        String[] cities = {"拍一张照片", "选一张照片", "选一个文件"};
        // Item positions follow the array order: 0 opens the camera, 1 the photo picker and 2 the
        // generic file chooser.
        dialog.setItems(cities, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        btnTakePic();
                        break;
                    case 1:
                        selectPicture();
                        break;
                    case 2:
                        selectFile();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    private void selectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent,ActivityCodeManager.INCOMEADD03UPLOAD_ACTIVITY_REQUEST_FILE_PICKED_WITH_DATA);
    }

    public void btnTakePic() {
        String time = DateUtil.getStringTimeNoLine();
        // The timestamp gives each shot its own name. The path is kept as pending and becomes the
        // selection only when the camera returns RESULT_OK.
        String img_name = "uploadImages"+time+".png";
        mPendingShotPath = FileUtil.getImagePath()+img_name;
        CameraUtil.takeShot(this,img_name);
    }

    /**
     * Holds the planned camera output path between btnTakePic and the camera's result. It is only
     * copied into mCurrentFilePath when the result is RESULT_OK.
     */
    private String mPendingShotPath = null;

    private void selectPicture() {
        // Limits the gallery to a single photo. Request code 10002 must match the literal case in
        // onActivityResult.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(IncomeAdd03UploadActivity.this, 10002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that are not RESULT_OK, such as a cancelled pick, are ignored and leave the
        // previous selection and preview as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10002:
                    if (intent != null) {
                        ArrayList<String> photos = intent.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                        if (photos != null && photos.size() > 0) {
                            NLog.i("photos:" + photos.toString());
                            // Only the first path is used, which matches the count of one set in
                            // selectPicture.
                            mCurrentFilePath = photos.get(0);
                            changeUploadInfo(mCurrentFilePath);
                            // setPic makes the preview visible even when the derived mime type
                            // does not begin with "image".
                            setPic(mCurrentFilePath, ivProinfoAttach);
                        }
                    }
                    break;
                case ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_TAKE_SHOT:
                    mCurrentFilePath = mPendingShotPath;
                    changeUploadInfo(mCurrentFilePath);
                    setPic(mCurrentFilePath, ivProinfoAttach);
                    break;
                case ActivityCodeManager.INCOMEADD03UPLOAD_ACTIVITY_REQUEST_FILE_PICKED_WITH_DATA:
                    // For a file-scheme URI the path is used as it is. Only content URIs need the
                    // copy below.
                    Uri uri = intent.getData();
                    String path = uri.getPath();
                    // A content URI names no file, so the document is copied into the cache first.
                    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                        path = copyPickedDocument(uri);
                        if (path == null) {
                            // When the copy fails, the break leaves mCurrentFilePath and the
                            // record unchanged, so the earlier attachment stays selected.
                            break;
                        }
                    }
                    mCurrentFilePath = path;
                    changeUploadInfo(mCurrentFilePath);
                    // Unlike the two photo cases, no preview is forced here. changeUploadInfo
                    // shows one only when the mime type begins with "image".
                    break;
            }
        }
    }


    /**
     * Copies the picked document into the cache under its shown name and returns the copy's path,
     * or null after a failure toast when it can't be read.
     */
    private String copyPickedDocument(Uri uri) {
        // The last URI segment is the fallback name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // getName strips any directory parts, so a display name like "a/b.pdf" becomes "b.pdf" and
        // the copy stays in the cache directory. A later pick with the same name overwrites this
        // copy.
        File copy = new File(FileUtil.makeFileDir(RP.local_info.CACHE_DIR), new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[1024];
            int count;
            // Copies 1024 bytes at a time until read returns -1. Both streams are closed by the
            // try-with-resources block.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return copy.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.longToast("文件读取失败！");
            return null;
        }
    }

    Uri imageUri;
    private File createImageFile() throws IOException {
        // Creates a uniquely named temp file with prefix "JPEG" and suffix ".jpg" in the cache
        // directory, and records its absolute path as the current pick.
        File image = File.createTempFile("JPEG", ".jpg", FileUtil.getFile(RP.local_info.CACHE_DIR));
        mCurrentFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Hides the preview first, so a non-image pick does not leave the previous picture on screen.
     * Then it copies the path metadata into the record and clears ifUseServerFile, so the upload
     * sends this local file.
     */
    private void changeUploadInfo(String path) {
        ivProinfoAttach.setVisibility(View.GONE);
        mUpload.file_path = path;
        mUpload.ifUseServerFile = false;
        FilePathUtil pathUtil = new FilePathUtil(path);
        mUpload.file_extension = pathUtil.getExtention();
        mUpload.file_mimetype = pathUtil.getMime_type();
        mUpload.file_name = pathUtil.getFileName();
        tvAttachName.setText(mUpload.file_name);

        if (mUpload.file_mimetype.startsWith("image")) {
            setPic(path, ivProinfoAttach);
        }

    }

    /**
     * Always makes the screen's own preview visible, whichever view is passed in, then hands the
     * path and target view to GlideUtil to load.
     */
    private void setPic(String path, ImageView imageview) {
        ivProinfoAttach.setVisibility(View.VISIBLE);
        GlideUtil.loadImage(IncomeAdd03UploadActivity.this, -1, -1, path, imageview);
    }
}
