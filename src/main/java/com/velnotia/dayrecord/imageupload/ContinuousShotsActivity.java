/*
 * Runs a burst-shot camera screen. It opens the default camera with portrait rotation and shows
 * its preview. Each button press focuses and takes one JPEG, up to nine per visit. A capture goes
 * from the autofocus callback to takePicture, then to a background thread that writes the bytes to
 * a millisecond-named file in the image folder and inserts a PicInfo row. That thread reports back
 * through the main-thread handler, which appends the file path to the horizontal thumbnail list,
 * and it also posts a preview restart. The isSave flag and the file field are shared across these
 * steps and hold back the next shot until the current one ends.
 */
package com.velnotia.dayrecord.imageupload;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.DateUtil;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.SQLO;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.imageupload.adapter.ContinuousShotsAdapter;
import com.velnotia.dayrecord.imageupload.bean.PicInfo;
import com.velnotia.dayrecord.imageupload.view.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 功能：连拍页面
 */
public class ContinuousShotsActivity extends BaseActivity {

    /**
     * Absolute paths of the shots saved in this visit, shown by the adapter; its size drives the
     * nine-shot cap.
     */
    private ArrayList<String> pic_paths;
    private ContinuousShotsAdapter continuousShotsAdapter;
    private Button btnpic;
    private Camera mCamera;

    /**
     * Folder that every shot is written to, made once in initViews from FileUtil.getImagePath().
     */
    public File dirFile;  //照片目录

    @Override
    protected int getLayoutId() {
        return R.layout.activity_continuous_shots;
    }

    @Override
    protected void start() {
        initViews();
    }

