package com.velnotia.dayrecord.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.velnotia.dayrecord.server.ReplacementServer.Reply;
import com.velnotia.dayrecord.server.ReplacementServer.Request;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/**
 * The pm server's weekly calls (周报), over data.json's
 * weeklyStaff (one employee's week: staffId, startDate, content, workHours "8@8@8@8@8@0@0",
 * state saved → submitted → approved), weeklyProjects (id, name, platform, pm) and
 * weeklyProjectReports (a project's week: id "projectId_startDate", status 100 draft / 200
 * submitted and the five texts), and weeklyPlatformLogs (one user's platform log of a day).
 *
 * Weeks run Monday to Sunday. A month's list holds every week whose Monday falls in it; a week
 * nobody has written yet is shown empty (project reports as a draft), and the first save stores it.
 * The approver of a week is the employee's directlyLeader.
 */
final class WeeklyRoutes {
    private static final String SAVED = "saved";
    private static final String SUBMITTED = "submitted";
    private static final String APPROVED = "approved";
    private static final String DRAFT = "100";
    private static final String DEFAULT_HOURS = "8@8@8@8@8@0@0";
    private static final String[] LOG_KEYS = {"bidding", "thisWeekPsaleCondition", "futureBidding", "confirmRevenue",
            "accumulativeRevenue", "problem", "keyMemeber", "training", "patent", "coordinate", "suggestion"};
    private static final String[] PRO_KEYS = {"thisWeekWorks", "nextWeekWorks", "projectRisk", "coordinate", "suggestion"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");

    private final ReplacementServer s;

    private WeeklyRoutes(ReplacementServer s) {
        this.s = s;
    }

    static void register(ReplacementServer s) {
        WeeklyRoutes r = new WeeklyRoutes(s);
        s.route("mobileLog!query.do", r::myLogs);
        s.route("proLog!ProjectLogListWeek.do", r::myWeeks);
        s.route("proLogInput!mobileSaveLogs.do", r::saveWeek);
        s.route("proLog!mobileStaffNoApproval.do", r::staffToApprove);
        s.route("proLog!mobileStaffsApprovalAll.do", r::approveStaff);
        s.route("proLog!approveListWeek.do", r::weeksToApprove);
        s.route("proLog!approvalByStaffAndDate.do", r::approveWeeks);
        s.route("actionMobilePmWeek!queryWeekAllByDate.do", r::pmReports);
        s.route("actionMobilePmWeek!queryWeekByPlat.do", r::platformReports);
        s.route("actionMobilePmWeek!savePmWeekById.do", r::savePmReport);
        s.route("actionMobilePlatWeek!queryPmLogByDate.do", r::platformLog);
        s.route("actionMobilePlatWeek!savePlatWeek.do", r::savePlatformLog);
        s.route("actionMobilePlatWeek!queryWeekByDept.do", r::platformLogs);
    }

    // ---- my weeks ----

    /** 查看现有日志: every week the user has written, newest first. */
    private Reply myLogs(Request req) {
        JsonArray rows = new JsonArray();
        for (JsonObject w : staffWeeks(me(req))) {
            rows.add(week(w, LocalDate.parse(str(w, "startDate"))));
        }
        return Reply.json(rows);
    }

    /** 周志列表: the weeks whose Monday falls in startDate..endDate, newest first. */
    private Reply myWeeks(Request req) {
        LocalDate start = date(req.required("startDate"));
        LocalDate end = date(req.required("endDate"));
        if (start == null || end == null || end.isBefore(start)) {
            return Reply.text("error");
        }
        JsonArray rows = new JsonArray();
        for (LocalDate monday = monday(end); !monday.isBefore(start); monday = monday.minusWeeks(1)) {
            rows.add(week(staffWeek(me(req), monday), monday));
        }
        return Reply.json(rows);
    }

    /** 保存（typeName 1）或提交（typeName 2）自己的一周. */
    private Reply saveWeek(Request req) {
        String range = req.required("logRecordDate");
        String hours = req.required("workHours");
        String type = req.required("typeName");
        String content = req.param("logContents") == null ? "" : req.param("logContents");
        LocalDate start = range == null ? null : date(range.split("@")[0]);
        if (start == null || hours == null || hours.split("@").length != 7 || !("1".equals(type) || "2".equals(type))) {
            return message("参数错误");
        }
        if (start.getDayOfWeek() != DayOfWeek.MONDAY) {
            return message("周报日期有误");
        }
        if ("2".equals(type) && content.trim().isEmpty()) {
            return message("周报内容为空，不能提交");
        }
        JsonObject w = staffWeek(me(req), start);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("staffId", me(req));
            w.addProperty("startDate", start.toString());
            s.array("weeklyStaff").add(w);
        } else if (!SAVED.equals(str(w, "state"))) {
            return message("该周周报已提交，不能修改");
        }
        w.addProperty("content", content);
        w.addProperty("workHours", hours);
        w.addProperty("state", "2".equals(type) ? SUBMITTED : SAVED);
        return message("success");
    }

