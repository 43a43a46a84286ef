package com.velnotia.dayrecord.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The office server (client.do, result.do, download.do), over data.json's "officeModules",
 * "officeWorkflows" and "officeFiles". Accounts whose menuCode holds 405 may use it.
 *
 * The office knows no JSESSIONID: login (loginid, password) answers with a redirect to
 * client.do?method=main&sessionkey=…, and every later call carries that sessionkey; an unknown
 * one gets {"error":"超时，请重新登录"}. A workflow waits on the handler of its current flow
 * step and on each account it was forwarded to ("cc"); those are the account's to-dos. The form
 * page (getpage) posts back to client.do (submit, forward, create) and is led on to
 * result.do?message=workflow.view.submit.result.0 (or .1 when refused). Attachments are made
 * from the data when asked: a PDF from its page texts, a GBK text, an .xls from its rows; a .doc
 * is stored beside this class.
 */
public final class OfficeRoutes {
    static final String TIMEOUT = "{\"error\":\"超时，请重新登录\"}";
    private static final String RESULT = "/result.do?message=workflow.view.submit.result.";
    private static final String FORWARD_BUTTON = "<div class=\"operationBt \" onclick=\"doforward(this);\">转发</div>";

    private final ReplacementServer s;
    private final Map<String, String> sessions = new HashMap<String, String>(); // sessionkey -> creator
    private final SecureRandom random = new SecureRandom();

    private OfficeRoutes(ReplacementServer s) {
        this.s = s;
    }

    static void register(ReplacementServer s) {
        OfficeRoutes o = new OfficeRoutes(s);
        s.routePublic("client.do", o::client);
        s.routePublic("result.do", o::result);
        s.routePublic("download.do", o::download);
    }

    private ReplacementServer.Reply client(ReplacementServer.Request r) throws Exception {
        String method = r.param("method");
        if ("login".equals(method)) {
            return login(r);
        }
        JsonObject account = account(r.param("sessionkey"));
        if (account == null) {
            return ReplacementServer.Reply.json(TIMEOUT);
        }
        if ("main".equals(method)) {
            JsonObject o = new JsonObject();
            o.addProperty("user", account.get("employeeName").getAsString());
            o.addProperty("todo", String.valueOf(list(account, "todo", null).size()));
            return ReplacementServer.Reply.json(o);
        } else if ("getmenu".equals(method)) {
            JsonObject o = new JsonObject();
            o.add("modules", s.array("officeModules"));
            return ReplacementServer.Reply.json(o);
        } else if ("getwfpages".equals(method)) {
            return pages(r, account);
        } else if ("getpage".equals(method)) {
            return page(r, account);
        } else if ("submit".equals(method) || "forward".equals(method) || "create".equals(method)) {
            return ReplacementServer.Reply.status(302, "").header("Location", s.baseUrl() + RESULT + (act(r, account, method) ? "0" : "1"));
        }
        return ReplacementServer.Reply.json("{\"error\":\"参数错误\"}");
    }

    private ReplacementServer.Reply login(ReplacementServer.Request r) {
        String id = r.required("loginid");
        String password = r.required("password");
        if (id == null || password == null) {
            return ReplacementServer.Reply.json("{\"error\":\"参数错误\"}");
        }
        JsonObject a = s.account(id.trim());
        if (a == null || !password.equals(a.get("password").getAsString())) {
            return ReplacementServer.Reply.json("{\"error\":\"用户名或密码错误\"}");
        }
        if (!("," + a.get("menuCode").getAsString() + ",").contains(",405,")) {
            return ReplacementServer.Reply.json("{\"error\":\"没有协同办公权限\"}");
        }
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder key = new StringBuilder();
        for (byte x : b) {
            key.append(String.format("%02x", x));
        }
        sessions.put(key.toString(), a.get("creator").getAsString());
        return ReplacementServer.Reply.status(302, "").header("Location", s.baseUrl() + "/client.do?method=main&sessionkey=" + key);
    }

    private JsonObject account(String sessionKey) {
        String creator = sessionKey == null ? null : sessions.get(sessionKey);
        return creator == null ? null : s.accountById(creator);
    }

    // ---- lists ----

