package com.velnotia.dayrecord.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.address.AddressFragment;
import com.velnotia.dayrecord.main.adapter.FragmentAdapter;
import com.velnotia.dayrecord.mine.MineFragment;

import java.util.ArrayList;

/**
 * 主界面：底部标签栏与各标签页
 */
public class MainActivity extends BaseActivity {
    private ViewPager viewPager;
    private RadioGroup bottomBar;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<Integer> tabIds = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void start() {
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        bottomBar = (RadioGroup) findViewById(R.id.main_bottom_bar);
        //各标签页，按底部标签顺序加入
        addTab(R.id.tab_address, new AddressFragment());
        addTab(R.id.tab_mine, new MineFragment());
        viewPager.setOffscreenPageLimit(3);
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            View tab = bottomBar.getChildAt(i);
            tab.setVisibility(tabIds.contains(tab.getId()) ? View.VISIBLE : View.GONE);
        }
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        if (!tabIds.isEmpty()) {
            ((RadioButton) bottomBar.findViewById(tabIds.get(0))).setChecked(true);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) bottomBar.findViewById(tabIds.get(position))).setChecked(true);
            }
        });
        bottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewPager.setCurrentItem(tabIds.indexOf(checkedId), false);
            }
        });
    }

    /**
     * 加入一个标签页；没有标签页的底部标签不显示
     */
    private void addTab(int tabId, Fragment fragment) {
        tabIds.add(tabId);
        fragments.add(fragment);
    }

    /**
     * 显示底部标签栏
     */
    public void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }
}
