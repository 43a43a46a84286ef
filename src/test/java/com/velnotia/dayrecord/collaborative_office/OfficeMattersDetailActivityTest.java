/*
 * Tests the to-do detail screen, whose WebView content Robolectric never loads.
 * ShadowOfficeWebView records the URL and body the screen posts. The test then sends that request
 * to the server over HTTP and replays the page events and the page source through java_obj. Each
 * test opens the first to-do from the list as a phone would, sending the Intent through a Parcel.
 * The tests cover submitting, opening attachments, renewing an expired office session and
 * forwarding.
 */
package com.velnotia.dayrecord.collaborative_office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.collaborative_office.bean.OfficeMattersInfo;
import com.velnotia.dayrecord.common_utils.RP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The WebView loads nothing under Robolectric: the test posts what the screen asked for to the
 * server itself, then drives the page events (page started/finished, the page source through
 * java_obj) as the WebView would.
 */
@Config(shadows = OfficeMattersDetailActivityTest.ShadowOfficeWebView.class)
public class OfficeMattersDetailActivityTest extends OfficeTest {

    /**
     * Keeps the last posted URL and form body instead of loading them, and returns as the page
     * title whatever load last set, which is null before any load.
     */
    @Implements(WebView.class)
    public static class ShadowOfficeWebView extends ShadowWebView {
        String postUrl;
        String postData;
        String title;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postUrl = url;
            // Decoded with the platform default charset, which the assertions on the body rely on.
            postData = new String(data);
        }

