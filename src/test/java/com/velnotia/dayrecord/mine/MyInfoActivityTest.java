/*
 * Drives the profile screen opened from the "mine" page and checks both what it shows and what it
 * sends to the test server. openInfo opens that screen, and account reads fields of account 10001
 * back from the server so the tests can check saved values. The avatar tests click the change-icon
 * row. takePicture registers LegacyMedia as the media-store provider, catches the path the app
 * asks the camera to write to, puts a red PNG there with picture, and returns an OK camera result.
 * The phone and email tests use edit to type into ChangePhoneOrEmailActivity and confirm to accept
 * the alert that follows.
 */
package com.velnotia.dayrecord.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.server.ReplacementServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPickerActivity;

public class MyInfoActivityTest extends MineTestBase {

    /**
     * Needs openMine from the base class to set up mine and main. Clicking the user row starts
     * MyInfoActivity from main, and next builds it from that started intent.
     */
    private ActivityController<MyInfoActivity> openInfo() throws Exception {
        openMine();
        mine.findViewById(R.id.relative_user_base).performClick();
        return next(main.get(), MyInfoActivity.class);
    }

    private String account(String key) {
        // Reads the server's current value, not the app's copy, so assertions see what an upload
        // or edit really stored.
        return server.accountById("10001").get(key).getAsString();
    }

    /** 一张真实的 PNG 图片 */
    private static void picture(File f) throws Exception {
        // Creates the parent folder first because ImageIO.write does not create directories, and
        // the Pictures folder or the camera path may not exist yet.
        f.getParentFile().mkdirs();
        BufferedImage red = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        // Walks all 9216 pixels with a single index: i % 96 is x and i / 96 is y, so i = 97
        // colours (1, 1). The colour 0xFF0000 is pure red, which the picked-picture test later
        // reads back as opaque 0xFFFF0000.
        for (int i = 0; i < 96 * 96; i++) {
            red.setRGB(i % 96, i / 96, 0xFF0000);
        }
        ImageIO.write(red, "png", f);
    }

    /** 设备的媒体库：targetSdk 28 的应用可用 _data 指定照片的存放位置 */
    public static class LegacyMedia extends ContentProvider {
        /**
         * Holds the DATA column from the last insert, which is where the app wants the camera to
         * put the photo. It stays null until insert runs.
         */
        String path;

        public boolean onCreate() { return true; }
        /**
         * Returns the given uri with "1" appended so the app gets a non-null content uri to pass
         * to the camera.
         */
        public Uri insert(Uri uri, ContentValues v) {
            path = v.getAsString(MediaStore.Images.ImageColumns.DATA);
            return Uri.withAppendedPath(uri, "1");
        }
        /**
         * The other operations return null or 0; only insert matters to these tests.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** 点头像一行，选“拍照”，相机把照片写到应用指定的位置（written 为 false 时未写就返回） */
    private void takePicture(MyInfoActivity info, boolean written) throws Exception {
        LegacyMedia media = new LegacyMedia();
        // Registration must happen before the click, because the app inserts into the media store
        // while it prepares the camera intent.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        info.findViewById(R.id.relative_change_icon).performClick();
        clickText("拍照");
        // The camera activity is never run: the test plays the camera by writing the file itself
        // and sending back the result.
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        if (written) {
            // When written is false nothing is created at media.path, so the app receives an OK
            // result for a photo that does not exist.
            picture(new File(media.path));
        }
        // The data intent is null, as from a camera that saved to the output location it was
        // given.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void myInfoShowsTheLoginData() throws Exception {
        // Every field must come from the logged-in account 10001 as the test server serves it.
        MyInfoActivity info = openInfo().get();
        assertEquals("基本资料", text(info, R.id.topbar_title));
        assertEquals("张三", text(info, R.id.user_name));
        assertEquals("13800000001", text(info, R.id.user_phone));
        assertEquals("zhangsan@velnotia.example", text(info, R.id.user_email));
        assertEquals("软件开发部", text(info, R.id.user_department));
        assertEquals("项目经理", text(info, R.id.user_job));
        assertEquals("赵六", text(info, R.id.user_leader));
        assertEquals("深圳南山办公区", text(info, R.id.user_workplace));
    }

    @Test
    public void aTakenPictureBecomesTheAvatar() throws Exception {
        MyInfoActivity info = openInfo().get();
        takePicture(info, true);
        // Polls because the upload runs asynchronously; the toast is the first sign that it has
        // finished.
        waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The new name gets a suffix after 10001_, unlike the starting value upload/head/10001.png
        // that aFailedUploadSaysSo checks. The app's in-memory user info must hold the same value
        // as the server.
        assertTrue(account("headUrl").startsWith("upload/head/10001_"));
        assertEquals(account("headUrl"), RP.user_info.headUrl);
    }

