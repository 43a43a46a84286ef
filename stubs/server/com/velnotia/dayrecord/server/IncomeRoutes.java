package com.velnotia.dayrecord.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velnotia.dayrecord.server.ReplacementServer.Reply;
import com.velnotia.dayrecord.server.ReplacementServer.Request;
import com.velnotia.dayrecord.server.ReplacementServer.UploadedFile;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * The pm server's income calls (收入确认), over data.json's incomes (records with their person
 * levels and approval steps), incomeProjects (what a manager can confirm income for),
 * incomeApprovers (who approves at which status) and incomeFiles (attachments, base64 by path).
 *
 * A record is saved as a draft (100), submitted with its attachment (200), then moves one step
 * per approval (交付经理 200 → 部门经理 300 → 销售 400 → 运营 500 → 财务 600 → 已通过 700);
 * a rejection sends it back to draft. Every step is recorded in spFloatInfo: who, when, why.
 */
final class IncomeRoutes {
    private static final String DRAFT = "100";
    private static final String SUBMITTED = "200";
    private static final String CONFIRM_INCOME = "100";
    private static final String PREDICT_INCOME = "200";
    private static final String PASSED = "700";
    private static final String[] RECORD_KEYS = {"project_code", "project_name", "pline_ID", "pline_name",
            "contract_ID", "contract_code", "contract_name", "data_date", "total_amount", "amount_type", "billing_date"};
    private static final String[] BASE_KEYS = {"project_code", "pline_ID", "project_name", "pline_name", "contract_code",
            "contract_name", "data_date", "total_amount", "amount_type", "billing_date", "path", "description", "adjust_amount"};

    private final ReplacementServer s;

    private IncomeRoutes(ReplacementServer s) {
        this.s = s;
    }

    static void register(ReplacementServer s) {
        IncomeRoutes r = new IncomeRoutes(s);
        s.route("itoConfirmationFormobile!mobileItoConfirmationAll.do", r::list);
        s.route("managerApprovalForMoblie!getApprovalList.do", r::approvalList);
        s.route("itoConfirmationAddFormobile!projectListIto.do", r::projects);
        s.route("actionItoConfirmation!improveIncomeForMoblie.do", r::save);
        s.route("actionItoConfirmation!uploadSureFile.do", r::submit);
        s.route("actionItoConfirmation!showPicture.do", r::picture);
        s.route("actionItoConfirmation!delpaymentConfirmation.do", r::delete);
        s.route("managerApprovalForMoblie!sendOrBackUpdateStatus.do", r::approve);
    }

    // ---- lists ----