    // ---- approval ----

    /** 下属中有待审批周报的员工. */
    private Reply staffToApprove(Request req) {
        return Reply.json(waitingStaff(req));
    }

    /** 一键审批所选员工的全部待审批周报，返回仍在等待的员工. */
    private Reply approveStaff(Request req) {
        String ids = req.required("staffIds");
        if (ids == null || !"1".equals(req.param("typeName"))) {
            return Reply.text("error");
        }
        for (String id : ids.split("@")) {
            if (!isMyStaff(req, id)) {
                return Reply.text("error");
            }
        }
        for (String id : ids.split("@")) {
            for (JsonObject w : staffWeeks(id)) {
                if (SUBMITTED.equals(str(w, "state"))) {
                    w.addProperty("state", APPROVED);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("users", waitingStaff(req));
        return Reply.json(reply);
    }

    /** 某一员工待审批的周报. */
    private Reply weeksToApprove(Request req) {
        String id = req.required("staffIds");
        if (id == null || !isMyStaff(req, id)) {
            return Reply.text("error");
        }
        return Reply.json(waitingWeeks(id));
    }

    /** 审批某一员工所选的几周（startDate "d1@d2"），返回其余待审批的周报. */
    private Reply approveWeeks(Request req) {
        String id = req.required("staffIds");
        String dates = req.required("startDate");
        if (id == null || dates == null || !isMyStaff(req, id)) {
            return Reply.text("error");
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (String d : dates.split("@")) {
            LocalDate start = date(d);
            JsonObject w = start == null ? null : staffWeek(id, start);
            if (w == null || !SUBMITTED.equals(str(w, "state"))) {
                return Reply.text("error");
            }
            chosen.add(w);
        }
        for (JsonObject w : chosen) {
            w.addProperty("state", APPROVED);
        }
        return Reply.json(waitingWeeks(id));
    }

    private JsonArray waitingStaff(Request req) {
        JsonArray users = new JsonArray();
        for (JsonElement e : s.array("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (isMyStaff(req, str(a, "creator")) && waitingWeeks(str(a, "creator")).size() > 0) {
                JsonObject u = new JsonObject();
                u.addProperty("id", str(a, "creator"));
                u.addProperty("name", str(a, "employeeName"));
                users.add(u);
            }
        }
        return users;
    }

    private JsonArray waitingWeeks(String staffId) {
        JsonArray rows = new JsonArray();
        for (JsonObject w : staffWeeks(staffId)) {
            if (SUBMITTED.equals(str(w, "state"))) {
                rows.add(week(w, LocalDate.parse(str(w, "startDate"))));
            }
        }
        return rows;
    }

    private boolean isMyStaff(Request req, String staffId) {
        JsonObject a = s.accountById(staffId);
        return a != null && str(a, "directlyLeader").equals(str(req.account, "employeeName"));
    }

    // ---- project weekly reports ----

    /** 项目经理周报: the user's projects, five weeks up to the week of currentWeekDate. */
    private Reply pmReports(Request req) {
        String userId = req.required("userId");
        LocalDate day = date(req.required("currentWeekDate"));
        int count = number(req.param("weekCount"));
        if (userId == null || day == null || count == 0 || s.accountById(userId) == null) {
            return Reply.text("error");
        }
        JsonArray rows = new JsonArray();
        for (LocalDate monday = monday(day); monday.isAfter(monday(day).plusWeeks(count)); monday = monday.minusWeeks(1)) {
            for (JsonElement p : s.array("weeklyProjects")) {
                if (str(p.getAsJsonObject(), "pm").equals(userId)) {
                    rows.add(report(p.getAsJsonObject(), monday));
                }
            }
        }
        return Reply.json(rows);
    }

    /**
     * 项目周报汇总: the written reports of every project in weekStart..weekEnd; a single day
     * (weekStart = weekEnd) stands for the five weeks up to it, as the PM list.
     */
    private Reply platformReports(Request req) {
        LocalDate from = date(req.required("weekStart"));
        LocalDate to = date(req.required("weekEnd"));
        if (from == null || to == null || to.isBefore(from)) {
            return Reply.text("error");
        }
        if (from.equals(to)) {
            from = monday(to).minusWeeks(4);
        }
        JsonArray rows = new JsonArray();
        for (LocalDate monday = monday(to); !monday.isBefore(monday(from)); monday = monday.minusWeeks(1)) {
            for (JsonElement p : s.array("weeklyProjects")) {
                JsonObject project = p.getAsJsonObject();
                if (stored(str(project, "id") + "_" + monday) != null) {
                    rows.add(report(project, monday));
                }
            }
        }
        return Reply.json(rows);
    }

    /** 保存项目周报（仍为草稿）; the answer is the plain word success. */
    private Reply savePmReport(Request req) {
        String id = req.required("weekId");
        String status = req.required("weekStatus");
        int cut = id == null ? -1 : id.lastIndexOf('_');
        JsonObject project = cut < 0 ? null : project(id.substring(0, cut));
        LocalDate monday = cut < 0 ? null : date(id.substring(cut + 1));
        if (project == null || monday == null || status == null || !str(project, "pm").equals(me(req))) {
            return Reply.text("error");
        }
        JsonObject r = stored(id);
        if (r == null) {
            r = new JsonObject();
            r.addProperty("id", id);
            s.array("weeklyProjectReports").add(r);
        } else if (!DRAFT.equals(str(r, "status"))) {
            return Reply.text("error");
        }
        r.addProperty("status", status);
        String[] sent = {"weekThis", "weekNext", "weekRisk", "weekCoor", "weekSuggest"};
        for (int i = 0; i < PRO_KEYS.length; i++) {
            r.addProperty(PRO_KEYS[i], req.param(sent[i]) == null ? "" : req.param(sent[i]));
        }
        return Reply.text("success");
    }

    private JsonObject report(JsonObject project, LocalDate monday) {
        String id = str(project, "id") + "_" + monday;
        JsonObject r = stored(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("status", r == null ? DRAFT : str(r, "status"));
        o.addProperty("startDate", monday.toString());
        o.addProperty("endDate", monday.plusDays(6).toString());
        o.addProperty("week", String.valueOf(monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
        o.addProperty("projectName", str(project, "name"));
        for (String k : PRO_KEYS) {
            o.addProperty(k, r == null ? "" : str(r, k));
        }
        o.addProperty("submit", r != null && !DRAFT.equals(str(r, "status")));
        return o;
    }

    private JsonObject stored(String reportId) {
        return find("weeklyProjectReports", "id", reportId);
    }

    private JsonObject project(String id) {
        return find("weeklyProjects", "id", id);
    }

    // ---- platform logs ----

    /** 平台周报: the user's log of weekDate, or a blank one (id null) to fill in; none for a day to come. */
    private Reply platformLog(Request req) {
        LocalDate day = date(req.required("weekDate"));
        if (day == null) {
            return Reply.text("error");
        }
        JsonArray rows = new JsonArray();
        if (day.isAfter(LocalDate.now())) {
            return Reply.json(rows);
        }
        JsonObject log = platformLogOf(me(req), day);
        if (log == null) {
            log = new JsonObject();
            log.add("id", JsonNull.INSTANCE);
            log.addProperty("userName", str(req.account, "employeeName"));
            log.addProperty("status", DRAFT);
            log.addProperty("planDate", day.toString());
        }
        rows.add(log);
        return Reply.json(rows);
    }

    /** 保存平台周报: stored once per user and day, then read only (status 200). */
    private Reply savePlatformLog(Request req) {
        LocalDate day = date(req.required("weekDate"));
        if (day == null || !"200".equals(req.param("status")) || platformLogOf(me(req), day) != null) {
            return Reply.text("error");
        }
        JsonObject log = new JsonObject();
        log.addProperty("id", "PL" + (s.array("weeklyPlatformLogs").size() + 1));
        log.addProperty("userId", me(req));
        log.addProperty("userName", str(req.account, "employeeName"));
        log.addProperty("status", "200");
        log.addProperty("planDate", day.toString());
        for (String k : LOG_KEYS) {
            log.addProperty(k, req.param(k) == null ? "" : req.param(k));
        }
        s.array("weeklyPlatformLogs").add(log);
        return Reply.text("success");
    }

    /** 平台周报汇总: everyone's logs planned in weekStart..weekEnd, newest first. */
    private Reply platformLogs(Request req) {
        LocalDate from = date(req.required("weekStart"));
        LocalDate to = date(req.required("weekEnd"));
        if (from == null || to == null) {
            return Reply.text("error");
        }
        List<JsonObject> logs = new ArrayList<>();
        for (JsonElement e : s.array("weeklyPlatformLogs")) {
            LocalDate d = LocalDate.parse(str(e.getAsJsonObject(), "planDate"));
            if (!d.isBefore(from) && !d.isAfter(to)) {
                logs.add(e.getAsJsonObject());
            }
        }
        logs.sort((a, b) -> str(b, "planDate").compareTo(str(a, "planDate")));
        JsonArray rows = new JsonArray();
        logs.forEach(rows::add);
        return Reply.json(rows);
    }

    private JsonObject platformLogOf(String userId, LocalDate day) {
        for (JsonElement e : s.array("weeklyPlatformLogs")) {
            JsonObject log = e.getAsJsonObject();
            if (str(log, "userId").equals(userId) && str(log, "planDate").equals(day.toString())) {
                return log;
            }
        }
        return null;
    }

    // ---- staff weeks ----

    /** A week as the app reads it (WeekRecord); w may be null for a week not written yet. */
    private static JsonObject week(JsonObject w, LocalDate monday) {
        JsonObject o = new JsonObject();
        o.addProperty("zhou", String.valueOf(monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
        o.addProperty("startDate", monday.toString());
        o.addProperty("endDate", monday.plusDays(6).toString());
        o.addProperty("content", w == null ? "" : str(w, "content"));
        o.addProperty("ifEdit", String.valueOf(w == null || SAVED.equals(str(w, "state"))));
        JsonArray days = new JsonArray();
        for (String h : (w == null ? DEFAULT_HOURS : str(w, "workHours")).split("@")) {
            JsonObject d = new JsonObject();
            d.addProperty("workHour", h);
            days.add(d);
        }
        o.add("dateAndLogs", days);
        return o;
    }

    private JsonObject staffWeek(String staffId, LocalDate monday) {
        for (JsonObject w : staffWeeks(staffId)) {
            if (str(w, "startDate").equals(monday.toString())) {
                return w;
            }
        }
        return null;
    }

    /** The employee's written weeks, newest first. */
    private List<JsonObject> staffWeeks(String staffId) {
        List<JsonObject> weeks = new ArrayList<>();
        for (JsonElement e : s.array("weeklyStaff")) {
            if (str(e.getAsJsonObject(), "staffId").equals(staffId)) {
                weeks.add(e.getAsJsonObject());
            }
        }
        weeks.sort((a, b) -> str(b, "startDate").compareTo(str(a, "startDate")));
        return weeks;
    }

    // ---- helpers ----

    private JsonObject find(String array, String key, String value) {
        for (JsonElement e : s.array(array)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String me(Request req) {
        return str(req.account, "creator");
    }

    private static Reply message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("errorMessage", text);
        return Reply.json(o);
    }

    private static LocalDate monday(LocalDate d) {
        return d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    /** yyyy-M-d, padded or not; null when missing or no date. */
    private static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
