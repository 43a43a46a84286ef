/*
 * Shows one message passed in the intent under the key "message". Messages of type "1" open their
 * content path in a WebView on the server host, and every other type fills a local layout with
 * title, time and content and then posts a read-status update. The delete button posts a delete
 * request, and only a delete reply with responseType "N" closes the screen. Both requests share
 * one callback path that tells them apart by the request type captured when the call starts. While
 * a WebView page has history, the back key steps back through it.
 */
package com.velnotia.dayrecord.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.message.bean.Message;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message bean is read once in start(), and every later method dereferences it, so it must be
 * in the intent before the screen launches.
 */
public class MessageDetailActivity extends BaseActivity {

    private static final String TAG = "MessageDetailActivity";
    private static final int RESULT_MESSAGE_DETAIL = 10001;
    private static final String INFO_TYPE_1 = "1";
    private static final String INFO_TYPE_2 = "2";
    private static final String INFO_TYPE_3 = "3";
    private static final String INFO_TYPE_4 = "4";

    private static final int REQUEST_UPDATE = 1;
    private static final int REQUEST_DELETE = 2;

    private Message.InfoListBean.NewListBean message;

    private WebView webview;

    /**
     * Written just before each call to callOkHttp, which reads it at once; it has no meaning
     * between requests.
     */
    private int requestType;

    /**
     * context – 应用程序环境
     */
    public static void startActivityForResult(BaseActivity context, Message.InfoListBean.NewListBean msg, int requestCode, MessageCenterFragment fragment) {
        // The request goes through the fragment, so the result comes back to that fragment rather
        // than to the activity; context only builds the Intent.
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("message", msg);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void start() {
        // Must run before setTileBar and iniViews, because both read message.
        message = (Message.InfoListBean.NewListBean) getIntent().getSerializableExtra("message");
        setTileBar();
        iniViews();
    }

    private void setTileBar() {
        // 标题栏
        setLeftIcon(R.drawable.icon_btn_back);
        setTitle(message.getTitle());
    }

    private void iniViews() {
        // Calling equals on the constant lets a null type fall through to the local layout instead
        // of throwing.
        if (INFO_TYPE_1.equals(message.getInfoTypeNo())) {
            loadWebView();
        } else {
            showContentView();
        }
    }

    private void loadWebView() {
        // Both layouts sit behind ViewStubs, and only the one for this message type is inflated,
        // so the other layout's views never exist.
        ViewStub stub = (ViewStub) findViewById(R.id.layout_webview);
        stub.inflate();

        // An empty or null content path would load only the bare host, so this case shows a toast
        // instead and leaves webview null.
        if (message.getContent() != null && !TextUtils.isEmpty(message.getContent().toString())) {
            webview = (WebView) findViewById(R.id.webView);
            webview.getSettings().setDomStorageEnabled(true);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setAppCacheEnabled(true);
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // Returning true after loading the URL in the same view keeps tapped links inside this
            // WebView, so they build the history that onKeyDown walks back through.
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            String content = message.getContent() == null ? "" : message.getContent().toString();
            // 设置dayrecord.server时，帮助页面同样改发到该服务器，路径不变
            webview.loadUrl(OkHttpUtils.reroute(RP.urls.host_sz + content));
        } else {
            ToastUtils.longToast("请确认webView 打开地址" + message.getContent() + "是否正确");
        }
    }

    private void showContentView() {
        ViewStub stub = (ViewStub) findViewById(R.id.layout_local);
        stub.inflate();

        // These ids exist only after the local stub above has been inflated, so the inflate must
        // come first.
        TextView tv_title_message_detail = (TextView) findViewById(R.id.tv_title_message_detail);
        TextView tv_time_message_detail = (TextView) findViewById(R.id.tv_time_message_detail);
        TextView tv_content_message_detail = (TextView) findViewById(R.id.tv_content_message_detail);

        tv_title_message_detail.setText(message.getTitle());
        tv_time_message_detail.setText(message.getUpdateTime());
        tv_content_message_detail.setText(message.getContent() == null ? "" : message.getContent().toString());

//        设置未读标志为已读
        updateMsgStatus(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_delete_message_detail: // 删除
                deleteMessage(message);
                break;
            case R.id.topbar_btn_left:
                backPrePage();
                break;
        }
    }

//    返回键在webView中的动作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webview stays null for local messages and for WebView messages with empty content, so
        // those screens get the default back handling.
        if (webview != null) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
                webview.goBack();// 返回前一个页面
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新消息状态
     * @param message
     */
    private void updateMsgStatus(Message.InfoListBean.NewListBean message) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("infoId", message.getInfoId());
        // callOkHttp captures requestType when the request starts, so each reply is matched to
        // its own request.
        requestType = REQUEST_UPDATE;
        callOkHttp(RP.urls.url_sz_msg_push_update, params);
    }

    /**
     * 删除消息
     *
     * @param message
     */
    private void deleteMessage(Message.InfoListBean.NewListBean message) {
        // The delete uses the same infoId key as the status update; the two requests differ only
        // in URL and request type.
        HashMap<String, Object> params = new HashMap<>();
        params.put("infoId", message.getInfoId());
        // Must be set before callOkHttp, which copies it into the callback when the request
        // starts.
        requestType = REQUEST_DELETE;
        callOkHttp(RP.urls.url_sz_msg_push_delete, params);
    }

    /**
     * 更新或删除消息
     *
     * @param url
     * @param params
     */
    private void callOkHttp(String url, HashMap<String, Object> params) {
        final int type = requestType;
        OkHttpUtils.get().postAsynHttp(url, params, new OkHttpUtils.RequestCallback() {

            @Override
            public void onFailure(String e) {
                // Network failures give the same toast for updates and deletes, and the screen
                // stays open.
                ToastUtils.shortToast("错误:" + e);
            }

            @Override
            public void onSuccess(String responseData) {
                NLog.i(TAG + "  queryMsgListFromServer :onSuccess responseData:" + responseData);
                try {
                    JSONObject json = new JSONObject(responseData);
                    // The reply must hold RSP_BODY.replyInformation.responseType; if any key is
                    // missing, a JSONException is thrown, printed and ignored, with no message to
                    // the user.
                    JSONObject reponseBody = json.getJSONObject("RSP_BODY");
                    JSONObject replyInformation = reponseBody.getJSONObject("replyInformation");
                    if (replyInformation.getString("responseType").equals("N")) {
                        //                    只有删除消息后才关闭页面
                        if (REQUEST_DELETE == type) {
                            backPrePage();
                        }
                    } else {
                        // A failed delete shows the server's responseMessage to the user, while a
                        // failed read-status update is only logged.
                        if (REQUEST_DELETE == type) {
                            ToastUtils.longToast(replyInformation.getString("responseMessage"));
                        } else {
                            NLog.e("error:" + replyInformation.getString("responseMessage"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 返回上一页面
     */
    private void backPrePage() {
        finish();
    }
}
