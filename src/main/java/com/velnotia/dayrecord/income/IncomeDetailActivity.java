/*
 * Shows one income record passed in through the launching Intent and lets an approver accept or
 * reject it. start() fills the bound views from the IncomeInfo, shows the approve panel for the
 * NOT_PRO_MANAGER role, and downloads any attachment to the cache directory. The download callback
 * stores localAttachPath, reveals the file name and previews images. onClick opens that cached
 * file or, after checkOpinionEmpty passes and a confirm dialog, sends the decision through
 * approveCommit, whose reply is handled by requestCallback.
 */
package com.velnotia.dayrecord.income;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.AlertDialogObject;
import com.velnotia.dayrecord.common_utils.FilePathUtil;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.income.bean.IncomeInfo;
import com.velnotia.dayrecord.income.bean.IncomeState;
import com.velnotia.dayrecord.income.bean.MIncomeApprove;
import com.velnotia.dayrecord.income.bean.MIncomeUpload;
import com.velnotia.dayrecord.income.view.ViewLayoutIncomeDetailApproveProcess;
import com.velnotia.dayrecord.income.view.ViewLayoutIncomeDetailPersonLevel;
import com.velnotia.dayrecord.income.view.ViewLayoutIncomeDetailProInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailActivity extends BaseActivity {

    @Bind(R.id.ll_top_pic_state)
    LinearLayout llTopPicState;//包含通过状态图片的布局
    @Bind(R.id.tv_pro_id)
    TextView tvProId;//项目编号
    @Bind(R.id.view_layout_person_level)
    ViewLayoutIncomeDetailPersonLevel layoutPersonLevel;//人员级别统计表格
    @Bind(R.id.view_layout_income_baseinfo)
    ViewLayoutIncomeDetailProInfo layoutBaseInfo;//项目信息
    @Bind(R.id.tv_proinfo_adjust_amount)
    TextView tvAdjustAmount;//已调整金额
    @Bind(R.id.tv_proinfo_total_amount)
    TextView tvTotalAmount;//总金额
    @Bind(R.id.view_layout_approve_process)
    ViewLayoutIncomeDetailApproveProcess layoutApproveProcess;//审批流程列表
    @Bind(R.id.tv_proinfo_note)
    TextView tvProNote;//说明内容
    @Bind(R.id.iv_proinfo_attach_pic)
    ImageView ivAttachPic;//附件图片—如果是图片的话
    Context mContext;
    @Bind(R.id.tl_approve_opinion)
    TextInputLayout tlAppOpinion;
    /**
     * Not bound by annotation; taken from tlAppOpinion at the end of start(), and read by
     * checkOpinionEmpty and both confirm handlers.
     */
    EditText etAppOpinion;
    IncomeInfo mIncomeInfo;//传递过来的审批数据对象
    @Bind(R.id.tv_attach_filename)
    TextView tvAttachFileName;//附件的名字
    /**
     * Stays null until a download succeeds; the attachment tap checks it before opening anything.
     */
    String localAttachPath;//附件的本地路径
    /**
     * Built from the server-side path only when the record has one; its MIME type is reused when
     * opening the cached file.
     */
    FilePathUtil filePathUtil=null;//文件路径封装类
    @Bind(R.id.ll_approve_operate)
    LinearLayout llApproveOperate;//审批操作面板
    @Bind(R.id.iv_income_state)
    ImageView ivIncomeState;//查阅收入详细的时候的状态图标

    /**
     * The extra key "incomeInfo" must match the one read in start(), where it is cast back to
     * IncomeInfo.
     */
    public static void startActivity(Context context, IncomeInfo info) {
        Intent intent = new Intent(context, IncomeDetailActivity.class);
        intent.putExtra("incomeInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_detail;
    }

    @Override
    protected void start() {
        //init head title
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("详细内容");
        // The approve/reject panel shows, and the top state picture hides, only when the current
        // role is NOT_PRO_MANAGER.
        if (RP.roleInfo.CURROLE== RP.roleInfo.NOT_PRO_MANAGER){
            llApproveOperate.setVisibility(View.VISIBLE);
            llTopPicState.setVisibility(View.GONE);
        }
        // A missing extra leaves this null and one of another type fails the cast, and every
        // following line dereferences it.
        mIncomeInfo = (IncomeInfo) getIntent().getSerializableExtra("incomeInfo");
        // The status must be non-null here. State.FINISH swaps in the approved image.
        if (mIncomeInfo.getStatus().equals(String.valueOf(IncomeState.State.FINISH))) {
            ivIncomeState.setImageResource(R.drawable.img_approved);
        }
        tvProId.setText(UIUtil.getFontStyle(this, "项目编号 " + mIncomeInfo.getProject_code()));
        // getDetail() and its base info must be non-null, since the lines below read them
        // repeatedly without checks.
        layoutBaseInfo.setData(mIncomeInfo.getDetail().getBaseinfo());
        layoutPersonLevel.setData(mIncomeInfo.getDetail().getPersonLevelInfo());
        tvAdjustAmount.setText(UIUtil.getFontStyle(this, getResources().getString(R.string.income_adjust) + mIncomeInfo.getDetail().getBaseinfo().getAdjust_amount()));
        tvTotalAmount.setText(UIUtil.getFontStyle(this, "        " + getResources().getString(R.string.total_amount) + mIncomeInfo.getDetail().getBaseinfo().getTotal_amount()));
        // The note keeps its layout's default visibility when the description is null or empty.
        if (!TextUtils.isEmpty(mIncomeInfo.getDetail().getBaseinfo().getDescription())) {
            tvProNote.setVisibility(View.VISIBLE);
            tvProNote.setText(mIncomeInfo.getDetail().getBaseinfo().getDescription());
        }
        // Without a path no download starts, so localAttachPath stays null and the file name view
        // is never shown.
        if (!TextUtils.isEmpty(mIncomeInfo.getDetail().getBaseinfo().getPath())) {//判断此附件路径是否为空
            //1.获取附件名字，拓展名，mime类型
            filePathUtil=new FilePathUtil(mIncomeInfo.getDetail().getBaseinfo().getPath());
            MIncomeUpload uploadInfo = new MIncomeUpload();
            uploadInfo.file_path = mIncomeInfo.getDetail().getBaseinfo().getPath();
            uploadInfo.file_extension = filePathUtil.getExtention();
            uploadInfo.file_mimetype = filePathUtil.getMime_type();
            uploadInfo.file_name = filePathUtil.getFileName();
            downloadAttachment(uploadInfo);//下载附件
        }
        layoutApproveProcess.setData(mIncomeInfo.getDetail().getSpFloatInfo());
        tlAppOpinion.setHint("审批意见~");
        // This must run before any approve tap, because checkOpinionEmpty reads etAppOpinion.
        etAppOpinion = tlAppOpinion.getEditText();
    }

    /**
     * The server path goes out as the filename parameter, and the reply is written to CACHE_DIR
     * under the attachment's own file name, so two records whose attachments share a name use the
     * same local file.
     */
    private void downloadAttachment(MIncomeUpload uploadInfo) {
        String url = RP.urls.url_income_detail_picture;
        HashMap<String, Object> params = new HashMap<>();
        //2.将文件保存在本地
        String path = uploadInfo.file_path;
        params.put("filename", path);
        File file = new File(RP.local_info.CACHE_DIR, uploadInfo.file_name);
        NLog.i("downloadAttachment getPath:" + file.getPath());
        OkHttpUtils.get().downloadPost(url,params, file.getPath(), new OkHttpUtils.OnDownloadListener() {

            @Override
            public void onDownloadSuccess(final File file) {
                NLog.i(":onDownloadSuccess getPath:" + file.getPath());
                // View updates are posted with runOnUiThread so they run on the main thread
                // whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        localAttachPath = file.getPath();
                        tvAttachFileName.setVisibility(View.VISIBLE);
                        // Splitting on the separator and taking the last piece yields the bare
                        // name, e.g. /cache/report.pdf gives report.pdf.
                        String[] strs = localAttachPath.split(File.separator);
                        tvAttachFileName.setText(strs[strs.length - 1]);
                        FilePathUtil util=new FilePathUtil(localAttachPath);
                        // The MIME type is taken from the local path here; only image types get a
                        // preview, while other files show just the name, which opens them when
                        // tapped.
                        if (util.getMime_type().startsWith("image")) {//如果是图片
                            setPic(localAttachPath, ivAttachPic);
                        }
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


    /**
     * The image is decoded twice: a bounds-only pass reads the size without allocating pixels,
     * then a subsampled pass loads a bitmap near the 590-pixel target in both dimensions.
     */
    private void setPic(String path, ImageView imageview) {
        ivAttachPic.setVisibility(View.VISIBLE);

        final int targetW = 590;
        final int targetH = 590;
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        final int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
        imageview.setImageBitmap(bitmap);
    }

    /**
     * All four ids arrive through the same method and are told apart by the switch; any other id
     * falls through doing nothing.
     */
    @OnClick({R.id.topbar_btn_left, R.id.tv_attach_filename, R.id.btn_approve_OK, R.id.btn_approve_NO})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.tv_attach_filename://打开本地文件
                // A null path (download not yet done or failed) or a cached file since removed
                // shows a toast instead of an intent.
                if (TextUtils.isEmpty(localAttachPath) || !FileUtil.exists(localAttachPath)) {
                    ToastUtils.longToast("文件不存在，请核实！");
                    break;
                }
                if (!TextUtils.isEmpty(localAttachPath)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // filePathUtil is non-null whenever localAttachPath is set, because the
                    // download only starts after it is built; the type tells the system which app
                    // can open the file.
                    intent.setDataAndType(Uri.fromFile(FileUtil.getFile(localAttachPath)), filePathUtil.getMime_type());
                    startActivity(intent);
                }
                break;
            case R.id.btn_approve_OK://点击审批操作批准
                // The opinion is checked before the dialog, so an empty one shows the inline error
                // and no dialog appears.
                if (checkOpinionEmpty()) break;
                AlertDialogObject.showDialog(this, "是否确认同意此条收入？", new AlertDialogObject.DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        MIncomeApprove approve = new MIncomeApprove();
                        approve.id = mIncomeInfo.getId();
                        // The attitude is sent as actionDirection: send for approve, back for
                        // reject; the opinion is read when the user confirms, not when the button
                        // is tapped.
                        approve.attitude = "send";
                        approve.opinion = etAppOpinion.getText().toString();
                        approveCommit(approve);
                    }
                });
                break;
            case R.id.btn_approve_NO://点击审批操作不批准
                if (checkOpinionEmpty()) break;
                AlertDialogObject.showDialog(this, "是否确认拒绝此条收入？", new AlertDialogObject.DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        MIncomeApprove disagree = new MIncomeApprove();
                        disagree.id = mIncomeInfo.getId();
                        disagree.attitude = "back";
                        disagree.opinion = etAppOpinion.getText().toString();
                        approveCommit(disagree);
                    }
                });
                break;
        }
    }

    /**
     * This is shared by both approve and reject. Only a "success" flag marks RP.Income.operated
     * and returns to the list with NOT_PRO_MANAGER. Any flag other than "success" or "error" shows nothing.
     * A reply without "flag" throws JSONException, which shows the retry toast.
     */
    OkHttpUtils.RequestCallback requestCallback=new OkHttpUtils.RequestCallback() {
        @Override
        public void onSuccess(String responseData) {
            NLog.i("onResponse:" + responseData);
            try {
                JSONObject jsonObject=new JSONObject(responseData);
                String result=jsonObject.getString("flag");
                if ("success".equals(result)){
                    ToastUtils.longToast("审批成功");
                    // The flag is set before returning to the list with the NOT_PRO_MANAGER role;
                    // this activity is not finished here.
                    RP.Income.operated=true;
                    IncomeActivity.startActivity(IncomeDetailActivity.this,RP.roleInfo.NOT_PRO_MANAGER);//回到审批待办
                }else if ("error".equals(result)){
                    ToastUtils.longToast("操作失败，请重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.longToast("操作失败，请重试");
            }

        }

        @Override
        public void onFailure(String e) {
            NLog.i("onFailure:" + e);
            ToastUtils.longToast("请求数据失败！");
        }
    };

    /**
     * Sent as form parameters, not JSON; the three keys carry the record id, the opinion and the
     * direction, and the reply goes to the shared requestCallback.
     */
    private void approveCommit(MIncomeApprove bean) {
        //使用post方法，但是使用的非json形式
        Map<String,Object> params=new HashMap<>();
        params.put("paymentConfirmation_id_M",bean.id);
        params.put("des",bean.opinion);
        params.put("actionDirection",bean.attitude);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_income_approve_operation,params,requestCallback);
    }

    private boolean checkOpinionEmpty() {
        // TextUtils.isEmpty checks length only, so an opinion made only of spaces passes as filled
        // in.
        boolean isEmpty = TextUtils.isEmpty(etAppOpinion.getText().toString());
        if (isEmpty) {
            tlAppOpinion.setErrorEnabled(true);
            tlAppOpinion.setError("请填写审批意见~");
        } else {
            // Turning the error off clears any message from an earlier empty attempt once text is
            // entered.
            tlAppOpinion.setErrorEnabled(false);
        }
        return isEmpty;
    }


}
