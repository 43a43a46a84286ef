/*
 * Hosts four tab pages in a ViewPager and keeps the bottom RadioGroup and the pager in step
 * through two listeners that map between radio ids and page indexes, using the parallel tabIds and
 * fragments lists. start() builds the tabs, starts the push service once per process and registers
 * for EventBus messages. It then prepares the collaborative-office overlay and fires two async
 * requests: the office-menu login and the version check. The office menu is published through
 * menuList and hasRequestMenuList for other screens to read, and is shown as a grid in a blurred
 * overlay. Back presses close the office overlay first, then the more-menu overlay, and only then
 * leave the activity.
 */
package com.velnotia.dayrecord.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.BaseFragment;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.address.AddressFragment;
import com.velnotia.dayrecord.collaborative_office.OfficeMattersActivity;
import com.velnotia.dayrecord.collaborative_office.OfficeMattersDetailActivity;
import com.velnotia.dayrecord.collaborative_office.bean.Menu;
import com.velnotia.dayrecord.collaborative_office.utils.CollaborativeUtil;
import com.velnotia.dayrecord.common_utils.ActivityCodeManager;
import com.velnotia.dayrecord.common_utils.DragFloatActionButtonUtil;
import com.velnotia.dayrecord.common_utils.JsonUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.home.HomeFragmentNew;
import com.velnotia.dayrecord.home.HomeMoreMenuFragment;
import com.velnotia.dayrecord.main.adapter.FragmentAdapter;
import com.velnotia.dayrecord.main.util.NewDownloadUtil;
import com.velnotia.dayrecord.main.view.NKScrollLayoutWithBlur;
import com.velnotia.dayrecord.message.MessageCenterFragment;
import com.velnotia.dayrecord.message.UpdateMessage;
import com.velnotia.dayrecord.message.utils.GTPushUtils;
import com.velnotia.dayrecord.mine.MineFragment;

