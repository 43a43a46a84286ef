/*
 * Wraps the Getui PushManager behind one shared helper. It starts, stops and registers the
 * receiving service, binds and unbinds a per-user alias, and reports the device's client id to the
 * app server. The alias is built from the logged-in user's name in RP.user_info, so that field
 * must be set before bind, unbind or save run. saveAliasToServer is the path
 * GetuiPushIntentService takes when the SDK hands out a client id.
 */
package com.velnotia.dayrecord.message.utils;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.message.service.GetuiPushIntentService;

import java.util.HashMap;

/**
 * description:个推推送消息逻辑的统一处理
 */

public class GTPushUtils {
    private static final String TAG = "GTPushUtils";

    private static GTPushUtils pushUtils;

    /**
     * Creates the one instance on the first call and returns that same instance afterwards.
     */
    public static GTPushUtils get() {
        if (pushUtils == null)
            pushUtils = new GTPushUtils();
        return pushUtils;
    }

    /**
     * 初始化个推推送服务
     *
     * @param mContext 上下文
     */
    public void initGTPUshService(Context mContext) {
        NLog.i("GTPushUtils:initGTPUshService");
        //getui init
        //可选项：设置自定义的个推消息接收服务类
        PushManager.getInstance().initialize(mContext.getApplicationContext(), null);
    }

    public void stopGTPUshService(Context mContext) {
        NLog.i("GTPushUtils:stopGTPUshService");
        NKApplication.getInstance().hasInitGTPushService = false;
        PushManager.getInstance().stopService(mContext.getApplicationContext());
    }

    /**
     * 注册自定义的个推消息接收服务
     *
     * @param mContext 上下文
     */
    public void registerGTPushIntentService(Context mContext) {
        NLog.i("GTPushUtils:registerGTPushIntentService");
        // 注册个推推送接收服务 IntentService
        PushManager.getInstance().registerPushIntentService(mContext.getApplicationContext(), GetuiPushIntentService.class);
    }

    /**
     * 绑定别名到个推服务器，跟当前用户关联，用于点对点消息推送
     *
     * @param mContext 上下文
     */
    public void bindGTPushAlias(Context mContext) {
        String alias = getGTPushAlias();
        NLog.i("GTPushUtils;bindGTPushAlias   :context = " + mContext + ";alias=" + alias);
        if (alias.length() > 0) {
            // Binding is asynchronous; its outcome returns as a receipt that
            // GetuiPushIntentService.bindAliasResult only logs.
            PushManager.getInstance().bindAlias(mContext, alias);
        }
    }

    public void unBindGTPushAlias(Context mContext) {
        String alias = getGTPushAlias();
        NLog.i("GTPushUtils;unBindGTPushAlias   :context = " + mContext + ";alias=" + alias);
        if (alias.length() > 0) {
            PushManager.getInstance().unBindAlias(mContext, alias, false);
        }
    }

    /**
     * 根据当前登录用户获取别名
     *
     * @return 别名，唯一标识对应不同用户
     */
    public String getGTPushAlias() {
        // user_name must be non-null, since StringBuilder rejects null. Only the first '.' becomes
        // '_': user_name "a.b.c" gives alias "android_a_b.c".
        StringBuilder alias = new StringBuilder(RP.user_info.user_name);
        if (alias.indexOf(".") > -1)
            alias.replace(alias.indexOf("."), alias.indexOf(".") + 1, "_");

        return "android_" + alias;
    }

    /**
     * 获取cid
     *
     * @param mContext 上下文
     * @return 个推注册后的cid
     */
    public String getClientId(Context mContext) {
        NLog.i("GTPushUtils:getClientId");
        return PushManager.getInstance().getClientid(mContext);
    }

    private void getVersion(Context mContext) {
        String version = PushManager.getInstance().getVersion(mContext);
        NLog.i("GTPushUtils:getVersion:" + version);
    }

    /**
     * 获取cid后，把cid保存到服务器端，用于点对点的消息推送
     *
     * @param clientId 个推注册后的cid
     */
    public void saveAliasToServer(String clientId) {
        // The client id is cached under key CID before the request, so it is kept locally even
        // when the post fails.
        RP.user_info.savaKeyValue("CID", clientId);
        NLog.i("GTPushUtils:saveAliasToServer clientId:" + clientId);
        String alias = getGTPushAlias();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // employeeId carries user_name, the same value the alias is built from, and token is
        // always sent empty.
        params.put("employeeId", RP.user_info.user_name);
        params.put("CID", clientId);
        params.put("token", "");
        params.put("alias", alias);
        // Asynchronous post whose callbacks only log, so a failed save is not retried here.
        OkHttpUtils.get().postAsynHttp(RP.urls.url_sz_msg_push_save, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                NLog.i("GTPushUtils:onSuccess responseData:" + result);
            }

            @Override
            public void onFailure(String string) {
                NLog.i("GTPushUtils:onFailure:" + string);
            }
        }, false);
    }
}
