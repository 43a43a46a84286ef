/*
 * Shows the signed-in user's profile, parsed from the JSON kept in RP.user_info, and lets the user
 * change the avatar, phone and email. The avatar path goes onClick, then the permission check,
 * then a two-item popup, then btnTakePic or selectPicture, then onActivityResult, which previews
 * the image, sets picture and calls btn_submit. btn_submit uploads picture as a multipart POST,
 * and on an "ok" reply it stores the returned headUrl back in RP.user_info. img_name is state
 * shared across this path: btnTakePic sets it before the camera starts, and the camera branch
 * rebuilds the file path from it afterwards. Phone and email edits happen in
 * ChangePhoneOrEmailActivity, and onResume shows the new values when the user comes back.
 */
package com.velnotia.dayrecord.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.ActivityCodeManager;
import com.velnotia.dayrecord.common_utils.CameraUtil;
import com.velnotia.dayrecord.common_utils.DateUtil;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.GlideUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_views.BottomPopupOption;
import com.velnotia.dayrecord.login.bean.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息
 */
public class MyInfoActivity extends BaseActivity {

    /**
     * Parsed once in initData from RP.user_info.AllInfo; if it is null, the fields keep their
     * layout text and btn_submit refuses to upload.
     */
    private UserInfo userInfo;
    @Bind(R.id.user_name)
    TextView user_name;
    @Bind(R.id.user_phone)
    TextView user_phone;
    @Bind(R.id.user_email)
    TextView user_email;
    @Bind(R.id.user_department)
    TextView user_department;
    @Bind(R.id.user_job)
    TextView user_job;
    @Bind(R.id.user_leader)
    TextView user_leader;
    @Bind(R.id.user_workplace)
    TextView user_workplace;
    @Bind(R.id.user_img)
    ImageView user_img;

    /**
     * A new popup is built on every avatar click; it is dismissed when an item is chosen and again
     * after a successful result.
     */
    private BottomPopupOption bottomPopupOption;
    private String imgPath;
    /**
     * Timestamped file name of the form "uploadImages" + time + ".png"; if DateUtil returns T, the
     * name is "uploadImagesT.png" inside FileUtil.getImagePath().
     */
    private String img_name;

    /**
     * File that btn_submit attaches as "userImg"; it stays null until a camera or gallery result
     * sets it, and a cancelled pick keeps the previous value.
     */
    private File picture;
    /**
     * Endpoint that btn_submit posts the avatar upload to.
     */
    final String url_submit_userinfo = "http://oa.office.example//UserInfoEditServlet";

    /**
     * Needs no extras, because the screen reads everything it shows from RP.user_info.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,MyInfoActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void start() {
        initViews();
        initData();
    }

    private void initViews(){
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(getString(R.string.my_info_title));
    }

    /**
     * Fills the text fields from the parsed profile and loads the avatar from the server path
     * stored in RP.user_info.headUrl.
     */
    private void initData(){
        String json = RP.user_info.AllInfo;
        userInfo = new Gson().fromJson(json,UserInfo.class);
        if(userInfo != null){
            user_name.setText(userInfo.getEmployeeName());
            user_phone.setText(userInfo.getPhoneNum());
            user_email.setText(userInfo.getEmail());
            user_department.setText(userInfo.getDepartment());
            user_job.setText(userInfo.getPosition());
            user_leader.setText(userInfo.getDirectlyLeader());
            user_workplace.setText(userInfo.getWorkLocation());
        }

        String headUrl = RP.user_info.headUrl;
        // headUrl is relative, so the server root is prefixed; after an upload, btn_submit
        // replaces RP.user_info.headUrl, so the next initData loads the new image.
        String iconUrl = "http://oa.office.example/" + headUrl;

        NLog.i("initData   iconUrl:" + iconUrl);


        GlideUtil.loadImage(this,R.drawable.icon,R.drawable.icon,iconUrl,user_img);
    }