import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 主界面：底部标签栏与各标签页
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    private ViewPager viewPager;
    private RadioGroup bottomBar;
    /**
     * Parallel to tabIds: index i of both lists is the same tab, and list order is the page order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<Integer> tabIds = new ArrayList<>();
    private HomeFragmentNew homeFragment;
    private HomeMoreMenuFragment moreMenuFragment;
    //协同办公菜单（登录协同办公后取得的模块），请求结束后hasRequestMenuList为true，失败时menuList为null
    public volatile boolean hasRequestMenuList;
    /**
     * Null until the first request succeeds, and set back to null when a request fails.
     */
    private volatile ArrayList<Menu.ModulesBean> menuList;
    //协同办公菜单页
    private NKScrollLayoutWithBlur officeScrollLayout;
    private GridView officeGrid;
    //已点击协同办公菜单中的一项，返回前不再响应
    private boolean collaborativeMenuClicked;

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
        homeFragment = new HomeFragmentNew();
        //各标签页，按底部标签顺序加入
        addTab(R.id.tab_home, homeFragment);
        addTab(R.id.tab_message, new MessageCenterFragment());
        addTab(R.id.tab_address, new AddressFragment());
        addTab(R.id.tab_mine, new MineFragment());
        // The current page plus three neighbours covers all four tabs, so no tab page is destroyed
        // when the user swipes away from it.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        ((RadioButton) bottomBar.findViewById(tabIds.get(0))).setChecked(true);
        // Keeps the radio bar in step with swipes; checking a radio also fires the checked
        // listener below, which points the pager at the page already shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) bottomBar.findViewById(tabIds.get(position))).setChecked(true);
                //“我的”中重置了首页面板，回到首页时恢复默认菜单
                if (fragments.get(position) == homeFragment && RP.user_info.re_arrange) {
                    resetHomeMenu();
                }
            }
        });
        bottomBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids are turned into page indexes by their position in tabIds, so every
                // radio button must be registered through addTab.
                viewPager.setCurrentItem(tabIds.indexOf(checkedId), false);
            }
        });
        //登录后启动个推推送服务，绑定当前用户的别名
        if (!NKApplication.getInstance().hasInitGTPushService) {
            // The flag lives on the application object, so these three calls run once per process
            // even if the activity is created again; it is set only after all three calls return.
            GTPushUtils.get().initGTPUshService(this);
            GTPushUtils.get().registerGTPushIntentService(this);
            GTPushUtils.get().bindGTPushAlias(this);
            NKApplication.getInstance().hasInitGTPushService = true;
        }
        //接收GetuiPushIntentService发出的推送消息
        EventBus.getDefault().register(this);
        // The overlay must be set up before any callback can call startshowBluredScrollLayout.
        initOfficeScrollLayout();
        requestCollaborativeMenu();
        //每日反馈悬浮按钮（每个进程一次）
        DragFloatActionButtonUtil.get().initFloatButton(this);
        checkUpdate();
    }

    /**
     * 检查新版本：服务器版本与本地不同时提示下载安装
     */
    private void checkUpdate() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("versionName", RP.getVersionName());
        // Sends the local version name; the reply body is handed unparsed to NewDownloadUtil.
        OkHttpUtils.get().postAsynHttp(RP.urls.url_getappversion_new, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(final String body) {
                // Posted to the UI thread so NewDownloadUtil runs there, whatever thread delivers
                // the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewDownloadUtil.get().checkUpdateAPK(MainActivity.this, body);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                // A failed version check is only logged; nothing is retried or shown.
                NLog.i(TAG + ":checkUpdate onFailure:" + error);
            }
        }, false);
    }

    /**
     * 登录协同办公，取得其模块菜单（首页待办列表和协同办公菜单页使用）
     */
    private void requestCollaborativeMenu() {
        // Cleared before each request, so a reader that polls the flag waits for this round
        // instead of seeing an earlier result.
        hasRequestMenuList = false;
        CollaborativeUtil.handleCollaborativeLogin(false, new CollaborativeUtil.CollaborativeCallback() {
            @Override
            public void onFailure(String e) {
                NLog.i(TAG + ":requestCollaborativeMenu onFailure:" + e);
                menuList = null;
                hasRequestMenuList = true;
            }

            @Override
            public void onSuccess(String menuInfo) {
                Menu menu = JsonUtil.getInstance().fromJson(menuInfo, Menu.class);
                // menuList is written before the volatile flag, so any thread that reads the flag
                // as true also sees this list.
                menuList = new ArrayList<>(menu.getModules());
                hasRequestMenuList = true;
            }
        });
    }

    public ArrayList<Menu.ModulesBean> getMenuList() {
        return menuList;
    }

    public void resetCollaborativeMenuClickFlag() {
        collaborativeMenuClicked = false;
    }

    /**
     * 协同办公菜单页：模块九宫格，列表类模块打开事宜列表，新建流程打开流程页面
     */
    private void initOfficeScrollLayout() {
        officeScrollLayout = (NKScrollLayoutWithBlur) findViewById(R.id.main_office_scroll_layout);
        officeGrid = (GridView) findViewById(R.id.main_office_grid);
        officeScrollLayout.setRootView(findViewById(R.id.main_content));
        officeScrollLayout.setPreBlurView(officeScrollLayout);
        officeScrollLayout.setAssociatedScrollView((com.velnotia.dayrecord.main.view.content.ContentScrollView) findViewById(R.id.main_office_scroll));
        officeScrollLayout.init();
        officeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while an earlier one is still being handled, and ignores all taps
                // when the menu request failed.
                if (collaborativeMenuClicked || menuList == null) {
                    return;
                }
                collaborativeMenuClicked = true;
                // position indexes menuList, which is the same list the grid was built from unless
                // a later request replaced it.
                Menu.ModulesBean module = menuList.get(position);
                officeScrollLayout.hideScrollLayout();
                // The new-flow module is matched by its icon name and opened as a detail page for
                // a result; every other module opens its list page.
                if ("icontab_newflow".equals(module.getIconname())) {
                    OfficeMattersDetailActivity.startActivityForResult(MainActivity.this, module, ActivityCodeManager.OFFICE_MATTER_ACTIVITY_REQUEST_OFFICE_NEW);
                } else {
                    OfficeMattersActivity.startActivity(MainActivity.this, module);
                }
            }
        });
    }

    /**
     * 显示协同办公菜单页
     */
    public void startshowBluredScrollLayout() {
        // Takes a snapshot of the menu at the moment of showing; a null menu gives an empty grid
        // instead of an error.
        final ArrayList<Menu.ModulesBean> modules = menuList;
        officeGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return modules == null ? 0 : modules.size();
            }

            @Override
            public Object getItem(int position) {
                return modules.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // Reuses recycled item views and inflates only when none is offered; every item
                // gets the same icon.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_home_grid, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.img_home_menu_icon)).setImageResource(R.drawable.func_collaborative);
                ((TextView) convertView.findViewById(R.id.form_main_function_item_text)).setText(modules.get(position).getLabel());
                return convertView;
            }
        });
        // Made visible before the slide starts, so the animation is seen.
        officeScrollLayout.setVisibility(View.VISIBLE);
        officeScrollLayout.showScrollLayout();
    }

    /**
     * 首页“更多”菜单页，只创建一次
     */
    public void initMoreMenuFragment() {
        // Creates the fragment at most once; later calls reuse it until resetHomeMenu removes it.
        if (moreMenuFragment == null) {
            moreMenuFragment = new HomeMoreMenuFragment();
            // commitAllowingStateLoss lets this run even after the activity state has been saved;
            // the add takes effect asynchronously.
            getSupportFragmentManager().beginTransaction().add(R.id.main_more_menu_container, moreMenuFragment).commitAllowingStateLoss();
        }
    }

    public HomeMoreMenuFragment getMoreMenuFragment() {
        return moreMenuFragment;
    }

    public void showMoreMenuLayout() {
        // Makes sure the fragment exists before asking it to slide in.
        initMoreMenuFragment();
        moreMenuFragment.showScrollLayout();
    }

    /**
     * 更多菜单有改动：刷新首页菜单
     */
    public void refreshHomeMenuPage() {
        homeFragment.updateMenuData();
    }

    /**
     * 重置首页面板：用默认菜单替换自定义的菜单，刷新首页并重建更多菜单页
     */
    private void resetHomeMenu() {
        // Cleared first, so the reset runs only once for each request made from the mine page.
        RP.user_info.re_arrange = false;
        SharedPreferences original = NKApplication.getInstance().spHomeAllMenuOriginal;
        // Copies the three menu groups from the original preferences into the user's option
        // preferences; a missing key is saved as an empty string.
        homeFragment.saveData2Preference(NKApplication.getInstance().spHomeAllMenuOption.edit(),
                original.getString("group1_models", ""), original.getString("group2_models", ""), original.getString("group3_models", ""));
        homeFragment.updateMenuData();
        if (moreMenuFragment != null) {
            // commitNow removes the old fragment synchronously, so it is gone from the container
            // before initMoreMenuFragment adds a fresh one built from the reset data.
            getSupportFragmentManager().beginTransaction().remove(moreMenuFragment).commitNowAllowingStateLoss();
            moreMenuFragment = null;
        }
        initMoreMenuFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //首页待办详情（由本Activity启动）的结果交给首页
        if (requestCode == ActivityCodeManager.OFFICE_MATTER_ACTIVITY_REQUEST_OFFICE_DETAIL && data != null) {
            // Only detail requests that return data are forwarded to the home page; every other
            // result is dropped here.
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Any returning result re-enables the office menu, whatever the request code.
        resetCollaborativeMenuClickFlag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从协同办公菜单打开的页面返回后，恢复菜单响应
        resetCollaborativeMenuClickFlag();
    }

    @Override
    public void onBackPressed() {
        // Back closes the office overlay first, then a visible more-menu panel, and only after
        // that finishes the activity.
        if (officeScrollLayout.getVisibility() == View.VISIBLE) {
            officeScrollLayout.hideScrollLayout();
        } else if (moreMenuFragment != null && moreMenuFragment.getView() != null
                && moreMenuFragment.getView().findViewById(R.id.scroll_down_layout_menu).getVisibility() == View.VISIBLE) {
            moreMenuFragment.closeMoreMenuLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, matching the register call in start().
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 收到推送消息（在推送服务的线程上）：刷新消息标签页，重新查询消息及未读数
     */
    public void onEvent(UpdateMessage updateMessage) {
        // Posted to the UI thread because EventBus calls onEvent on the thread that posted the
        // event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only MessageCenterFragment pages are told to reload; all other tabs ignore push
                // messages.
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
     * 加入一个标签页
     */
    private void addTab(int tabId, Fragment fragment) {
        // Both lists grow together so their indexes stay aligned; tabs must be added before the
        // adapter is created.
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
