/*
 * Shows the user's messages as date groups in an expandable list, with a final help group built
 * from the server's help entries, and lets the user select, mark read or delete them. A query
 * posts the user's id; a successful reply is parsed with Gson, gets the help group appended, has
 * each group sorted newest first, and then a Handler message switches between the list and the
 * empty layout. Update and delete replies, and a return from the detail screen, all lead back to a
 * new query. Edit mode changes the topbar text, slides the SateMenu in or out and shows or hides
 * the adapter's checkboxes.
 */
package com.velnotia.dayrecord.message;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.BaseFragment;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.ActivityCodeManager;
import com.velnotia.dayrecord.common_utils.JsonUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_views.LevitateHeaderExpandListView;
import com.velnotia.dayrecord.common_views.SateMenu;
import com.velnotia.dayrecord.main.MainActivity;
import com.velnotia.dayrecord.message.adapter.MsgCenterRecyclerAdapter;
import com.velnotia.dayrecord.message.bean.Message;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterFragment extends BaseFragment {
    @Bind(R.id.layout_content)
    RelativeLayout layout_content;
    @Bind(R.id.lv_message)
    LevitateHeaderExpandListView lv_message;
    @Bind(R.id.topbar_tv_right)
    TextView topbar_tv_right;
    @Bind(R.id.data_relative)
    RelativeLayout data_relative;
    @Bind(R.id.sateMenu)
    SateMenu sateMenu;
    private static final String TAG = "MessageCenterFragment";
    /**
     * Kinds of request, kept in requestType so that callOkHttp can decide how to handle each
     * reply.
     */
    private static final int REQUEST_QUERY = 0x000000;
    private static final int REQUEST_UPDATE = 0x000001;
    private static final int REQUEST_DELETE = 0x000002;
    private static final int REQ_MESSAGE_DETAIL = ActivityCodeManager.MESSAGECENTER_FRAGMENT_REQUEST_MSG_DETAIL;
      //实际消息条目数
    private int realMsgListSize;
    /**
     * Status values are compared as strings against each message's status; getCountOfUnreadMsg
     * counts the "0" entries.
     */
    public static final String STATUS_NO_READ = "0";
    public static final String STATUS_READED = "1";
    /**
     * Messages with this type number are left out of select-all and of the ids sent for update or
     * delete.
     */
    public static final String INFO_TYPE_1 = "1";
    /**
     * The groups shown by the adapter, the server's date groups followed by the help group.
     * tranJsonToObject may replace this reference, so the handler hands the current list to the
     * adapter again.
     */
    private ArrayList<Message.InfoListBean> allMsgList;
    private ArrayList<Message.HelpListBean> helpList;

    private MsgCenterRecyclerAdapter listViewItemAdapter;
    /**
     * Set just before each callOkHttp call and read there at once, so the query, update and delete
     * paths must assign it first.
     */
    private int requestType;
    @Override
    public void requestData() {
        // The query is asynchronous, so the list and the empty layout are updated later by the
        // reply, not by this call.
        queryMsgListFromServer();
        setDataLoaded(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void start(View view) {

        NLog.i(TAG + ":start");
        allMsgList = new ArrayList<>();
        helpList = new ArrayList<>();
        setTileBar();
        initListView();

    }


    private void setTileBar() {
        NLog.i(TAG + ":setTileBar");
        setTitle(getString(R.string.msg_center_title));
        setRightText("编辑");
        // The menu positions map to 0 cancel edit, 1 delete the checked items, 2 mark them read
        // and 3 check all.
        sateMenu.setMenuItemListener(new SateMenu.MenuItemListener() {
            @Override
            public void onclick(int position) {
                switch (position) {
                    case 0:
                        cancelEditMessage();
                        break;
                    case 1:
                        deleteMsg();
                        break;
                    case 2:
                        readMsg();
                        break;
                    case 3:
                        checkALL(true);
                        break;
                }
            }
        });
    }

    private void initListView() {
        lv_message.setGroupIndicator(null);
        lv_message.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the group click, so the user cannot collapse groups; the
                // handler expands every group after each load.
                return true;
            }
        });
        // 设置悬浮头部VIEW
        lv_message.setHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.item_header_msg_listview,
                lv_message, false));

        listViewItemAdapter = new MsgCenterRecyclerAdapter(getContext(), lv_message);
        // The adapter starts with the empty list built in start and gets its real data when the
        // handler receives message 2.
        listViewItemAdapter.setAdapaterData(allMsgList);
        listViewItemAdapter.setOnItemClickListener(new MsgCenterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Message.InfoListBean.NewListBean msgBean) {
                goToDetailActivity(msgBean);
            }

        });
        lv_message.setAdapter(listViewItemAdapter);
    }


    private void goToDetailActivity(Message.InfoListBean.NewListBean msgBean) {
        NLog.i(TAG + ":goToDetailActivity" + " msgBean：" + msgBean);
        if (msgBean != null) {
            // The detail screen is started for a result with REQ_MESSAGE_DETAIL, so
            // onActivityResult reloads the list when it returns.
            MessageDetailActivity.startActivityForResult((BaseActivity) getActivity(),msgBean , REQ_MESSAGE_DETAIL,this);
        }
    }

    /**
     * 向后台请求消息数据，
     */
    public void queryMsgListFromServer() {
        NLog.i(TAG + ":queryMsgListFromServer");
        HashMap<String, Object> params = new HashMap<>();
        // The server receives RP.user_info.user_name under the key employeeId.
        params.put("employeeId", RP.user_info.user_name);
        requestType = REQUEST_QUERY;
        callOkHttp(RP.urls.url_sz_msg_push_query, params);
    }

    private void callOkHttp(String url, HashMap<String, Object> params) {
        // The type is copied into a final local when the request is sent, so a later assignment to
        // requestType does not change how this reply is handled.
        final int sentRequestType = requestType;
        OkHttpUtils.get(this).postAsynHttp(url,
                params, new OkHttpUtils.RequestCallback() {

                    @Override
                    public void onFailure(String e) {
                        NLog.i(TAG + ":onFailure="
                                + e.toString());
                        // A failed request only shows a toast and logs the error, so whatever the
                        // list or empty layout showed before stays on screen.
                        ToastUtils.shortToast("数据请求失败,请稍后重试");
                    }

                    @Override
                    public void onSuccess(String responseData) {
                        isDataLoaded = false;
                        JSONObject rsp_body;

                        NLog.i(TAG + " " + " callOkHttp " + ":onSuccess responseData:" + responseData);

                        try {
                            // The reply must contain RSP_BODY.replyInformation. If either object
                            // or responseType is missing, the JSONException is only printed and
                            // the view stays unchanged.
                            rsp_body = new JSONObject(responseData).getJSONObject("RSP_BODY");
                            JSONObject replyInformation = rsp_body.getJSONObject("replyInformation");
                            // A responseType of "N" marks success. A query reply is rebuilt into
                            // the list, while an update or delete reply triggers a new query so
                            // the list reflects the server.
                            if (replyInformation.getString("responseType").equals("N")) {
                                // The request type is captured when the request is sent, so each
                                // reply is handled according to its own request.
                                if (sentRequestType == REQUEST_QUERY) {
                                    tranJsonToObject(rsp_body.toString());
                                } else {
                                    fresh();
                                }
                            } else {
                                // Any other responseType shows the server's responseMessage and
                                // switches to the empty layout, even when the failed request was
                                // an update or delete.
                                ToastUtils.longToast(replyInformation.getString("responseMessage"));
                                showNoDataLayout();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 将后台返回的消息列表json字符串转换为Message对象集合
     *
     * @param rsp_body
     */
    private void tranJsonToObject(String rsp_body) {

        resetList();
        NLog.i(TAG + ":tranJsonToObject");
        Gson gson = new Gson();
        // The whole RSP_BODY is mapped onto Message, so its info list and help list come from the
        // same reply.
        Message message = gson.fromJson(rsp_body, Message.class);
        realMsgListSize = message.getInfoList().size();

        // The existing list is cleared first. When the server sent groups, the parsed list then
        // takes its place; otherwise the cleared list stays and only the help group ends up in it.
        allMsgList.clear();
        if (realMsgListSize > 0) {
            if (allMsgList == null) {
                allMsgList = new ArrayList<>();
            }
            allMsgList = message.getInfoList();
        }
        helpList = message.getHelpList();

        ArrayList<Message.InfoListBean.NewListBean> lastRealList = new ArrayList<>();

        Message.InfoListBean.NewListBean tempInfoListBean;
        // Each help entry is copied field by field into a message item so the help group can share
        // the adapter's item type; infoId and the check flag are not copied.
        for (Message.HelpListBean helpListBean : helpList) {
            tempInfoListBean = new Message.InfoListBean.NewListBean();
            tempInfoListBean.setContent(helpListBean.getContent());
            tempInfoListBean.setTitle(helpListBean.getTitle());
            tempInfoListBean.setInfoTypeNo(helpListBean.getInfoTypeNo());
            tempInfoListBean.setUpdateTime(helpListBean.getUpdateTime());
            tempInfoListBean.setStatus(helpListBean.getStatus());
            tempInfoListBean.setInfoTypeName(helpListBean.getInfoTypeName());
            tempInfoListBean.setBrief(helpListBean.getBrief());
            tempInfoListBean.setUrl(helpListBean.getUrl());
            lastRealList.add(tempInfoListBean);
        }
        Message.InfoListBean infoListBean = new Message.InfoListBean();
        String text_help = getContext().getApplicationContext().getString(R.string.msg_help_label);
        // The help group's date field holds the localized help label, and sortList compares
        // against that same label to tell this group apart from dated groups.
        infoListBean.setUpdateDate(text_help);
        infoListBean.setNewList(lastRealList);
        // The help group is added after the server's groups, so it is shown as the last group.
        allMsgList.add(infoListBean);

        sortList();
        refreshRecyclerView();
    }

    private void resetList() {
        NLog.i(TAG + ":resetList");
        // Cleared before parsing so that a reply without groups leaves editing turned off.
        realMsgListSize = 0;
    }

    /**
     * 对allMsgList中每组消息以日期倒序排序
     */
    private void sortList() {
        final String text_help = getContext().getApplicationContext().getString(R.string.msg_help_label);
        for (Message.InfoListBean msgListBean : allMsgList) {
            ArrayList<Message.InfoListBean.NewListBean> checkbleRealList = msgListBean.getNewList();
            final String tempUpdateDate = msgListBean.getUpdateDate();
            Collections.sort(checkbleRealList, new Comparator<Message.InfoListBean.NewListBean>() {
                @Override
                public int compare(Message.InfoListBean.NewListBean msgBean1, Message.InfoListBean.NewListBean msgBean2) {
                    String updateTime1;
                    // Dated groups store only the date on the group and the time on each item. For
                    // a group dated D and an item time T, the string "D T" is parsed. The help
                    // group's items are parsed from their own updateTime.
                    if (text_help.equals(tempUpdateDate)) {
                        updateTime1 = msgBean1.getUpdateTime();
                    } else {
                        updateTime1 =  tempUpdateDate + " " + msgBean1.getUpdateTime();
                    }
                    String updateTime2;
                    if (text_help.equals(tempUpdateDate)) {
                        updateTime2 = msgBean2.getUpdateTime();
                    } else {
                        updateTime2 = tempUpdateDate + " " + msgBean2.getUpdateTime();
                    }
                    NLog.i("sort updateTime1:"+updateTime1+";updateTime2:"+updateTime2);
                        // The pattern is yyyy-MM-dd HH:mm:ss, and ParsePosition makes parse return
                        // null on text it cannot read instead of throwing.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        ParsePosition pos1 = new ParsePosition(0);
                        ParsePosition pos2 = new ParsePosition(0);
                        Date d1 = sdf.parse(updateTime1, pos1);
                        Date d2 = sdf.parse(updateTime2, pos2);
                            if (d1 == null || d2 == null) {
                                // Items that cannot be parsed go to the end: when only msgBean1 is
                                // null the result is 1, so it sorts after msgBean2, and two
                                // unparsable items compare equal.
                                return d1 == d2 ? 0 : (d1 == null ? 1 : -1);
                            }
                            // Comparing d2 to d1 reverses the natural order, so the newest message
                            // of each group comes first.
                            return d2.compareTo(d1);
                }
            });
        }
    }

    /**
     * 刷新recyclerView
     */
    private void refreshRecyclerView() {
        NLog.i(TAG + ":refreshRecyclerView" + " allMsgList:" + allMsgList.size());
        // An empty list shows the no-data layout; otherwise the list is filled and shown.
        if (allMsgList.size() < 1) {
            showNoDataLayout();
        } else {
            showRecycleView();
        }
    }

    private void showNoDataLayout() {
        NLog.i(TAG + ":showNoDataLayout");
        // The view changes go through the handler, so they run on the handler's thread, the one
        // that built this fragment, rather than on the thread that delivered the reply.
        android.os.Message msg = new android.os.Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private void showRecycleView() {
        NLog.i(TAG + ":showRecycleView");
        android.os.Message msg = new android.os.Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * Message 1 shows the empty layout and message 2 shows and fills the list. Any other value is
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    data_relative.setVisibility(View.VISIBLE);
                    layout_content.setVisibility(View.GONE);
                    break;
                case 2:
                    data_relative.setVisibility(View.GONE);
                    layout_content.setVisibility(View.VISIBLE);
                    // The adapter is cleared and given allMsgList again because tranJsonToObject
                    // may have replaced that reference since the adapter last received it.
                    listViewItemAdapter.clearData();
                    listViewItemAdapter.setAdapaterData(allMsgList);
                    int groupCount = listViewItemAdapter.getGroupCount();
                    NLog.i(TAG+":groupCount:" + groupCount);
                    for (int i = 0; i < groupCount; i++) {
                        lv_message.expandGroup(i);
                    }
                    // With a single group, only the help group is left and nothing can be edited,
                    // so edit mode is closed.
                    if (groupCount == 1) {
                        //只剩帮助消息分组
                        cancelEditMessage();
                    }
                    // The unread count is recalculated only after a list load, never on the
                    // empty-layout path.
                    getCountOfUnreadMsg();
                    break;
                default:
                    break;
            }
        }
    };

    private void getCountOfUnreadMsg() {
        int unReadMsgCount = 0;
        // Every group is counted, the help group too, and each item whose status equals
        // STATUS_NO_READ adds one. The total replaces the shared count on NKApplication.
        for (Message.InfoListBean msgListBean : allMsgList) {
            ArrayList<Message.InfoListBean.NewListBean> checkbleRealList = msgListBean.getNewList();
            for (Message.InfoListBean.NewListBean bean : checkbleRealList) {
                if (STATUS_NO_READ.equals(bean.getStatus())) {
                    unReadMsgCount++;
                }
            }
        }
        NLog.i(TAG + ":getCountOfUnreadMsg" + "  unReadMsgCount:" + unReadMsgCount);
        NKApplication.getInstance().unReadMsgCount = unReadMsgCount;
    }

    /**
     * 修改或批量删除后的刷新列表方法
     */
    private void fresh() {
        NLog.i(TAG + ":fresh");
        // Update, delete and the return from the detail screen all reload through this method, so
        // the screen is rebuilt from the server rather than patched locally.
        queryMsgListFromServer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_tv_right:
                checkEditMessage();
                break;
        }
    }

    private void checkEditMessage() {
        String showText = topbar_tv_right.getText().toString();
        NLog.i(TAG + ":checkEditMessage" + " showText:" + showText);
        // The topbar text itself holds the mode: 编辑 means not editing, so a tap enters edit mode;
        // any other text cancels it.
        if ("编辑".equals(showText)) {
            editMessage();
        } else {
            cancelEditMessage();
        }
    }

    private void editMessage() {
        // realMsgListSize counts only the server's date groups, so a reply that held only help
        // entries shows a toast instead of entering edit mode.
        if (realMsgListSize > 0) {
            //动画移入
            animIn();
            setLeftText("");
            setRightText("取消");
            if (allMsgList != null && allMsgList.size() > 0) {
                //显示消息的CheckBox
                listViewItemAdapter.showCheckBox(true);
            }
        } else {
            if (helpList.size() > 0) {
                ToastUtils.shortToast("该类消息不用编辑了~");
            } else {
                ToastUtils.shortToast("没有可编辑的消息");
            }
        }
    }


    private void cancelEditMessage() {
        //动画移出
        animOut();
        NLog.i(TAG + ":cancelEditMessage");
        setRightText("编辑");
        setLeftText("");
        //取消已经勾选的列表选中状态
        checkALL(false);
        if (allMsgList != null && allMsgList.size() > 0) {
            //隐藏CheckBox
            listViewItemAdapter.showCheckBox(false);
        }
        ((MainActivity)getActivity()).showBottomBar();
    }

    private void checkALL(boolean b) {
        // Items with INFO_TYPE_1 keep their check state, and the adapter receives the list again
        // so it redraws the changed checkboxes.
        if (allMsgList != null && allMsgList.size() > 0) {
            for (Message.InfoListBean msgListBean : allMsgList) {
                ArrayList<Message.InfoListBean.NewListBean> checkbleRealList = msgListBean.getNewList();
                for (Message.InfoListBean.NewListBean newListBean : checkbleRealList) {
                    if (!INFO_TYPE_1.equals(newListBean.getInfoTypeNo())) {//跳过帮助类消息
                        newListBean.setCheck(b);
                    }
                }
            }
            listViewItemAdapter.setAdapaterData(allMsgList);
        } else {
            ToastUtils.shortToast("没有数据");
        }
    }

    private void readMsg() {
        // Delete and mark-read both do nothing but show a toast until at least one item is
        // checked.
        boolean canSubmit = checkCanSubmit();
        if (!canSubmit) {
            ToastUtils.shortToast("请选择要操作的项！");
        } else {
            oneButton2UpdateMsg();
        }
    }

    private void deleteMsg() {
        boolean canSubmit = checkCanSubmit();
        if (!canSubmit) {
            ToastUtils.shortToast("请选择要操作的项！");
        } else {
            oneButton2DeleteMessage();
        }
    }

    private void animOut() {
        // An open menu is closed before the slide so that it does not animate away while expanded.
        if (sateMenu.state == SateMenu.State.OPEN) {
            sateMenu.changeState();
        }
        // The menu slides from its place down by twice its own height over 1000 ms.
        // setVisibility(GONE) is called first, and the animation attached with setAnimation plays
        // as it hides.
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 2.0f);
        out.setDuration(1000);
        sateMenu.setVisibility(View.GONE);
        sateMenu.setAnimation(out);
    }

    private void animIn() {
        if (sateMenu.state == SateMenu.State.OPEN) {
            sateMenu.changeState();
        }
        // The reverse of animOut: the menu starts twice its own height below and bounces into
        // place.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 2.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(1000);
        in.setInterpolator(new BounceInterpolator());
        sateMenu.setVisibility(View.VISIBLE);
        sateMenu.setAnimation(in);
    }

    /**
     * 判断多按钮情况下是否选择了消息进行操作
     */
    private boolean checkCanSubmit() {
        boolean canSubmit = true;
        int checkedCount = 0;

        // Every group is scanned, the help group included; a single checked item anywhere is
        // enough to allow the action.
        for (Message.InfoListBean msgListBean : allMsgList) {
            ArrayList<Message.InfoListBean.NewListBean> checkbleRealList = msgListBean.getNewList();
            for (Message.InfoListBean.NewListBean newListBean : checkbleRealList) {
                if (newListBean.isCheck()) {
                    checkedCount++;
                }
            }
        }
        NLog.i(TAG + ":checkCanSubmit" + "  checkedCount:" + checkedCount);
        if (checkedCount < 1) {
            canSubmit = false;
        }
        return canSubmit;
    }

    /**
     * 多按钮情况下请求处理消息（未读-已读）
     */
    private void oneButton2UpdateMsg() {
        ArrayList<HashMap<String, Object>> infoList = getInfoList();
        NLog.i(TAG + ":oneButton2UpdateMsg" + "  infoList.size():" + infoList.size());
        HashMap<String, Object> dataMap = new HashMap<>();
        // The checked ids are serialized to a JSON string and sent under the single key infoList.
        dataMap.put("infoList", JsonUtil.getInstance().toJson(infoList));
        // Set before callOkHttp, which captures it; a successful update reply then leads to a new
        // query.
        requestType = REQUEST_UPDATE;
        callOkHttp(RP.urls.url_sz_msg_push_updateAll, dataMap);
    }

    /**
     * 多按钮情况下请求删除信息
     */
    private void oneButton2DeleteMessage() {
        ArrayList<HashMap<String, Object>> infoList = getInfoList();
        NLog.i(TAG + ":oneButton2DeleteMessage" + "  infoList.size():" + infoList.size());
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("infoList", JsonUtil.getInstance().toJson(infoList));
        // The same infoList payload as the update path, sent to the delete URL.
        requestType = REQUEST_DELETE;
        callOkHttp(RP.urls.url_sz_msg_push_deleteAll, dataMap);
    }

    private ArrayList<HashMap<String, Object>> getInfoList() {
        //取得要提交的数据并组装成需要的结构
        ArrayList<HashMap<String, Object>> infoList = new ArrayList<>();
        HashMap<String, Object> params;
        for (Message.InfoListBean message : allMsgList) {
            ArrayList<Message.InfoListBean.NewListBean> checkbleRealList = message.getNewList();
            for (Message.InfoListBean.NewListBean newListBean : checkbleRealList) {
                // Only checked items with a type number other than INFO_TYPE_1 are sent. Each
                // becomes a map holding just its infoId; for example, two checked messages produce
                // a list of two such maps.
                if (!INFO_TYPE_1.equals(newListBean.getInfoTypeNo()) && newListBean.isCheck()) {
                    params = new HashMap<>();
                    params.put("infoId", newListBean.getInfoId());
                    infoList.add(params);
                }
            }
        }
        return infoList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NLog.i(TAG + ":onActivityResult" + "   requestCode:" + requestCode);
        // Any result from the detail screen reloads the list, since resultCode is not checked;
        // other request codes still reach the super call above.
        if (REQ_MESSAGE_DETAIL == requestCode) {
            fresh();
        }
    }

}
