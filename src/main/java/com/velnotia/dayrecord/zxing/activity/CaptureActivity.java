/*
 * Opens the default camera, shows its preview, and receives every preview frame through
 * onPreviewFrame. At most one frame is decoded at a time, on a worker thread, by ZXing's QR
 * reader. The volatile decoding flag drops new frames while one is in progress. A frame with no
 * code clears the flag so a later frame is tried. The first decoded text is returned as the
 * "result" extra with RESULT_OK, and the activity finishes. If no camera can be opened, a toast is
 * shown and the activity finishes. onDestroy detaches the callback, stops the preview and releases
 * the camera.
 */
package com.velnotia.dayrecord.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.imageupload.view.CameraPreview;

import java.util.EnumMap;
import java.util.Map;

/**
 * 功能：扫描二维码，识别出的文字放在返回Intent的"result"里
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback {

    /**
     * The caller gets the text in onActivityResult under this requestCode. Leaving with the back
     * button returns RESULT_CANCELED with no data.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private Camera mCamera;
    /**
     * Set in onPreviewFrame and cleared by the worker thread. volatile makes the cleared value
     * visible to the next callback.
     */
    private volatile boolean decoding = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void start() {
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(getString(R.string.capture_title));

        try {
            mCamera = Camera.open();
            // Rotates only the on-screen preview. The frames passed to decode keep the camera's
            // own orientation.
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            // Camera.open() throws if the camera cannot be opened and returns null when there is
            // no back-facing camera. Both cases lead to the toast below.
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
        }
        if (mCamera == null) {
            ToastUtils.longToast(R.string.no_support);
            finish();
            return;
        }
        FrameLayout preview = (FrameLayout) findViewById(R.id.capture_preview);
        preview.addView(new CameraPreview(this, mCamera));
        //每一帧预览交给zxing识别
        mCamera.setPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // 上一帧还在识别时丢弃本帧
        if (decoding || data == null) {
            return;
        }
        decoding = true;
        // Read for every frame. With the default NV21 format, the first width*height bytes are the
        // luminance plane that PlanarYUVLuminanceSource reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                if (text == null) {
                    // The flag is cleared only on failure. After a success it stays true, so no
                    // further frames start decoding before finish.
                    decoding = false;
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        returnResult(text);
                    }
                });
            }
        }).start();
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // Crops nothing: the window covers the whole frame from (0,0) to (width,height), and
            // the image is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            // Asks ZXing to spend more time per frame for accuracy. Frames that arrive meanwhile
            // are dropped by the decoding flag.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            // 本帧没有二维码
            return null;
        }
    }

    private void returnResult(String text) {
        NLog.i("CaptureActivity:result " + text);
        Intent intent = new Intent();
        intent.putExtra("result", text);
        // RESULT_OK together with the "result" extra is the only success signal the caller
        // receives.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            // The callback is cleared first so that no new frame is delivered during stopPreview
            // or after release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
