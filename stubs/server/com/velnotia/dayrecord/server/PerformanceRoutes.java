package com.velnotia.dayrecord.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The CISP_WEB performance calls, over data.json's "performanceProjects" (each with its
 * manager, who scores, its auditor and its members) and "performanceScores" (one record per
 * employee, project and month: the three scores, remarks, status "1" scored, "2" audited,
 * "0" returned, and the auditor's opinion). Answers use the RSP_BODY envelope.
 */
public final class PerformanceRoutes {
    private static final double MAX_ITEM = 0.1;

    private final ReplacementServer s;

    private PerformanceRoutes(ReplacementServer s) {
        this.s = s;
    }

    static void register(ReplacementServer s) {
        PerformanceRoutes p = new PerformanceRoutes(s);
        s.route("cispQueryEmployeeByProjectInfoAction.json", p::projects);
        s.route("cispQueryMyPerformanceAction.json", r -> p.mine(r, false));
        s.route("cispQueryPerScoreDetailAction.json", r -> p.mine(r, true));
        s.route("cispQueryPerformanceAction.json", p::page);
        s.route("cispSavePerformanceAction.json", r -> p.save(r, one(r)));
        s.route("cispSaveAllformanceAction.json", r -> p.save(r, list(r, "performanceInfoList")));
        s.route("cispCheckIsApprovedAction.json", r -> p.audit(r, one(r)));
        s.route("cispCheckAllApprovedAction.json", r -> p.audit(r, list(r, "approveInfoList")));
    }

    private static ReplacementServer.Reply ok(JsonObject body) {
        return ReplacementServer.Reply.json(ReplacementServer.rspBody(body, true, "成功"));
    }

    private static ReplacementServer.Reply error(String message) {
        return ReplacementServer.Reply.json(ReplacementServer.rspBody(null, false, message));
    }

    /** The form of a single call as one item. */
    private static List<JsonObject> one(ReplacementServer.Request r) {
        JsonObject o = new JsonObject();
        for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        items.add(o);
        return items;
    }

    /** A JSON array sent as the text of one field; null when missing or not an array. */
    private static List<JsonObject> list(ReplacementServer.Request r, String field) {
        String text = r.required(field);
        try {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonElement e : new JsonParser().parse(text).getAsJsonArray()) {
                items.add(e.getAsJsonObject());
            }
            return items.isEmpty() ? null : items;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() || v.getAsString().trim().isEmpty() ? null : v.getAsString().trim();
    }

    private static String loginName(ReplacementServer.Request r) {
        return r.account.get("loginName").getAsString();
    }

    private JsonObject project(String projectNo) {
        for (JsonElement e : s.array("performanceProjects")) {
            if (e.getAsJsonObject().get("projectNo").getAsString().equals(projectNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject member(JsonObject project, String employeeId) {
        for (JsonElement e : project.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("employeeId").getAsString().equals(employeeId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** "5" and "05" are the same month. */
    private static String month(String m) {
        return m == null ? null : m.length() == 1 ? "0" + m : m;
    }

    private JsonObject record(String projectNo, String employeeId, String year, String month) {
        for (JsonElement e : s.array("performanceScores")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("projectNo").getAsString().equals(projectNo) && o.get("employeeId").getAsString().equals(employeeId)
                    && o.get("year").getAsString().equals(year) && o.get("month").getAsString().equals(month(month))) {
                return o;
            }
        }
        return null;
    }

    /** Projects the employee scores or audits (queryType 1), else those he works in. */
    private ReplacementServer.Reply projects(ReplacementServer.Request r) {
        if (!"1".equals(r.param("queryType"))) {
            // without queryType it is the attendance screens' call: the projects the employee punches for
            return AttendanceRoutes.employeeProjects(s, r);
        }
        String employeeId = r.required("employeeId");
        if (employeeId == null) {
            return error("缺少员工编号");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : s.array("performanceProjects")) {
            JsonObject p = e.getAsJsonObject();
            boolean leads = employeeId.equals(str(p, "managerId")) || employeeId.equals(str(p, "auditorId"));
            if ("1".equals(r.param("queryType")) ? leads : member(p, employeeId) != null) {
                JsonObject o = new JsonObject();
                o.addProperty("projectNo", p.get("projectNo").getAsString());
                o.addProperty("projectName", p.get("projectName").getAsString());
                list.add(o);
            }
        }
        JsonObject body = new JsonObject();
        body.add("projectList", list);
        return ok(body);
    }

    /** A record as the lists show it, with the project's and the employee's names. */
    private JsonObject row(JsonObject project, JsonObject member, JsonObject rec, String year, String month) {
        JsonObject o = rec == null ? new JsonObject() : rec.deepCopy();
        o.addProperty("projectNo", project.get("projectNo").getAsString());
        o.addProperty("projectName", project.get("projectName").getAsString());
        o.addProperty("employeeId", member.get("employeeId").getAsString());
        o.addProperty("employeeName", member.get("employeeName").getAsString());
        o.addProperty("year", year);
        o.addProperty("month", month(month));
        double total = 0;
        for (String k : new String[]{"workCompletionRate", "workContribution", "specialAddScore"}) {
            double v = o.has(k) ? o.get(k).getAsDouble() : 0;
            o.addProperty(k, v);
            total += v;
        }
        o.addProperty("totalScore", Math.round(total * 100) / 100.0);
        o.addProperty("isGrade", rec == null ? 0 : "0".equals(str(rec, "status")) ? 2 : 1);
        return o;
    }

    /** The employee's scored and audited months up to year/month, newest first; detail: one month of one project. */
    private ReplacementServer.Reply mine(ReplacementServer.Request r, boolean detail) {
        String employeeId = r.required("employeeId");
        String year = r.required("year");
        String month = month(r.required("month"));
        if (employeeId == null || year == null || month == null || (detail && r.required("projectNo") == null)) {
            return error("缺少查询条件");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : s.array("performanceScores")) {
            JsonObject rec = e.getAsJsonObject();
            String when = str(rec, "year") + str(rec, "month");
            boolean inTime = detail ? when.equals(year + month) : when.compareTo(year + month) <= 0;
            if (employeeId.equals(str(rec, "employeeId")) && !"0".equals(str(rec, "status")) && inTime
                    && (!detail || r.param("projectNo").equals(str(rec, "projectNo")))) {
                JsonObject p = project(str(rec, "projectNo"));
                found.add(row(p, member(p, employeeId), rec, str(rec, "year"), str(rec, "month")));
            }
        }
        found.sort((a, b) -> (str(b, "year") + str(b, "month")).compareTo(str(a, "year") + str(a, "month")));
        JsonArray list = new JsonArray();
        for (JsonObject o : found) {
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("employeeDetailList", list);
        return ok(body);
    }

    /**
     * One page of a project's month. Score (queryType 1, the manager): isGrade 0 the members not
     * yet scored, 1 those scored or audited, 2 those returned. Audit (queryType 2, the auditor):
     * status 1 waiting, 2 audited, 0 returned.
     */
    private ReplacementServer.Reply page(ReplacementServer.Request r) {
        JsonObject project = project(r.param("projectNo"));
        String year = r.required("year");
        String month = r.required("month");
        if (project == null || year == null || month == null) {
            return error("项目或月份不存在");
        }
        boolean score = "1".equals(r.param("queryType"));
        if (!loginName(r).equals(str(project, score ? "managerId" : "auditorId"))) {
            return error(score ? "您不是该项目的评分人" : "您不是该项目的审核人");
        }
        String state = score ? r.param("isGrade") : r.param("status");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : project.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject rec = record(str(project, "projectNo"), str(m, "employeeId"), year, month);
            String status = rec == null ? null : str(rec, "status");
            boolean shown = score ? ("0".equals(state) ? rec == null : "1".equals(state) ? rec != null && !"0".equals(status) : "0".equals(status))
                    : status != null && status.equals(state);
            if (shown) {
                rows.add(row(project, m, rec, year, month));
            }
        }
        int pageSize = r.required("pageSize") == null ? 10 : Integer.parseInt(r.param("pageSize"));
        int begin = r.required("begin") == null ? 1 : Integer.parseInt(r.param("begin"));
        JsonArray list = new JsonArray();
        for (int i = (begin - 1) * pageSize; i >= 0 && i < rows.size() && i < begin * pageSize; i++) {
            list.add(rows.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalRows", rows.size());
        body.addProperty("totalPages", (rows.size() + pageSize - 1) / pageSize);
        body.add("allEmployeeList", list);
        return ok(body);
    }

    /** Saves scores (status 1) for the manager of each item's project; audited months are kept. All or none. */
    private ReplacementServer.Reply save(ReplacementServer.Request r, List<JsonObject> items) {
        if (items == null) {
            return error("没有要保存的绩效");
        }
        for (JsonObject it : items) {
            JsonObject project = project(str(it, "projectNo"));
            if (project == null || str(it, "year") == null || str(it, "month") == null || member(project, str(it, "employeeId")) == null) {
                return error("项目、月份或员工不存在");
            }
            if (!loginName(r).equals(str(project, "managerId"))) {
                return error("您不是该项目的评分人");
            }
            JsonObject rec = record(str(it, "projectNo"), str(it, "employeeId"), str(it, "year"), str(it, "month"));
            if (rec != null && "2".equals(str(rec, "status"))) {
                return error("该绩效已审核，不能修改");
            }
            for (String k : new String[]{"workCompletionRate", "workContribution", "specialAddScore"}) {
                double v;
                try {
                    v = Double.parseDouble(str(it, k));
                } catch (RuntimeException e) {
                    return error("请填写绩效分数");
                }
                if (v < 0 || v > MAX_ITEM + 1e-9) {
                    return error("每项分数应在0到0.1之间");
                }
            }
        }
        for (JsonObject it : items) {
            JsonObject rec = record(str(it, "projectNo"), str(it, "employeeId"), str(it, "year"), str(it, "month"));
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("projectNo", str(it, "projectNo"));
                rec.addProperty("employeeId", str(it, "employeeId"));
                rec.addProperty("year", str(it, "year"));
                rec.addProperty("month", month(str(it, "month")));
                s.array("performanceScores").add(rec);
            }
            for (String k : new String[]{"workCompletionRate", "workContribution", "specialAddScore"}) {
                rec.addProperty(k, Math.round(Double.parseDouble(str(it, k)) * 100) / 100.0);
            }
            rec.addProperty("remark", it.has("remark") ? it.get("remark").getAsString() : "");
            rec.addProperty("specialRemark", it.has("specialRemark") ? it.get("specialRemark").getAsString() : "");
            rec.addProperty("gradeId", loginName(r));
            rec.addProperty("gradeName", str(it, "gradeName") == null ? loginName(r) : str(it, "gradeName"));
            rec.addProperty("status", "1");
            rec.remove("examineResult");
        }
        return ok(null);
    }

    /** Passes (approved Y, status 2) or returns (N, status 0, an opinion needed) scored months. All or none. */
    private ReplacementServer.Reply audit(ReplacementServer.Request r, List<JsonObject> items) {
        if (items == null) {
            return error("没有要审核的绩效");
        }
        for (JsonObject it : items) {
            JsonObject project = project(str(it, "projectNo"));
            if (project == null) {
                return error("项目不存在");
            }
            if (!loginName(r).equals(str(project, "auditorId"))) {
                return error("您不是该项目的审核人");
            }
            JsonObject rec = record(str(it, "projectNo"), str(it, "employeeId"), str(it, "year"), str(it, "month"));
            if (rec == null || !"1".equals(str(rec, "status"))) {
                return error("该绩效不在待审核状态");
            }
            if (!"Y".equals(str(it, "approved")) && !"N".equals(str(it, "approved"))) {
                return error("缺少审核结果");
            }
            if ("N".equals(str(it, "approved")) && str(it, "examineResult") == null) {
                return error("请填写审核意见");
            }
        }
        for (JsonObject it : items) {
            JsonObject rec = record(str(it, "projectNo"), str(it, "employeeId"), str(it, "year"), str(it, "month"));
            rec.addProperty("status", "Y".equals(str(it, "approved")) ? "2" : "0");
            rec.addProperty("examineResult", str(it, "examineResult") == null ? "" : str(it, "examineResult"));
            rec.addProperty("judgeId", loginName(r));
            rec.addProperty("judgeName", str(it, "judgeName") == null ? loginName(r) : str(it, "judgeName"));
        }
        return ok(null);
    }
}
