/*
 * Receives callbacks from the Getui push SDK and turns them into app actions. When the SDK reports
 * a client id, the id goes to GTPushUtils.saveAliasToServer so the server can address this device.
 * Each pass-through message is decoded to text and bumps the application's unread counter. If it
 * contains a fixed password-warning phrase, it also wipes application data, and it is then posted
 * on the default EventBus as an UpdateMessage. Alias bind and unbind receipts are only mapped to a
 * string resource and logged, and the pid and online-state callbacks only log.
 */
package com.velnotia.dayrecord.message.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.message.UpdateMessage;
import com.velnotia.dayrecord.message.utils.GTPushUtils;

import de.greenrobot.event.EventBus;

/**
 * onReceiveServicePid         接收服务进程 pid
 * onReceiveMessageData        处理透传消息
 * onReceiveClientId           接收 cid
 * onReceiveOnlineState        cid 离线上线通知
 * onReceiveCommandResult      各种事件处理回执
 */
public class GetuiPushIntentService extends GTIntentService {
    public GetuiPushIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        NLog.i("GTIntentService:onReceiveServicePid -> pid = " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        NLog.i("GTIntentService:onReceiveClientId -> clientid = " + clientid);
        // Runs every time the SDK delivers a client id, including a repeated one: the id is stored
        // locally and posted to the server with the current user's alias, and nothing here checks
        // whether it changed.
        GTPushUtils.get().saveAliasToServer(clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        NLog.i("GTIntentService:onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid + "\npayloadId=" + msg.getPayloadId());
        // Decoded with the platform default charset (UTF-8 on Android); payload must be non-null,
        // since the String constructor throws on a null array.
        String data = new String(payload);
        NLog.i("GTIntentService:receiver payload = " + data);
        // The counter goes up once per pass-through message, before dispatch and whatever the
        // message contains.
        NKApplication.getInstance().unReadMsgCount = NKApplication.getInstance().unReadMsgCount + 1;
        startMsgCenterActivity(context, data);
        NLog.i("GTIntentService:----------------------------------------------------------------------------------------------");
    }

    private void startMsgCenterActivity(Context context, String data) {
        NLog.i("GTIntentService:startMsgCenterActivity context:" + context);
        // Plain substring match on a fixed phrase advising a password change if the action was not
        // the user's own. Any payload containing it anywhere triggers cleanApplicationData, and
        // the UpdateMessage is still posted afterwards.
        if (data.contains("如非本人操作建议修改密码")) {
            NKApplication.getInstance().cleanApplicationData();
        }

        UpdateMessage updateMessage = new UpdateMessage();
        updateMessage.setMydata(data);
        EventBus.getDefault().post(updateMessage);
    }

    /**
     * cid 离线上线通知
     *
     * @param context 上下文
     * @param online  true：online  false：offline
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        NLog.i("GTIntentService:onReceiveOnlineState :" + online);
    }

    /**
     * 各种事件处理回执
     *
     * @param context        上下文
     * @param gtCmdMessage   回执内容
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        NLog.i("GTIntentService:onReceiveCommandResult");
        // Dispatch is by numeric action: 10010 and 10011 receipts are cast to the bind and unbind
        // alias message types, so those casts rely on the SDK sending those classes for those
        // actions. 10009 and every other action are ignored.
        int action = gtCmdMessage.getAction();
        switch (action) {
            case 10009:
                break;
            case 10010:
                bindAliasResult((BindAliasCmdMessage) gtCmdMessage);
                break;
            case 10011:
                unbindAliasResult((UnBindAliasCmdMessage) gtCmdMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the receipt's result code to a string resource for the log only; codes not listed keep
     * the unknown-exception text, and the result changes no app state.
     */
    private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        NLog.i("GTIntentService:bindAliasResult");
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        // Integer.valueOf needs code to be a decimal integer string, or it throws out of the
        // callback. Example: "30005" selects bind_alias_error_cid_lost, while "40000" falls to
        // default and keeps the unknown-exception text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30004:
                text = R.string.bind_alias_unknown_exception;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        NLog.i("GTIntentService:bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Mirrors bindAliasResult with the unbind_alias string resources; the same code values and the
     * same numeric-parse precondition apply.
     */
    private void unbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        NLog.i("GTIntentService:unbindAliasResult ");
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();
        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30004:
                text = R.string.unbind_alias_unknown_exception;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;
        }
        NLog.i("GTIntentService:unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }
}
