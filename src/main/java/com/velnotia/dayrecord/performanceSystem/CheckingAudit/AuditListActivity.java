/*
 * Runs an attendance review screen: a ViewPager of three fragments (pending, audited, returned)
 * tied to an NKTabView, plus a floating SateMenu for batch approval of pending items. Title-bar
 * clicks and menu items move the pending fragment in and out of a selection mode by passing
 * strings to auditFragment.updateDate and by sliding the menu in or out. The pending fragment
 * reports its card list through onAuditItemClick, and all_submit later walks that stored list to
 * build the request. requestAllAudit posts the chosen entries and sends the outcome to the UI
 * through handler.
 */
package com.velnotia.dayrecord.performanceSystem.CheckingAudit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_views.MyDialog;
import com.velnotia.dayrecord.common_views.NKTabView;
import com.velnotia.dayrecord.common_views.SateMenu;
import com.velnotia.dayrecord.main.adapter.FragmentAdapter;
import com.velnotia.dayrecord.performanceSystem.bean.AllCardInfos;
import com.velnotia.dayrecord.performanceSystem.bean.AuditInfo;
import com.velnotia.dayrecord.performanceSystem.fragments.AuditFragment;
import com.velnotia.dayrecord.performanceSystem.fragments.AuditedFragment;
import com.velnotia.dayrecord.performanceSystem.fragments.BackFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item-click listener for all three fragments; only the pending fragment's callback
 * stores data.
 */
@SuppressWarnings({"FieldCanBeLocal", "unchecked"})
public class AuditListActivity extends BaseActivity implements AuditFragment.OnAuditItemClickListener, AuditedFragment.OnAuditedItemClickListener, BackFragment.OnBackItemClickListener {

    // These four are filled by AuditListActivity$$ViewBinder.bind and set back to null by its
    // unbind.
    @Bind(R.id.vp)
    ViewPager vp;
    @Bind(R.id.tablayout)
    NKTabView nk_tabview;
    @Bind(R.id.sateMenu)
    SateMenu sateMenu;
    @Bind(R.id.topbar_tv_right)
    TextView topbar_tv_right;

    private AuditFragment auditFragment;
    private AuditedFragment auditedFragment;
    private BackFragment backFragment;
    // Latest card list handed over by AuditFragment; all_submit reads the chosen entries from it.
    private ArrayList<AllCardInfos> backAllAuditInfos;
    // Holds one reference to a card for each chosen entry in it, so a card can appear more than
    // once; only its size is read, in all_submit.
    private ArrayList<AllCardInfos> new_backAllAuditInfos;


