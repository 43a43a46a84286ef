/*
 * Wraps one shared OkHttpClient for the app's HTTP traffic: form POSTs answered asynchronously
 * through RequestCallback, a blocking form request that returns the body text, multipart and PUT
 * file uploads, and downloads written to disk with progress. Requests are assembled by
 * makeUpRequestBody and makeUpRequest (or the multipart builders), which attach the stored session
 * cookie, then pass through callOkHttp to either a blocking execute or an enqueued call. Enqueued
 * results reach callOkHttpPost, which re-posts on redirect codes and hands 200 responses to
 * callRequestCallback, where session_valide may open the login screen. The request tag, the
 * loading flag and the last URL are fields shared by every caller of the single instance, so each
 * new call overwrites what an earlier, still running call may read. A separate static send method
 * uploads a file over a raw socket with a hand-written PUT request and parses the reply itself.
 */
package com.velnotia.dayrecord.common_utils;

import android.text.TextUtils;
import android.util.Log;

import com.velnotia.dayrecord.NKApplication;
import com.velnotia.dayrecord.R;
import com.velnotia.dayrecord.collaborative_office.utils.CollaborativeUtil;
import com.velnotia.dayrecord.login.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Instances come only from get(), which builds a new instance, and with it a new client, whenever
 * either static field is null.
 */
public class OkHttpUtils {
    /**
     * Both statics are assigned by the private constructor; get() checks both, so clearing either
     * one forces a rebuild.
     */
    private static OkHttpUtils okHttpUtil;
    private static OkHttpClient okHttpClient;
    /**
     * Key passed with each enqueued Call to BaseActivityLifecycleCallbacks.putCall; set by
     * setRequestTag and kept until the next call to it, so it applies to every later post, not
     * just the next one.
     */
    private static String mRequestTag;
    private RequestCallback responseCallback;
    /**
     * Written by callOkHttp on each call and read later inside the async handlers to decide
     * whether to hide the loading dialog; starts as true.
     */
    private boolean isShowLoading = true;
    /**
     * Last URL given to postAsynHttp, getAsynHttp or uploadFileWithPost; callRequestCallback only
     * logs it and compares against the per-call URL instead.
     */
    private String requestUrl;
    private static final String TAG = "OkHttpUtils";

    /**
     * callOkHttp treats METHOD_POST as enqueue-with-callback and any other value as a blocking
     * execute; neither value changes the HTTP verb, which is already set on the Request.
     */
    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;

    /**
     * onSuccess receives body text (or, for the office URL, a final URL); onFailure receives a
     * status code as text, an exception message, the literal "null", or the body "error". Calls
     * made from enqueued requests arrive on an OkHttp worker thread.
     */
    public interface RequestCallback {
        public void onSuccess(String body);

        public void onFailure(String error);
    }


    /**
     * Builds the client with the platform's default trust manager and hostname verifier, a
     * 60-second connect timeout and a URL-rewriting interceptor, then replaces the static client
     * that every instance uses.
     */
    private OkHttpUtils() {
        SSLContext sslContext = getSSLContext();
        //主机名验证
        HostnameVerifier hostnameVerifier = getHostnameVerifier();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .sslSocketFactory(sslContext.getSocketFactory())
                .hostnameVerifier(hostnameVerifier)
                .connectTimeout(60, TimeUnit.SECONDS);
        // 设置dayrecord.server（如http://127.0.0.1:8080）时，所有请求改发到该服务器，路径不变
        builder.addInterceptor(new Interceptor() {
            // Added with addInterceptor, so it runs once per call, ahead of OkHttp's own retry and
            // redirect handling.
            @Override
            public Response intercept(Chain chain) throws IOException {
                // With the property unset, reroute returns the same string, so the request is
                // rebuilt with an unchanged URL.
                String url = reroute(chain.request().url().toString());
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }
        });
        okHttpClient = builder.build();
    }