    /**
     * Builds the views and opens the camera last; when no camera can be opened the screen shows a
     * toast and exits at once.
     */
    private void initViews() {
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(getString(R.string.continuous_shot_title));

        RelativeLayout layPicPickPreview = (RelativeLayout) findViewById(R.id.layPicPickPreview);
        FrameLayout preview = (FrameLayout) layPicPickPreview.findViewById(R.id.cameraPreview);
        RecyclerView hListview = (RecyclerView) findViewById(R.id.hListview);
        btnpic = (Button) findViewById(R.id.btnPic);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hListview.setLayoutManager(layoutManager);

        //创建照片文件夹
        dirFile = FileUtil.makeFileDir(FileUtil.getImagePath());
        pic_paths = new ArrayList<String>();
        // The adapter holds this same list, so later additions need only a notifyItemInserted.
        continuousShotsAdapter = new ContinuousShotsAdapter(ContinuousShotsActivity.this, pic_paths);
        hListview.setAdapter(continuousShotsAdapter);

        //聚焦
        preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !isSave) {
                    if (mCamera != null) {
                        mCamera.autoFocus(null);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The camera is opened after the listener is set, and the preview view is added to the
        // frame only when it opened.
        mCamera = getCameraInstance();
        if (mCamera != null) {
            // Create our Preview view and set it as the content of our activity.
            CameraPreview mPreview = new CameraPreview(this, mCamera);
            preview.addView(mPreview);
        } else {
            ToastUtils.longToast(R.string.no_support);
            exitActivity();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                exitActivity();
                break;

            case R.id.btnPic:
                // The cap counts saved shots only: with 9 paths, 9 > 8 shows the limit toast; with
                // 8 paths a ninth shot is still allowed.
                if (pic_paths.size() > 8) {
                    ToastUtils.longToast("连拍最多不能超过9张！");
                } else {
                    // The pressed look is set before the busy check, so it stays during the whole
                    // save until the handler or a failed focus resets it.
                    btnpic.setBackgroundResource(R.drawable.btn_picpick_pressed);
                    if (isSave) {
                        btnpic.setEnabled(false);
                        ToastUtils.longToast("正在处理，请稍候！");
                    } else {
                        btnpic.setEnabled(true);
                        // isSave is set before takePic and cleared by the handler or a failed
                        // autofocus, so further presses show the waiting toast and touch focus is
                        // ignored until then.
                        isSave = true;
                        takePic();
                    }
                }
                break;
        }
    }

    /**
     * Returns RESULT_OK with the launching intent; used both by the back button and when no camera
     * can be opened.
     */
    private void exitActivity() {
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
            Camera.Parameters params = c.getParameters();
            params.setJpegQuality(90);//图片质量
            params.set("orientation", "portrait");
            params.setRotation(90);
            c.setParameters(params);
            c.setDisplayOrientation(90);
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
            if (c != null) {
                c.release();
            }
            c = null;
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * True from a button press until that shot ends; read by both the touch listener and onClick.
     */
    private boolean isSave = false;

    /**
     * Needs mCamera to be non-null. Only the jpeg callback is given, so no raw data is delivered.
     * A failed focus clears isSave and restores the button without taking a picture.
     */
    private void takePic() {
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean b, Camera camera) {
                if (b) {
                    camera.takePicture(
                            new Camera.ShutterCallback() {
                                @Override
                                public void onShutter() {
                                }
                            }
                            , null,
                            new Camera.PictureCallback() {
                                @Override
                                public void onPictureTaken(final byte[] bytes, Camera camera) {
                                    //保存图片
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            savePicture(bytes);
                                        }
                                    }).start();

                                }
                            }
                    );
                } else {
                    isSave = false;
                    btnpic.setBackgroundResource(R.drawable.btn_picpick_normal);
                    btnpic.setEnabled(true);
                }
            }
        });
    }

    /**
     * Runs on the worker thread. Exactly one message reaches the handler per call: 2 when the file
     * write failed, otherwise the one changeDB sends. The preview is restarted on the main thread
     * afterwards because the camera stops its preview after takePicture.
     */
    private void savePicture(byte[] bytes) {
        PicInfo picInfo = savPicFile(bytes);
        if (picInfo != null) {
            changeDB(picInfo);
        } else {

            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            }
        });
    }

    /**
     * Last file written. It is set on the worker thread and read by the handler's message 1, so it
     * relies on isSave allowing only one shot in flight.
     */
    private File file;

    /**
     * Names the file from newPicInfo's pid inside dirFile and writes all the bytes. It returns
     * null on IOException so the caller sends message 2. The close in finally covers a write that
     * threw before the first close.
     */
    private PicInfo savPicFile(byte[] bytes) {
        //预先生成一个picInfo名字
        PicInfo picInfo = newPicInfo();
        FileOutputStream fos = null;
        try {
            file = new File(dirFile, picInfo.pid);
            fos = new FileOutputStream(file);

            NLog.i("data_1:" + file.length());
            fos.write(bytes);
            NLog.i("data_2:" + file.length());
            fos.flush();
            fos.close();
            NLog.i("照片名称:" + file.getName());

        } catch (IOException e) {
            e.printStackTrace();
            picInfo = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return picInfo;
    }

    /**
     * Sends message 1 after a successful insert; the row count and full table dump are for logging
     * only.
     */
    private void changeDB(PicInfo picInfo) {
        Message message = new Message();
        if (picInfo != null) {
            try {
                // A failed insert sends message 2 and the shot is not listed.
                SQLO.insert(picInfo);
                NLog.i("数据库里的数据 :" + SQLO.getCount(PicInfo.class, null, null));
                NLog.i("数据库所有数据:" + String.valueOf(SQLO.select(PicInfo.class)));
                NLog.i("保存成功");
                message.what = 1;
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 2;
            }
        } else {
            message.what = 2;
        }
        handler.sendMessage(message);
    }

    /**
     * Message 1 means the file and row were written; message 2 means saving failed.
     */
    Handler handler = new Handler() {
        // The handler is created as a field on the main thread, so handleMessage runs there and
        // may touch views and the list.
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    // Adds the last written file; for example, with 3 paths the new one lands at
                    // index 3 and only that item is inserted.
                    pic_paths.add(file.getAbsolutePath());
                    continuousShotsAdapter.notifyItemInserted(pic_paths.size() - 1);
                    isSave = false;
                    btnpic.setBackgroundResource(R.drawable.btn_picpick_normal);
                    btnpic.setEnabled(true);
                    break;
                case 2:
                    ToastUtils.longToast("正在处理，请稍候！");
                    isSave = false;
                    btnpic.setBackgroundResource(R.drawable.btn_picpick_normal);
                    btnpic.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Builds a row marked not uploaded (hadupload 0, the value ImageRotateActivity's query
     * selects) and names it by the current millisecond, so 12345 gives pid 12345.jpg.
     */
    public PicInfo newPicInfo() {
        String pickDate = DateUtil.getStringTime();
        PicInfo picInfo = new PicInfo();
        picInfo.pickdate = pickDate;
        picInfo.hadupload = 0;
        //毫秒当做文件名称
        picInfo.pid = System.currentTimeMillis() + ".jpg";

        NLog.i("picInfo：" + picInfo);
        return picInfo;
    }

    /**
     * Releases the camera when the screen is destroyed; the null check covers a visit that exited
     * without a camera.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * True when the current configuration reports portrait orientation.
     */
    public boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
