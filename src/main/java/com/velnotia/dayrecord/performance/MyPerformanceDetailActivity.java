/*
 * Shows one performance entry passed in the launching Intent: startActivity puts the entry under
 * the "performanceInfo" key, and start reads it back, sets up the title bar, builds the list and
 * fills its header. The list is an expandable list with a header of four label-and-value lines,
 * and its adapter is built from the same entry. Every group is expanded at once, and group clicks
 * are consumed so the groups stay open. getFontStyle styles each header line with a bold black
 * label and a grey value.
 */
package com.velnotia.dayrecord.performance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_views.FlexibleExpandListView;
import com.velnotia.dayrecord.performance.adapter.MyPerformanceDetailAdapter;
import com.velnotia.dayrecord.performance.bean.MyPerformanceBean;

public class MyPerformanceDetailActivity extends BaseActivity{
    private final static String TAG = "MyPerformanceDetailActi";
    TextView tv_myperformance_detail_proid,  tv_myperformance_detail_proname, tv_myperformance_detail_tested, tv_myperformance_detail_tester;
    @Bind(R.id.lv_myperformance_detail)
    FlexibleExpandListView lv_myperformance_detail;
    MyPerformanceDetailAdapter jobContentAdapter;
    MyPerformanceBean.EmployeeDetailListBean performance;
    /**
     * The key used here must match the one start reads back, and the entry goes in through the
     * Serializable overload of putExtra.
     */
    public static void startActivity(Context mContext, MyPerformanceBean.EmployeeDetailListBean performance){
        Intent intent = new Intent(mContext, MyPerformanceDetailActivity.class);
        intent.putExtra("performanceInfo", performance);
        mContext.startActivity(intent);
    }
 
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_performance_detail;
    }

    @Override
    protected void start() {
        // This must run before initListView and initData, because both read this field; if the
        // extra is absent the field stays null.
        performance = (MyPerformanceBean.EmployeeDetailListBean) getIntent().getSerializableExtra("performanceInfo");
        setTileBar();
        initListView();
        initData();
    }
    
    private void setTileBar() {
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(getString(R.string.myperformance_detail_title));
    }

    private void initListView(){
        // The header is added before setAdapter because older Android releases throw if
        // addHeaderView is called after an adapter is set.
        View listviewHeaderView = initListViewHeaderView();
        lv_myperformance_detail.addHeaderView(listviewHeaderView);
        lv_myperformance_detail.setGroupIndicator(null);
        jobContentAdapter = new MyPerformanceDetailAdapter(performance);
        lv_myperformance_detail.setAdapter(jobContentAdapter);
        //阻断向下跳转的动作
        lv_myperformance_detail.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // Returning true marks the click as handled, so the list neither collapses nor
                // expands the group.
                return true;
            }
        });

        // getCount still counts the header row next to the collapsed groups, so subtracting one
        // leaves the group count; a header plus 3 groups gives 4 - 1 = 3, and groups 0 to 2 are
        // expanded.
        int groupCount = lv_myperformance_detail.getCount()-1;
        NLog.i("refreshContent:  groupCount:" + groupCount);
        for (int i = 0; i < groupCount; i++) {
            lv_myperformance_detail.expandGroup(i);
        }
    }
    
    private View initListViewHeaderView() {
        View listviewHeaderView = LayoutInflater.from(this).inflate(R.layout.listview_header_my_performance_detail, null, false);
        tv_myperformance_detail_proid = (TextView) listviewHeaderView.findViewById(R.id.tv_myperformance_detail_proid);
        tv_myperformance_detail_proname = (TextView) listviewHeaderView.findViewById(R.id.tv_myperformance_detail_proname);
        tv_myperformance_detail_tested = (TextView) listviewHeaderView.findViewById(R.id.tv_myperformance_detail_tested);
        tv_myperformance_detail_tester = (TextView) listviewHeaderView.findViewById(R.id.tv_myperformance_detail_tester);
        return listviewHeaderView;
    }
    
    private void initData(){
        // Each line is a label, then four backspace characters, then the value; getFontStyle finds
        // the end of the label from this layout.
        SpannableStringBuilder proid = getFontStyle(getString(R.string.myperformance_project_number) + "\b\b\b\b" + performance.getProjectNo());
        SpannableStringBuilder proname = getFontStyle(getString(R.string.myperformance_project_name) + "\b\b\b\b" + performance.getProjectName());
        // The tested line shows RP.user_info.user_name, not a field of the entry.
        SpannableStringBuilder tested = getFontStyle(getString(R.string.myperformance_detail_tested) + "\b\b\b\b" + RP.user_info.user_name);
        SpannableStringBuilder tester = getFontStyle(getString(R.string.myperformance_detail_tester) + "\b\b\b\b" + performance.getGradeName());
        tv_myperformance_detail_proid.setText(proid);
        tv_myperformance_detail_proname.setText(proname);
        tv_myperformance_detail_tested.setText(tested);
        tv_myperformance_detail_tester.setText(tester);

    }
    
    /**
     * Splits the text at a fixed offset, which is the length of the project-number label plus the
     * four separators. Text before the offset gets a bold span and a black span. Text after it
     * gets a grey span, and that span is skipped when the text ends exactly at the offset, so no
     * empty span is set.
     */
    public SpannableStringBuilder getFontStyle(String text) {
        NLog.i("getFontStyle:text=" + text + ";text.length:"+ text.length());
        SpannableStringBuilder fontStyle = new SpannableStringBuilder(text);
        int spanIn = (getString(R.string.myperformance_project_number) + "\b\b\b\b").length(); 
        
        fontStyle.setSpan(new StyleSpan(Typeface.BOLD), 0, spanIn, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        fontStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, spanIn, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spanIn != text.length()) {
            fontStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), spanIn, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return fontStyle;
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's left button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.topbar_btn_left:
                backPrePage();
                break;
            default:
                break;
        }
    }

    private void backPrePage() {
        finish();
    }
}