    /**
     * 设置dayrecord.server时，地址改到该服务器，路径不变（OkHttp请求、Glide图片、WebView页面都经此处）
     */
    public static String reroute(String url) {
        // Only scheme, host and port are taken from the server; path, query and fragment of the
        // original URL stay as they were.
        String server = System.getProperty("dayrecord.server");
        if (server == null) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException for text that is not a well-formed http or
        // https URL, so a malformed property makes every rerouted request fail.
        HttpUrl target = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    /**
     * Creates the instance on first use or after either static was cleared; otherwise returns the
     * existing one unchanged.
     */
    public static OkHttpUtils get() {
        if (okHttpUtil == null || okHttpClient == null) {
            okHttpUtil = new OkHttpUtils();
        }
        return okHttpUtil;
    }

    /**
     * Same as get(), and additionally replaces the stored tag; a null requestTag leaves the
     * previous tag in place.
     */
    public static OkHttpUtils get(Object requestTag) {
        NLog.i(TAG + ":get   requestTag:" + requestTag);
        if (okHttpUtil == null || okHttpClient == null) {
            okHttpUtil = new OkHttpUtils();
        }
        if (requestTag != null) {
            setRequestTag(requestTag);
        }
        return okHttpUtil;
    }

    public static void setRequestTag(Object requestTag) {
        NLog.i(TAG + ":setRequestTag   requestTag:" + requestTag);
        mRequestTag = parseRequestTag(requestTag);
    }

    /**
     * The tag is normalized exactly as in setRequestTag, so the same object, or any object of the
     * same outer class, targets the calls registered under it.
     */
    public void cancelRequest(Object requestTag) {
        NLog.i(TAG + ":cancelRequest   requestTag:" + requestTag);
        BaseActivityLifecycleCallbacks.cancel(parseRequestTag(requestTag));
    }

    /**
     * Maps an object to a string key: its class name cut at the first '$', so an inner or
     * anonymous class yields its outer class name, while String, Float, Double and Integer use
     * their own text. Example: an object of class a.b.MainActivity$3 gives a.b.MainActivity; the
     * Integer 7 gives "7"; null gives null.
     */
    private static String parseRequestTag(Object object) {
        String requestTag = null;
        if (object != null) {
            requestTag = object.getClass().getName();
            if (requestTag.contains("$")) {
                requestTag = requestTag.substring(0, requestTag.indexOf("$"));
            }
            if (object instanceof String || object instanceof Float || object instanceof Double || object instanceof Integer) {
                requestTag = String.valueOf(object);
            }
        }
        NLog.i(TAG + ":parseRequestTag   requestTag:" + requestTag);
        return requestTag;
    }

    /**
     * okhttp  异步请求
     */
    public void postAsynHttp(String url, Map<String, Object> bodyParams, RequestCallback requestCallback) {
        // Shows the loading dialog by default.
        postAsynHttp(url, bodyParams, requestCallback, true);
    }

    /**
     * Returns at once; the outcome arrives later through requestCallback. The request is always a
     * form POST built by makeUpRequest.
     */
    public void postAsynHttp(String url, Map<String, Object> bodyParams, RequestCallback requestCallback, boolean showLoading) {
        Log.i("OkHttpUtils", "postAsynHttp====url=  " + url + ";showLoading:" + showLoading);
        requestUrl = url;
        // The dialog is hidden later by the async handlers: callRequestCallback hides it on any
        // 200 response, while the other paths hide it only while isShowLoading is true.
        if (showLoading) {
            DialogSupport.show();
        }
        final RequestBody formBody = makeUpRequestBody(bodyParams);
        Request request = makeUpRequest(url, formBody);
        callOkHttp(request, requestCallback, showLoading, METHOD_POST);
    }

    /**
     * okhttp  同步请求
     */
    public String getAsynHttp(String url, Map<String, Object> bodyParams, boolean showLoading) {
        // Although callOkHttp is given METHOD_GET, makeUpRequest has already made the request a
        // POST; the calling thread waits for the response.
        Log.i("OkHttpUtils", "getAsynHttp====url=  " + url);
        String responseResult = "";
        requestUrl = url;
        if (showLoading) {
            DialogSupport.show();
        }
        final RequestBody formBody = makeUpRequestBody(bodyParams);
        Request request = makeUpRequest(url, formBody);
        Response response = null;
        // callOkHttpGet returns null on IOException; response.code() then throws
        // NullPointerException, which the outer catch turns into an empty string with the dialog
        // hidden.
        response = callOkHttp(request, null, showLoading, METHOD_GET);
        try {
            int responseCode = response.code();
            NLog.i(TAG + " getAsynHttp onResponse   responseCode:" + responseCode);
            // Only status 200 yields text; any other code returns the empty string. A body that
            // session_valide rejects also becomes empty, after that method has started the login
            // screen.
            if (responseCode == 200) {
                ResponseBody responseBody = response.body();
                try {
                    responseResult = responseBody.string();
                    if (!session_valide(responseResult)) {
                        responseResult = "";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // hide() runs even when showLoading was false.
            DialogSupport.hide();
        } catch (Exception e) {
            e.printStackTrace();
            DialogSupport.hide();
            return "";
        } finally {
            // Releases the connection; the body string, when read, was already consumed in full.
            if (response != null) {
                response.close();
            }
        }
        return responseResult;
    }

    /**
     * A null map gives an empty form; entries with null values are skipped and the rest are sent
     * as toString() text, which FormBody URL-encodes. Example: {a=1, b=null} gives the body a=1.
     */
    private RequestBody makeUpRequestBody(Map<String, Object> bodyParams) {
        final FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (bodyParams != null) {
            for (Map.Entry<String, Object> paramItem : bodyParams.entrySet()) {
                NLog.i("key:" + paramItem.getKey() + ";value:" + paramItem.getValue());
                if (paramItem.getValue() != null) {
                    formBodyBuilder.add(paramItem.getKey(), paramItem.getValue().toString());
                }
            }
        }
        RequestBody formBody = formBodyBuilder.build();
        return formBody;
    }

    /**
     * Every request built here is a POST carrying the form body, the CID value and, when the
     * stored session contains "JSESSIONID", that session as the Cookie header.
     */
    private Request makeUpRequest(String url, RequestBody formBody) {
        byte[] data = new byte[0];
        try {
            data = formBody.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Request.Builder mRequest = new Request.Builder();
        mRequest.url(url);
        mRequest.addHeader("accept", "*/*");
        mRequest.addHeader("Content-Length", String.valueOf(data.length));
        mRequest.addHeader("User-Agent", "Mozilla");
        // OkHttp's addHeader does not accept a null value, so this throws when no CID is stored.
        mRequest.addHeader("CID", RP.user_info.getValueByKey("CID"));
        NLog.e("CID:" + RP.user_info.getValueByKey("CID"));
        String session = RP.user_info.session;
        // Only the presence of the session is logged, never its value.
        Log.i("OkHttpUtils", "makeUpRequest====session=" + (session != null ? "***" : null));
        // A session without JSESSIONID is not sent at all; no Cookie header is added then.
        if (session != null && session.indexOf("JSESSIONID") > -1) {
            mRequest.addHeader("Cookie", session);
        }
        mRequest.post(formBody);
        Request request = mRequest.build();
        return request;
    }

    /**
     * put方式上传文件
     */
    public Response uploadFileWithPut(String url, File pictureFile) {
        // Blocks the calling thread and returns the raw Response, which the caller must close;
        // null comes back when building or executing fails with IOException. Unlike makeUpRequest,
        // no Cookie or CID header is attached.
        NLog.i(TAG + ":uploadFileWithPut   url:" + url);
        Response response = null;
        try {
            DialogSupport.show();
            // The content type follows the file name's extension, falling back to
            // application/octet-stream.
            String fileType = judgeType(pictureFile.getName());
            MediaType mediaType = MediaType.parse(fileType);
            final RequestBody fileRequestBody = RequestBody.create(mediaType, pictureFile);
            Request.Builder mRequest = new Request.Builder();
            mRequest.url(url);
            mRequest.addHeader("Accept", "*/*");
            mRequest.addHeader("Content-Length", String.valueOf(fileRequestBody.contentLength()));
            mRequest.addHeader("Connection", "keep-alive");
            mRequest.addHeader("Keep-Alive", "30000");
            mRequest.put(fileRequestBody);
            Request request = mRequest.build();

            // Goes straight to callOkHttpGet rather than callOkHttp, so isShowLoading is left as
            // it was.
            response = callOkHttpGet(request);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public void uploadFileWithPost(String url, Map<String, Object> params, Map<String, File> fileMap, RequestCallback requestCallback) {
        // Shows the loading dialog by default.
        uploadFileWithPost(url, params, fileMap, requestCallback, true);
    }

    /**
     * post方式上传文件
     */
    public void uploadFileWithPost(String url, Map<String, Object> params, Map<String, File> fileMap, RequestCallback requestCallback, boolean showLoading) {
        // Asynchronous multipart POST; the result reaches requestCallback through the same
        // handlers as postAsynHttp.
        NLog.i("uploadFileWithPost   url:" + url);
        requestUrl = url;
        if (showLoading) {
            DialogSupport.show();
        }
        // makeUpMultipartBody returns a two-element list: index 0 holds the summed file size as an
        // Integer, index 1 the MultipartBody; both casts below depend on that order.
        List bodyList = makeUpMultipartBody(params, fileMap);
        int fileRealLength = (int) bodyList.get(0);
        MultipartBody requestBody = (MultipartBody) bodyList.get(1);
        Request request = makeUpMultipartRequest(url, requestBody, fileRealLength);
        callOkHttp(request, requestCallback, showLoading, METHOD_POST);
    }

    /**
     * File parts are added before plain fields. fileMap must be non-null, since its entries are
     * read without a check, while a null params map is allowed; null files and null values are
     * skipped. If opening a file throws, its part is already added but its size is not counted,
     * and files after it are left out, while the fields are still added.
     */
    private List makeUpMultipartBody(Map<String, Object> params, Map<String, File> fileMap) {
        List resultList = new ArrayList();
        int fileRealLength = 0;
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        try {
            for (Map.Entry<String, File> itemFile : fileMap.entrySet()) {
                NLog.i("file   key:" + itemFile.getKey() + ";value:" + itemFile.getValue());
                if (itemFile.getValue() != null) {
                    String fileType = judgeType(itemFile.getValue().getName());
                    MediaType mediaType = MediaType.parse(fileType);
                    final RequestBody fileRequestBody = RequestBody.create(mediaType, itemFile.getValue());
                    builder.addFormDataPart(itemFile.getKey(), itemFile.getValue().getName(), fileRequestBody);
                    FileInputStream fis = new FileInputStream(itemFile.getValue());
                    fileRealLength += fis.available();
                    fis.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (params != null) {
            for (Map.Entry<String, Object> paramItem : params.entrySet()) {
                NLog.i("key:" + paramItem.getKey() + ";value:" + paramItem.getValue());
                if (paramItem.getValue() != null) {
                    builder.addFormDataPart(paramItem.getKey(), paramItem.getValue().toString());
                }
            }
        }
        resultList.add(fileRealLength);
        resultList.add(builder.build());
        return resultList;
    }

    /**
     * Looks the name up in the JDK's file-name map, which matches by extension; a name whose
     * extension the table does not know gives application/octet-stream.
     */
    private String judgeType(String videoPath) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(videoPath);
        NLog.i(TAG + " judgeType contentTypeFor:" + contentTypeFor);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Like makeUpRequest but without CID and User-Agent, with keep-alive headers, and with
     * Content-Length set to the file total passed in.
     */
    private Request makeUpMultipartRequest(String url, MultipartBody requestBody, int fileRealLength) {
        Request.Builder mRequest = new Request.Builder();
        mRequest.url(url);
        mRequest.addHeader("Accept", "*/*");
        mRequest.addHeader("Content-Length", String.valueOf(fileRealLength));
        mRequest.addHeader("Connection", "keep-alive");
        mRequest.addHeader("Keep-Alive", "30000");
        String session = RP.user_info.session;
        Log.i("OkHttpUtils", "makeUpMultipartRequest====session=" + (session != null ? "***" : null));
        if (session != null && session.indexOf("JSESSIONID") > -1) {
            mRequest.addHeader("Cookie", session);
        }
        mRequest.post(requestBody);
        Request request = mRequest.build();
        return request;
    }

    /**
     * Records showLoading into the shared isShowLoading, then dispatches: METHOD_POST enqueues and
     * returns null; any other value blocks and returns the Response, or null on IOException.
     */
    private Response callOkHttp(Request request, RequestCallback requestCallback, boolean showLoading, int method) {
        isShowLoading = showLoading;
        Response response = null;
        if (METHOD_POST == method) {
            callOkHttpPost(request, requestCallback);
        } else {
            response = callOkHttpGet(request);
        }
        return response;
    }

    /**
     * Executes whatever method the request carries. The call is not registered with putCall, so
     * cancelRequest cannot reach it; the caller owns the returned Response.
     */
    private Response callOkHttpGet(Request request) {
        Call call = okHttpClient.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            NLog.i(TAG + " callOkHttpGet response:" + response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Registers the Call under the current mRequestTag before enqueueing, so a cancelRequest with
     * that tag can find it; a cancelled call then arrives in onFailure.
     */
    private void callOkHttpPost(final Request request, final RequestCallback requestCallback) {
        Call call = okHttpClient.newCall(request);
        BaseActivityLifecycleCallbacks.putCall(mRequestTag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException error) {
                Log.e(TAG, "callOkHttpPost:onFailure:" + error.getMessage());
                // The dialog is hidden only when a callback exists and isShowLoading is true.
                if (requestCallback != null) {
                    if (isShowLoading) {
                        DialogSupport.hide();
                    }
                    // Some IOExceptions carry no message; the literal "null" is sent then, so
                    // onFailure never receives null here.
                    if (error.getMessage() == null) {
                        requestCallback.onFailure("null");
                    } else {
                        requestCallback.onFailure(error.getMessage());
                    }
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                int responseCode = response.code();
                String okSession = "";
                final Headers headers = response.headers();
                // When several Set-Cookie headers arrive, the last non-empty one is kept as
                // okSession; with two such headers, the second value wins.
                for (int i = 0; i < headers.size(); i++) {
                    NLog.i(TAG + " onResponse   headers:" + headers.name(i) + ": "
                            + ("Set-Cookie".equalsIgnoreCase(headers.name(i)) ? "***" : headers.value(i)));
                    if ("Set-Cookie".equalsIgnoreCase(headers.name(i))) {
                        if (!TextUtils.isEmpty(headers.value(i))) {
                            okSession = headers.value(i);
                        }
                    }
                }
                NLog.i(TAG + " onResponse   responseCode:" + responseCode);
                // Codes other than 200 and the redirect codes 301, 302 and 303 are reported through
                // onFailure. A redirect is
                // rebuilt and posted again by requestAgain instead of being followed by the
                // client.
                if (responseCode == 302 || responseCode == 301 || responseCode == 303) {
                    // The redirect response is closed unread to free its connection before
                    // requestAgain enqueues a new call.
                    response.close();
                    requestAgain(request, requestCallback);
                } else if (responseCode == 200) {
                    // The URL comes from call.request(), the request this call was started with,
                    // so callRequestCallback compares against that rather than a redirect target.
                    callRequestCallback(okSession, response, requestCallback, call.request().url().toString());
                } else {
                    // Any other code, including other 2xx codes such as 204, ends here; onFailure
                    // receives only the number as text, e.g. "500".
                    response.close();
                    if (isShowLoading) {
                        DialogSupport.hide();
                    }
                    if (requestCallback != null) {
                        requestCallback.onFailure(String.valueOf(responseCode));
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the POST to the same URL with the same body and re-enqueues it through callOkHttp.
     * The session comes from a ";jsessionid" part of the given request's Location header, else
     * from its Set-Cookie header, else the stored session is kept.
     */
    private void requestAgain(Request request, final RequestCallback requestCallback) {
        final Request.Builder mRequest;
        RequestBody formBody = request.body();
        byte[] data = new byte[0];
        try {
            data = formBody.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String session = RP.user_info.session;
        String location = request.header("Location");
        String url = request.url().toString();
        NLog.i(TAG + " requestAgain   url:" + url);
        int jsindex = location == null ? -1 : location.indexOf(";jsessionid");
        if (jsindex > -1) {
            // Example: a Location ending in ";jsessionid=ABC" gives "JSESSIONID=ABC", since the
            // substring starts after the ';' and replaceFirst upper-cases the name.
            session = location.substring(jsindex + 1).replaceFirst("jsessionid", "JSESSIONID");
        } else {
            String cookie = request.header("Set-Cookie");
            if (cookie != null) {
                session = cookie;
            }
        }
        NLog.i(TAG + " requestAgain   session:" + (session != null ? "***" : null));
        mRequest = new Request.Builder();
        mRequest.url(url);
        mRequest.addHeader("accept", "*/*");
        mRequest.addHeader("Content-Length", String.valueOf(data.length));
        mRequest.addHeader("User-Agent", "Mozilla");

        if (session != null && session.indexOf("JSESSIONID") > -1) {
            mRequest.addHeader("Cookie", session);
            mRequest.addHeader("Cookie", session);
            // An accepted session is written back to RP.user_info.session, so later requests from
            // makeUpRequest send it.
            RP.user_info.session = session;
        } else {
            mRequest.addHeader("Cookie", RP.user_info.session);
        }
        mRequest.post(formBody);
        Request request1 = mRequest.build();
        // isShowLoading is passed back in, so the retry keeps the current dialog setting; the new
        // call is registered under whatever mRequestTag holds now.
        callOkHttp(request1, requestCallback, isShowLoading, METHOD_POST);
    }

    /**
     * Handles a 200 response: reads the body once, hides the dialog, then picks one outcome. A
     * body equal to "error" in any case goes to onFailure; the office URL sends the final URL; any
     * other body is checked for an expired session and may gain a "session" field before
     * onSuccess. A body rejected by session_valide produces no callback at all.
     */
    private void callRequestCallback(String okSession, Response response, RequestCallback requestCallback, String callUrl) {
        // Set once a callback has run, so an exception thrown by the callback itself is not
        // reported again through onFailure.
        boolean delivered = false;
        try {
            ResponseBody responseBody = response.body();
            // string() consumes and closes the body, so it is read only this once.
            String body = responseBody.string();

            NLog.i(TAG + "    callRequestCallback===cacheControl:" + response.cacheControl()
                    + ";\ncacheResponse:" + response.cacheResponse() + ";\n" +
                    "networkResponse:" + response.networkResponse());
            NLog.i(TAG + "    callRequestCallback ==isShowLoading" + isShowLoading + "=body:" + body);
            // Hidden whatever isShowLoading holds.
            DialogSupport.hide();
            if (body.equalsIgnoreCase("error")) {
                if (requestCallback != null) {
                    delivered = true;
                    requestCallback.onFailure(body);
                }
            } else {
                NLog.i("requestUrl:" + requestUrl);
                // For the office URL, with CollaborativeUtil.REQUEST_OFFICE set, onSuccess
                // receives the final URL after redirects, taken from the network response, not the
                // body. The comparison uses the URL this call was made to.
                if (RP.urls.url_office.equals(callUrl) && CollaborativeUtil.REQUEST_OFFICE) {
                    // networkResponse() is null for a response served from cache; this line then
                    // throws and the catch reports the exception through onFailure.
                    String responseUrl = response.networkResponse().request().url().toString();
                    if (session_valide(body) && requestCallback != null) {
                        delivered = true;
                        requestCallback.onSuccess(responseUrl);
                    }
                } else {
                    // The replacement JSON has both "errorCode" and "sessionTimeout" after index
                    // 0, so session_valide below always rejects it and opens the login screen.
                    if (body.contains("<!DOCTYPE")) {//判断session过期
                        body = "{\"errorCode\":\"sessionTimeout\"}";
                    }
                    if (session_valide(body)) {
                        NLog.i(TAG + "callRequestCallback===okSession:" + (TextUtils.isEmpty(okSession) ? "" : "***"));
                        // The cookie is added only to bodies starting with '{', since JSONObject
                        // needs an object. A parse failure falls into the catch below, which
                        // reports it through onFailure.
                        if (!TextUtils.isEmpty(okSession) && body.startsWith("{")) {
                            // Example: body {"a":1} with a non-empty Set-Cookie value becomes a
                            // JSON object holding "a" and a "session" key set to that value.
                            JSONObject returnObject = new JSONObject(body);
                            returnObject.put("session", okSession);
                            body = returnObject.toString();
                        }
                        if (requestCallback != null) {
                            delivered = true;
                            requestCallback.onSuccess(body);
                        }
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            DialogSupport.hide();
            if (requestCallback != null && !delivered) {
                // e.getMessage() may be null; String.valueOf turns it into the text "null".
                requestCallback.onFailure(String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Returns false, after showing a timeout toast and starting LoginActivity, when the text
     * contains both "errorCode" and "sessionTimeout" or contains "Timeout please login again",
     * each search needing a match at an index above 0; null and all other text return true. Being
     * public with these side effects, every caller triggers the login screen on a rejection.
     */
    public boolean session_valide(String str) {
        NLog.i(TAG + "===session_valide  str:" + str);
        boolean rlt = true;
        if (str != null) {
            if ((str.indexOf("errorCode") > 0 && str.indexOf("sessionTimeout") > 0) || str.indexOf("Timeout please login again") > 0) {
                ToastUtils.longToast(NKApplication.getInstance().getResources().getString(R.string.tip_user_timeout));
                LoginActivity.startActivity(NKApplication.getInstance().getActivity());
                rlt = false;
            }
        }
        return rlt;
    }

    // 下载文件
    public void downloadGet(final String fileUrl, final String destFileDir, final OnDownloadListener listener) {
        // Runs synchronously on the calling thread. If the call throws before a response exists,
        // the listener hears onDownloadFailed.
        NLog.i(TAG + ":downloadGet fileUrl:" + fileUrl + ";destFileDir:" + destFileDir);
        // No session cookie or CID is attached, unlike makeUpRequest.
        Request request = new Request.Builder()
                .url(fileUrl)
                .build();
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            // parseDownloadResponse handles its own exceptions, so the catch here sees only
            // failures of execute.
            parseDownloadResponse(response, destFileDir, listener);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onDownloadFailed();
        }
    }

    // 下载文件
    public void downloadPost(final String url, Map<String, Object> bodyParams, final String saveDir, final OnDownloadListener listener) {
        // Same form POST as postAsynHttp, with CID and cookie headers, but without the dialog,
        // without registering the call under mRequestTag and without the redirect handling;
        // listener methods run on an OkHttp worker thread.
        NLog.i(TAG + ":downloadPost url:" + url + ";saveDir:" + saveDir);
        final RequestBody formBody = makeUpRequestBody(bodyParams);
        Request request = makeUpRequest(url, formBody);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                NLog.i(TAG + ":downloadPost onResponse");
                parseDownloadResponse(response, saveDir, listener);
            }
        });
    }

    /**
     * Streams a 200 body to FileUtil.getFile(saveDir) in 2048-byte reads, reporting progress after
     * each; a non-200 code throws inside the try, so it reaches the same onDownloadFailed path as
     * an I/O error.
     */
    private void parseDownloadResponse(Response response, String saveDir, OnDownloadListener listener) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        File file = null;
        try {
            if (response.code() == 200) {
                is = response.body().byteStream();
                long total = response.body().contentLength();
                file = FileUtil.getFile(saveDir);
                fos = new FileOutputStream(file);
                long sum = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // Example: total 10000 and sum 2048 give 2048 / 10000 * 100 = 20.48, truncated
                    // to 20.
                    int progress = (int) (sum * 1.0f / total * 100);
                    // 下载中
                    listener.onDownloading(progress);
                }
                fos.flush();
                // 下载完成
                listener.onDownloadSuccess(file);
            } else {
                throw new Exception("parseDownloadResponse StatusCode=" + response.code());
            }

        } catch (Exception e) {
            NLog.e("Exception:" + e.getMessage());
            listener.onDownloadFailed();
        } finally {
            // Close failures are ignored, so a failing close of one stream does not stop the other
            // from being closed.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Initialises a context with no client keys, the single trust manager from getCertificate and
     * a fresh SecureRandom; returns null if the protocol lookup or init fails. An
     * IllegalStateException from getCertificate is not caught here and propagates to the
     * constructor.
     */
    private SSLContext getSSLContext() {
        SSLContext sslContext = null;
        try {
            X509TrustManager xtm = getCertificate();
            TrustManager mTrustManager[] = {xtm};
            //创建SSL套接字工厂
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, mTrustManager, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    /**
     * A null KeyStore makes the factory load the platform's default trusted certificates; the
     * first X509TrustManager found is returned, and IllegalStateException is thrown if none exists
     * or the factory cannot be set up.
     */
    public X509TrustManager getCertificate() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }

    public HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Methods are called from parseDownloadResponse or the download failure paths, on whichever
     * thread ran the request.
     */
    public interface OnDownloadListener {
        // 下载成功
        void onDownloadSuccess(File file);

        // 下载进度
        void onDownloading(int progress);

        // 下载失败
        void onDownloadFailed();
    }


    /**
     * Uploads a file over a plain TCP socket with a hand-built HTTP/1.1 PUT and reads the reply
     * itself. Host and port come from StringUtil.getIpFromUrl(http) at indexes 0 and 1. Returns
     * true only for status 200 followed by a body containing "OK-upload"; any exception, another
     * status or another body returns false, and both the file stream and socket are closed in
     * finally.
     */
    public static boolean send(String filepath, String http, String usercode, String ymd, String hms) {
        System.out.println("filepath:" + filepath + "," + "http:" + http + "," + "usercode:" + usercode + "");

        FileInputStream fis = null;
        Socket socket = null;
        try {
            File file = FileUtil.getFile(filepath);
            fis = new FileInputStream(file);
            int fileRealLength = fis.available();

            socket = new Socket();
            String[] ip_port = StringUtil.getIpFromUrl(http);
            // Integer.parseInt throws when the port part is not numeric, which lands in the catch
            // and returns false.
            socket.connect(new InetSocketAddress(ip_port[0], Integer.parseInt(ip_port[1])));
            OutputStream output = socket.getOutputStream();
            InputStream input = socket.getInputStream();

            String filename = file.getName();
            // Example: ymd "d", usercode "u", hms "t" and file a.jpg give the query
            // ?method=upload&FilePath=d/u/t/a.jpg.
            String urlStr = http + "?method=upload&FilePath=" + ymd + "/" + usercode + "/" + hms + "/" + filename;
            NLog.i("upload url:" + urlStr);
            URL url = new URL(urlStr);
            StringBuffer buff = new StringBuffer();
            buff.append("PUT ");// URL地址
            // url.getFile() is the path plus query, so the request line reads PUT
            // /path?method=upload&FilePath=...&Content-Length=N HTTP/1.1.
            buff.append(url.getFile() + "&Content-Length="
                    + fileRealLength);
            buff.append(" HTTP/1.1\r\n");// 协议版本及回车换行
            buff.append("Content-Length: " + fileRealLength + "\r\n");
            buff.append("Host: " + url.getHost() + ":" + url.getPort()) // 主机号加端口
                    .append("\r\n");

            buff.append("Accept: */*;\r\n");
            buff.append("Accept-Encoding: gzip,deflate\r\n");
            buff.append("Keep-Alive: 30000\r\n");
            buff.append("Connection: keep-alive\r\n\r\n");
            int rc = -1;

            output.write(buff.toString().getBytes());

            byte[] bytes = new byte[1024];// 文件buff
            int readLen = 0;
            long fileLen = 0L;
            int len = 0;// 读取文件的大小
            // 读文件数据再以流的方式写入
            while ((len = fis.read(bytes, 0, 1024)) > 0) {
                output.write(bytes, 0, len);
                readLen += len;
                fileLen += len;
                // 防止太大，将缓存打出去
                if (readLen >= 1024) {
                    readLen = 0;
                    output.flush();
                }
            }

            output.flush();

            // fileLen counts the bytes actually sent; a mismatch with the earlier size is only
            // printed and does not fail the upload.
            if (fileRealLength != fileLen) {
                System.out.println("Trans Data Error！！！！！！");
            }

            byte[] rsp = new byte[2048];

            // Reads the reply one header line at a time until a blank line; rc keeps the status
            // parsed from the HTTP/1 line.
            while (true) {
                // read one line response
                int rp = 0;
                int rr = 0;
                // Bytes are read singly into rsp; a CR followed by LF ends the line, rr counting
                // the terminator bytes to drop. A line longer than 2048 bytes is cut at the buffer
                // size.
                while (rp < 2048) {
                    int rb = input.read(rsp, rp, 1);
                    if (rb != 1) {
                        break;
                    }
                    rp++;
                    if (rsp[rp - 1] == 13) {
                        rr++;
                        rb = input.read(rsp, rp, 1);
                        if (rb != 1) {
                            break;
                        }
                        rp++;
                        if (rsp[rp - 1] == 10) {
                            rr++;
                            break;
                        }
                    }
                }

                // The line is read from rsp. For "HTTP/1.1 200 OK\r\n", rp is 17 and rr is 2,
                // giving "HTTP/1.1 200 OK".
                String line = new String(rsp, 0, rp - rr);
                System.out.println("ResponseCode==" + line);

				// A blank line ends the headers; it also appears when the stream ends, because rp
				// and rr are then both 0.
				if (line.trim().length() == 0) {
					if (rc == 200) {
                        byte[] bytess = new byte[1024];// 文件buff
                        // Only one read of up to 1024 bytes is taken as the body; if read returns
                        // -1, new String throws and the catch returns false.
                        int i = input.read(bytess, 0, 1024);
                        line = new String(bytess, 0, i);
                        NLog.i("send response:" + line);
                        if (line.indexOf("OK-upload\r\n") > -1) {
                            // Example: a body containing "ReceiveFileLen=5120\r\n" gives
                            // sendMsgLen 5120; a value differing from the file size is only
                            // printed and true is still returned.
                            int iStartIndex = line.indexOf("ReceiveFileLen=") + "ReceiveFileLen=".length();
                            int iEndIndex = line.indexOf("\r\n", iStartIndex);
                            int sendMsgLen = Integer.parseInt(line.substring(iStartIndex, iEndIndex));
                            if (fileRealLength != sendMsgLen) {
                                System.out.println("Server receive length not equals file length！！！！！！");
                            }
                            return true;
                        } else {
                            System.out.println("Data Trans Exception！！！！！！");
                            return false;
                        }
					} else {
						System.out.println("Server Response Code:" + rc);
					}
					break;
				}

                // Example: "HTTP/1.1 200 OK" splits into three parts and sets rc to 200; a status
                // line with two parts or fewer leaves rc unchanged.
                if (line.startsWith("HTTP/1")) {
                    NLog.i("send response header:" + line);
                    String s = line;
                    String as[] = s.split(" ");
                    if (as.length > 2) {
                        rc = Integer.valueOf(as[1]).intValue();
                        if (rc != 200) {
                            System.out.println("网络连接错误！！！！！！");
                        }
                    }
                }
                // Other header lines are split on ": " and have no effect; every line other than
                // the blank one loops back for the next line.
                String s = line.trim();
                String as[] = s.split(": ");
                if (as.length == 2) {
                    if ("Content-Length".equals(as[0])) {
                    } else if ("Exception".equals(as[0])) {
                    }
                    continue;
                }
            }
        } catch (Exception e) {
            System.out.println("Trans Data Error！！！！！！");
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
            }
            try {
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
            }
        }
        return false;
    }
}