    //修改手机、邮箱后返回时显示新值（修改只保存在RP.user_info中）
    @Override
    protected void onResume() {
        // Phone and email come from RP.user_info.user_phone and user_email here, not from the
        // parsed userInfo used in initData.
        super.onResume();
        user_phone.setText(RP.user_info.user_phone);
        user_email.setText(RP.user_info.user_email);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.topbar_btn_left:
                finish();
                break;
            //修改头像
            case R.id.relative_change_icon:
                // Both camera and storage write access are needed: the camera writes its shot to a
                // file, and the gallery branch reads and uploads a file.
                int cameraPermission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
                int storagePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                // If either permission is missing, the popup is not shown on this click; both
                // permissions are requested with request code 1, and the user has to tap again
                // after granting them.
                if(cameraPermission != PackageManager.PERMISSION_GRANTED
                        || storagePermission != PackageManager.PERMISSION_GRANTED){
                    ToastUtils.longToast("权限开启失败，请手动开启权限！");
                    //开启权限
                    ActivityCompat.requestPermissions(this,
                            new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    return;
                }

                final ArrayList<String> list = new ArrayList<String>();
                list.add("拍照");
                list.add("从相册中选择");
                // Item order matters: position 0 ("拍照") starts the camera and position 1
                // ("从相册中选择") opens the gallery picker, matching the switch below.
                bottomPopupOption = new BottomPopupOption(this);
                bottomPopupOption.setItemText(list);
                bottomPopupOption.setWindowAlpa(true);
                bottomPopupOption.showPopupWindow();
                bottomPopupOption.setItemClickListener(new BottomPopupOption.OnPopupWindowItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        bottomPopupOption.dismiss();
                        switch (itemPosition) {
                            case 0:
                                btnTakePic();
                                break;
                            case 1:
                                selectPicture();
                                break;
                        }
                    }
                });
                break;
            //修改手机
            case R.id.relative_change_phone:
                // The mode string tells the edit screen which value to change; the saved value
                // reaches this screen through RP.user_info in onResume.
                ChangePhoneOrEmailActivity.startActivity(this,"change_phone");
                break;
            //修改邮箱
            case R.id.relative_change_email:
                ChangePhoneOrEmailActivity.startActivity(this,"change_email");
                break;
        }
    }


    /**
     * img_name has to survive until onActivityResult, which rebuilds the camera file's path from
     * it; starting a second shot first would overwrite it.
     */
    public void btnTakePic() {
        String time = DateUtil.getStringTimeNoLine();
        img_name = "uploadImages" + time + ".png";
        CameraUtil.takeShot(MyInfoActivity.this,img_name);
    }

    /**
     * Request code 233 is the one the gallery case in onActivityResult matches; only one photo can
     * be chosen.
     */
    private void selectPicture() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(MyInfoActivity.this, 233);
    }

    /**
     * 相册或者相机 返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancel, does nothing: no preview, no upload, and the
        // popup stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                //相册
                case 233:
                    // Only the first selected path is used; it is shown right away and also
                    // becomes the upload file.
                    if (data != null) {
                        ArrayList<String> photos =
                                data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                        if (photos != null && photos.size() > 0) {
                            NLog.i("photos:" + photos.toString());
                            String selectedPhoto = photos.get(0);
                            //获取当前时间
                            String time = DateUtil.getStringTimeNoLine();
                            //定义路径
                            img_name = "uploadImages" + time + ".png";
                            imgPath = FileUtil.getImagePath() + img_name;
                            refreshIcon(selectedPhoto);

                            picture = com.velnotia.dayrecord.common_utils.FileUtil.getFile(selectedPhoto);
                            NLog.i("selectedPhoto:" + selectedPhoto);
                        }
                    }
                    break;
                //相机
                case ActivityCodeManager.IMAGEUPLOAD_ACTIVITY_REQUEST_TAKE_SHOT:
                    {
                        // Rebuilt from the img_name that btnTakePic set, which is where
                        // CameraUtil.takeShot was told to write.
                        String filepath = FileUtil.getImagePath()+img_name;


                        // Decodes at full size (inSampleSize 1) in RGB_565, at two bytes per
                        // pixel, so a 4000x3000 shot needs about 24,000,000 bytes.
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inSampleSize = 1;
                        opt.inPurgeable = true;
                        opt.inInputShareable = true;
                        opt.inJustDecodeBounds = false;
                        opt.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bitmap = BitmapFactory.decodeFile(filepath, opt);
                        refreshIcon(filepath);
                        picture = com.velnotia.dayrecord.common_utils.FileUtil.getFile(filepath);

                        NLog.i("filepath:" + filepath);

                        // A failed decode stops here, before btn_submit, so nothing is uploaded
                        // and the popup is not dismissed.
                        if (bitmap == null) {
                            ToastUtils.longToast("头像上传失败！");
                            return;
                        }
                        // Re-encodes the shot as JPEG at quality 80 over the same file that
                        // picture points to, so the upload sends the compressed bytes.
                        compressBmpToFile(bitmap,picture);
                    }
                        break;

            }
            // Reached after any RESULT_OK result whose branch did not return, and it uploads
            // whatever picture currently holds.
            btn_submit();
            if (bottomPopupOption != null) {
                bottomPopupOption.dismiss();
            }
        }
    }

    private void refreshIcon(String imgPath){
        NLog.i("MyInfoActivity:refreshIcon");
        GlideUtil.loadImage(this,R.drawable.icon,R.drawable.icon,imgPath,user_img);
    }
    /**
     * Sends the profile's creator id, the stored password and method "usericon", attaching the
     * file under "userImg" only when picture is set. A reply counts as success only when msg
     * equals "ok" and headUrl is present and not empty; any other msg is ignored without a
     * message, and unparsable JSON shows the failure toast.
     */
    private void btn_submit(){
        if (userInfo == null) {
            ToastUtils.longToast("头像上传失败！");
            return;
        }
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("employeeId",userInfo.getCreator());
        map.put("password",RP.user_info.password);
        map.put("method","usericon");
        Map<String,File> files = new HashMap<String, File>();

        if(picture!=null) {
            files.put("userImg", picture);
        }

        OkHttpUtils.get().uploadFileWithPost(url_submit_userinfo, map, files, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String error) {
                ToastUtils.longToast("头像上传失败！");
            }
            @Override
            public void onSuccess(String result) {
                NLog.i("result" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    if(msg.equals("ok")){
                        if(jsonObject.has("headUrl")){
                            String headUrl = jsonObject.getString("headUrl");
                            if(headUrl != null && !headUrl.equals("")){
                                ToastUtils.longToast("头像上传成功！");
                                RP.user_info.headUrl = headUrl;
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.longToast("头像上传失败！");
                }
            }
        });
    }
    /**
     *
     * @param bmp 源bms
     * @param file 保存位置的文件
     */
    public static void compressBmpToFile(Bitmap bmp, File file){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 80;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
