/*
 * Shows the attendance screen as three swipeable pages (pending, report and returned) with a tab
 * bar linked to the pager. getLayoutId names the layout. start builds the title bar and the pages,
 * so the bound fields must already be set when it runs. onClick handles the title bar's left icon
 * and right-hand text.
 */
package com.velnotia.dayrecord.performanceSystem.MyChecking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_views.NKTabView;
import com.velnotia.dayrecord.main.adapter.FragmentAdapter;
import com.velnotia.dayrecord.performanceSystem.fragments.AuditFragment;
import com.velnotia.dayrecord.performanceSystem.fragments.BackFragment;
import com.velnotia.dayrecord.performanceSystem.fragments.ReportFragment;

import java.util.ArrayList;

/**
 * 我的考勤页面
 */
public class MyCheckingListActivity extends BaseActivity {
    //未处理、考勤报表、已退回
    private AuditFragment auditFragment;
    private ReportFragment reportFragment;
    private BackFragment backFragment;

    @Bind(R.id.vp)
    ViewPager vp;
    @Bind(R.id.tablayout)
    NKTabView nk_tabview;

    /**
     * Opens this screen with an explicit intent that carries no extras.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,MyCheckingListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_checking_list;
    }

    @Override
    protected void start() {
        initView();
    }

    private void initView()
    {


        setTitle("考勤管理");
        setLeftIcon(R.drawable.icon_btn_back);
        setRightText("统计");
        int color = getResources().getColor(R.color.transparent);
        // Makes the shared title bar transparent; layout_title has to exist in this layout, or the
        // lookup returns null and the next call throws.
        LinearLayout relative_spinner = (LinearLayout) this.findViewById(R.id.layout_title);;
        relative_spinner.setBackgroundColor(color);



        ArrayList<Fragment> fragments = new ArrayList<>();
        auditFragment = new AuditFragment();
        backFragment = new BackFragment();
        // The audit and returned pages share one Bundle holding where = "2"; the report page gets
        // no arguments at all.
        Bundle bundle1 = new Bundle();
        bundle1.putString("where","2");
        auditFragment.setArguments(bundle1);
        backFragment.setArguments(bundle1);

        reportFragment = new ReportFragment();

        // The order added here is the page order and pairs by index with the title array: 0 is
        // pending, 1 is report, 2 is returned.
        fragments.add(auditFragment);
        fragments.add(reportFragment);
        fragments.add(backFragment);

        String[] title = {"未处理", "考勤报表", "已退回"};
        vp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // With three pages, a limit of 3 keeps both non-visible pages alive, so no fragment is
        // torn down while swiping.
        vp.setOffscreenPageLimit(3);
        nk_tabview.setTabTitleList(title);
        nk_tabview.setupWithViewPager(vp);
    }




    @Override
    public void onClick(View view) {
        // The left icon closes the screen and the right-hand text opens
        // CheckingStatisticsActivity; any other id does nothing.
        switch (view.getId()){
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.topbar_tv_right:
                Intent csIntent = new Intent(this,CheckingStatisticsActivity.class);
                startActivity(csIntent);
                break;
        }
    }
}
