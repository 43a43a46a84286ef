package com.velnotia.dayrecord.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The replacement server: a stand-in for the company's pm server (…/pm/*.do), its CISP_WEB
 * server (…/CISP_WEB/*.json) and its office server (client.do), which can't be had.
 *
 * It listens on 127.0.0.1, keeps its state in memory (one JsonObject loaded from data.json
 * beside this class) and routes each request by the ending of its path. Login hands out a
 * JSESSIONID cookie; every other route, unless registered as public, needs that session back
 * in the Cookie header, else it answers {"errorCode":"sessionTimeout"} as the old servers did.
 *
 * It speaks HTTP/1.1 on a plain ServerSocket instead of com.sun.net.httpserver: that server
 * sends header names as "Set-cookie", and the app's OkHttpUtils only keeps a header named
 * exactly "Set-Cookie", so it would never store its session.
 */
public final class ReplacementServer {

    /** Answers one request. Runs while holding the server's lock. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A file part of a multipart/form-data request. */
    public static final class UploadedFile {
        public final String fieldName;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        UploadedFile(String fieldName, String fileName, String contentType, byte[] bytes) {
            this.fieldName = fieldName;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One parsed request. */
    public static final class Request {
        public String method;
        /** The path, URL-decoded, without the query string. */
        public String path;
        public String query = "";
        /** Header names as sent; look them up through header(name). */
        public final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        /** Query, form (x-www-form-urlencoded, UTF-8) and multipart text fields; the body wins. */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        /** Multipart file parts by field name. */
        public final Map<String, UploadedFile> files = new LinkedHashMap<String, UploadedFile>();
        public byte[] body = new byte[0];
        /** The JSESSIONID sent back, or null. */
        public String sessionId;
        /** The account of a known session, or null. */
        public JsonObject account;

        public String header(String name) {
            return headers.get(name);
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The parameter, or null when it is missing or blank. */
        public String required(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() ? null : v;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** One reply: status 200 unless set otherwise. */
    public static final class Reply {
        public int status = 200;
        public String contentType;
        public byte[] body;
        /** Extra headers, sent with the names written here (case kept). */
        public final List<String[]> headers = new ArrayList<String[]>();

        public static Reply json(String body) {
            return bytes(body.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        }

        public static Reply json(JsonElement body) {
            return json(body.toString());
        }

        public static Reply text(String body) {
            return bytes(body.getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
        }

        public static Reply html(String body) {
            return bytes(body.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
        }

        public static Reply bytes(byte[] body, String contentType) {
            Reply r = new Reply();
            r.body = body;
            r.contentType = contentType;
            return r;
        }

        public static Reply status(int status, String text) {
            Reply r = text(text);
            r.status = status;
            return r;
        }

        public Reply header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }

    public static final String DATA_RESOURCE = "data.json";
    public static final String DATA_FILE = "stubs/server/com/velnotia/dayrecord/server/data.json";
    public static final String SESSION_TIMEOUT = "{\"errorCode\":\"sessionTimeout\"}";

    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "replacement-server");
        t.setDaemon(true);
        return t;
    });
    private final JsonObject data;
    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    private final Map<String, Boolean> publicRoutes = new HashMap<String, Boolean>();
    private final Map<String, String> sessions = new HashMap<String, String>(); // id -> loginName
    private final SecureRandom random = new SecureRandom();
    private volatile boolean running = true;

    private ReplacementServer(int port) throws IOException {
        data = loadData();
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        routePublic("userLogin!mobileLoginNew.do", this::login);
        HomeRoutes.register(this);
        AttendanceRoutes.register(this);
        OfficeRoutes.register(this);
        IncomeRoutes.register(this);
        MessageRoutes.register(this);
        AddressRoutes.register(this);
        UploadRoutes.register(this);
        WeeklyRoutes.register(this);
        MineRoutes.register(this);
        PmRoutes.register(this);
        PerformanceRoutes.register(this);
        pool.execute(this::acceptLoop);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("replacement server: " + e, e);
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** The whole state; the route classes add their own arrays to it. Touch it only holding the server's lock. */
    public synchronized JsonObject data() {
        return data;
    }

    /** The array data[name], created empty when missing. */
    public synchronized JsonArray array(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray()) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** A route that needs a known session, matched by the ending of the path. */
    public synchronized void route(String pathEnding, Handler handler) {
        routes.put(pathEnding, handler);
        publicRoutes.remove(pathEnding);
    }

    /** A route that needs no session (login, downloads, uploads by socket, …). */
    public synchronized void routePublic(String pathEnding, Handler handler) {
        routes.put(pathEnding, handler);
        publicRoutes.put(pathEnding, Boolean.TRUE);
    }

    /** Drops every session, so the next call gets the sessionTimeout answer. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The account with this loginName, or null. */
    public synchronized JsonObject account(String loginName) {
        for (JsonElement e : array("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("loginName") && a.get("loginName").getAsString().equals(loginName)) {
                return a;
            }
        }
        return null;
    }

    /** The account with this creator (user id), or null. */
    public synchronized JsonObject accountById(String creator) {
        for (JsonElement e : array("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("creator") && a.get("creator").getAsString().equals(creator)) {
                return a;
            }
        }
        return null;
    }

    /** The CISP_WEB envelope: {"RSP_BODY":{...body..., "replyInformation":{...}}}. */
    public static String rspBody(JsonObject body, boolean ok, String message) {
        JsonObject inner = new JsonObject();
        if (body != null) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                inner.add(e.getKey(), e.getValue());
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("responseType", ok ? "N" : "E");
        info.addProperty("responseMessage", message == null ? "" : message);
        inner.add("replyInformation", info);
        JsonObject outer = new JsonObject();
        outer.add("RSP_BODY", inner);
        return outer.toString();
    }

    /** A size x size PNG of one colour (avatars, message icons). */
    static byte[] solidPng(int size, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The login answer (UserInfo): every value a string. */
    public synchronized JsonObject userInfo(JsonObject account) {
        JsonObject u = new JsonObject();
        for (String key : new String[]{"creator", "employeeName", "email", "phoneNum", "department",
                "position", "directlyLeader", "workLocation", "headUrl", "menuCode"}) {
            JsonElement v = account.get(key);
            u.addProperty(key, v == null || v.isJsonNull() ? "" : v.getAsString());
        }
        u.addProperty("uploadURL", baseUrl() + "/upload");
        u.addProperty("submitURL", baseUrl() + "/appSave");
        HomeRoutes.addVersion(this, u);
        return u;
    }

    // ---- login ----

    private Reply login(Request req) {
        String name = req.required("loginName");
        String password = req.required("loginPassword");
        if (name == null || password == null || req.required("platform") == null) {
            return Reply.text("error");
        }
        JsonObject account = account(name.trim());
        if (account == null || !password.equals(account.get("password").getAsString())) {
            return Reply.text("error");
        }
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder id = new StringBuilder();
        for (byte x : b) {
            id.append(String.format("%02X", x));
        }
        sessions.put(id.toString(), account.get("loginName").getAsString());
        return Reply.json(userInfo(account)).header("Set-Cookie", "JSESSIONID=" + id + "; Path=/pm; HttpOnly");
    }

    // ---- data ----

    private static JsonObject loadData() throws IOException {
        InputStream in = ReplacementServer.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            File f = new File(DATA_FILE);
            if (!f.isFile()) {
                throw new IOException("no " + DATA_RESOURCE + " on the class path and no " + f.getAbsolutePath());
            }
            in = new FileInputStream(f);
        }
        try {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    // ---- HTTP ----

    private void acceptLoop() {
        while (running) {
            try {
                final Socket s = serverSocket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            } catch (RuntimeException e) { // pool shut down
                return;
            }
        }
    }

    /** One request per connection; the reply says Connection: close. */
    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(30000);
            InputStream in = socket.getInputStream();
            Request req = read(in);
            if (req == null) {
                return;
            }
            Reply reply;
            try {
                reply = dispatch(req);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.status(500, String.valueOf(e));
            }
            write(socket.getOutputStream(), req, reply);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private synchronized Reply dispatch(Request req) throws Exception {
        String best = null;
        for (String ending : routes.keySet()) {
            if (req.path.endsWith(ending) && (best == null || ending.length() > best.length())) {
                best = ending;
            }
        }
        if (best == null) {
            return Reply.status(404, "not found: " + req.path);
        }
        String loginName = req.sessionId == null ? null : sessions.get(req.sessionId);
        req.account = loginName == null ? null : account(loginName);
        if (req.account == null && !publicRoutes.containsKey(best)) {
            return Reply.json(SESSION_TIMEOUT);
        }
        Reply reply = routes.get(best).handle(req);
        return reply == null ? Reply.status(500, "no reply") : reply;
    }

    private static Request read(InputStream in) throws IOException {
        String requestLine = readLine(in);
        while (requestLine != null && requestLine.isEmpty()) {
            requestLine = readLine(in);
        }
        if (requestLine == null) {
            return null;
        }
        String[] parts = requestLine.split(" ");
        if (parts.length < 2) {
            throw new IOException("bad request line: " + requestLine);
        }
        Request req = new Request();
        req.method = parts[0].toUpperCase(Locale.ROOT);
        String target = parts[1];
        int q = target.indexOf('?');
        if (q >= 0) {
            req.query = target.substring(q + 1);
            target = target.substring(0, q);
        }
        if (target.startsWith("http://") || target.startsWith("https://")) { // absolute form
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        req.path = decode(target.replace("+", "%2B"));
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int c = line.indexOf(':');
            if (c > 0) {
                String name = line.substring(0, c).trim();
                String value = line.substring(c + 1).trim();
                String old = req.headers.get(name);
                req.headers.put(name, old == null ? value : old + ("cookie".equalsIgnoreCase(name) ? "; " : ", ") + value);
            }
        }
        req.body = readBody(in, req);
        parseForm(req.query, req.params);
        String type = req.header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (lower.startsWith("multipart/")) {
            parseMultipart(req, type);
        }
        req.sessionId = sessionId(req.header("Cookie"));
        return req;
    }

    private static byte[] readBody(InputStream in, Request req) throws IOException {
        String te = req.header("Transfer-Encoding");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    break;
                }
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    for (String l = readLine(in); l != null && !l.isEmpty(); l = readLine(in)) {
                        // trailers
                    }
                    break;
                }
                copy(in, out, n);
                readLine(in);
            }
            return out.toByteArray();
        }
        String cl = req.header("Content-Length");
        if (cl != null && !cl.trim().isEmpty()) {
            copy(in, out, Long.parseLong(cl.trim()));
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("body cut short");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    /** A line up to CRLF (or LF), read as ISO-8859-1; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                int len = sb.length();
                return len > 0 && sb.charAt(len - 1) == '\r' ? sb.substring(0, len - 1) : sb.toString();
            }
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static void write(OutputStream out, Request req, Reply reply) throws IOException {
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        StringBuilder h = new StringBuilder();
        h.append("HTTP/1.1 ").append(reply.status).append(' ').append(reason(reply.status)).append("\r\n");
        if (reply.contentType != null) {
            h.append("Content-Type: ").append(reply.contentType).append("\r\n");
        }
        h.append("Content-Length: ").append(body.length).append("\r\n");
        h.append("Connection: close\r\n");
        for (String[] kv : reply.headers) {
            h.append(kv[0]).append(": ").append(kv[1]).append("\r\n");
        }
        h.append("\r\n");
        out.write(h.toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(req.method)) {
            out.write(body);
        }
        out.flush();
    }

    /**
     * Only the five statuses listed get their standard reason phrase. Any other code is sent with
     * the word "Status" instead of the phrase the HTTP standard names for it, while the numeric
     * code itself is kept.
     */
    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 302: return "Found";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 500: return "Internal Server Error";
            default: return "Status";
        }
    }

    // ---- parsing helpers ----

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) { // a stray '%'
            return s;
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** JSESSIONID out of a Cookie header, tolerating the attributes of a raw Set-Cookie line. */
    static String sessionId(String cookie) {
        if (cookie == null) {
            return null;
        }
        int i = cookie.indexOf("JSESSIONID=");
        if (i < 0) {
            return null;
        }
        int start = i + "JSESSIONID=".length();
        int end = start;
        while (end < cookie.length() && ";, \t\"".indexOf(cookie.charAt(end)) < 0) {
            end++;
        }
        return end > start ? cookie.substring(start, end) : null;
    }

    private static void parseMultipart(Request req, String contentType) {
        String boundary = attribute(contentType, "boundary");
        if (boundary == null) {
            return;
        }
        byte[] body = req.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int headEnd = indexOf(body, sep, start);
            if (headEnd >= 0 && headEnd <= end) {
                Map<String, String> ph = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    int c = line.indexOf(':');
                    if (c > 0) {
                        ph.put(line.substring(0, c).trim(), line.substring(c + 1).trim());
                    }
                }
                int dataStart = headEnd + sep.length;
                byte[] content = new byte[Math.max(0, end - dataStart)];
                System.arraycopy(body, dataStart, content, 0, content.length);
                String disposition = ph.get("Content-Disposition");
                String name = attribute(disposition, "name");
                String fileName = attribute(disposition, "filename");
                if (name != null) {
                    if (fileName != null) {
                        req.files.put(name, new UploadedFile(name, fileName, ph.get("Content-Type"), content));
                    } else {
                        req.params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    /** The value of name=value (quoted or not) inside a header value like Content-Disposition. */
    private static String attribute(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