        @Implementation
        protected String getTitle() {
            return title;
        }
    }

    /**
     * The list, the detail screen, its WebView shadow and the Intent that opened it are set by
     * openFirstTodo and shared by the helpers below.
     */
    private OfficeMattersActivity list;
    private OfficeMattersDetailActivity detail;
    private ShadowOfficeWebView web;
    private Intent opened;

    /** 打开待办列表，点第一行；expire 时协同办公的会话在点之前已失效 */
    private void openFirstTodo(boolean expire) throws Exception {
        logIn("zhangsan", "123456");
        list = openTodos();
        // Waits for a count above 1, meaning at least one item besides the footer.
        waitFor(() -> list.recyclerView.getAdapter().getItemCount() > 1);
        if (expire) {
            // Expiring after the list has loaded but before the click means only the detail screen
            // meets the dead session.
            RP.user_info.savaKeyValue(RP.user_info.key_office_session, "expired");
        }
        titles(list);
        list.recyclerView.getChildAt(0).performClick();
        // The row starts the detail screen for a result. The Intent is kept so receiveResult can
        // later be matched to that request.
        opened = shadowOf(list).getNextStartedActivityForResult().intent;
        // Building the screen from a parcelled copy makes its extras go through the same
        // serialization as on a device.
        detail = Robolectric.buildActivity(OfficeMattersDetailActivity.class, parceled(opened)).setup().get();
        web = Shadow.extract(detail.webview);
    }

    /** 跨界面传递的 Intent 在真机上是序列化后的副本 */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position must be reset to 0 before reading, or createFromParcel would start reading
        // at the end of what was written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302 from submit returns its Location as the result page
        // address.
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // A POST is sent only when form is not null; otherwise the request is a plain GET.
        if (c.getResponseCode() == 302) {
            return c.getHeaderField("Location");
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** WebView 打开一个地址：页面开始、结束，再经 java_obj 交回页面源码 */
    private String load(String url, String html) {
        // The page title is taken from the HTML's <title>, falling back to the URL when there is
        // none.
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
        web.title = title.find() ? title.group(1) : url;
        // Adding the URL to the history gives the screen's back button a page to go back to.
        web.pushEntryToHistory(url);
        WebViewClient client = web.getWebViewClient();
        // Calls start, then finish, then hands over the page source in the order a real WebView
        // would produce them.
        client.onPageStarted(detail.webview, url, null);
        client.onPageFinished(detail.webview, url);
        ((OfficeMattersDetailActivity.InJavaScriptLocalObj) web.getJavascriptInterface("java_obj")).getSource("<body>" + html + "</body>");
        // Runs whatever the callbacks posted to the main looper before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return html;
    }

    /** 加载屏幕刚请求的表单页 */
    private String loadForm() throws Exception {
        // Replays the last recorded post, so it always loads the form the screen asked for most
        // recently.
        return load(web.postUrl, http(web.postUrl, web.postData));
    }

    private String link(String html, String ext) {
        // Finds the first href containing download.do and ending in ext, then turns &amp; back
        // into & so the link can be requested.
        Matcher m = Pattern.compile("href=\"([^\"]*download\\.do[^\"]*" + ext + ")\"").matcher(html);
        assertTrue(m.find());
        return m.group(1).replace("&amp;", "&");
    }

    private String title() {
        return ((TextView) detail.findViewById(R.id.topbar_title)).getText().toString();
    }

    @Test
    public void aTodoOpensItsFormAndAfterSubmitTheNextOneOpens() throws Exception {
        openFirstTodo(false);
        // The body carries the to-do's detail id and the current office session key, which is how
        // the server matches both.
        assertEquals(server.baseUrl() + "/client.do", web.postUrl);
        assertEquals("method=getpage&detailid=564933&module=todo&scope=wf&sessionkey=" + officeKey(), web.postData);
        String form = loadForm();
        assertEquals("多级请示", title());
        assertTrue(form.contains("移动办公客户端上线方案"));

        // 填写意见并提交：服务器跳到提交成功页
        String result = http(server.baseUrl() + "/client.do", "method=submit&sessionkey=" + officeKey() + "&detailid=564933&remark=同意");
        // A successful submit redirects to the result page, whose address http returns instead of
        // following it.
        assertEquals(server.baseUrl() + "/result.do?message=workflow.view.submit.result.0", result);
        load(result, http(result, null));
        // After the submit the server no longer lists this to-do for user 10001.
        assertFalse(serverTodos("10001").contains("564933"));
        // 600 ms of main-looper time lets the screen post the form of the next to-do, 564920.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(web.postData, web.postData.contains("detailid=564920"));
        loadForm();
        assertEquals("出差申请", title());

        detail.findViewById(R.id.topbar_btn_left).performClick();
        assertTrue(detail.isFinishing());
        Intent back = parceled(shadowOf(detail).getResultIntent());
        // The result carries the remaining to-dos: 9 after one was submitted.
        ArrayList<OfficeMattersInfo.WfsBean> left = (ArrayList<OfficeMattersInfo.WfsBean>) back.getSerializableExtra("todoInfoList");
        assertEquals(9, left.size());
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, back);
        // After 1100 ms the list shows the 9 rows plus its footer, a count of 10, and the
        // submitted to-do is no longer first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(10, list.recyclerView.getAdapter().getItemCount());
        assertFalse(titles(list).get(0).startsWith("多级请示-李四"));
    }

    @Test
    public void attachmentsOpenAsPdfTextAndHtml() throws Exception {
        openFirstTodo(false);
        String form = loadForm();
        WebViewClient client = web.getWebViewClient();

        // Returning true means the screen handles the pdf link itself. It downloads the file and
        // shows it in pdfView instead of the WebView.
        assertTrue(client.shouldOverrideUrlLoading(detail.webview, link(form, ".pdf")));
        waitFor(() -> detail.pdfView.getVisibility() == View.VISIBLE);
        assertEquals("项目预算说明.pdf", title());
        // The file has 3 pages: two presses of next reach page 2, and a third press only shows the
        // last-page toast.
        assertEquals(3, detail.pdfView.getPageCount());
        assertEquals(0, detail.pdfView.getCurrentPage());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_nav_bar_webView).getVisibility());
        detail.webView_next.performClick();
        detail.webView_next.performClick();
        assertEquals(2, detail.pdfView.getCurrentPage());
        detail.webView_next.performClick();
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        detail.webView_pre.performClick();
        detail.webView_pre.performClick();
        assertEquals(0, detail.pdfView.getCurrentPage());
        // Going back from page 0 leaves the pdf and shows the form in the WebView again.
        detail.webView_pre.performClick(); // 第一页再后退：回到表单
        assertEquals(View.GONE, detail.pdfView.getVisibility());
        assertEquals(View.VISIBLE, detail.webview.getVisibility());

        client.shouldOverrideUrlLoading(detail.webview, link(form, ".txt"));
        // Text attachments are shown as data loaded into the WebView, not as a file URL.
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("10月27日 客户现场回归测试"));

        client.shouldOverrideUrlLoading(detail.webview, link(form, ".doc"));
        waitFor(() -> web.getLastLoadedUrl().endsWith("会议纪要.doc.html"));
        String doc = new String(Files.readAllBytes(Paths.get(web.getLastLoadedUrl().substring("file://".length()))), Charset.forName("GB2312"));
        assertTrue(doc.contains("项目周例会会议纪要"));

        client.shouldOverrideUrlLoading(detail.webview, link(form, ".xls"));
        waitFor(() -> web.getLastLoadedUrl().endsWith("费用明细.xls.html"));
        String xls = new String(Files.readAllBytes(Paths.get(web.getLastLoadedUrl().substring("file://".length()))), Charset.forName("GB2312"));
        assertTrue(xls.contains("<td>交通费</td><td>320.5</td>"));

        // Pointing the link at an unknown file id makes the pdf download fail, which shows a
        // toast.
        client.shouldOverrideUrlLoading(detail.webview, link(form, ".pdf").replace("fileid=1", "fileid=99").replace("filename=", "filename=x"));
        waitFor(() -> "pdf文件下载失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTimedOutPageLogsInToTheOfficeAgainAndReloads() throws Exception {
        openFirstTodo(true);
        // The first post still carries the expired key, and the server answers with its timeout
        // page.
        assertTrue(web.postData.endsWith("sessionkey=expired"));
        assertTrue(loadForm().contains("超时，请重新登录"));
        // Seeing the timeout page, the screen logs in to the office again and posts the form once
        // more with the new key.
        waitFor(() -> !"expired".equals(officeKey()) && web.postData.endsWith("sessionkey=" + officeKey()));
        loadForm();
        assertEquals("多级请示", title());
    }

    @Test
    public void aForwardedTodoStaysInTheList() throws Exception {
        openFirstTodo(false);
        String form = loadForm();
        assertTrue(form.contains("doforward(this);"));
        // 页面点“转发”：注入的 onsubmit 报告 method，表单提交后到结果页
        ((OfficeMattersDetailActivity.InJavaScriptLocalObj) web.getJavascriptInterface("java_obj")).processFormInputs("forward");
        // Forwarding sends the to-do on to user 10003, but it stays in the current user's list
        // too, and the screen reloads the same to-do.
        String result = http(server.baseUrl() + "/client.do", "method=forward&sessionkey=" + officeKey() + "&detailid=564933&forwardto=10003");
        load(result, http(result, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(serverTodos("10003").contains("564933"));
        assertTrue(serverTodos("10001").contains("564933"));
        assertTrue(web.postData.contains("detailid=564933"));

        // With web history present, the left button goes back inside the WebView once and the
        // activity stays open.
        detail.findViewById(R.id.topbar_btn_left).performClick(); // 网页后退到表单
        assertFalse(detail.isFinishing());
        assertEquals(1, web.getGoBackInvocations());
    }
}
