/*
 * Shows one employee's monthly performance record in a scoring mode or an audit mode, and posts
 * the result to the server. start reads the mode and the record from the launching intent. It then
 * builds a list whose header holds the names and the total score, and whose footer inflates
 * ViewStubs according to the mode and the record status. The same choices decide which remark and
 * rating controls can be edited and which buttons exist. Clicks go through onClick to one of three
 * request builders, which all share callOKHttp; it closes the page when the reply's responseType
 * is "N".
 */
package com.velnotia.dayrecord.performance;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_utils.UIUtil;
import com.velnotia.dayrecord.common_views.FlexibleListView;
import com.velnotia.dayrecord.performance.adapter.PerformanceDetailAdapter;
import com.velnotia.dayrecord.performance.bean.PerformanceBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceScoreOrAuditDetailActivity extends BaseActivity{

    private static final String TAG = "PerformanceScoreOrAudit";

    /**
     * Filled by the generated ViewBinder from lv_performance_detail, and set back to null on
     * unbind.
     */
    @Bind(R.id.lv_performance_detail)
    FlexibleListView list_carditem;

    private TextView tv_all_point, test_to, test_person;
    private EditText tv_remark, tv_specialRemark;
    /**
     * btn_ok, btn_back and et_result stay null unless their ViewStub is inflated: btn_back only
     * exists in audit mode for a record not in status "2", and et_result only exists in score mode
     * with status "0".
     */
    private TextView btn_ok, btn_back, et_result;

    /**
     * Assigned only in audit mode, so any code that touches it must run on an audit path.
     */
    private EditText tv_examineResult;

    private View dividerLine;

    private PerformanceDetailAdapter jobContentAdapter;

    /**
     * The record being scored or audited, taken from the intent; the same object is handed to the
     * adapter, and the score submit reads its rating fields from it.
     */
    private PerformanceBean.AllEmployeeListBean markInfo;

    /**
     * "audit" selects audit mode; any other value, null included, selects score mode.
     */
    private String activityType;


    /**
     * Puts the mode and the record into the intent under the keys start reads back, then launches
     * this screen from the list screen with the given request code.
     */
    public static void startActivityForResult(PerformanceScoreOrAuditActivity context, String type, PerformanceBean.AllEmployeeListBean bean, int requestCode) {
        NLog.i("startActivity");
        Intent intent = new Intent(context, PerformanceScoreOrAuditDetailActivity.class);
        intent.putExtra("activityType", type);
        intent.putExtra("performanceInfo", bean);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance_detail;
    }

    @Override
    protected void start() {
        // The extras are read first because the title, the footer layout and the data filling
        // below all branch on activityType and markInfo.
        activityType = getIntent().getStringExtra("activityType");
        markInfo = (PerformanceBean.AllEmployeeListBean) getIntent().getSerializableExtra("performanceInfo");
        setTitleBar();
        initListView();
        // initData must run after initListView, because it writes into header and footer views
        // that only exist once those are inflated.
        initData();
    }

    private void setTitleBar() {
        this.setLeftIcon(R.drawable.icon_btn_back);
        if ("audit".equals(activityType)) {
            this.setTitle(getString(R.string.sz_performance_03));
        } else {
            this.setTitle(getString(R.string.sz_performance_01));
        }
    }

    private void initListView() {
        NLog.i("initListView");
        // The adapter is created before the footer because initAuditView and initScoreView call
        // setRatingBarEnable on it.
        jobContentAdapter = new PerformanceDetailAdapter(markInfo);
        View listviewHeaderView = initListViewHeaderView();
        View listviewFooterView = initListViewFooterView();
        list_carditem.addHeaderView(listviewHeaderView);
        list_carditem.addFooterView(listviewFooterView);

        list_carditem.setAdapter(jobContentAdapter);
    }

    private View initListViewHeaderView() {
        View listviewHeaderView = LayoutInflater.from(this).inflate(R.layout.listview_header_performance_detail, null, false);

        test_to = (TextView) listviewHeaderView.findViewById(R.id.performance_detail_test_to);
        test_person = (TextView) listviewHeaderView.findViewById(R.id.performance_detail_tester);
        tv_all_point = (TextView) listviewHeaderView.findViewById(R.id.performance_detail_total_point);
        return listviewHeaderView;
    }

    private View initListViewFooterView() {
        View listViewFooterView = LayoutInflater.from(this).inflate(R.layout.listview_footer_performance_detail, null, false);

        tv_remark = (EditText) listViewFooterView.findViewById(R.id.tv_remark);
        tv_specialRemark = (EditText) listViewFooterView.findViewById(R.id.tv_specialRemark);

        dividerLine = (View) listViewFooterView.findViewById(R.id.dividerLine);
        if ("audit".equals(activityType)) {
            initAuditView(listViewFooterView);
        } else {
            initScoreView(listViewFooterView);
        }
        return listViewFooterView;
    }

    private void initAuditView(View listViewFooterView) {
        ViewStub stub_audit_opinion = (ViewStub) listViewFooterView.findViewById(R.id.view_audit_opinion);
        // Inflating replaces the stub in the hierarchy, so tv_examineResult can only be found
        // after this call, and the stub can be inflated only once.
        stub_audit_opinion.inflate();
        tv_examineResult = (EditText) listViewFooterView.findViewById(R.id.tv_examineResult);

        // In every audit status the remarks and ratings are read-only; only the opinion box can be
        // edited.
        tv_remark.setEnabled(false);
        tv_specialRemark.setEnabled(false);
        jobContentAdapter.setRatingBarEnable(false);
        
        if (markInfo.getStatus().equals("2")) { //已审核
            // In status "2" no button stub is inflated, so btn_ok and btn_back stay null and
            // nothing can be submitted from this page.
            dividerLine.setVisibility(View.INVISIBLE);
            tv_examineResult.setEnabled(false);
        } else {
            ViewStub layout_twoButton = (ViewStub) listViewFooterView.findViewById(R.id.layout_option_twoButton);
            layout_twoButton.inflate();
            btn_ok = (TextView) listViewFooterView.findViewById(R.id.btn_ok);
            btn_back = (TextView) listViewFooterView.findViewById(R.id.btn_back);

            // Both icons get the bounds 40..70 by 0..30, a 30 by 30 box.
            Rect rectPass = new Rect(40, 0, 70, 30);
            UIUtil.setDrawableWithView(context, R.drawable.icon_check_submit, rectPass, btn_ok, 1);

            Rect rectBack = new Rect(40, 0, 70, 30);
            UIUtil.setDrawableWithView(context, R.drawable.icon_check_back, rectBack, btn_back, 1);

            tv_examineResult.setEnabled(true);
        }
    }

    /**
     *  已评分--不可编辑
     *  非已评分--可编辑
     * @param listViewFooterView
     */
    private void initScoreView(View listViewFooterView) {
        // A null or empty status becomes "", so the equals check below cannot hit null; only
        // status "0" adds the view for the reason the record was sent back.
        String performanceStatus = TextUtils.isEmpty(markInfo.getStatus()) ? "" : markInfo.getStatus();
        if (performanceStatus.equals("0")) { //被退回
            ViewStub stub_back = (ViewStub) listViewFooterView.findViewById(R.id.view_back);
            stub_back.inflate();
            et_result = (TextView) listViewFooterView.findViewById(R.id.et_result);
        }

        // isGrade 1 locks remarks and ratings and adds no button; any other value, not only 0,
        // inflates the single submit button and makes them editable.
        if (markInfo.getIsGrade() == 1) { //已评分
            dividerLine.setVisibility(View.INVISIBLE);
            tv_remark.setEnabled(false);
            tv_specialRemark.setEnabled(false);
            jobContentAdapter.setRatingBarEnable(false);
        } else {
            if (markInfo.getIsGrade() == 0) { //未评分
            }

            ViewStub layout_oneButton = (ViewStub) listViewFooterView.findViewById(R.id.layout_option_oneButton);
            layout_oneButton.inflate();
            btn_ok = (TextView) listViewFooterView.findViewById(R.id.btn_ok);

            Rect rectPass = new Rect(0, 0, 30, 30);
            UIUtil.setDrawableWithView(context, R.drawable.icon_check_submit, rectPass, btn_ok, 1);
            tv_remark.setEnabled(true);
            tv_specialRemark.setEnabled(true);
            jobContentAdapter.setRatingBarEnable(true);
        }
    }

    private void initData() {
        NLog.i("initData");
        // The tester shown is the signed-in user from RP.user_info, not a field of the record.
        test_to.setText(getString(R.string.performance_detail_test_to) + markInfo.getEmployeeName());
        test_person.setText(getString(R.string.performance_detail_tester) + RP.user_info.user_name);
        String examineResult = markInfo.getExamineResult() == null ? "" : markInfo.getExamineResult().toString();

        // et_result is non-null only for a returned record in score mode, so the stored opinion
        // goes there; in audit mode it goes into the opinion box; in any other case it is not
        // shown.
        if (et_result != null) {
            if (!TextUtils.isEmpty(examineResult)) {
                et_result.setText(examineResult);
            }
        } else {
            if ("audit".equals(activityType)) {
                if (!TextUtils.isEmpty(examineResult)) {
                    tv_examineResult.setText(examineResult);
                }
            }
        }
        String remark = markInfo.getRemark() == null ? "" : markInfo.getRemark().toString();
        String specialRemarkText = markInfo.getSpecialRemark() == null ? "" : markInfo.getSpecialRemark().toString();
        // Empty values leave the fields untouched, so any text from the layout stays in place.
        if(!TextUtils.isEmpty(remark)) {
            tv_remark.setText(remark);
        }
        if(!TextUtils.isEmpty(specialRemarkText)) {
            tv_specialRemark.setText(specialRemarkText);
        }

        // The label and the score are joined into one string so that getFontStyle can split them
        // at the full-width colon.
        tv_all_point.setText(getFontStyle(getString(R.string.performance_detail_total_point) + markInfo.getTotalScore()));
        updateListViewWithList();
    }

    /**
     * Makes everything up to and including the first full-width colon black and bold, and
     * everything after it red. For "Total：85" the colon sits at index 5, so 0..6 becomes black
     * bold and 6..8, the score "85", becomes red. Text without that colon is returned with no
     * styling.
     */
    public static SpannableStringBuilder getFontStyle(String text) {// 同一个字符串内改变字体颜色
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        int colonIndex = text.indexOf("：") == -1 ? -1 : text.indexOf("：") + 1;
        if (colonIndex > -1) {
            style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, colonIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.BOLD), 0, colonIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            style.setSpan(new ForegroundColorSpan(Color.RED), colonIndex, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    private void updateListViewWithList() {
        NLog.i("updateListViewWithList");
        if (markInfo != null) {
            // This only makes buttons visible; buttons whose stub was never inflated are null and
            // are skipped.
            if (btn_ok != null) {
                btn_ok.setVisibility(View.VISIBLE);
            }
            if (btn_back != null) {
                btn_back.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // btn_ok submits in either mode, btn_back sends the record back during an audit, and the
        // left icon of the top bar closes the page without sending anything.
        switch (v.getId()) {
            case R.id.btn_ok:
                submit();
                break;
            case R.id.topbar_btn_left:
                backToPrePage();
                break;
            case R.id.btn_back:
                submintBack();
                break;
            default:
                break;
        }
    }

    private void submit() {
        if ("audit".equals(activityType)) {
            submitAudit();
        } else {
            submintScore();
        }
    }

    private void submintScore() {
        HashMap<String, Object> paramMap = new HashMap<>();
        // The three scores are read from markInfo, the object the adapter was built with, not from
        // any view on this screen.
        double workCompletionRate = markInfo.getWorkCompletionRate();
        double workContribution = markInfo.getWorkContribution();
        double specialAddScore = markInfo.getSpecialAddScore();

        paramMap.put("projectNo", markInfo.getProjectNo());
        paramMap.put("employeeId", markInfo.getEmployeeId());
        paramMap.put("year", markInfo.getYear());
        paramMap.put("month", markInfo.getMonth());
        // gradeId and gradeName come from the two name fields of the signed-in user.
        paramMap.put("gradeId", RP.user_info.user_name);
        paramMap.put("gradeName", RP.user_info.user_name2);
        paramMap.put("status", "1");//状态,1已评分，2已审核,0被退回
        paramMap.put("specialRemark", tv_specialRemark.getText().toString());
        paramMap.put("remark", tv_remark.getText().toString());

        // Each score is sent as the string form of its double, so 85 goes out as "85.0".
        paramMap.put("workCompletionRate", "" + workCompletionRate);
        paramMap.put("workContribution", "" + workContribution);
        paramMap.put("specialAddScore", "" + specialAddScore);

        callOKHttp(RP.urls.url_sz_savePerformance, paramMap);
    }

    private void submitAudit() {
        NLog.i("submitAudit==");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("projectNo", markInfo.getProjectNo());
        paramMap.put("year", markInfo.getYear());
        paramMap.put("month", markInfo.getMonth());
        paramMap.put("employeeId", markInfo.getEmployeeId());
        paramMap.put("judgeId", RP.user_info.user_name);
        paramMap.put("judgeName", RP.user_info.user_name2);
        // Approval sends fixed approved and examineResult values; the text in tv_examineResult is
        // not part of this request.
        paramMap.put("approved", "Y");
        paramMap.put("examineResult", "同意");

        callOKHttp(RP.urls.url_sz_audit, paramMap);
    }

    private void submintBack() {
        // Only an exactly empty opinion is refused; text made only of spaces passes.
        if (tv_examineResult.getText().toString().equals("")) {
            ToastUtils.shortToast("请填写审核意见");
        } else {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("projectNo", markInfo.getProjectNo());
            hashMap.put("year", markInfo.getYear());
            hashMap.put("month", markInfo.getMonth());
            hashMap.put("employeeId", markInfo.getEmployeeId());
            hashMap.put("judgeId", RP.user_info.user_name);
            hashMap.put("judgeName", RP.user_info.user_name2);
            hashMap.put("examineResult", tv_examineResult.getText().toString());  // 退回原因
            // Unlike approval, a send-back also carries the record's examine role and approved
            // "N", and it goes to the same audit URL.
            hashMap.put("roleId", markInfo.getExamineRole());
            hashMap.put("approved", "N");
            callOKHttp(RP.urls.url_sz_audit, hashMap);
        }
    }

    private void callOKHttp(String url, HashMap<String, Object> map) {
        // The request is posted to url with the map; a failure or a reply other than "N" shows a
        // toast and leaves the page open.
        OkHttpUtils.get().postAsynHttp(url, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                ToastUtils.shortToast("错误:" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {

                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    NLog.i(TAG + ":onSuccess responseData:" + responseData);
                    // getJSONObject throws if RSP_BODY or replyInformation is missing, and that
                    // case ends up in the catch below.
                    JSONObject replyInformation = jsonObject.getJSONObject("RSP_BODY")
                            .getJSONObject("replyInformation");
                    // "N" is the reply that closes the page; any other responseType shows the
                    // server's responseMessage instead.
                    if (replyInformation.getString("responseType").equals("N")) {
                        backToPrePage();
                    } else {
                        ToastUtils.longToast(replyInformation.getString("responseMessage"));
                    }

                } catch (JSONException e) {
                    // A malformed reply is logged and reported to the user; the page stays open.
                    e.printStackTrace();
                    ToastUtils.shortToast("错误:" + e.toString());
                }
            }
        });
    }

    private void backToPrePage() {
        // Finishing the activity returns the user to the screen that started it.
        finish();
    }
}
