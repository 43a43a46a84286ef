package com.velnotia.dayrecord.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.BaseFragment;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.address.AddressFragment;
import com.velnotia.dayrecord.main.adapter.FragmentAdapter;
import com.velnotia.dayrecord.message.MessageCenterFragment;
import com.velnotia.dayrecord.message.UpdateMessage;
import com.velnotia.dayrecord.message.utils.GTPushUtils;
import com.velnotia.dayrecord.mine.MineFragment;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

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
        addTab(R.id.tab_message, new MessageCenterFragment());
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
        //登录后启动个推推送服务，绑定当前用户的别名
        if (!NKApplication.getInstance().hasInitGTPushService) {
            GTPushUtils.get().initGTPUshService(this);
            GTPushUtils.get().registerGTPushIntentService(this);
            GTPushUtils.get().bindGTPushAlias(this);
            NKApplication.getInstance().hasInitGTPushService = true;
        }
        //接收GetuiPushIntentService发出的推送消息
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 收到推送消息（在推送服务的线程上）：刷新消息标签页，重新查询消息及未读数
     */
    public void onEvent(UpdateMessage updateMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof MessageCenterFragment) {
                        //当前显示时立即刷新，否则下次切换到该页时刷新
                        ((BaseFragment) fragment).prepareRequestData(true);
                    }
                }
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