    @Test
    public void aPickedPictureBecomesTheAvatar() throws Exception {
        // The photo goes into the public Pictures folder before the screen opens, so the photo
        // picker can list it.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        picture(photo);
        MyInfoActivity info = openInfo().get();
        info.findViewById(R.id.relative_change_icon).performClick();
        clickText("从相册中选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        // The picker is built from the app's own intent and fully set up, so its grid and done
        // button exist.
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        ((GridView) find(picker.getWindow().getDecorView(), v -> v instanceof GridView)).performItemClick(null, 1, 1);
        clickText("完成(1/1)");
        // Hands the picker's result intent back to the profile screen, as if the picker had
        // returned.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(account("headUrl").endsWith(".png"));
        // 回到“我的”：头像从服务器新给的地址取来
        main.pause().resume();
        ImageView img = mine.findViewById(R.id.user_img);
        waitFor(() -> img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(5, 5) == 0xFFFF0000);
    }

    @Test
    public void aFailedUploadSaysSo() throws Exception {
        MyInfoActivity info = openInfo().get();
        // With the server stopped the upload fails, so headUrl must keep its starting value.
        server.stop();
        takePicture(info, true);
        waitFor(() -> "头像上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("upload/head/10001.png", RP.user_info.headUrl);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // 图片按真实方式解码：空文件解不出图片
    public void aShotTheCameraDidNotWriteIsNotUploaded() throws Exception {
        // The route counts every upload request and always answers success with a fixed headUrl.
        // The count therefore shows whether the first, unwritten shot reached the server.
        AtomicInteger uploads = new AtomicInteger();
        server.routePublic("UserInfoEditServlet", r -> {
            uploads.incrementAndGet();
            return ReplacementServer.Reply.json("{\"msg\":\"ok\",\"headUrl\":\"upload/head/10001_1.png\"}");
        });
        MyInfoActivity info = openInfo().get();
        takePicture(info, false);
        // Checked at once, without waitFor: an image that cannot be decoded fails before any
        // request is made.
        assertEquals("头像上传失败！", ShadowToast.getTextOfLatestToast());
        // 再拍一张：只有这一张传到服务器
        takePicture(info, true);
        waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Only the second, written shot was uploaded.
        assertEquals(1, uploads.get());
    }

    /**
     * Clicks a row on the profile screen and builds the edit screen it started. It types value
     * into edit_phone, which serves for both phone and email, then presses the top-bar save
     * button. The activity is returned so a test can retry on it.
     */
    private ChangePhoneOrEmailActivity edit(MyInfoActivity info, int row, String value) {
        info.findViewById(row).performClick();
        ChangePhoneOrEmailActivity change = next(info, ChangePhoneOrEmailActivity.class).get();
        ((EditText) change.findViewById(R.id.edit_phone)).setText(value);
        change.findViewById(R.id.topbar_btn_right).performClick();
        return change;
    }

    /**
     * Checks the latest alert's message and presses its positive button. It then idles the main
     * looper so the work posted by the click runs.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewPhoneNumberIsCheckedSentAndShown() throws Exception {
        ActivityController<MyInfoActivity> info = openInfo();
        // Kept so the test can later prove that an invalid number opened no new confirm dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // "1380000" has only seven digits, so it should be rejected with a toast.
        ChangePhoneOrEmailActivity change = edit(info.get(), R.id.relative_change_phone, "1380000");
        assertEquals("手机号输入不正确！", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) change.findViewById(R.id.edit_phone)).setText("13912345678");
        change.findViewById(R.id.topbar_btn_right).performClick();
        confirm("确认修改手机号码？");
        waitFor(change::isFinishing);
        assertEquals("手机号码修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("13912345678", account("phoneNum"));
        // Pausing and resuming makes the profile screen reload and show the new number.
        info.pause().resume();
        assertEquals("13912345678", text(info.get(), R.id.user_phone));
    }

    @Test
    public void aNewEmailIsCheckedAndSent() throws Exception {
        ActivityController<MyInfoActivity> info = openInfo();
        // "zhangsan@" has no domain part, so it should fail the format check.
        ChangePhoneOrEmailActivity change = edit(info.get(), R.id.relative_change_email, "zhangsan@");
        assertEquals("邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.edit_phone)).setText("san.zhang@velnotia.example");
        change.findViewById(R.id.topbar_btn_right).performClick();
        confirm("确定修改邮箱吗？");
        waitFor(() -> "邮箱修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("san.zhang@velnotia.example", account("email"));
    }
}
