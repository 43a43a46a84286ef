/*
 * Shows a camera's live preview on a SurfaceView. The view registers itself as its holder's
 * callback: it starts the preview when the surface appears, stops and restarts it when the surface
 * changes, and stops it when the surface goes away. It only drives the preview of the Camera
 * passed in; opening and releasing it are left to the caller.
 */
package com.velnotia.dayrecord.imageupload.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velnotia.dayrecord.common_utils.NLog;

/**
 * 功能：相机预览。界面创建时开始预览，变化时重新开始，销毁时停止；相机由所在页面打开和释放
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // With no surface there is nothing to restart on.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before being pointed at the changed surface. A failure here
            // is ignored so the restart still runs.
            mCamera.stopPreview();
        } catch (Exception e) {
            // 预览尚未开始
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // 相机已被页面释放
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            // Errors are only logged, so a failed start leaves a blank preview and the caller is
            // not told.
            NLog.e("CameraPreview:" + e.getMessage());
        }
    }
}