    /** The module's workflows for the account, newest received first, whose text holds the keyword. */
    private List<JsonObject> list(JsonObject account, String module, String keyword) {
        String me = account.get("creator").getAsString();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : s.array("officeWorkflows")) {
            JsonObject w = e.getAsJsonObject();
            boolean in;
            if ("todo".equals(module)) {
                in = me.equals(handler(w)) || contains(w.getAsJsonArray("cc"), me);
            } else if ("done".equals(module)) {
                in = contains(w.getAsJsonArray("handled"), me);
            } else {
                in = me.equals(w.get("creator").getAsString());
            }
            String text = w.get("wftitle").getAsString() + w.get("wftype").getAsString() + name(w.get("creator").getAsString());
            if (in && (keyword == null || text.contains(keyword))) {
                out.add(w);
            }
        }
        out.sort((a, b) -> b.get("recivetime").getAsString().compareTo(a.get("recivetime").getAsString()));
        return out;
    }

    private ReplacementServer.Reply pages(ReplacementServer.Request r, JsonObject account) {
        String module = r.required("module");
        if (module == null || r.required("scope") == null || !isModule(module)) {
            return ReplacementServer.Reply.json("{\"error\":\"参数错误\"}");
        }
        int size = r.required("pagesize") == null ? 10 : Integer.parseInt(r.param("pagesize"));
        int index = r.required("pageindex") == null ? 1 : Math.max(1, Integer.parseInt(r.param("pageindex"))); // 0 and 1: the first page
        List<JsonObject> all = list(account, module, r.required("keyword"));
        int pageCount = (all.size() + size - 1) / size;
        JsonArray wfs = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            JsonObject w = all.get(i);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"wfid", "wftitle", "wftype", "createtime", "recivetime", "implev", "creatorpic"}) {
                o.add(k, w.get(k));
            }
            o.addProperty("status", status(w));
            o.addProperty("creator", name(w.get("creator").getAsString()));
            o.addProperty("isnew", contains(w.getAsJsonArray("read"), account.get("creator").getAsString()) ? "0" : "1");
            wfs.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("pagesize", String.valueOf(size));
        o.addProperty("count", String.valueOf(all.size()));
        o.addProperty("ishavepre", index > 1 ? "1" : "0");
        o.addProperty("pagecount", String.valueOf(pageCount));
        o.addProperty("pageindex", String.valueOf(index));
        o.addProperty("ishavenext", index < pageCount ? "1" : "0");
        o.add("wfs", wfs);
        return ReplacementServer.Reply.json(o);
    }

    // ---- the form page and what it posts ----

    private ReplacementServer.Reply page(ReplacementServer.Request r, JsonObject account) throws Exception {
        String key = r.param("sessionkey");
        String id = r.required("detailid");
        StringBuilder h = new StringBuilder();
        if (id == null) { // 新建流程
            h.append(head("新建流程")).append(form(key, "create", null))
                    .append("<p>流程类型：<select name=\"wftype\">");
            for (String t : new String[]{"请假申请", "出差申请", "办公用品领用申请", "多级请示"}) {
                h.append("<option>").append(t).append("</option>");
            }
            h.append("</select></p><p>标题：<input name=\"wftitle\"></p><p>内容：<textarea name=\"content\"></textarea></p>")
                    .append("<input type=\"submit\" value=\"提交\"></form></body></html>");
            return ReplacementServer.Reply.html(h.toString());
        }
        JsonObject w = workflow(id);
        String me = account.get("creator").getAsString();
        if (w == null) {
            return ReplacementServer.Reply.html("<html><head><title>网页无法打开</title></head><body>流程不存在：" + esc(id) + "</body></html>");
        }
        if (!contains(w.getAsJsonArray("read"), me)) {
            w.getAsJsonArray("read").add(me);
        }
        h.append(head(w.get("wftype").getAsString())).append("<h3>").append(esc(w.get("wftitle").getAsString())).append("</h3><table>")
                .append(row("流程编号", id)).append(row("创建人", name(w.get("creator").getAsString())))
                .append(row("创建时间", w.get("createtime").getAsString())).append(row("当前节点", status(w)));
        for (JsonElement f : w.getAsJsonArray("fields")) {
            h.append(row(f.getAsJsonArray().get(0).getAsString(), f.getAsJsonArray().get(1).getAsString()));
        }
        h.append("</table><p>附件：</p><ul>");
        for (JsonElement f : w.getAsJsonArray("attachments")) {
            JsonObject file = file(f.getAsString());
            String name = file.get("filename").getAsString();
            h.append("<li><a href=\"").append(s.baseUrl()).append("/download.do?fileid=").append(f.getAsString())
                    .append("&amp;sessionkey=").append(key).append("&amp;filename=").append(URLEncoder.encode(name, "UTF-8"))
                    .append("\">").append(esc(name)).append("</a></li>");
        }
        h.append("</ul><p>审批记录：</p><ul>");
        for (JsonElement l : w.getAsJsonArray("log")) {
            h.append("<li>").append(esc(l.getAsString())).append("</li>");
        }
        h.append("</ul>");
        boolean mine = me.equals(handler(w)) || contains(w.getAsJsonArray("cc"), me);
        if (mine) {
            h.append(form(key, "submit", id)).append("<p>审批意见：<textarea name=\"remark\"></textarea></p><p>转发给：<select name=\"forwardto\">");
            for (JsonElement e : s.array("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (!me.equals(a.get("creator").getAsString())) {
                    h.append("<option value=\"").append(a.get("creator").getAsString()).append("\">")
                            .append(esc(a.get("employeeName").getAsString())).append("</option>");
                }
            }
            h.append("</select></p><input type=\"submit\" value=\"提交\">").append(FORWARD_BUTTON).append("</form>")
                    .append("<script>function doforward(b){var f=document.getElementsByTagName('form')[0];")
                    .append("document.getElementsByName('method')[0].value='forward';if(!f.onsubmit||f.onsubmit()!==false){f.submit();}}</script>");
        }
        return ReplacementServer.Reply.html(h.append("</body></html>").toString());
    }

    /** Submit (the handler passes the step on, a forwarded reader signs off), forward or create; false when refused. */
    private boolean act(ReplacementServer.Request r, JsonObject account, String method) {
        String me = account.get("creator").getAsString();
        String myName = account.get("employeeName").getAsString();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if ("create".equals(method)) {
            JsonObject leader = null;
            for (JsonElement e : s.array("accounts")) {
                if (e.getAsJsonObject().get("employeeName").getAsString().equals(account.get("directlyLeader").getAsString())) {
                    leader = e.getAsJsonObject();
                }
            }
            String type = r.required("wftype");
            if (leader == null || type == null) {
                return false;
            }
            int max = 0;
            for (JsonElement e : s.array("officeWorkflows")) {
                max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("wfid").getAsString()));
            }
            JsonObject w = new JsonObject();
            w.addProperty("wfid", String.valueOf(max + 1));
            w.addProperty("wftype", type);
            w.addProperty("wftitle", r.required("wftitle") != null ? r.param("wftitle") : type + "-" + myName + "-" + now.substring(0, 10));
            w.addProperty("creator", me);
            w.addProperty("creatorpic", "");
            w.addProperty("createtime", now);
            w.addProperty("recivetime", now);
            w.addProperty("implev", "0");
            JsonArray flow = new JsonArray();
            JsonObject step = new JsonObject();
            step.addProperty("node", "直接领导审批");
            step.addProperty("handler", leader.get("creator").getAsString());
            flow.add(step);
            w.add("flow", flow);
            w.addProperty("step", 0);
            JsonArray fields = new JsonArray();
            JsonArray content = new JsonArray();
            content.add("内容");
            content.add(r.param("content") == null ? "" : r.param("content"));
            fields.add(content);
            w.add("fields", fields);
            for (String k : new String[]{"attachments", "cc", "handled", "read", "log"}) {
                w.add(k, new JsonArray());
            }
            w.getAsJsonArray("log").add(now + " " + myName + " 发起");
            s.array("officeWorkflows").add(w);
            return true;
        }
        JsonObject w = workflow(r.required("detailid"));
        if (w == null) {
            return false;
        }
        boolean handler = me.equals(handler(w));
        boolean cc = contains(w.getAsJsonArray("cc"), me);
        String remark = r.param("remark") == null ? "" : r.param("remark");
        if ("forward".equals(method)) {
            JsonObject to = s.accountById(String.valueOf(r.param("forwardto")));
            if (!(handler || cc) || to == null) {
                return false;
            }
            if (!contains(w.getAsJsonArray("cc"), to.get("creator").getAsString())) {
                w.getAsJsonArray("cc").add(to.get("creator").getAsString());
            }
            w.getAsJsonArray("log").add(now + " " + myName + " 转发给 " + to.get("employeeName").getAsString() + " " + remark);
            return true;
        }
        if (cc) { // 阅知
            w.getAsJsonArray("cc").remove(new JsonPrimitive(me));
            w.getAsJsonArray("log").add(now + " " + myName + " 已阅 " + remark);
        } else if (handler) {
            w.getAsJsonArray("log").add(now + " " + myName + " " + status(w) + " 同意 " + remark);
            w.addProperty("step", w.get("step").getAsInt() + 1);
            w.addProperty("recivetime", now);
        } else {
            return false;
        }
        if (!contains(w.getAsJsonArray("handled"), me)) {
            w.getAsJsonArray("handled").add(me);
        }
        return true;
    }

    private ReplacementServer.Reply result(ReplacementServer.Request r) {
        String message = String.valueOf(r.param("message"));
        String text = message.endsWith(".result.0") ? "提交成功" : "提交失败";
        return ReplacementServer.Reply.html(head(text) + "<p>" + text + "</p></body></html>");
    }

    // ---- attachments ----

    private ReplacementServer.Reply download(ReplacementServer.Request r) throws Exception {
        if (account(r.param("sessionkey")) == null) {
            return ReplacementServer.Reply.status(403, TIMEOUT);
        }
        JsonObject f = file(r.param("fileid"));
        if (f == null) {
            return ReplacementServer.Reply.status(404, "文件不存在");
        }
        String name = f.get("filename").getAsString();
        String type = name.substring(name.lastIndexOf('.') + 1);
        if ("pdf".equals(type)) {
            List<String> pages = new ArrayList<String>();
            for (JsonElement p : f.getAsJsonArray("pages")) {
                pages.add(p.getAsString());
            }
            return ReplacementServer.Reply.bytes(pdf(pages), "application/pdf");
        } else if ("txt".equals(type)) {
            return ReplacementServer.Reply.bytes(f.get("text").getAsString().getBytes(Charset.forName("GBK")), "text/plain;charset=GBK");
        } else if ("xls".equals(type)) {
            HSSFWorkbook book = new HSSFWorkbook();
            Sheet sheet = book.createSheet(f.has("sheet") ? f.get("sheet").getAsString() : "Sheet1");
            JsonArray rows = f.getAsJsonArray("rows");
            for (int i = 0; i < rows.size(); i++) {
                Row row = sheet.createRow(i);
                JsonArray cells = rows.get(i).getAsJsonArray();
                for (int j = 0; j < cells.size(); j++) {
                    if (cells.get(j).getAsJsonPrimitive().isNumber()) {
                        row.createCell(j).setCellValue(cells.get(j).getAsDouble());
                    } else {
                        row.createCell(j).setCellValue(cells.get(j).getAsString());
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            book.write(out);
            book.close();
            return ReplacementServer.Reply.bytes(out.toByteArray(), "application/vnd.ms-excel");
        }
        return ReplacementServer.Reply.bytes(stored(f.get("stored").getAsString()), "application/msword");
    }

    private static byte[] stored(String path) throws Exception {
        InputStream in = OfficeRoutes.class.getResourceAsStream(path);
        if (in == null) {
            return Files.readAllBytes(new File(new File(ReplacementServer.DATA_FILE).getParentFile(), path).toPath());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** A plain PDF: one page per text, in Helvetica. */
    static byte[] pdf(List<String> pages) {
        int n = pages.size();
        List<String> objects = new ArrayList<String>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < n; i++) {
            String text = pages.get(i).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- helpers ----

    private boolean isModule(String module) {
        for (JsonElement e : s.array("officeModules")) {
            if (module.equals(e.getAsJsonObject().get("module").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject workflow(String id) {
        for (JsonElement e : s.array("officeWorkflows")) {
            if (e.getAsJsonObject().get("wfid").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject file(String id) {
        for (JsonElement e : s.array("officeFiles")) {
            if (e.getAsJsonObject().get("fileid").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The handler of the current step; "" once the flow is through. */
    private static String handler(JsonObject w) {
        JsonArray flow = w.getAsJsonArray("flow");
        int step = w.get("step").getAsInt();
        return step < flow.size() ? flow.get(step).getAsJsonObject().get("handler").getAsString() : "";
    }

    private static String status(JsonObject w) {
        JsonArray flow = w.getAsJsonArray("flow");
        int step = w.get("step").getAsInt();
        return step < flow.size() ? flow.get(step).getAsJsonObject().get("node").getAsString() : "归档";
    }

    private String name(String creator) {
        JsonObject a = s.accountById(creator);
        return a == null ? creator : a.get("employeeName").getAsString();
    }

    private static boolean contains(JsonArray array, String value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }

    private String form(String key, String method, String id) {
        return "<form action=\"" + s.baseUrl() + "/client.do\" method=\"post\"><input type=\"hidden\" name=\"method\" value=\"" + method
                + "\"><input type=\"hidden\" name=\"sessionkey\" value=\"" + key + "\">"
                + (id == null ? "" : "<input type=\"hidden\" name=\"detailid\" value=\"" + id + "\">");
    }

    private static String head(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body>";
    }

    private static String row(String label, String value) {
        return "<tr><th>" + esc(label) + "</th><td>" + esc(value) + "</td></tr>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
