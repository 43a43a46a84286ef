/*
 * Shows one workflow item in a WebView, or a blank form for a new process, and lets the user step
 * through a to-do list passed in the launching intent. Pages are fetched by POSTing to the office
 * URL. After each page finishes, injected JavaScript sends the page source back through a bridge
 * object, which drives session re-login, form-submit tracking and hiding of the loading dialog.
 * Attachment links are downloaded to a cache directory and shown as converted HTML, escaped text
 * or in a PDFView, while slide links open in an online viewer. A draggable bottom bar and the back
 * key step through WebView history, PDF pages and a title stack, and finishing returns the updated
 * list as the result.
 */
package com.velnotia.dayrecord.collaborative_office;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.github.barteksc.pdfviewer.PDFView;
import com.velnotia.dayrecord.BaseActivity;
import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.collaborative_office.bean.Menu;
import com.velnotia.dayrecord.collaborative_office.bean.OfficeMattersInfo;
import com.velnotia.dayrecord.collaborative_office.utils.CollaborativeUtil;
import com.velnotia.dayrecord.collaborative_office.utils.KeyBoardListener;
import com.velnotia.dayrecord.collaborative_office.utils.OfficeToHTML;
import com.velnotia.dayrecord.common_utils.DialogSupport;
import com.velnotia.dayrecord.common_utils.FileUtil;
import com.velnotia.dayrecord.common_utils.NLog;
import com.velnotia.dayrecord.common_utils.NetWorkUtil;
import com.velnotia.dayrecord.common_utils.OkHttpUtils;
import com.velnotia.dayrecord.common_utils.RP;
import com.velnotia.dayrecord.common_utils.ToastUtils;
import com.velnotia.dayrecord.common_utils.UIUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class OfficeMattersDetailActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Starts the screen without a list or position, so wfsBean stays null and the screen opens as
     * a new-process form.
     */
    public static void startActivityForResult(BaseActivity context, Menu.ModulesBean modulesBean, int requestCode) {
        Intent intent = new Intent(context, OfficeMattersDetailActivity.class);
        intent.putExtra("modulesBean", modulesBean);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(BaseActivity context, int position, Menu.ModulesBean modulesBean, ArrayList<OfficeMattersInfo.WfsBean> todoInfoList, int requestCode) {
        Intent intent = new Intent(context, OfficeMattersDetailActivity.class);
        intent.putExtra("currentPosition", position);
        intent.putExtra("modulesBean", modulesBean);
        intent.putExtra("todoInfoList", todoInfoList);
        context.startActivityForResult(intent, requestCode);
    }

    private static final String TAG = "OfficeMattersDetailActivity";
    private OfficeMattersDetailActivity mContext;
    @Bind(R.id.webView_collaborative)
    WebView webview;
    @Bind(R.id.bottom_nav_bar_webView)
    LinearLayout bottom_nav_bar_webView;
    /**
     * Measured size of the bottom bar, refreshed on every touch so that dragging can keep the
     * whole bar on screen.
     */
    private int bottomBarHeight;
    private int bottomBarWidth;
    /**
     * Position and time of the last ACTION_DOWN. Moves are measured from this position, and a
     * release within 500 ms of this time counts as a tap.
     */
    private int mLastY;
    private long mLastTouchTime;
    private int mLastX;
    @Bind(R.id.webView_pre)
    ImageView webView_pre;
    @Bind(R.id.webView_refresh)
    ImageView webView_refresh;
    @Bind(R.id.webView_next)
    ImageView webView_next;

    private int screenWidth;
    private int screenHeight;

    ArrayList<OfficeMattersInfo.WfsBean> todoInfoList;
    private int currentPosition;
    /**
     * The item being shown; null means a new process is being created, and isNew mirrors this.
     */
    private OfficeMattersInfo.WfsBean wfsBean;
    private Menu.ModulesBean modulesBean;
    private static final String TYPE_PDF = ".pdf";
    private static final String TYPE_TXT = ".txt";
    private static final String TYPE_DOC = ".doc";
    private static final String TYPE_DOCX = ".docx";
    private static final String TYPE_XLS = ".xls";
    private static final String TYPE_XLSX = ".xlsx";
    private static final String TYPE_PPT = ".ppt";
    private static final String TYPE_PPTX = ".pptx";
    /**
     * Download directory inside the app cache; getDownloadPath builds every local attachment path
     * under it.
     */
    private static final String WEBVIEW_DOWNLOAD_DIR = RP.local_info.CACHE_DIR + "webView_download/";
    private long currentTime;
    @Bind(R.id.pdfView)
    PDFView pdfView;
    private boolean isAdd;
    private String downloadUrl;
    private String submitMethod;
    /**
     * Stack of page titles. setTitle(0, ...) pushes onto it, and setTitle(-1, ...) pops only when
     * isAdd shows that the last call pushed.
     */
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * URL of the page last started. A link to this same URL is routed through loadUrl instead of
     * being left to the WebView.
     */
    private String startUrl;
    /**
     * Set once refreshToDoList has run for the current item, so a repeated finish of the success
     * page does not remove a second item. initData clears it when the next item loads.
     */
    private boolean isCalledDialog;
    /**
     * Set after a successful submit; from then on backPrePage finishes the screen instead of going
     * back in history.
     */
    private boolean successSubmit;
    private String lastTitle = "";
    /**
     * True when the finished page has the same title as the one before; getSource then leaves the
     * loading dialog showing.
     */
    private boolean isLastHtml;
    private WebSettings webSettings;
    private boolean isNew;
    /**
     * Title shown for attachment and viewer pages. It is set by loadUrlWithMicro, loadOfficeFile
     * and showTxtContent from the file name.
     */
    private String pageTitle;
    /**
     * Set when a new process reaches the success page, so backPrePage steps back two history
     * entries instead of one.
     */
    private boolean goBackToNewListPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_office_detail;
    }

    /**
     * When CollaborativeUtil.hasPermission is false, only the title bar and the empty-state layout
     * are shown and nothing loads. Otherwise the order matters: wfsBean must be read before
     * setTileBar picks the title, and initWebview must run before initData because initData uses
     * webSettings. The loading dialog shown here is hidden from getSource once the page source
     * arrives.
     */
    @Override
    protected void start() {
        mContext = this;
        if (CollaborativeUtil.hasPermission) {
            DialogSupport.show();
            currentPosition = getIntent().getIntExtra("currentPosition", 0);
            todoInfoList = (ArrayList<OfficeMattersInfo.WfsBean>) getIntent().getSerializableExtra("todoInfoList");
            if (todoInfoList != null && todoInfoList.size() > 0) {
                wfsBean = todoInfoList.get(currentPosition);
            }
            modulesBean = (Menu.ModulesBean) getIntent().getSerializableExtra("modulesBean");
            setTileBar();
            initWebview();
            initData();
            initBottomBar();
            KeyBoardListener.getInstance(this).init();
        } else {
            setTileBar();
            webview.setVisibility(View.GONE);
            RelativeLayout relative_all_no_data = (RelativeLayout) findViewById(R.id.relative_all_no_data);
            relative_all_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title is the item's workflow type for an existing item, or a fixed new-process title
     * when wfsBean is null, and isNew is set to match. checkShowBottomBar calls this again to
     * restore the title once no history is left.
     */
    private void setTileBar() {
        setLeftIcon(R.drawable.icon_btn_back);
        if (wfsBean != null) {
            setTitle(wfsBean.getWftype());
            isNew = false;
            NLog.i(TAG + "：setTileBar  noRead:" + wfsBean.getIsnew());
        } else {
            setTitle("新建流程");
            isNew = true;
        }
    }

    /**
     * Markers that getSource searches for in the page source: a session-timeout JSON body, the
     * title of a page that failed to open, the forward button of a workflow form, and the source
     * of an empty page.
     */
    private static final String TIMEOUTSESSION = "{\"error\":\"超时，请重新登录\"}";
    private static final String OPEN_FAILED_HTML = "<title>网页无法打开</title>";
    private static final String FORWARD_HTML = "<div class=\"operationBt \" onclick=\"doforward(this);\">转发</div>";
    private static final String EMPTYHTML = "<body><head></head><body></body></body>";
    private boolean openFailed;

    /**
     * Enables JavaScript and DOM storage, which the injected scripts and the java_obj bridge need,
     * plus wide-viewport zoom. Below KitKat, image loading starts off and is switched on in
     * onPageFinished after the first page. The bridge name java_obj must match the name used in
     * getHtmlByJavaFun and buildInjection.
     */
    @TargetApi(23)
    private void initWebview() {
        webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(customWebViewClient);
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
    }

    /**
     * Records the page being loaded, reacts to the submit-result page, and routes attachment links
     * to the file handling below.
     */
    WebViewClient customWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            startUrl = url;
            NLog.i(TAG + ":onPageStarted  url:" + url);
        }

        // A changed title is displayed and, unless it belongs to a file or viewer page, pushed on
        // the title stack; a repeated title only sets isLastHtml. After that it runs the
        // bottom-bar check, the image resizing and the source fetch that ends in getSource.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            NLog.i(TAG + ":onPageFinished  url:" + url + ";\n startUrl:" + startUrl + ";view.getTitle:" + view.getTitle() + ";submitMethod:" + submitMethod);
            String title = view.getTitle();
            if (!lastTitle.equals(title)) {
                isLastHtml = false;
                lastTitle = title;
                // Pages whose URL ends in .html, or whose title is a content type or a web
                // address, show pageTitle without pushing it. For example, a page titled with its
                // own http address shows the file name instead.
                if (url.endsWith(".html") || title.contains("text/html") || title.startsWith("https://") || title.startsWith("http://")) {
                    setTitle(1, pageTitle);
                } else {
                    setTitle(0, title);
                }
            } else {
                isLastHtml = true;
            }
            // The success page address is the collaborative base URL plus the result path,
            // rerouted like other requests. An existing, non-forwarded item reports success once
            // and the list advances. A new process only marks that going back must skip the result
            // page.
            String format = "result.do?message=workflow.view.submit.result.0";
            String successResultUrl = OkHttpUtils.reroute(NKApplication.getInstance().getCollaboratIveOfficeBaseUrl() + format);
            if (url.equals(successResultUrl) && !SUBMIT_TYPE_FORWORD.equals(submitMethod) && !isCalledDialog && !isNew) {
                successSubmit = true;
                refreshToDoList();
            } else if (url.equals(successResultUrl) && isNew) {
                NLog.i(TAG + ":onPageFinished goBack to list of new:" + webview.canGoBack() + ";successResultUrl:" + url);
                goBackToNewListPage = true;
            }
            checkShowBottomBar();
            imgReset();
            getHtmlByJavaFun(view);
            if (!webSettings.getLoadsImagesAutomatically()) {
                webSettings.setLoadsImagesAutomatically(true);
            }
        }

        // The loading dialog is shown for every navigation. Reloading the started URL, or
        // following a download.do link that names a document extension, is handled by loadUrl and
        // reported as consumed. All other links get the default handling.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean is = false;
            NLog.i(TAG + ":shouldOverrideUrlLoading  url:" + url + ";\n startUrl:" + startUrl + ";\nview.getScrollY:"+webview.getScrollY());
            DialogSupport.show();
            if ((startUrl != null && startUrl.equals(url)) || (url.contains("download.do") && (url.contains(TYPE_PDF) || url.contains(TYPE_TXT)
                    || url.contains(TYPE_DOC) || url.contains(TYPE_DOCX) || url.contains(TYPE_XLS) || url.contains(TYPE_XLSX)
                    || url.contains(TYPE_PPT) || url.contains(TYPE_PPTX)))) {
                is = true;
                loadUrl(view, url);
            } else {
                NLog.i(TAG + ":shouldOverrideUrlLoading else  url:" + url);
                is = super.shouldOverrideUrlLoading(view, url);
            }
            return is;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    };

    /**
     * Posts the page request for the current item: method=getpage, then detailid for an existing
     * item only, then module, scope and the stored office session key, e.g.
     * method=getpage&detailid=12&module=m&scope=s&sessionkey=k. When offline, the cache mode is
     * switched to prefer cached content. Resetting isCalledDialog lets the next success page be
     * handled again.
     */
    private void initData() {
        NLog.i(TAG + "：initData");
        isCalledDialog = false;
        String channelUrl = OkHttpUtils.reroute(RP.urls.url_office);

        StringBuilder postData = new StringBuilder("method=getpage");
        if (wfsBean != null) {
            postData.append("&detailid=")
                    .append(wfsBean.getWfid())
                    .append("&module=")
                    .append(modulesBean.getModule())
                    .append("&scope=")
                    .append(modulesBean.getScope())
                    .append("&sessionkey=").append(RP.user_info.getValueByKey("key_office_session"));

        } else {
            postData.append("&module=")
                    .append(modulesBean.getModule())
                    .append("&scope=")
                    .append(modulesBean.getScope())
                    .append("&sessionkey=").append(RP.user_info.getValueByKey("key_office_session"));
        }
        NLog.i(TAG + "：initData url:" + channelUrl + ";postData:" + postData);

        if (NetWorkUtil.getNetWorkType(NKApplication.getInstance().getApplicationContext()) == NetWorkUtil.NETWORK_NONE) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webview.postUrl(channelUrl, postData.toString().getBytes());

    }

    /**
     * Screen size is stored for clamping drags in onTouch. The same touch listener goes on the bar
     * and on each of its three buttons, so a drag that starts on a button also moves the bar.
     */
    private void initBottomBar() {
        NLog.i(TAG + ":initBottomBar");
        screenWidth = UIUtil.getScreen(this, "width");
        screenHeight = UIUtil.getScreen(this, "height");
        if (bottom_nav_bar_webView != null) {
            bottom_nav_bar_webView.setOnTouchListener(this);
        }
        if (webView_pre != null) {
            webView_pre.setOnTouchListener(this);
        }
        if (webView_refresh != null) {
            webView_refresh.setOnTouchListener(this);
        }
        if (webView_next != null) {
            webView_next.setOnTouchListener(this);
        }
    }

    /**
     * The bar is shown only when there is WebView history to go back through or a PDF is
     * displayed. Otherwise the title is reset from the current item and the bar is hidden.
     */
    private void checkShowBottomBar() {
        NLog.i(TAG + ":checkShowBottomBar");
        if ((webview != null && webview.canGoBack()) || (pdfView != null && pdfView.getVisibility() == View.VISIBLE)) {
            bottom_nav_bar_webView.setVisibility(View.VISIBLE);
        } else {
            setTileBar();
            bottom_nav_bar_webView.setVisibility(View.GONE);
        }
    }

    /**
     * 修改样式，避免图片太大
     */
    private void imgReset() {
        // Runs after every finished page, so each new page gets its images limited to the page
        // width with height scaled to match.
        NLog.i(TAG + ":imgReset");
        // 循环所有的图片，
        webview.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName('img'); "
                + "for(var i=0;i<objs.length;i++)  " + "{" + "var img = objs[i];       "
                + "img.style.maxWidth = '100%'; img.style.height = 'auto';  " + "}" + "})()");
    }

    /**
     * 刷新待办流程列表
     */
    public void refreshToDoList() {
        // Removes the submitted item and clamps the position. Example: with 3 items at position 2,
        // removal leaves 2 items, so the position becomes 1; position 0 stays 0 and now points at
        // the following item. When no item remains, the position is -1 and nothing more loads.
        // Otherwise the next item loads 500 ms later through showSuccessDialog.
        isCalledDialog = true;
        NLog.i(TAG + ":refreshToDoList   wfsBean=" + wfsBean);
        if (wfsBean != null) {
            NLog.i(TAG + ":refreshToDoList   getWftype=" + wfsBean.getWftype() + ";receiveTime:" + wfsBean.getRecivetime() + ";status:" + wfsBean.getStatus());
            if (todoInfoList != null && todoInfoList.size() > 0) {
                NLog.i(TAG + ":refreshToDoList todoInfoList.size=" + todoInfoList.size() + ";currentPosition:" + currentPosition);
                todoInfoList.remove(wfsBean);
                if (todoInfoList.size() > 0) {
                    if (currentPosition > todoInfoList.size() - 1 || currentPosition < 0) {
                        currentPosition = todoInfoList.size() - 1;
                    }
                } else {
                    currentPosition = -1;
                }
            } else {
                currentPosition = -1;
            }
            NLog.i(TAG + ":refreshToDoList  after remove todoInfoList.size=" + todoInfoList.size() + ";currentPosition:" + currentPosition);
            if (currentPosition > -1) {
                webview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSuccessDialog();
                    }
                }, 500);
            }
        }
    }

    /**
     * Shows the loading dialog and loads the next item; getSource hides the dialog when that page
     * arrives.
     */
    private void showSuccessDialog() {
        NLog.i(TAG + ":showSuccessDialog");
        DialogSupport.show();
        showNextTodoContent();
    }

    /**
     * 显示下一个待办流程
     */
    private void showNextTodoContent() {
        // Clears the title stack so the previous item's titles cannot be popped back to, then
        // reads the item at currentPosition and reloads. It is reached only through
        // showSuccessDialog, which runs only when currentPosition is above -1.
        NLog.i(TAG + ":showNextTodoContent=");
        if (titles != null) {
            titles.clear();
            isAdd = false;
        }
        if (todoInfoList != null && todoInfoList.size() > 0) {
            wfsBean = todoInfoList.get(currentPosition);
            setTileBar();
            initData();
        }
    }

    /**
     * 从 Java中通过WebView调用js方法，取回页面源码
     *
     * @param webView
     */

    private void getHtmlByJavaFun(WebView webView) {
        // The script wraps the innerHTML of the html element in body tags and passes it to
        // java_obj.getSource, so a page with no content arrives exactly as the EMPTYHTML string.
        webView.loadUrl("javascript:window.java_obj.getSource('<body>'+document.getElementsByTagName('html')[0].innerHTML+'</body>');");

    }

    /**
     * Submit method value that marks a forward; a submit of this kind does not advance the to-do
     * list.
     */
    private static final String SUBMIT_TYPE_FORWORD = "forward";

    /**
     * Builds a script that replaces the onsubmit handler of the first form on the page. On submit
     * it looks for an input named method in any letter case and sends its value, or an empty
     * string if there is none, to processFormInputs. It returns true so the submission still goes
     * ahead.
     */
    private String buildInjection() {
        NLog.i(TAG + ":buildInjection ");
        StringBuilder sb = new StringBuilder();
        sb.append("document.getElementsByTagName('form')[0].onsubmit = function () {");
        sb.append("var method;var str = '';");
        sb.append("var inputs = document.getElementsByTagName('input');");
        sb.append("for (var i = 0; i < inputs.length; i++) {");
        sb.append("if (inputs[i].name.toLowerCase() === 'method') {method = inputs[i];}");
        sb.append("}");
        sb.append("if (method!= null) { str = method.value;}");
        sb.append("window.java_obj.processFormInputs(str);");
        sb.append("return true;");
        sb.append("};");
        return sb.toString();
    }

    /**
     * Object exposed to page scripts as java_obj. The WebView calls its methods on a background
     * thread, so the WebView itself is only touched through post here.
     */
    @SuppressWarnings("unused")
    final class InJavaScriptLocalObj {
        /**
         * Checks the page source in order. A session timeout starts a login whose callback reloads
         * the page; a forward button gets the submit hook injected; a failed-open title or no
         * network sets openFailed. Otherwise a non-empty page clears openFailed and hides the
         * dialog unless the title repeated, while an empty page changes nothing.
         */
        @JavascriptInterface
        public void getSource(String html) {
            if(html.contains(TIMEOUTSESSION)){
                NLog.i(TAG + ":getSource timeout html=" + html);
                DialogSupport.hide();
                CollaborativeUtil.handleCollaborativeLogin(true,loginCallback);
            }else if (html.contains(FORWARD_HTML)) {
                NLog.i(TAG + ":getSource  has forward html=" + html);
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:" + buildInjection());
                    }
                });
                DialogSupport.hide();
            } else if (html.contains(OPEN_FAILED_HTML)) {
                NLog.i(TAG + ":getSource  open failed html=" + html);
                openFailed = true;
                DialogSupport.hide();
            } else {
                NLog.i(TAG + ":getSource finish isEmptyHtml=" + EMPTYHTML.equals(html));
                if (!NetWorkUtil.isNetworkAvailable(OfficeMattersDetailActivity.this)) {
                    NLog.i(TAG + ":getSource finish no network =" + html);
                    openFailed = true;
                    DialogSupport.hide();
                } else {
                    if (!EMPTYHTML.equals(html)) {
                        openFailed = false;
                        NLog.i(TAG + ":getSource finish isLastHtml=" + isLastHtml + ";html=" + html);
                        if (!isLastHtml) {
                            DialogSupport.hide();
                        }
                    }

                }
            }

        }

        /**
         * Removes spaces and commas from the method value, e.g. "forward, " becomes "forward".
         * onPageFinished can then compare it with SUBMIT_TYPE_FORWORD.
         */
        @JavascriptInterface
        public void processFormInputs(String method) {
            NLog.i(TAG + ":processFormInputs  method=" + method);
            submitMethod = method.replace(" ", "")
                    .replace(",", "");
        }
    }

    /**
     * After a login triggered by a session timeout succeeds, initData posts the page request again
     * on the UI thread; a failure only shows its message as a toast.
     */
    CollaborativeUtil.CollaborativeCallback loginCallback = new CollaborativeUtil.CollaborativeCallback() {
        @Override
        public void onFailure(String e) {
            NLog.i(TAG + ":loginCallback onFailure e:" + e);
            ToastUtils.shortToast(e);
        }

        @Override
        public void onSuccess(String menuInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    initData();
                }
            });

        }
    };

    /*链接加载*/
    private void loadUrl(WebView webview, String url) {
        // Picks how a link is shown. Download.do links naming pdf, txt, doc, docx, xls or xlsx are
        // downloaded. Addresses already pointing at the online viewer load directly. Links ending
        // in .ppt or .pptx are wrapped in that viewer, and anything else loads as is.
        NLog.i(TAG + ":loadUrl url:" + url);
        if (url.contains("download.do") && (url.contains(TYPE_PDF) || url.contains(TYPE_TXT) || url.contains(TYPE_DOC) || url.contains(TYPE_DOCX)
                || url.contains(TYPE_XLS) || url.contains(TYPE_XLSX))) {
            downloadOrLoadFile(url);
        } else if (url.startsWith("https://view.officeapps.live.com/op/view.aspx?src=")) {
            webview.loadUrl(url);
        } else if (url.endsWith(TYPE_PPT) || url.endsWith(TYPE_PPTX)) {
            loadUrlWithMicro(webview, url);
        } else {
            webview.loadUrl(url);
        }
    }

    /**
     * 启用微软公共服务模糊解析加载
     */
    private void loadUrlWithMicro(WebView webview, String url) {
        // The title is the decoded last path segment, e.g. a link ending in Q1%20plan.pptx shows
        // Q1 plan.pptx. The link is then appended as the src query of the viewer address and
        // loaded in the WebView.
        NLog.i(TAG + ":loadUrlWithMicro url:" + url);
        pageTitle = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1));
        NLog.i(TAG + ":loadUrlWithMicro  pageTitle:" + pageTitle);
        webview.loadUrl("https://view.officeapps.live.com/op/view.aspx?src=" + url);
    }

    /*文件下载或者加载*/
    private void downloadOrLoadFile(String url) {
        // Stores the URL so refreshPage can repeat it, and starts the timer used by the timing
        // logs. The local name comes from the URL-decoded filename query parameter, or a default
        // chosen by type. A cached copy is shown only if a flag stored under this URL exists and
        // the file is present; otherwise the file is downloaded. A null path from getDownloadPath
        // ends the call with a toast.
        DialogSupport.show();
        currentTime = System.currentTimeMillis();
        downloadUrl = url;
        String saveFlag = RP.user_info.getValueByKey(url);
        HashMap<String, Object> params = getDownloadParams(url);
        String destLocalPdfPath;
        String fileName;
        if (url.contains(TYPE_TXT)) {
            fileName = "txt_test.txt";
        } else {
            fileName = "pdf_test.pdf";
        }
        if (params.containsKey("filename")) {
            fileName = params.get("filename").toString();
            fileName = URLDecoder.decode(fileName);
        }
        destLocalPdfPath = getDownloadPath(fileName);
        if (destLocalPdfPath == null) {
            ToastUtils.shortToast("文件读取失败");
            DialogSupport.hide();
            return;
        }

        NLog.i(TAG + ":downloadOrLoadFile  url:" + url + ";\nsaveFlag:" + saveFlag + ";\nFileUtil.exists(destLocalPdfPath):" + FileUtil.exists(destLocalPdfPath));
        if (!TextUtils.isEmpty(saveFlag) && FileUtil.exists(destLocalPdfPath)) {
            parseAndShowLocalFile(destLocalPdfPath);
        } else {
            downPdfFile(url);
        }
    }

    /*下载文件*/
    private void downPdfFile(String serverPdfUrl) {
        // Runs on a new thread. The request goes to the URL up to the question mark, with the
        // query pairs sent as parameters. On success the URL is stored under itself as the flag
        // that downloadOrLoadFile checks next time. The file is then shown through
        // parseAndShowLocalFile, which switches to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String channelUrl = serverPdfUrl.substring(0, serverPdfUrl.indexOf("?"));
                HashMap<String, Object> params = getDownloadParams(serverPdfUrl);
                String fileName = "pdf_test.pdf";
                if (params.containsKey("filename")) {
                    fileName = params.get("filename").toString();
                    fileName = URLDecoder.decode(fileName);
                }
                String destLocalPdfPath = getDownloadPath(fileName);
                if (destLocalPdfPath == null) {
                    ToastUtils.longToast("pdf文件下载失败！");
                    DialogSupport.hide();
                    return;
                }
                OkHttpUtils.get().downloadPost(channelUrl, params, destLocalPdfPath, new OkHttpUtils.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        RP.user_info.savaKeyValue(serverPdfUrl, serverPdfUrl);
                        NLog.i(TAG + ":downPdfFile  onDownloadSuccess file.getAbsolutePath():" + file.getAbsolutePath());
                        parseAndShowLocalFile(file.getAbsolutePath());
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed() {
                        ToastUtils.longToast("pdf文件下载失败！");
                        DialogSupport.hide();
                    }
                });

            }
        }).start();
    }

    /**
     * Keeps only the last name part of fileName, e.g. a/b/report.pdf becomes report.pdf, and
     * places it under the download directory. Returns null if the canonical path of the result is
     * not inside the download directory or cannot be resolved.
     */
    private static String getDownloadPath(String fileName) {
        File baseDir = new File(WEBVIEW_DOWNLOAD_DIR);
        File target = new File(baseDir, new File(fileName).getName());
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!target.getCanonicalPath().startsWith(basePath + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return WEBVIEW_DOWNLOAD_DIR + target.getName();
    }

    /**
     * Splits the text after the first question mark at & and each pair at =. For example,
     * ?filename=a%20b.pdf&id=7 maps filename to a%20b.pdf and id to 7. A pair without = maps to an
     * empty string, and values stay URL-encoded. Without a question mark, indexOf returns -1 and
     * the whole URL is parsed.
     */
    private HashMap<String, Object> getDownloadParams(String url) {
        String paramStr = url.substring(url.indexOf("?") + 1);
        String[] paramArray = paramStr.split("&");
        HashMap<String, Object> params = new HashMap<>();
        String key;
        String value;
        for (int i = 0; i < paramArray.length; i++) {
            final String[] paramItemArray = paramArray[i].split("=");
            key = paramItemArray[0];
            value = paramItemArray.length > 1 ? paramItemArray[1] : "";
            NLog.i("tag downLoadFile:key:" + key + ";value:" + value);
            params.put(key, value);
        }
        return params;
    }

    /*解析下载文件*/
    protected void parseAndShowLocalFile(final String filePath) {
        // Download callbacks can arrive off the UI thread, so the view work is posted with
        // runOnUiThread.
        NLog.i(TAG + ":parseAndShowLocalFile  filePath:" + filePath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContentView(filePath);
            }
        });
    }

    /*加载文件*/
    private void showContentView(String filePath) {
        // Chooses the display by the saved file's extension: doc, docx, xls and xlsx are converted
        // to HTML, txt is shown as text, and pdf goes to the PDFView.
        if (filePath.endsWith(TYPE_DOC) || filePath.endsWith(TYPE_DOCX) || filePath.endsWith(TYPE_XLS) || filePath.endsWith(TYPE_XLSX)) {
            loadOfficeFile(filePath);
        } else if (filePath.endsWith(TYPE_TXT)) {
            showTxtContent(filePath);
        } else if (filePath.endsWith(TYPE_PDF)) {
            showPDFView(filePath);
        } else if (filePath.endsWith(TYPE_PPT) || filePath.endsWith(TYPE_PPTX)) {
        }
    }

    /*加载office文件*/
    private void loadOfficeFile(String filePath) {
        // An empty returnPath from OfficeToHTML is treated as a failed read. Otherwise the WebView
        // loads returnPath, and pageTitle becomes the file name, which onPageFinished shows for
        // that page.
        OfficeToHTML officeToHTML = new OfficeToHTML(filePath);
        if (TextUtils.isEmpty(officeToHTML.returnPath)) {
            ToastUtils.shortToast("文件读取失败");
            DialogSupport.hide();
        } else {
            pageTitle = filePath.substring(filePath.lastIndexOf("/") + 1);
            NLog.i(TAG + ":loadOfficeFile  pageTitle:" + pageTitle);
            webview.loadUrl(officeToHTML.returnPath);
            NLog.i(TAG + ":it has take " + (System.currentTimeMillis() - currentTime) / 1000 + "s on parsing office");
            DialogSupport.hide();
        }
    }

    /*加载txt文件*/
    private void showTxtContent(String txtPath) {
        // The file is decoded as GBK and rebuilt line by line, with a newline after each line. The
        // text is HTML-escaped before loading, so any markup characters in it display literally.
        // An empty result, including one left by a read error, gives a failure toast.
        NLog.i(TAG + ":showTxtContent txtPath:" + txtPath);
        File file = FileUtil.getFile(txtPath);
        FileInputStream is = null;
        String data = "";
        try {
            is = new FileInputStream(file);
            InputStreamReader inputStreamReader = null;
            inputStreamReader = new InputStreamReader(is, "gbk");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer sb = new StringBuffer("");
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            data = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        NLog.i(TAG + ":showTxtContent data:" + data);
        if (!TextUtils.isEmpty(data)) {
            pageTitle = txtPath.substring(txtPath.lastIndexOf("/") + 1);
            DialogSupport.hide();
            webview.loadDataWithBaseURL("", TextUtils.htmlEncode(data), "text/html", "utf-8", "");
        } else {
            ToastUtils.shortToast("文件读取失败");
            DialogSupport.hide();
        }

    }

    /*加载pdf文件*/
    private void showPDFView(String pdfPath) {
        // Swaps the WebView for the PDFView before loading, so checkShowBottomBar sees the PDF as
        // visible and keeps the bar shown. The title is the file name and viewing starts at the
        // first page. A missing file or any other load error ends with a toast.
        NLog.i(TAG + ":showPDFView  pdfPath:" + pdfPath);
        if (TextUtils.isEmpty(pdfPath)) {
            ToastUtils.longToast("文件不存在");
        } else {
            try {
                pdfView.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
                DialogSupport.hide();
                checkShowBottomBar();
                String fileName = pdfPath.substring(pdfPath.lastIndexOf("/") + 1);
                setTitle(fileName);
                java.io.File file = FileUtil.getFile(pdfPath);
                pdfView.fromFile(file).defaultPage(0).load();
                NLog.i(TAG + ":it has take " + (System.currentTimeMillis() - currentTime) / 1000 + "s on parsing office");
            } catch (com.github.barteksc.pdfviewer.exception.FileNotFoundException e) {
                ToastUtils.longToast("文件不存在！");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.longToast("文件无法打开");
            }
        }

    }

    /**
     * Handles touches on the bar and its buttons. A move shifts the bar by the finger offset and
     * keeps it inside the screen. Every event is consumed except a quick release, which returns
     * the result of performClick.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        bottomBarWidth = bottom_nav_bar_webView.getMeasuredWidth();
        bottomBarHeight = bottom_nav_bar_webView.getMeasuredHeight();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                mLastTouchTime = System.currentTimeMillis();
                NLog.i(TAG + ":initBottomBar  onTouch ACTION_DOWN x:" + mLastX + ";y:" + mLastY);
                break;
            case MotionEvent.ACTION_MOVE:
                // 拖动底部栏，并限制在屏幕范围内
                final int moveOffsetX = x - mLastX;
                final int moveOffsetY = y - mLastY;
                int l = bottom_nav_bar_webView.getLeft() + moveOffsetX;
                int top = bottom_nav_bar_webView.getTop() + moveOffsetY;
                int right = bottom_nav_bar_webView.getRight() + moveOffsetX;
                int bottom = bottom_nav_bar_webView.getBottom() + moveOffsetY;
                if (l < 0) {
                    l = 0;
                }
                if (top < 0) {
                    top = 0;
                }
                if (right > screenWidth) {
                    right = screenWidth;
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                }

                // When an edge is clamped, the opposite edge is recomputed from the measured size
                // so the bar keeps its dimensions. Example: with a 300-pixel bar whose left edge
                // is moved to -20, left becomes 0 and right becomes 300.
                if (l == 0) {
                    right = l + bottomBarWidth;
                }
                if (top == 0) {
                    bottom = top + bottomBarHeight;
                }
                if (right == screenWidth) {
                    l = right - bottomBarWidth;
                }
                if (bottom == screenHeight) {
                    top = bottom - bottomBarHeight;
                }
                bottom_nav_bar_webView.layout(l, top, right, bottom);
                break;
            case MotionEvent.ACTION_UP:
                // A press and release within 500 ms counts as a tap; performClick runs the view's
                // click handling and its result is returned.
                long touchTime = System.currentTimeMillis() - mLastTouchTime;
                if (touchTime < 500) {
                    NLog.i(TAG + ":initBottomBar  onTouch click ");
                    return view.performClick();//如果到这里了就相当于点击事件成功了
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The bar's back, refresh and next buttons and the top bar's left button are routed by view
     * id; the top bar button behaves like back.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.webView_pre:
                backPrePage();
                break;
            case R.id.webView_refresh:
                refreshPage();
                break;
            case R.id.webView_next:
                nextPage();
                break;
            case R.id.topbar_btn_left:
                backPrePage();
                break;
        }
    }

    /**
     * With a PDF showing, back goes to the previous page, or from the first page returns to the
     * WebView. Otherwise it walks WebView history unless a submit succeeded; a new process that
     * reached the success page steps back two entries, skipping the result page. With no history
     * left, the screen finishes with RESULT_OK.
     */
    private void backPrePage() {
        NLog.i(TAG + ":backPrePage");
        if (pdfView != null && pdfView.getVisibility() == View.VISIBLE) {
            NLog.i(TAG + ":backPrePage  pdf.childCount:" + pdfView.getPageCount());
            if (pdfView.getPageCount() > 1 && pdfView.getCurrentPage() > 0) {
                pdfView.jumpTo(pdfView.getCurrentPage() - 1);
            } else {
                webview.setVisibility(View.VISIBLE);
                pdfView.setVisibility(View.GONE);
            }
            checkShowBottomBar();
        } else {
            NLog.i(TAG + ":backPrePage canGoBack:" + webview.canGoBack()+";successSubmit:"+successSubmit+";goBackToNewListPage:"+goBackToNewListPage);
            if (webview != null && webview.canGoBack() &&!successSubmit) {
                if(goBackToNewListPage){
                    goBackToNewListPage=false;
                    webview.goBackOrForward(-2);
                    checkShowBottomBar();
                }else{
                    webview.goBack();
                    setTitle(-1, "");
                }

            } else {
                NLog.i(TAG + ":backPrePage  isNew:" + isNew);
                // For an existing item that opened without failure, the entry at currentPosition
                // is marked as read before the list goes back in the result intent. When
                // currentPosition is -1, the list is returned unchanged.
                if(!isNew){
                    if (!openFailed && todoInfoList.size() > 0) {
                        if (currentPosition < todoInfoList.size() && currentPosition > -1) {
                            wfsBean.setIsnew("0");
                            todoInfoList.set(currentPosition, wfsBean);
                        }
                    }
                    NLog.i(TAG + ":backPrePage  todoInfoList.size:" + todoInfoList.size());
                    Intent intent = getIntent();
                    intent.putExtra("todoInfoList", todoInfoList);
                    setResult(RESULT_OK, intent);
                }else{
                    setResult(RESULT_OK);
                }

                finish();
            }
        }
    }

    /**
     * titleType: -1 回退到上一个标题，0 设置并记录标题，其他值只设置标题
     */
    public void setTitle(int titleType, String title) {
        // A pop removes the top title only when the last call pushed it, then shows the new top.
        // For example, with [A, B] and isAdd true, -1 removes B and shows A; with isAdd false, it
        // shows B again. An empty stack leaves the title unchanged.
        NLog.i(TAG + ":setTitle titleType:" + titleType + ";title:" + title + ";titles.size():" + titles.size() + ";isAdd:" + isAdd);
        if (-1 == titleType) {
            if (titles.size() > 0) {
                if (isAdd) {
                    titles.remove(titles.size() - 1);
                }
                if (titles.size() > 0) {
                    setTitle(titles.get(titles.size() - 1));
                }
            }
        } else {
            setTitle(title);
            if (titleType == 0) {
                titles.add(title);
                isAdd = true;
            } else {
                isAdd = false;
            }
        }

    }

    /**
     * A shown PDF is fetched again through downloadOrLoadFile, which reuses the cached file when
     * its flag and file exist; otherwise the WebView reloads its current page.
     */
    private void refreshPage() {
        NLog.i(TAG + ":refreshPage ");
        if (pdfView != null && pdfView.getVisibility() == View.VISIBLE) {
            NLog.i(TAG + ":refreshPage  downloadUrl:" + downloadUrl);
            if (!TextUtils.isEmpty(downloadUrl)) {
                downloadOrLoadFile(downloadUrl);
            }
        } else if (webview != null) {
            NLog.i(TAG + ":refreshPage  current page.url:" + webview.getUrl());
            webview.reload();
        }
    }

    /**
     * In a PDF, moves one page forward until the last page, where only a toast appears; otherwise
     * goes forward in WebView history when possible.
     */
    private void nextPage() {
        NLog.i(TAG + ":nextPage");
        if (pdfView != null && pdfView.getVisibility() == View.VISIBLE) {
            NLog.i(TAG + ":nextPage  pdf.childCount:" + pdfView.getPageCount());
            if (pdfView.getPageCount() > 1 && pdfView.getCurrentPage() < pdfView.getPageCount() - 1) {
                pdfView.jumpTo(pdfView.getCurrentPage() + 1);
            } else { // 已经是最后一页了
                ToastUtils.longToast("已经是最后一页了");
            }
        } else {
            NLog.i(TAG + ":nextPage canGoForward:" + webview.canGoForward());
            if (webview != null && webview.canGoForward()) {
                webview.goForward();
            }
        }
    }

    /**
     * The back key always goes through backPrePage and is consumed, so history, PDF pages and the
     * result list are handled the same way as with the back buttons.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean is = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPrePage();
            is = true;
        } else {
            is = super.onKeyDown(keyCode, event);
        }
        return is;
    }

    /**
     * The WebView is detached from its parent and cleared before destroy is called; the base class
     * then finishes the teardown.
     */
    @Override
    protected void onDestroy() {
        NLog.i(TAG + ":onDestroy");
        if (webview != null) {
            ViewGroup viewGroup = (ViewGroup) webview.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webview);
            }
            webview.removeAllViews();
            webview.destroy();
        }
        super.onDestroy();
    }


}
