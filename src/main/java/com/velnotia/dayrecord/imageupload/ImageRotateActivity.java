/*
 * Shows the pictures not yet uploaded in a pager, starting at the position passed in, and lets the
 * user turn the current one by -90, 180 or 90 degrees. Each turn runs on a worker thread: the file
 * is decoded and rotated, the result is stored on the PicInfo for display, and a main-thread
 * message refreshes the adapter. Another thread then writes the result as a new JPEG, deletes the
 * old file and row, and inserts the row under the new name. pic and selectedIndex track the page
 * shown. A progress dialog stays up from the button press until the save ends.
 */
package com.velnotia.dayrecord.imageupload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.DateUtil;
import com.velnotia.dayrecord.common_utils.DialogSupport;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.SQLO;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.imageupload.adapter.ImageRotateAdapter;
import com.velnotia.dayrecord.imageupload.bean.PicInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 功能:图片旋转
 */
public class ImageRotateActivity extends BaseActivity {

    private static final String TAG = "ImageRotateActivity";

    /**
     * Launch helper; initData reads position back with 0 as the default, and the request code
     * returns to the caller's onActivityResult.
     */
    public static void startActivityForResult(Activity context, int position, int action_image_rotate) {
        Intent intent = new Intent(context, ImageRotateActivity.class);
        intent.putExtra("position", position);
        context.startActivityForResult(intent, action_image_rotate);
    }

    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.left_tv)
    TextView left;
    @Bind(R.id.center_tv)
    TextView center;
    @Bind(R.id.right_tv)
    TextView right;

    /**
     * Database rows backing the pager; the adapter shares this list, so bitmap changes show after
     * a notify.
     */
    private ArrayList<PicInfo> datas = new ArrayList<PicInfo>();
    private ImageRotateActivity mContext;
    /**
     * Pager index and its row, kept in step by onPageSelected; every rotation acts on pic.
     */
    private int selectedIndex;
    private ImageRotateAdapter rotateAdapter;
    private PicInfo pic;
    /**
     * Bitmap decoded and rotated by the latest turn; it is also placed in pic.bitmap.
     */
    private Bitmap currentBitmap;
    private boolean firstRotate=true;
    private String tempPid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_rotate;
    }

    @Override
    protected void start() {
        mContext = this;
        initViews();
        initData();
    }

    private void initViews() {
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(getString(R.string.img_upload_rotate_title));
    }

    /**
     * Loads rows with hadupload 0 sorted by pid, so shots named by time keep their shooting order.
     * position must fall inside the list; otherwise get throws, the catch logs it and pic stays
     * unset.
     */
    private void initData() {
        selectedIndex = getIntent().getIntExtra("position", 0);
        try {
            String sql = "select * from PicInfo where hadupload = 0 order by pid";
            datas.clear();
            datas.addAll(SQLO.select(PicInfo.class, sql));
            //数据复位
            if (datas != null && !datas.isEmpty()) {
                // Any bitmap on a loaded row is dropped, so every page starts without one.
                for (PicInfo p : datas)
                    if (p.bitmap != null)
                        p.bitmap = null;
                pic = datas.get(selectedIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no rows the pager gets no adapter and no listener.
        if (datas != null && !datas.isEmpty()) {
            rotateAdapter = new ImageRotateAdapter(mContext, datas);
            mViewPager.setAdapter(rotateAdapter);
            // Passing false jumps to the start page without a scroll animation.
            mViewPager.setCurrentItem(selectedIndex, false);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    selectedIndex = position;
                    pic = datas.get(selectedIndex);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            NLog.i(TAG + ":initData   selectedIndex:" + selectedIndex + ";path:" + (FileUtil.getImagePath() + pic.pid));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_tv:
                // Angles go to rotate(int): left is -90, center 180, right 90. Each turn starts
                // from the file currently named by pic.pid.
                rotate(-90);
                break;

            case R.id.center_tv:
                rotate(180);
                break;
            case R.id.right_tv:
                rotate(90);
                break;

            case R.id.topbar_btn_left:
                backPrePage();
                break;
        }
    }

    private void backPrePage() {
        NLog.i(TAG + ":backPrePage");
        finish();
    }

    /**
     * Message 1 is sent before the save starts, so the page updates first. The dialog shown here
     * is hidden only by the save path.
     */
    private void rotate(final int degree) {
        DialogSupport.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                recycleBitmap();
                getImageBitmap(pic);
                currentBitmap = rotate(currentBitmap, degree);
                //需要释放的bitmap
                if (pic.bitmap != null) {
                    pic.bitmap.recycle();
                    pic.bitmap = null;
                }
                pic.bitmap = currentBitmap;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                //保存
                savePic(pic);
            }
        }).start();
    }

    /**
     * Recycles the previous bitmap only while pic still holds it, then drops the field so
     * getImageBitmap starts fresh.
     */
    private void recycleBitmap() {
        if (currentBitmap != null) {
            if (!currentBitmap.isRecycled() && currentBitmap == pic.bitmap) {
                currentBitmap.recycle();
            }
            currentBitmap = null;
        }
    }

    /**
     * Decodes the full-size file at sample size 1 into RGB_565, which takes 2 bytes per pixel
     * instead of the 4 of ARGB_8888. If decoding fails, currentBitmap stays null, and
     * rotate(Bitmap, int) returns null unchanged.
     */
    private void getImageBitmap(PicInfo pic) {
        NLog.i(TAG + ":getImageBitmap=====");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(FileUtil.getFile(FileUtil.getImagePath() + pic.pid));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            currentBitmap = BitmapFactory.decodeStream(fis, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: for pid 12345.jpg with no stem yet, the stem becomes 12345. The new pid is 12345_,
     * then the time text, then _rotate.jpg. Later turns keep the stem and change only the time
     * part.
     */
    private void savePic(final PicInfo picInfo) {
        NLog.i(TAG + ":savePic" + "   pid:" + picInfo.pid + ";firstRotate:" + firstRotate);
        new Thread() {
            @Override
            public void run() {
                String pickDate = DateUtil.getStringTime();
                // '-', space and ':' become '_', so the time text adds none of those characters to
                // the name.
                pickDate = pickDate.replace("-", "_").replace(" ","_").replace(":","_");
                // Per picture: each one not yet rotated takes its own stem.
                if (picInfo.orignalPid == null) {
                    if (!picInfo.pid.contains("_")) {
                        tempPid = picInfo.pid.substring(0, picInfo.pid.indexOf(".jpg"));
                        picInfo.orignalPid = tempPid;
                        firstRotate=false;
                    }
                }
                String pid = picInfo.orignalPid + "_" + pickDate + "_rotate.jpg";

                String path = FileUtil.getImagePath() + pid;
                NLog.i(TAG + ":savePic   path:" + path);
                FileOutputStream fos = null;
                try {
                    Bitmap bitmap = picInfo.bitmap;
                    fos = new FileOutputStream(FileUtil.getFile(path));
                    // Writes the bitmap as JPEG at quality 100, the highest setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    NLog.i(TAG + ":savePic   save success:" + path);
                    //删除文件,删除数据库,插入数据库（同一秒内再次旋转时新旧同名，不删）
                    if (!pid.equals(picInfo.pid)) {
                        FileUtil.deleteFile(FileUtil.getImagePath() + picInfo.pid);
                    }
                    // Runs before pid is replaced, so the delete is given the row still carrying
                    // its old pid.
                    DeleteDataFromDB(picInfo);
                    picInfo.pid = pid;
                    // changeDB hides the dialog, which ends the wait begun in rotate.
                    changeDB(picInfo);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.longToast(R.string.fail_save_pic);
                    DialogSupport.hide();
                } catch (IOException e) {
                    e.printStackTrace();
                    DialogSupport.hide();
                    ToastUtils.longToast(R.string.fail_save_pic);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogSupport.hide();
                    ToastUtils.longToast(R.string.fail_save_pic);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Deletes the row. A failing delete is only logged, and the insert that follows still runs.
     */
    private void DeleteDataFromDB(PicInfo picInfo) {
        if (picInfo != null) {
            try {
                SQLO.delete(picInfo);
                NLog.i("delete  数据库里的数据 :" + SQLO.getCount(PicInfo.class, null, null));
                NLog.i("delete  数据库所有数据:" + String.valueOf(SQLO.select(PicInfo.class)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts the row under its new pid; the count and table dump are for logging only.
     */
    private void changeDB(PicInfo picInfo) {
        if (picInfo != null) {
            try {
                SQLO.insert(picInfo);
                NLog.i("insert  数据库里的数据 :" + SQLO.getCount(PicInfo.class, null, null));
                NLog.i("insert  数据库所有数据:" + String.valueOf(SQLO.select(PicInfo.class)));
                // The dialog is hidden after a successful insert; a failing insert hides it and
                // reports the failure.
                DialogSupport.hide();
            } catch (Exception e) {
                e.printStackTrace();
                DialogSupport.hide();
                ToastUtils.longToast(R.string.fail_save_pic);
            }
            NLog.i("保存成功");
        }
    }


    /**
     * Created on the main thread, so message 1 refreshes the pager there after a worker thread has
     * set pic.bitmap.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    rotateAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Turns the bitmap about its center; createBitmap grows the output to fit, so a 100x50 bitmap
     * turned 90 degrees comes back 50x100. A zero angle or a null bitmap is returned unchanged.
     */
    public Bitmap rotate(Bitmap bitmap, int degrees) {
        NLog.i(TAG + ":rotate" + "   degrees:" + degrees);
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // createBitmap can hand back the source itself; only a distinct copy lets the
                // source be recycled.
                if (bitmap != bmp) {
                    bitmap.recycle();
                    bitmap = bmp;
                }
            } catch (OutOfMemoryError ex) {
                NLog.i(TAG + ":OutOfMemoryError" + "   ex:" + ex);
            }
        }
        return bitmap;
    }
}
