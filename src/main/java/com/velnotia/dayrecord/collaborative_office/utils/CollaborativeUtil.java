/*
 * Logs in to the collaborative-office service, fetches its menu and requests paged lists,
 * recovering from session timeouts. Login posts the user's credentials, takes sessionkey from the
 * returned URL, stores it through RP.user_info and then asks for the menu. postCollaborativeOffice
 * recognises the timeout body, logs in again with isReLogin true and, on success, repeats the same
 * request with the new key. The static fields are shared state: login_count limits back-to-back
 * re-logins and is reset by any non-timeout list reply, and hasPermission records the latest login
 * or menu outcome.
 */
package com.velnotia.dayrecord.collaborative_office.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.velnotia.dayrecord.collaborative_office.bean.Menu;
import com.velnotia.dayrecord.collaborative_office.bean.OfficeMattersInfo;
import com.velnotia.dayrecord.common_utils.JsonUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;

import java.util.HashMap;

/**
 * 协同办公工具
 */
public class CollaborativeUtil {
    //是否有协同办公权限
    public static boolean hasPermission;
    //当前请求是否为协同办公请求
    public static boolean REQUEST_OFFICE;
    //协同办公登录次数
    public static int login_count;

    private static final String TAG = "CollaborativeUtil";
    //协同办公会话超时的返回
    private static final String TIMEOUTSESSION = "{\"error\":\"超时，请重新登录\"}";
    //连续自动重新登录的最多次数
    private static final int MAX_LOGIN_COUNT = 3;

    /**
     * onFailure：login 登录失败或失效，noData 没有数据，其他为错误信息；回调在网络线程
     */
    public interface CollaborativeCallback {
        void onFailure(String e);

        void onSuccess(String s);
    }

    /**
     * 用当前用户的账号登录协同办公：登录后跳转到的地址带有会话编号 sessionkey，保存后再取模块菜单，
     * 成功时回调菜单的 json。isReLogin 为 true 表示会话超时后的重新登录，计入登录次数。
     */
    public static void handleCollaborativeLogin(boolean isReLogin, final CollaborativeCallback callback) {
        // Only re-logins are counted. A first login neither increments nor checks the counter.
        if (isReLogin) {
            login_count++;
            // Example: with MAX_LOGIN_COUNT at 3, a fourth consecutive timeout raises login_count
            // to 4 and fails without another request. The counter goes back to 0 only when a list
            // request gets a non-timeout reply.
            if (login_count > MAX_LOGIN_COUNT) {
                NLog.i(TAG + ":handleCollaborativeLogin too many times:" + login_count);
                callback.onFailure("协同办公登录失败，请稍后重试！");
                return;
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "login");
        map.put("loginid", RP.user_info.user_name);
        map.put("password", RP.user_info.password);
        //登录时要的是跳转后的地址，不是返回内容
        REQUEST_OFFICE = true;
        OkHttpUtils.get().postAsynHttp(RP.urls.url_office, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String responseUrl) {
                REQUEST_OFFICE = false;
                // Example: a URL ending in "?sessionkey=abc" yields "abc"; a URL without that
                // parameter yields null, which is handled as no permission.
                String sessionKey = Uri.parse(responseUrl).getQueryParameter("sessionkey");
                NLog.i(TAG + ":login responseUrl:" + responseUrl);
                if (TextUtils.isEmpty(sessionKey)) {
                    hasPermission = false;
                    callback.onFailure("协同办公登录失败，请确认您是否有权限访问~");
                } else {
                    // The key is saved before the menu request, so a retried list call can read it
                    // back under key_office_session.
                    RP.user_info.savaKeyValue(RP.user_info.key_office_session, sessionKey);
                    requestMenu(sessionKey, callback);
                }
            }

            @Override
            public void onFailure(String error) {
                REQUEST_OFFICE = false;
                hasPermission = false;
                callback.onFailure(error);
            }
        }, false);
    }

    /**
     * 取协同办公的模块菜单；有模块即有权限
     */
    private static void requestMenu(String sessionKey, final CollaborativeCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "getmenu");
        map.put("sessionkey", sessionKey);
        OkHttpUtils.get().postAsynHttp(RP.urls.url_office, map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String menuInfo) {
                Menu menu = null;
                try {
                    // A parse failure is logged and leaves menu null, which then counts as no
                    // permission rather than as an error.
                    menu = JsonUtil.getInstance().fromJson(menuInfo, Menu.class);
                } catch (Exception e) {
                    NLog.e(TAG + ":requestMenu " + e);
                }
                // Rewritten on every menu reply, so it reflects the most recent attempt.
                hasPermission = menu != null && menu.getModules() != null && menu.getModules().size() > 0;
                if (hasPermission) {
                    callback.onSuccess(menuInfo);
                } else {
                    // "noData" here means the login worked but returned no modules.
                    callback.onFailure("noData");
                }
            }

            @Override
            public void onFailure(String error) {
                hasPermission = false;
                callback.onFailure(error);
            }
        }, false);
    }

    /**
     * 请求协同办公的分页列表。会话超时时重新登录，换上新的 sessionkey 再请求一次；
     * 列表为空时回调 noData。
     */
    public static void postCollaborativeOffice(final Activity activity, final String url, final HashMap<String, Object> params,
                                               final CollaborativeCallback callback, final boolean showLoading) {
        OkHttpUtils.get(activity).postAsynHttp(url, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String body) {
                // The timeout is recognised by substring, so the body must contain exactly that
                // JSON text, including key order and spacing.
                if (body.contains(TIMEOUTSESSION)) {
                    NLog.i(TAG + ":postCollaborativeOffice session timeout, login again");
                    handleCollaborativeLogin(true, new CollaborativeCallback() {
                        @Override
                        public void onFailure(String e) {
                            // Any re-login failure, including reaching the limit, reaches the
                            // caller only as "login" and not as the detailed message.
                            callback.onFailure("login");
                        }

                        @Override
                        public void onSuccess(String menuInfo) {
                            // The retry reuses the same params map and overwrites its sessionkey
                            // in place, so the caller's map changes too.
                            params.put("sessionkey", RP.user_info.getValueByKey(RP.user_info.key_office_session));
                            // The retry takes the full path again, so another timeout starts
                            // another re-login until the counter passes the limit.
                            postCollaborativeOffice(activity, url, params, callback, showLoading);
                        }
                    });
                    return;
                }
                // Reached only on a non-timeout reply, which ends a run of re-logins.
                login_count = 0;
                OfficeMattersInfo info;
                try {
                    info = JsonUtil.getInstance().fromJson(body, OfficeMattersInfo.class);
                } catch (Exception e) {
                    // String.valueOf turns a null message into "null", so the callback does not
                    // receive null.
                    callback.onFailure(String.valueOf(e.getMessage()));
                    return;
                }
                // A null parse, a missing wfs and an empty list all become "noData". On success
                // the raw body is passed on, and the caller parses it again.
                if (info == null || info.getWfs() == null || info.getWfs().isEmpty()) {
                    callback.onFailure("noData");
                } else {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure(error);
            }
        }, showLoading);
    }
}
