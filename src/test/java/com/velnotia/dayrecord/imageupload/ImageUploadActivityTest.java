/*
 * Exercises the picture-upload screen against the test server. Pictures are added by burst camera,
 * system camera or gallery, then rotated, deleted, bound to a process by scanning a QR code,
 * uploaded, or left with a question first. A camera shadow makes every shot deliver a generated
 * JPEG. A before-step grants camera and storage and reopens the SQLO database, so each test works
 * on its own PicInfo table. Each test logs in, opens the screen from home, then drives the grid,
 * the popup panel and the results of the activities it starts. It checks the grid's pids, the
 * files under FileUtil's image path, the PicInfo rows and the bills the server recorded.
 */
package com.velnotia.dayrecord.imageupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.ServerTest;
import com.velnotia.dayrecord.common_utils.DialogSupport;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.SQLO;
import com.velnotia.dayrecord.home.HomeTest;
import com.velnotia.dayrecord.imageupload.bean.PicInfo;
import com.velnotia.dayrecord.login.LoginActivity;
import com.velnotia.dayrecord.main.MainActivity;
import com.velnotia.dayrecord.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/**
 * Native graphics mode makes Bitmap compression and BitmapFactory decoding real, so the generated
 * JPEGs have true dimensions that the size assertions can read back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImageUploadActivityTest.JpegCamera.class)
public class ImageUploadActivityTest extends ServerTest {

    /** The device camera: a shot hands the app a real JPEG, as a phone's camera does. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The real Camera instance is passed to the picture callback as the camera that took the
         * shot.
         */
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Every takePicture answers at once, synchronously, with a 64×48 JPEG through the jpeg
            // callback only. The shutter and raw callbacks are never called, which is why the
            // burst test expects a width of 64.
            jpeg.onPictureTaken(jpeg(64, 48), real);
        }
    }

    /** The media store of a phone that still takes a file path, as for this app's target SDK 28. */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Keeps every inserted ContentValues so that a test can read back the DATA path the app
         * asked the media store for.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Only insert records anything. Queries, types, deletes and updates answer null or 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Row ids are the 1-based count of inserts: the first insert returns uri/1, the second
            // uri/2.
            return ContentUris.withAppendedId(uri, rows.size());
        }
    }

    /** Logs in through LoginActivity, then opens a screen the way home's doFunction does. */
    public static <T extends Activity> T openFromHome(Consumer<Context> start, Class<T> type) throws Exception {
        // Logs in through the real LoginActivity with the test account, exactly as a user would,
        // before reaching home.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.form_login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.form_login_pwd)).setText("123456");
        login.findViewById(R.id.form_login_btn).performClick();
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        // The home activity is passed to start as a Context. The activity that start launches from
        // home is then built as type, so start must start an activity of that class.
        start.accept(home);
        return Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds a w×h JPEG whose pixels all differ, so the encoder yields a real image with the
     * requested dimensions.
     */
    static byte[] jpeg(int w, int h) {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is always opaque. Red grows with the column (for w = 64, column 32 gives
            // 32*255/64 = 127), green grows with the row, and blue is i*37 masked to 0–255, so
            // neighbouring pixels differ.
            pixels[i] = 0xFF000000 | (i % w * 255 / w) << 16 | (i / w * 255 / h) << 8 | (i * 37 & 0xFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed at quality 95. The same w and h always produce the same pixels, so files made
        // with equal sizes have equal lengths.
        Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    static String writeJpeg(String path, int w, int h) throws Exception {
        // Parent directories are created first, so the path may point into a folder that does not
        // exist yet. Returning the path lets calls be nested inside lists of picked files.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(jpeg(w, h));
        }
        return path;
    }

    /**
     * The screen under test. It is set by openByMenu or assigned directly in tests that open
     * through startActivity.
     */
    private ImageUploadActivity upload;

    @Before
    public void grantCameraAndStorageAndOpenTheDatabase() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // SQLO keeps its handle in a static field, which outlives each test's database: open this test's.
        waitFor(() -> !SQLO.isClosed());
        // Waits until SQLO reports an open handle and closes it. init then opens this test's
        // database with the PicInfo table.
        SQLO.close();
        CountDownLatch open = new CountDownLatch(1);
        // init runs the callback once the database is open. The latch holds the test until then,
        // so the inserts in openWithPictures find the table.
        SQLO.init(RuntimeEnvironment.getApplication(), Collections.<Class>singletonList(PicInfo.class), open::countDown);
        open.await();
    }

    /** Two pending pictures from an earlier visit, and one already uploaded. */
    private ImageUploadActivity openWithPictures() throws Exception {
        // Each pending picture gets a real 800×600 file under the image path plus a PicInfo row.
        // The third row has no file, and the listing test shows it does not appear in the grid.
        for (String pid : new String[]{"1700000000001.jpg", "1700000000002.jpg"}) {
            writeJpeg(FileUtil.getImagePath() + pid, 800, 600);
            SQLO.insert(new PicInfo(pid, "2024-05-06 09:30:00", null, 0, false));
        }
        SQLO.insert(new PicInfo("1600000000000.jpg", "2024-05-01 09:30:00", "20240501", 1, false));
        return openByMenu();
    }

    /** Home → 单据上传, tapped on the home grid. */
    private ImageUploadActivity openByMenu() throws Exception {
        // Cell 0 of the first home grid is the entry that WholeAppTest shows opening
        // ImageUploadActivity.
        return upload = openFromHome(home -> HomeTest.tap(((Activity) home).findViewById(R.id.form_main_function_grid1), 0), ImageUploadActivity.class);
    }

    private GridView grid() {
        return upload.findViewById(R.id.no_grid);
    }

    /**
     * Reads pids in adapter order, so the add tile's DEFAULT_IMG always comes last.
     */
    private List<String> pids() {
        List<String> pids = new ArrayList<>();
        for (int i = 0; i < grid().getAdapter().getCount(); i++) {
            pids.add(((PicInfo) grid().getAdapter().getItem(i)).pid);
        }
        return pids;
    }

    private View tile(int position) {
        GridView g = grid();
        // A GridView has no child views until it is measured and laid out. 1080 px wide with
        // unbounded height lets every tile be created, so tile(2) exists for three items.
        g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        g.layout(0, 0, 1080, g.getMeasuredHeight());
        return g.getChildAt(position);
    }

    private View popup() {
        // The latest popup window of the application. After the screen opens, this is the panel
        // with the total size, tip and upload button; after tapping the add tile, it is the option
        // sheet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private String tip() {
        return ((TextView) popup().findViewById(R.id.tv_tip_upload)).getText().toString();
    }

    /** Taps the add tile and the option of the sheet that opens; returns what the option started. */
    private ShadowActivity.IntentForResult addBy(String option) {
        List<String> pids = pids();
        // The add tile is always the last adapter item. With two pending pictures it sits at
        // position 2, and tapping it opens the option sheet read next.
        grid().performItemClick(tile(pids.size() - 1), pids.size() - 1, 0);
        LinearLayout items = popup().findViewById(R.id.layout_popup_option_items);
        // Options are matched by their visible text. Every child whose text equals option is
        // clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(option)) {
                items.getChildAt(i).performClick();
            }
        }
        return shadowOf(upload).getNextStartedActivityForResult();
    }

    private void answer(ShadowActivity.IntentForResult started, int code, Intent data) throws Exception {
        // Delivers the result to the upload screen's onActivityResult as if the started activity
        // had returned it.
        shadowOf(upload).receiveResult(started.intent, code, data);
        waitFor(() -> true);
    }

    private void scan(String text) throws Exception {
        upload.findViewById(R.id.topbar_btn_right).performClick();
        ShadowActivity.IntentForResult started = shadowOf(upload).getNextStartedActivityForResult();
        // The scan button starts the capture screen with request code 10004.
        assertEquals(10004, started.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        // The capture screen's camera is read from its mCamera field, so preview frames can be
        // pushed into it.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        HashMap<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Encodes text, with UTF-8 set so non-ASCII process names survive, into a 300×300 QR
        // BitMatrix.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
        // NV21 holds width*height luminance bytes followed by half as many interleaved chroma
        // bytes. For example, 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: luminance, then chroma
        // 128 makes the chroma neutral. The luminance plane is overwritten pixel by pixel below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark QR modules become luminance 0 and everything else 255, placing the code in
                // the top-left corner. The x < 300 and y < 300 checks come first, so qr.get is
                // never asked for a point outside its 300×300 matrix.
                frame[y * size.width + x] = x < 300 && y < 300 && qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        // A single preview frame goes to the decoder. Once the capture screen finishes, its result
        // code and intent are handed back to the upload screen.
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor(capture::isFinishing);
        answer(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** Adds a picture of the phone's gallery through the add tile. */
    private void addFromAlbum(String name) throws Exception {
        ShadowActivity.IntentForResult started = addBy("从相册中选择");
        // The picked file is written under DCIM in the app's external files directory, and its
        // path is passed as SELECTED_PHOTOS.
        File dcim = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        int before = pids().size();
        answer(started, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(Collections.singletonList(writeJpeg(dcim + "/" + name, 320, 240)))));
        // The picture is copied in after the result arrives, so the helper waits until the grid
        // has exactly one more pid.
        waitFor(() -> pids().size() == before + 1);
    }

    private JsonArray bills() {
        // The bills recorded by the test server so far, read from its data.
        return server.data().getAsJsonArray("uploadBills");
    }

    @Test
    public void listsThePendingPicturesWithTheAddTile() throws Exception {
        openWithPictures();
        // The two pending rows appear in insertion order, followed by the add tile. The row for
        // the already-uploaded picture is absent.
        assertEquals(Arrays.asList("1700000000001.jpg", "1700000000002.jpg", ImageUploadActivity.DEFAULT_IMG), pids());
        // Picture tiles show their delete button, while the add tile keeps it INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, tile(0).findViewById(R.id.fr_del).getVisibility());
        assertEquals(View.INVISIBLE, tile(2).findViewById(R.id.fr_del).getVisibility());
        // Both pending files come from jpeg(800, 600), so they have the same length. The total is
        // twice one file in whole KB by integer division; for example, 2 × 40000 bytes = 80000 /
        // 1024 = 78.
        long kb = (new File(FileUtil.getImagePath() + "1700000000001.jpg").length() * 2) / 1024;
        assertEquals("TOTAL " + kb + " KB", ((TextView) popup().findViewById(R.id.tv_totalSize)).getText().toString());
        // With no process bound, the tip shows the default binding prompt string.
        assertEquals(upload.getString(R.string.img_upload_binding_process_tip), tip());
    }

    @Test
    public void burstCameraTakesAtMostNinePictures() throws Exception {
        upload = openFromHome(ImageUploadActivity::startActivity, ImageUploadActivity.class);
        ShadowActivity.IntentForResult started = addBy("连拍");
        // The burst option starts the continuous-shot screen with request code 10003.
        assertEquals(10003, started.requestCode);
        ContinuousShotsActivity shots = Robolectric.buildActivity(ContinuousShotsActivity.class, started.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(shots, "mCamera");
        RecyclerView thumbs = shots.findViewById(R.id.hListview);
        // 对焦失败的一次不拍，之后照常连拍
        shots.findViewById(R.id.btnPic).performClick();
        // The focus callback is fired by hand. With false, the first tap yields no thumbnail, as
        // the loop's count from 1 confirms.
        shadowOf(camera).invokeAutoFocusCallback(false, camera);
        for (int i = 1; i <= 9; i++) {
            shots.findViewById(R.id.btnPic).performClick();
            shadowOf(camera).invokeAutoFocusCallback(true, camera);
            final int n = i;
            // Each round waits until the thumbnail count equals the shot number and the shutter
            // button is enabled again, so the next tap is not ignored.
            waitFor(() -> thumbs.getAdapter().getItemCount() == n && shots.findViewById(R.id.btnPic).isEnabled());
            Thread.sleep(2); // the next shot's name is a later millisecond
        }
        // A tenth tap after nine shots is refused with a toast.
        shots.findViewById(R.id.btnPic).performClick();
        assertEquals("连拍最多不能超过9张！", ShadowToast.getTextOfLatestToast());
        // RecyclerView creates child views only on layout, so it is laid out at 1080×200 before
        // the nine thumbnails are counted.
        thumbs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        thumbs.layout(0, 0, 1080, 200);
        assertEquals(9, thumbs.getChildCount());

        // The left top-bar button ends the burst screen with RESULT_OK. Its result intent is then
        // handed back to the upload screen.
        shots.findViewById(R.id.topbar_btn_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shots).getResultCode());
        answer(started, Activity.RESULT_OK, shadowOf(shots).getResultIntent());
        // Nine shots plus the add tile make 10 grid items.
        assertEquals(10, pids().size());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(FileUtil.getImagePath() + pids().get(0), o);
        // A width of 64 matches JpegCamera's shot, so the stored file is the camera's own JPEG.
        assertEquals(64, o.outWidth);
    }

    @Test
    public void systemCameraShotIsAdded() throws Exception {
        LegacyMediaStore media = new LegacyMediaStore();
        // The provider is registered before the screen opens, so the app's insert into the media
        // store lands in media.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        upload = openFromHome(ImageUploadActivity::startActivity, ImageUploadActivity.class);
        ShadowActivity.IntentForResult started = addBy("拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The camera app writes the shot where the media row it was handed points.
        String path = media.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DATA);
        // The file is written at the path of the media row, as the camera app would. The result
        // below carries no data intent.
        writeJpeg(path, 640, 480);
        answer(started, Activity.RESULT_OK, null);
        // The new pid is the file name taken from the media row's path.
        assertEquals(Arrays.asList(new File(path).getName(), ImageUploadActivity.DEFAULT_IMG), pids());
    }

    @Test
    public void albumPicturesAreCopiedIn() throws Exception {
        upload = openFromHome(ImageUploadActivity::startActivity, ImageUploadActivity.class);
        ShadowActivity.IntentForResult started = addBy("从相册中选择");
        // The gallery option uses request code 10002.
        assertEquals(10002, started.requestCode);
        File dcim = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(
                writeJpeg(dcim + "/a.jpg", 320, 240), writeJpeg(dcim + "/b.jpg", 240, 320)));
        answer(started, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        waitFor(() -> pids().size() == 3);
        // Each copied picture exists under the image path with its new pid and is not empty.
        for (String pid : pids().subList(0, 2)) {
            assertTrue(new File(FileUtil.getImagePath() + pid).length() > 0);
        }
    }

    /**
     * The rotate screen's started intent, kept by openRotate so the test can later answer it with
     * the rotate screen's result.
     */
    private ShadowActivity.IntentForResult started;

    private ImageRotateActivity openRotate(int position) throws Exception {
        // Tapping a picture tile, not the add tile, starts the rotate screen with request code
        // 10005.
        grid().performItemClick(tile(position), position, 0);
        started = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(10005, started.requestCode);
        return Robolectric.buildActivity(ImageRotateActivity.class, started.intent).setup().get();
    }

    /** Taps a rotate button and waits for the save; returns the pending pids, in the grid's order. */
    private List<String> rotate(ImageRotateActivity rotate, int button) throws Exception {
        rotate.findViewById(button).performClick();
        // The progress dialog closing is the sign that the rotated picture has been saved.
        waitFor(() -> !DialogSupport.isShown());
        List<String> pids = new ArrayList<>();
        // Reads the pending pids from PicInfo, ordered by pid, while the rotate screen is still
        // open.
        for (Object p : SQLO.select(PicInfo.class, "select * from PicInfo where hadupload = 0 order by pid")) {
            pids.add(((PicInfo) p).pid);
        }
        return pids;
    }

    private int[] size(String pid) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight, without decoding the pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(FileUtil.getImagePath() + pid, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    @Test
    public void rotatesLeftRightAndHalfWayAndKeepsTheResult() throws Exception {
        openWithPictures();
        ImageRotateActivity rotate = openRotate(0);
        // A left turn saves under a new pid: the old name without .jpg, a six-part numeric stamp,
        // then _rotate.jpg. The original file is removed.
        String pid = rotate(rotate, R.id.left_tv).get(0);
        assertTrue(pid, pid.matches("1700000000001_\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d_rotate.jpg"));
        // A quarter turn swaps 800×600 to 600×800. The half turn keeps 600×800, and the right turn
        // brings it back to 800×600.
        assertArrayEquals(new int[]{600, 800}, size(pid));
        assertFalse(new File(FileUtil.getImagePath() + "1700000000001.jpg").exists());
        Thread.sleep(1000); // a new second, a new name
        assertArrayEquals(new int[]{600, 800}, size(pid = rotate(rotate, R.id.center_tv).get(0)));
        Thread.sleep(1000);
        assertArrayEquals(new int[]{800, 600}, size(pid = rotate(rotate, R.id.right_tv).get(0)));

        rotate.findViewById(R.id.topbar_btn_left).performClick();
        // Even a cancelled return shows the last rotated pid in the first slot, with the second
        // picture unchanged.
        answer(started, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(pid, "1700000000002.jpg", ImageUploadActivity.DEFAULT_IMG), pids());
    }

    @Test
    public void quickTurnsKeepTheFileAndEachPictureKeepsItsName() throws Exception {
        openWithPictures();
        ImageRotateActivity rotate = openRotate(0);
        // Sleeps to the start of the next second so both turns fall within it. For example, at
        // 1234 ms past a second it sleeps 766 ms.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000); // both turns within one second
        rotate(rotate, R.id.right_tv);
        // Two right quarter turns give a half turn, so 800×600 means both turns reached the file
        // even though both saves fall in the same second.
        assertArrayEquals(new int[]{800, 600}, size(rotate(rotate, R.id.right_tv).get(0)));
        ((ViewPager) rotate.findViewById(R.id.viewpager)).setCurrentItem(1);
        // After moving to the second page, a turn there names its file after the second picture.
        // Index 1 holds it because pids are ordered.
        String second = rotate(rotate, R.id.left_tv).get(1);
        assertTrue(second, second.startsWith("1700000000002_"));
    }

    @Test
    public void deletesAPicture() throws Exception {
        openWithPictures();
        // The delete button of the first tile removes its grid item, its file and its PicInfo row.
        tile(0).findViewById(R.id.fr_del).performClick();
        assertEquals(Arrays.asList("1700000000002.jpg", ImageUploadActivity.DEFAULT_IMG), pids());
        assertFalse(new File(FileUtil.getImagePath() + "1700000000001.jpg").exists());
        assertEquals(0, SQLO.select(PicInfo.class, "select * from PicInfo where pid = '1700000000001.jpg'").size());
    }

    @Test
    public void bindsAProcessByItsQrCode() throws Exception {
        openWithPictures();
        // The QR text is JSON with requestid, workflowid and requestname. The tip then shows the
        // requestname.
        scan("{\"requestid\":\"880101\",\"workflowid\":\"61\",\"requestname\":\"差旅费报销-张三-2024-05-06\"}");
        assertEquals("差旅费报销-张三-2024-05-06", tip());
    }

    private AlertDialog tapUpload() {
        // The upload button sits on the popup panel, and the dialog it opens is the latest
        // AlertDialog.
        popup().findViewById(R.id.img_upload).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void uploadedAll(int bills) throws Exception {
        // Success is judged by the done toast and the second pending file being gone. After that,
        // the grid holds only the add tile and no PicInfo row is pending.
        waitFor(() -> "上传完成！".equals(ShadowToast.getTextOfLatestToast())
                && !new File(FileUtil.getImagePath() + "1700000000002.jpg").exists());
        assertEquals(Arrays.asList(ImageUploadActivity.DEFAULT_IMG), pids());
        // The server starts with 2 bills, and each uploaded picture adds one. Two pending pictures
        // make 2 + 2 = 4.
        assertEquals(bills, bills().size());
        assertEquals(0, SQLO.select(PicInfo.class, "select * from PicInfo where hadupload = 0").size());
    }

    @Test
    public void uploadsUnboundAfterTheQuestion() throws Exception {
        openWithPictures();
        AlertDialog question = tapUpload();
        // Without a binding, a question with three choices appears: scan to bind, cancel, or the
        // positive direct-upload button.
        assertEquals("检测到未通过扫码绑定到流程，请选择下面选项继续", shadowOf(question).getMessage().toString());
        assertEquals("扫码绑定流程", question.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("取消", question.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 直接上传
        uploadedAll(4);
        JsonObject bill = bills().get(3).getAsJsonObject();
        assertEquals("10001", bill.get("creator").getAsString());
        // filePath is eight digits, the creator, six digits, then one of the two pending pids.
        assertTrue(bill.get("filePath").getAsString().matches("\\d{8}/10001/\\d{6}/170000000000[12].jpg"));
        assertTrue(bill.get("size").getAsInt() > 1000);
        // An unbound upload sends an empty requestid.
        assertEquals("", bill.get("requestid").getAsString());
    }

    @Test
    public void uploadsBoundAfterConfirming() throws Exception {
        openWithPictures();
        scan("{\"requestid\":\"880102\",\"workflowid\":\"62\",\"requestname\":\"招待费报销-张三-2024-05-08\"}");
        AlertDialog confirm = tapUpload();
        // With a process bound, a plain confirmation replaces the three-way question.
        assertEquals("确定上传图片吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        uploadedAll(4);
        assertEquals("880102", bills().get(2).getAsJsonObject().get("requestid").getAsString());
        // After a bound upload, the tip returns to the default prompt. The next upload, sent with
        // the positive button, carries an empty requestid, so the binding has been cleared.
        assertEquals(upload.getString(R.string.img_upload_binding_process_tip), tip());
        // the next bill, sent with 直接上传, is bound to no process
        addFromAlbum("c.jpg");
        tapUpload().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One more picture makes the fifth bill (4 + 1).
        waitFor(() -> bills().size() == 5);
        assertEquals("", bills().get(4).getAsJsonObject().get("requestid").getAsString());
    }

    @Test
    public void scanningBeforeAddingPicturesBindsThem() throws Exception {
        // Opens with no pictures, so the scan happens before anything is added. The confirmation
        // later shows that the binding still holds after adding.
        openByMenu();
        scan("{\"requestid\":\"880101\",\"workflowid\":\"61\",\"requestname\":\"差旅费报销-张三-2024-05-06\"}");
        assertEquals("差旅费报销-张三-2024-05-06", tip());
        addFromAlbum("a.jpg");
        assertEquals("确定上传图片吗？", shadowOf(tapUpload()).getMessage().toString());
    }

    @Test
    public void aRefusedSubmitShowsTheFailureAndKeepsThePictures() throws Exception {
        openWithPictures();
        // The server refuses this requestid. The pictures stay in the grid (3 items), the bills
        // stay at 2, and both rows stay pending.
        scan("{\"requestid\":\"999999\",\"workflowid\":\"61\",\"requestname\":\"已删除的流程\"}");
        tapUpload().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, pids().size());
        assertEquals(2, bills().size());
        assertEquals(2, SQLO.select(PicInfo.class, "select * from PicInfo where hadupload = 0").size());
    }

    @Test
    public void aFailedSocketUploadShowsTheNetworkError() throws Exception {
        openWithPictures();
        // RP.user_info.upload_url is pointed at another path on the test server, so the file
        // transfer fails with the network error.
        RP.user_info.upload_url = server.baseUrl() + "/nowhere";
        tapUpload().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, pids().size());
        // No uploadFiles entry counts as zero uploaded files.
        assertEquals(0, server.data().getAsJsonObject("uploadFiles") == null ? 0 : server.data().getAsJsonObject("uploadFiles").size());
    }

    @Test
    public void aBoundProcessWithoutPicturesHasNothingToUpload() throws Exception {
        upload = openFromHome(ImageUploadActivity::startActivity, ImageUploadActivity.class);
        // Text that is not a process binds nothing and no panel popup appears.
        scan("not a process");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        scan("{\"requestid\":\"880101\",\"workflowid\":\"61\",\"requestname\":\"差旅费报销-张三-2024-05-06\"}");
        // A process is bound but there are no pictures, so the upload button only shows a toast.
        popup().findViewById(R.id.img_upload).performClick();
        assertEquals("没有需要上传的图片！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCameraPermissionItAsksInsteadOfOpening() throws Exception {
        // Camera is denied before the screen opens. The add tile is then at position 0, and
        // tapping it shows a toast and requests permission instead of opening the sheet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        upload = openFromHome(ImageUploadActivity::startActivity, ImageUploadActivity.class);
        grid().performItemClick(tile(0), 0, 0);
        assertEquals("请先允许使用相机和存储权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(Arrays.asList(shadowOf(upload).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void leavingWithPendingPicturesAsksFirst() throws Exception {
        openWithPictures();
        // With pending pictures, the left button asks first. The screen keeps running until the
        // positive button is pressed.
        upload.findViewById(R.id.topbar_btn_left).performClick();
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定退出上传吗？", shadowOf(question).getMessage().toString());
        assertFalse(upload.isFinishing());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(upload::isFinishing);
    }
}