    /** 收入统计: the user's own records, filtered by project code, name or contract code. */
    private Reply list(Request req) {
        String search = req.param("search") == null ? "" : req.param("search").trim();
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.array("incomes")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "creator").equals(me(req)) && (search.isEmpty() || str(r, "project_code").contains(search)
                    || str(r, "project_name").contains(search) || str(r, "contract_code").contains(search))) {
                rows.add(info(r));
            }
        }
        return page(req, rows);
    }

    /** 审批待办: the records whose current step the user approves. */
    private Reply approvalList(Request req) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.array("incomes")) {
            JsonObject r = e.getAsJsonObject();
            if (me(req).equals(approver(str(r, "status")))) {
                rows.add(info(r));
            }
        }
        return page(req, rows);
    }

    /** page (from 1) and rows (-1 = all), as an easyui grid: {"total":n,"rows":[…]}. */
    private static Reply page(Request req, JsonArray all) {
        int rows = number(req.param("rows"), -1);
        int page = Math.max(1, number(req.param("page"), 1));
        JsonArray part = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            if (rows < 0 || (i >= (page - 1) * rows && i < page * rows)) {
                part.add(all.get(i));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("rows", part);
        return Reply.json(o);
    }

    /** Projects the user manages, each a new income form for this month with its person levels. */
    private Reply projects(Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("incomeProjects")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.getAsJsonArray("managers").contains(new JsonPrimitive(me(req)))) {
                continue;
            }
            JsonObject n = new JsonObject();
            for (String k : new String[]{"project_ID", "project_code", "project_name", "pline_ID", "pline_name",
                    "contract_ID", "contract_code", "contract_name"}) {
                n.addProperty(k, str(p, k));
            }
            n.addProperty("data_date", new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date()));
            for (String k : new String[]{"amount_type", "adjust_amount", "total_amount", "description", "path"}) {
                n.addProperty(k, "");
            }
            JsonArray detail = new JsonArray();
            for (JsonElement l : p.getAsJsonArray("levels")) {
                JsonObject d = l.getAsJsonObject().deepCopy();
                d.addProperty("confirmNum", "0");
                d.addProperty("count_total", "0");
                detail.add(d);
            }
            n.add("detail", detail);
            out.add(n);
        }
        return Reply.json(out);
    }

    // ---- entry ----

    /** Step 2: saves the month's income of a project as a draft; the user's draft of that month is updated. */
    private Reply save(Request req) {
        String code = req.required("proj_code");
        String month = req.required("data_date");
        String type = req.required("improve_type");
        String total = req.required("total_money");
        JsonObject project = null;
        for (JsonElement e : s.array("incomeProjects")) {
            if (str(e.getAsJsonObject(), "project_code").equals(code)) {
                project = e.getAsJsonObject();
            }
        }
        if (project == null || !project.getAsJsonArray("managers").contains(new JsonPrimitive(me(req)))) {
            return tip(false, "项目不存在或您不是该项目的经理", null);
        }
        if (month == null || !month.matches("\\d{6}")) {
            return tip(false, "请选择发生月份", null);
        }
        if (!CONFIRM_INCOME.equals(type) && !PREDICT_INCOME.equals(type)) {
            return tip(false, "请选择收入类型", null);
        }
        if (total == null || Double.isNaN(decimal(total))) {
            return tip(false, "总金额不正确", null);
        }
        String[] ids = split(req.param("level_id"));
        String[] days = split(req.param("perleveldays"));
        String[] prices = split(req.param("perprice"));
        String[] units = split(req.param("unit"));
        String[] counts = split(req.param("count_total"));
        if (ids.length != days.length || ids.length != prices.length || ids.length != units.length || ids.length != counts.length) {
            return tip(false, "人员级别数据不完整", null);
        }
        JsonArray levels = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            JsonObject level = null;
            for (JsonElement l : project.getAsJsonArray("levels")) {
                if (str(l.getAsJsonObject(), "uuid").equals(ids[i])) {
                    level = l.getAsJsonObject();
                }
            }
            if (level == null || Double.isNaN(decimal(days[i]))) {
                return tip(false, "人员级别数据不完整", null);
            }
            JsonObject pl = new JsonObject();
            pl.addProperty("level_ID", ids[i]);
            pl.addProperty("perLevel", str(level, "perLevel"));
            pl.addProperty("price", prices[i]);
            pl.addProperty("unit", units[i]);
            pl.addProperty("confirmNum", days[i]);
            pl.addProperty("count_total", counts[i]);
            levels.add(pl);
        }
        JsonObject record = null;
        for (JsonElement e : s.array("incomes")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "creator").equals(me(req)) && str(r, "project_code").equals(code)
                    && str(r, "contract_ID").equals(str(project, "contract_ID")) && str(r, "data_date").equals(month)) {
                record = r;
            }
        }
        if (record != null && !DRAFT.equals(str(record, "status"))) {
            return tip(false, "该项目" + month + "的收入已提交，不能重复新增", null);
        }
        if (record == null) {
            record = new JsonObject();
            record.addProperty("id", nextId());
            record.addProperty("creator", me(req));
            record.addProperty("status", DRAFT);
            record.addProperty("billing_date", "");
            record.addProperty("path", "");
            record.add("spFloatInfo", new JsonArray());
            JsonArray all = new JsonArray();
            all.add(record);
            all.addAll(s.array("incomes"));
            s.data().add("incomes", all);
        }
        for (String k : new String[]{"project_code", "project_name", "pline_ID", "pline_name", "contract_ID", "contract_code", "contract_name"}) {
            record.addProperty(k, str(project, k));
        }
        record.addProperty("data_date", month);
        record.addProperty("amount_type", type);
        record.addProperty("total_amount", total);
        record.addProperty("adjust_amount", opt(req.param("improve_amount")));
        record.addProperty("description", opt(req.param("memo")));
        record.add("personLevelInfo", levels);
        return tip(true, "保存成功", str(record, "id"));
    }

    /** Step 3: stores the attachment (or keeps the one on the server) and submits the draft for approval. */
    private Reply submit(Request req) {
        JsonObject record = own(req);
        if (record == null) {
            return message("收入记录不存在");
        }
        if (!DRAFT.equals(str(record, "status"))) {
            return message("该收入已提交，不能修改");
        }
        String type = req.required("improve_type") == null ? str(record, "amount_type") : req.param("improve_type");
        UploadedFile file = req.files.get("uploadfile");
        String path = str(record, "path");
        if (file != null) {
            String name = opt(req.param("filename")) + opt(req.param("postfix"));
            if (name.isEmpty()) {
                name = file.fileName;
            }
            path = "upload/income/" + str(record, "id") + "/" + name;
        }
        if (path.isEmpty() && CONFIRM_INCOME.equals(type)) {
            return message("确认收入请上传附件");
        }
        if (file != null) {
            s.data().getAsJsonObject("incomeFiles").addProperty(path, Base64.getEncoder().encodeToString(file.bytes));
        }
        record.addProperty("path", path);
        record.addProperty("amount_type", type);
        record.addProperty("status", SUBMITTED);
        step(req, record, "提交", "提交收入确认");
        return message("success");
    }

    /** An attachment by its server path; a missing one is a 404, which the app takes as a failed download. */
    private Reply picture(Request req) {
        JsonObject files = s.data().getAsJsonObject("incomeFiles");
        String path = req.param("filename");
        if (path == null || !files.has(path)) {
            return Reply.status(404, "no such file");
        }
        String lower = path.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        return Reply.bytes(Base64.getDecoder().decode(files.get(path).getAsString()), type);
    }

    /** Deletes one of the user's drafts with its attachment. */
    private Reply delete(Request req) {
        JsonObject record = own(req);
        if (record == null) {
            return message("收入记录不存在");
        }
        if (!DRAFT.equals(str(record, "status"))) {
            return message("只能删除草稿");
        }
        for (Iterator<JsonElement> it = s.array("incomes").iterator(); it.hasNext(); ) {
            if (it.next() == record) {
                it.remove();
            }
        }
        s.data().getAsJsonObject("incomeFiles").remove(str(record, "path"));
        return message("success");
    }

    /** Approve (send: on to the next step, 700 at the end) or reject (back: to draft), with the opinion. */
    private Reply approve(Request req) {
        String id = req.required("paymentConfirmation_id_M");
        String opinion = req.required("des");
        String direction = req.param("actionDirection");
        JsonObject record = byId(id);
        if (record == null || opinion == null || !me(req).equals(approver(str(record, "status")))
                || !("send".equals(direction) || "back".equals(direction))) {
            return flag("error");
        }
        if ("back".equals(direction)) {
            record.addProperty("status", DRAFT);
        } else {
            String next = String.valueOf(Integer.parseInt(str(record, "status")) + 100);
            record.addProperty("status", next);
            if (PASSED.equals(next)) {
                record.addProperty("billing_date", new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date()));
            }
        }
        step(req, record, "send".equals(direction) ? "同意" : "驳回", opinion);
        return flag("success");
    }

    // ---- helpers ----

    /** The record as the app's IncomeInfo: the summary fields plus detail{baseinfo, personLevelInfo, spFloatInfo}. */
    private static JsonObject info(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(r, "id"));
        o.addProperty("status", str(r, "status"));
        for (String k : RECORD_KEYS) {
            o.addProperty(k, str(r, k));
        }
        JsonObject base = new JsonObject();
        for (String k : BASE_KEYS) {
            base.addProperty(k, str(r, k));
        }
        JsonObject detail = new JsonObject();
        detail.add("baseinfo", base);
        detail.add("personLevelInfo", r.has("personLevelInfo") ? r.get("personLevelInfo") : new JsonArray());
        detail.add("spFloatInfo", r.get("spFloatInfo"));
        o.add("detail", detail);
        return o;
    }

    private void step(Request req, JsonObject record, String option, String description) {
        JsonObject sp = new JsonObject();
        sp.addProperty("spName", str(req.account, "employeeName"));
        sp.addProperty("spTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        sp.addProperty("spOption", option);
        sp.addProperty("spDscription", description);
        record.getAsJsonArray("spFloatInfo").add(sp);
    }

    /** The creator (user id) who approves records in this status, or null. */
    private String approver(String status) {
        for (JsonElement e : s.array("incomeApprovers")) {
            if (str(e.getAsJsonObject(), "status").equals(status)) {
                return str(e.getAsJsonObject(), "creator");
            }
        }
        return null;
    }

    private JsonObject byId(String id) {
        for (JsonElement e : s.array("incomes")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's own record named by paymentConfirmation_id_M, or null. */
    private JsonObject own(Request req) {
        JsonObject r = byId(req.param("paymentConfirmation_id_M"));
        return r != null && str(r, "creator").equals(me(req)) ? r : null;
    }

    private String nextId() {
        int max = 0;
        for (JsonElement e : s.array("incomes")) {
            max = Math.max(max, number(str(e.getAsJsonObject(), "id").replaceAll("\\D", ""), 0));
        }
        return String.format(Locale.ROOT, "PC%04d", max + 1);
    }

    private static String me(Request req) {
        return str(req.account, "creator");
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String opt(String v) {
        return v == null ? "" : v;
    }

    private static String[] split(String v) {
        return v == null || v.isEmpty() ? new String[0] : v.split(",", -1);
    }

    private static int number(String v, int otherwise) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static double decimal(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static Reply tip(boolean yes, String status, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("tip", yes ? "yes" : "no");
        o.addProperty("tipStatus", status);
        if (id != null) {
            o.addProperty("paymentConfirmation_id_M", id);
        }
        return Reply.json(o);
    }

    private static Reply message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return Reply.json(o);
    }

    private static Reply flag(String flag) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        return Reply.json(o);
    }
}
