/*
 * Drives the third add-income step, where an attachment is chosen and the record is submitted,
 * with Robolectric against the test server that IncomeScreens sets up. Each test opens the step
 * with openStep3, which hands the screen the draft record PC0003. It then picks an attachment by
 * one of three ways from the choose-file dialog and feeds back an activity result. Finally it
 * submits through the confirm dialog and reads the toast. The assertions check the shown file
 * name, the toasts for a missing or too large file, and the status, path and content the server
 * stored.
 */
package com.velnotia.dayrecord.income;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.income.bean.MIncomeUpload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class IncomeAdd03UploadActivityTest extends IncomeScreens {
    /**
     * Set by openStep3, and every helper below reads it, so openStep3 must run before any of them.
     */
    private IncomeAdd03UploadActivity step3;

    /** The phone's media store as the app's target API knows it: it takes the path the camera writes to. */
    public static class MediaStoreOfThePhone extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Picks the way (0 camera, 1 photo, 2 file) and returns what the app asked the device for. */
    private Intent ask(int way) {
        step3.findViewById(R.id.btn_income_choose_file).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
        // The intent comes from getNextStartedActivityForResult, and receiveResult needs that same
        // intent to route a reply back to the screen.
        return shadowOf(step3).getNextStartedActivityForResult().intent;
    }

    /**
     * Replies RESULT_OK with result to the intent that ask(way) started, as the device's picker
     * would.
     */
    private void choose(int way, Intent result) {
        shadowOf(step3).receiveResult(ask(way), Activity.RESULT_OK, result);
    }

    /**
     * Presses the top-bar submit, confirms the dialog and returns the latest toast; the first
     * waitFor runs the looper so ButterKnife takes the click, and the second lets the submit's
     * reply be handled.
     */
    private String submit() throws Exception {
        waitFor(() -> true);
        step3.findViewById(R.id.topbar_btn_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    private String shownName() {
        return ((TextView) step3.findViewById(R.id.tv_file_name)).getText().toString();
    }

    /** 第二步保存草稿之后进入第三步（确认收入，尚无附件） */
    private void openStep3() throws Exception {
        open(100001);
        MIncomeUpload upload = new MIncomeUpload();
        upload._id = "PC0003";
        upload.income_type = "100";
        // startActivity queues the intent on the login activity, and start takes it from there and
        // sets step three up.
        IncomeAdd03UploadActivity.startActivity(login, upload);
        step3 = start(IncomeAdd03UploadActivity.class, login);
    }

    /**
     * Writes a PNG into the cache and returns its path as the one entry of the SELECTED_PHOTOS
     * list, the reply of the photo way (1).
     */
    private void pickPhoto() throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        photos.add(png(new File(step3.getCacheDir(), "相册照片.png")).getPath());
        choose(1, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
    }

    @Test
    public void attachmentByPhotoFileOrCameraWithinTheLimits() throws Exception {
        openStep3();
        // With nothing chosen yet, submitting only toasts the upload prompt.
        assertEquals("请上传附件...", submit());

        pickPhoto();
        assertEquals("相册照片.png", shownName());

        File big = new File(step3.getCacheDir(), "扫描件.pdf");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // setLength gives a file of exactly 10 * 1024 * 1024 = 10485760 bytes, and the screen
            // rejects it, so a file of exactly 10 MB already counts as too large.
            f.setLength(10 * 1024 * 1024);
        }
        choose(2, new Intent().setData(Uri.fromFile(big)));
        assertEquals("请选择小于10M的附件...", submit());

        // The camera way inserts into the media store before it starts the camera, so the stub
        // provider must be registered before ask(0).
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.buildContentProvider(MediaStoreOfThePhone.class).create().get());
        Intent camera = ask(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // 相机写入应用给的那个（还空着的）文件
        File shot = new File(FileUtil.getImagePath()).listFiles(f -> f.getName().startsWith("uploadImages") && f.length() == 0)[0];
        // png writes the image into that empty file, as the camera would, and the result then
        // arrives with no data intent.
        png(shot);
        shadowOf(step3).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(shot.getName(), shownName());
        submit();
        // submit's own wait can end before the upload finishes, so this waits until the success
        // toast shows.
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("200", record("PC0003").get("status").getAsString());
        // The stored path is upload/income/, then the record id, then the shown file name, here
        // the camera file's name.
        assertEquals("upload/income/PC0003/" + shownName(), record("PC0003").get("path").getAsString());
    }

    @Test
    public void aDocumentFromThePickerIsUploaded() throws Exception {
        openStep3();
        // A content uri with no file behind it: the shown name comes from the uri's last segment,
        // not from the file, and the bytes come from the stream registered on the shadow resolver.
        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/回款确认单.png");
        shadowOf(step3.getContentResolver()).registerInputStream(document, new FileInputStream(png(new File(step3.getFilesDir(), "确认单.png"))));
        choose(2, new Intent().setData(document));
        assertEquals("回款确认单.png", shownName());
        submit();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // incomeFiles maps each stored path to the uploaded content in Base64, which must equal
        // the PNG constant that png wrote.
        assertEquals(PNG, server.data().getAsJsonObject("incomeFiles").get(record("PC0003").get("path").getAsString()).getAsString());
    }

    @Test
    public void aCancelledCameraKeepsThePickedPhoto() throws Exception {
        openStep3();
        pickPhoto();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.buildContentProvider(MediaStoreOfThePhone.class).create().get());
        // The camera is cancelled after a photo was picked; the photo must stay chosen, so the
        // content stored on submit still equals PNG.
        shadowOf(step3).receiveResult(ask(0), Activity.RESULT_CANCELED, null);
        submit();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        String stored = server.data().getAsJsonObject("incomeFiles").get(record("PC0003").get("path").getAsString()).getAsString();
        assertEquals(PNG, stored);
    }
}