    // Opens this screen from any Context.
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AuditListActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_audit_list;
    }
    @Override
    protected void start() {
        initData();
    }
    // Sets up the title bar, the three pages and the menu's item handler; the fragments must exist
    // before any click or callback below uses auditFragment.
    private void initData() {
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle("考勤管理");
        setRightIcon(R.drawable.right_more);
        // The title layout's background is made transparent.
        int transparent = getResources().getColor(R.color.transparent);//透明色
        LinearLayout relative_spinner = (LinearLayout) findViewById(R.id.layout_title);
        relative_spinner.setBackgroundColor(transparent);
        ArrayList<Fragment> fragments = new ArrayList<>();
        auditFragment = new AuditFragment();
        auditFragment.setOnAuditItemClickListener(this);
        auditedFragment = new AuditedFragment();
        auditedFragment.setOnAuditedItemClickListener(this);
        backFragment = new BackFragment();
        backFragment.setOnBackItemClickListener(this);
        // One Bundle instance, holding "where" = "1", is shared as the arguments of all three
        // fragments.
        Bundle bundle = new Bundle();
        bundle.putString("where","1");
        auditFragment.setArguments(bundle);
        auditedFragment.setArguments(bundle);
        backFragment.setArguments(bundle);
        fragments.add(auditFragment);
        fragments.add(auditedFragment);
        fragments.add(backFragment);
        String[] title = {"未处理", "已审核", "已退回"};
        vp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // With three pages, a limit of 3 keeps every page created while the user switches tabs.
        vp.setOffscreenPageLimit(3);
        nk_tabview.setTabTitleList(title);
        nk_tabview.setupWithViewPager(vp);
        backAllAuditInfos = new ArrayList<>();
        new_backAllAuditInfos = new ArrayList<>();
        // Menu positions: 0 leaves selection mode, as the right text button does; 1 submits the
        // chosen entries; 2 clears the select-all flag and passes "No"; 3 sets it and passes
        // "Yes". The label always shows the action the next left-text click would take.
        sateMenu.setMenuItemListener(new SateMenu.MenuItemListener() {
            @Override
            public void onclick(int position) {
                switch (position) {
                    case 0:
                        animOut();
                        auditFragment.updateDate("0");
                        setLeftIcon(R.drawable.icon_btn_back);
                        setRightIcon(R.drawable.right_more);
                        break;
                    case 1:
                        all_submit();
                        break;
                    case 2:
                        isAllC = false;
                        setLeftText("全选");
                        auditFragment.updateDate("No");
                        break;
                    case 3:
                        isAllC = true;
                        setLeftText("反选");
                        auditFragment.updateDate("Yes");
                        break;
                }
            }
        });
    }

    //修改右侧布局
    public void setLayoutAllCheckVisibility() {
        if (ToastUtils.isMainThread()) {
            checkLayoutVisibility();
        } else {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    checkLayoutVisibility();
                }
            });
        }
    }

    // Resets the title bar to the current page: page 0 gets the more icon back and passes "0" to
    // auditFragment, any other page has its right text cleared. The menu is closed if open and
    // then hidden, on any page.
    private void checkLayoutVisibility() {
        int currentPageItem = vp.getCurrentItem();
        if (currentPageItem == 0) {//未处理
            setRightIcon(R.drawable.right_more);
            auditFragment.updateDate("0");
            setLeftIcon(R.drawable.icon_btn_back);
        } else {
            setRightText("");
            setLeftIcon(R.drawable.icon_btn_back);
        }
        if (sateMenu.getVisibility() == View.VISIBLE) {
            if (sateMenu.state == SateMenu.State.OPEN) {
                sateMenu.changeState();
            }
            sateMenu.setVisibility(View.GONE);
        }
    }

    // Closes the menu first if open, then hides it with a slide downward by twice its own height
    // over 1000 ms; for a menu 100 px tall that is a 200 px drop.
    private void animOut() {
        if (sateMenu.state == SateMenu.State.OPEN) {
            sateMenu.changeState();
        }
        TranslateAnimation out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f);
        out.setDuration(1000);
        sateMenu.setVisibility(View.GONE);
        sateMenu.setAnimation(out);
    }

    // Mirror of animOut: closes the menu if open, makes it visible and slides it up from two
    // heights below its place, with a bounce at the end.
    private void animIn() {
        if (sateMenu.state == SateMenu.State.OPEN) {
            sateMenu.changeState();
        }
        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        in.setDuration(1000);
        in.setInterpolator(new BounceInterpolator());
        sateMenu.setVisibility(View.VISIBLE);
        sateMenu.setAnimation(in);
    }

    @Override
    public void onClick(View view) {
        // topbar_tv_left toggles isAllC and its label. topbar_btn_right enters selection mode: it
        // passes "1", shows the menu and resets the flag to false with the label "全选".
        // topbar_tv_right leaves the mode the same way as menu item 0.
        switch (view.getId()) {
            case R.id.topbar_tv_left:
                isAllC = !isAllC;
                if (isAllC == true) {
                    setLeftText("反选");
                    auditFragment.updateDate("Yes");
                } else {
                    setLeftText("全选");
                    auditFragment.updateDate("No");
                }
                break;
            case R.id.topbar_btn_left:
                finish();
                break;
            case R.id.topbar_btn_right:
                auditFragment.updateDate("1");
                animIn();
                isAllC = false;
                setLeftText("全选");
                setRightText("取消");
                break;
            case R.id.topbar_tv_right:
                animOut();
                auditFragment.updateDate("0");
                setLeftIcon(R.drawable.icon_btn_back);
                setRightIcon(R.drawable.right_more);
                break;
        }
    }

    // Created on the thread that builds the activity and bound to its Looper; the network callback
    // sends messages here. what 1 shows the string in obj, what 2 shows a fixed success text, and
    // any other value is ignored.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    toast(result);
                    break;
                case 2:
                    toast("考勤处理成功！");
                    break;
            }
        }
    };

    //处理(accept)
    private void all_submit() {
        // The check uses new_backAllAuditInfos, which onAuditItemClick refills on each report from
        // the pending fragment; an empty list shows a prompt and opens no dialog.
        if (new_backAllAuditInfos.size() > 0) {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("确定一键通过吗？");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Builds one parameter map per chosen entry, across all cards, with
                            // checkFlag "2" and the reviewer's name and id taken from
                            // RP.user_info. For example, one card holding two chosen entries
                            // yields two maps.
                            ArrayList<HashMap<String,Object>> punchCardList = new ArrayList<>();
                            for (AllCardInfos aci : backAllAuditInfos) {
                                for (AuditInfo ai : aci.punchCardInfo) {
                                    if (ai.ischoose) {
                                        HashMap<String,Object> params = new HashMap<>();
                                        params.put("checkEmployeeName",RP.user_info.user_name2);
                                        params.put("projectNo",ai.projectNo);
                                        params.put("checkEmployeeId",RP.user_info.user_name);
                                        params.put("checkFlag", "2");
                                        params.put("cardId", "" + ai.cardId);
                                        params.put("employeeId", ai.employeeId);
                                        params.put("employeeName", ai.employeeName);
                                        params.put("overtimePay", ai.overtimePay);
                                        params.put("overtime", ai.overtime);
                                        params.put("templateTypeName",ai.templateTypeName);
                                        params.put("statusName", ai.employeeStatus);
                                        // baoGongTime is sent only when it is set; otherwise the
                                        // key is left out of the map.
                                        if (ai.baoGongTime != null) {
                                            params.put("baoGongTime",ai.baoGongTime);
                                        }
                                        punchCardList.add(params);
                                    }
                                }
                            }
                            requestAllAudit(punchCardList);
                        }
                    }).create().show();
        } else {
            toast("请选择审核项！");
        }
    }

    // Gson turns the whole list of maps into one JSON string, sent as the single form field
    // "punchCardList".
    private void requestAllAudit(ArrayList<HashMap<String,Object>> punchCardList) {
        HashMap<String,Object> map = new HashMap<>();
        String new_punchCardList = new Gson().toJson(punchCardList);
        map.put("punchCardList",new_punchCardList);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_all_audit, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(String e) {
                // Shows the failure text directly, without going through handler.
                toast("错误：" + e.toString());
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    // A responseType of "N" counts as success and reloads the pending list. Any
                    // other value shows responseMessage. A parse error prints the stack trace
                    // and shows an error toast.
                    JSONObject data_obj = new JSONObject(responseData);
                    JSONObject RSP_BODY = data_obj.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = RSP_BODY.getJSONObject("replyInformation");
                    Message message = new Message();
                    if (replyInformation.getString("responseType").equals("N")) {
                        auditFragment.requestData();
                        setShow();
                        message.what = 2;
                    } else {
                        message.what = 1;
                        message.obj = replyInformation.getString("responseMessage");
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 1;
                    message.obj = "错误：" + e.getMessage();
                    handler.sendMessage(message);
                }
            }
        });
    }

    // Reports whether the right text view is visible; nothing else is read or changed.
    public boolean setShow() {
        return (topbar_tv_right.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onAuditItemClick(ArrayList<AllCardInfos> BackAllAuditInfos) {
        NLog.e("Audit");
        backAllAuditInfos = BackAllAuditInfos;
        new_backAllAuditInfos.clear();
        for (AllCardInfos aci : backAllAuditInfos) {
            for (AuditInfo ai : aci.punchCardInfo) {
                if (ai.ischoose) {
                    new_backAllAuditInfos.add(aci);
                }
            }
        }
    }

    @Override
    public void onAuditedItemClick(ArrayList<AllCardInfos> BackAllAuditInfo) {
        NLog.e("Audited");
    }

    @Override
    public void onBackItemClick(ArrayList<AllCardInfos> BackAllAuditInfo) {
        NLog.e("Back");
    }


    // True while every pending entry is marked; it is flipped by the left text button and set by
    // menu items 2 and 3.
    boolean isAllC = false;
}
