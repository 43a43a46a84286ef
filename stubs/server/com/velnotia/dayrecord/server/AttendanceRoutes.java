package com.velnotia.dayrecord.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The CISP_WEB attendance calls (punch, 报工, make-up punch, my records, audit, reports) over
 * data.json's "attendanceProjects" (projects with their office Wi-Fis, place, work times and
 * members by creator id) and "punchRecords" (one record per card: an employee's 普通 day with its
 * punches, a 报工 day or a make-up punch; checkFlag 1 pending, 2 passed, 3 returned). Records in
 * data.json give their day as "daysAgo" and their times as "HH:mm:ss"; they are dated on load, so
 * the demo always shows recent days. Employees are named by login name, as the app sends them.
 */
final class AttendanceRoutes {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private AttendanceRoutes() {
    }

    static void register(ReplacementServer s) {
        dateRecords(s);
        s.route("cispQueryProjectInfoByEmployeeAction.json", r -> punchInfo(s, r));
        s.route("cispInsertPunchCardInfoAction.json", r -> punch(s, r));
        s.route("cispInsertBaoPunchCardInfoAction.json", r -> reportRange(s, r));
        s.route("cispInsertAddPunchCardInfoAction.json", r -> makeUp(s, r));
        s.route("cispQueryNormalCardList.json", r -> dayPunches(s, r));
        s.route("cispQueryMyPunchCardInfoAction.json", r -> cardLists(s, r, false));
        s.route("cispQueryCheckPunchCardDetailInfoAction.json", r -> cardLists(s, r, true));
        s.route("cispQueryCheckDetailInfoAction.json", r -> detail(s, r));
        s.route("cispUpdateMyPunchCardInfoAction.json", r -> resubmit(s, r));
        s.route("cispCheckPunchCardInfoAction.json", r -> check(s, r, "2"));
        s.route("cispBackCheckAction.json", r -> check(s, r, "3"));
        s.route("cispCanelBackCheckAction.json", r -> undoReturn(s, r));
        s.route("cispCheckAllPunchCardInfoAction.json", r -> passAll(s, r));
        s.route("cispQueryAttendanceByEmployeeAction.json", r -> monthReport(s, r));
        s.route("cispQueryAttendanceByManagerAction.json", r -> dayStatistics(s, r));
    }

    // ---- helpers ----

    private static ReplacementServer.Reply reply(JsonObject body, boolean ok, String message) {
        return ReplacementServer.Reply.json(ReplacementServer.rspBody(body, ok, message));
    }

    private static ReplacementServer.Reply error(String message) {
        return reply(null, false, message);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Gives the records of data.json their dates: daysAgo + HH:mm:ss become full dates and times. */
    private static void dateRecords(ReplacementServer s) {
        for (JsonElement e : s.array("punchRecords")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("daysAgo")) {
                continue;
            }
            String day = LocalDate.now().minusDays(c.remove("daysAgo").getAsInt()).format(DAY);
            c.addProperty("punchCardDate", day);
            if (c.has("punchCardTime")) {
                c.addProperty("punchCardTime", day + " " + str(c, "punchCardTime"));
            }
            if (c.has("punches")) {
                for (JsonElement p : c.getAsJsonArray("punches")) {
                    JsonObject punch = p.getAsJsonObject();
                    punch.addProperty("punchCardTime", day + " " + str(punch, "punchCardTime"));
                }
            }
            c.addProperty("updateTime", day + " " + str(c, "updateTime"));
            fill(s, c);
        }
    }

    /** The values a record takes from its employee and project. */
    private static void fill(ReplacementServer s, JsonObject c) {
        JsonObject account = s.account(str(c, "employeeId"));
        JsonObject project = project(s, str(c, "projectNo"));
        c.addProperty("employeeName", account == null ? str(c, "employeeId") : str(account, "employeeName"));
        c.addProperty("projectName", str(project, "projectName"));
        c.addProperty("employeeStatus", str(project, "employeeStatus"));
        if (c.has("punches") && c.getAsJsonArray("punches").size() > 0) {
            JsonArray punches = c.getAsJsonArray("punches");
            c.addProperty("punchCardTime", str(punches.get(0).getAsJsonObject(), "punchCardTime"));
            c.addProperty("punchPlace", str(punches.get(punches.size() - 1).getAsJsonObject(), "punchPlace"));
        }
        String overtime = str(c, "overtime");
        double hours = overtime == null || overtime.isEmpty() ? 0 : Double.parseDouble(overtime);
        String rate = str(project, "overtimeRate");
        c.addProperty("overtime", overtime == null || overtime.isEmpty() ? "0" : overtime);
        c.addProperty("overtimePay", number(hours * (rate == null ? 0 : Double.parseDouble(rate))));
    }

    private static String number(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static JsonObject project(ReplacementServer s, String projectNo) {
        for (JsonElement e : s.array("attendanceProjects")) {
            if (e.getAsJsonObject().get("projectNo").getAsString().equals(projectNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean member(ReplacementServer s, JsonObject project, String loginName) {
        JsonObject account = s.account(loginName);
        return project != null && account != null && project.getAsJsonArray("members").contains(account.get("creator"));
    }

    private static JsonObject card(ReplacementServer s, String cardId) {
        for (JsonElement e : s.array("punchRecords")) {
            if (e.getAsJsonObject().get("cardId").getAsString().equals(cardId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject newCard(ReplacementServer s, String employeeId, String projectNo, String flag, String type, String day) {
        int max = 1000;
        for (JsonElement e : s.array("punchRecords")) {
            max = Math.max(max, e.getAsJsonObject().get("cardId").getAsInt());
        }
        JsonObject c = new JsonObject();
        c.addProperty("cardId", max + 1);
        c.addProperty("employeeId", employeeId);
        c.addProperty("projectNo", projectNo);
        c.addProperty("puncCardFlag", flag);
        c.addProperty("templateTypeName", type);
        c.addProperty("punchCardDate", day);
        c.addProperty("checkFlag", "1");
        c.addProperty("returnReason", "");
        s.array("punchRecords").add(c);
        return c;
    }

    /** The employee's records of that day (any project when projectNo is null), returned ones left out. */
    private static List<JsonObject> cardsOf(ReplacementServer s, String employeeId, String projectNo, String day) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.array("punchRecords")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "employeeId").equals(employeeId) && day.equals(str(c, "punchCardDate"))
                    && (projectNo == null || projectNo.equals(str(c, "projectNo"))) && !"3".equals(str(c, "checkFlag"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** The 普通 punches of an employee's day on a project: the day's card and its make-up punches, by time. */
    private static JsonArray punchesOf(ReplacementServer s, String employeeId, String projectNo, String day) {
        TreeMap<String, JsonObject> byTime = new TreeMap<String, JsonObject>();
        for (JsonObject c : cardsOf(s, employeeId, projectNo, day)) {
            if (!"普通".equals(str(c, "templateTypeName"))) {
                continue;
            }
            if (c.has("punches")) {
                for (JsonElement p : c.getAsJsonArray("punches")) {
                    byTime.put(str(p.getAsJsonObject(), "punchCardTime") + byTime.size(), p.getAsJsonObject());
                }
            } else if (str(c, "punchCardTime") != null) {
                JsonObject p = new JsonObject();
                p.addProperty("punchCardTime", str(c, "punchCardTime"));
                p.addProperty("punchPlace", "补打卡");
                byTime.put(str(c, "punchCardTime") + byTime.size(), p);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : byTime.values()) {
            list.add(p.deepCopy());
        }
        return list;
    }

    /** A record as the lists and details show it (AuditInfo). */
    private static JsonObject item(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonElement punches = o.remove("punches");
        o.addProperty("punchCardCount", String.valueOf(punches == null ? 1 : punches.getAsJsonArray().size()));
        return o;
    }

    private static String missing(ReplacementServer.Request r, String... names) {
        for (String n : names) {
            if (r.required(n) == null) {
                return "缺少参数" + n;
            }
        }
        return null;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean hours(String text) {
        return "满勤".equals(text) || text != null && text.matches("\\d{1,2}(\\.\\d)?");
    }

    // ---- projects ----

    /**
     * The projects the employee punches for (ProjectInfo, with its template type). PerformanceRoutes
     * answers the same call when it asks with queryType "1" and hands the rest to this.
     */
    static ReplacementServer.Reply employeeProjects(ReplacementServer s, ReplacementServer.Request r) {
        String employeeId = r.required("employeeId");
        if (employeeId == null) {
            return error("缺少参数employeeId");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : s.array("attendanceProjects")) {
            if (member(s, e.getAsJsonObject(), employeeId)) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.remove("members");
                list.add(p);
            }
        }
        JsonObject body = new JsonObject();
        body.add("projectList", list);
        return reply(body, true, "");
    }

    /** The punch screen's data: the project's office Wi-Fis, the count so far and today's note. */
    private static ReplacementServer.Reply punchInfo(ReplacementServer s, ReplacementServer.Request r) {
        String miss = missing(r, "employeeId", "projectNo");
        if (miss != null) {
            return error(miss);
        }
        String employeeId = r.required("employeeId");
        JsonObject project = project(s, r.required("projectNo"));
        if (!member(s, project, employeeId)) {
            return error("您不在该项目中");
        }
        String today = LocalDate.now().format(DAY);
        JsonObject body = new JsonObject();
        body.add("wifiList", project.getAsJsonArray("wifiList").deepCopy());
        String workInfo = null;
        for (JsonObject c : cardsOf(s, employeeId, str(project, "projectNo"), today)) {
            workInfo = str(c, "workInfo");
        }
        if ("报工".equals(str(project, "templateTypeName"))) {
            // 报工: the days reported this month
            int days = 0;
            String month = today.substring(0, 7);
            for (JsonElement e : s.array("punchRecords")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "employeeId").equals(employeeId) && str(c, "projectNo").equals(str(project, "projectNo"))
                        && str(c, "punchCardDate").startsWith(month) && !"3".equals(str(c, "checkFlag"))) {
                    days++;
                }
            }
            body.addProperty("punchCardCount", String.valueOf(days));
        } else {
            body.addProperty("punchCardCount", String.valueOf(punchesOf(s, employeeId, str(project, "projectNo"), today).size()));
        }
        if (workInfo == null) {
            body.add("workInfo", null);
        } else {
            body.addProperty("workInfo", workInfo);
        }
        return reply(body, true, "");
    }

    // ---- punch, 报工, make-up ----

    /** One punch: a 普通 punch joins today's card; a 报工 one (overtime) reports today. */
    private static ReplacementServer.Reply punch(ReplacementServer s, ReplacementServer.Request r) {
        String miss = missing(r, "employeeId", "projectNo", "templateTypeName");
        if (miss != null) {
            return error(miss);
        }
        String employeeId = r.required("employeeId");
        JsonObject project = project(s, r.required("projectNo"));
        if (!member(s, project, employeeId)) {
            return error("您不在该项目中");
        }
        String projectNo = str(project, "projectNo");
        String today = LocalDate.now().format(DAY);
        if (!str(project, "templateTypeName").equals(r.required("templateTypeName"))) {
            return error("项目考勤类型不符");
        }
        JsonObject card = null;
        for (JsonObject c : cardsOf(s, employeeId, projectNo, today)) {
            if ("1".equals(str(c, "puncCardFlag"))) {
                card = c;
            }
        }
        if (card != null && !"1".equals(str(card, "checkFlag"))) {
            return error("今日考勤已审核");
        }
        if ("普通".equals(str(project, "templateTypeName"))) {
            if (card == null) {
                card = newCard(s, employeeId, projectNo, "1", "普通", today);
                card.add("punches", new JsonArray());
            }
            JsonObject p = new JsonObject();
            p.addProperty("punchCardTime", now());
            p.addProperty("punchPlace", r.required("punchPlace") == null ? str(project, "punchPlace") : r.required("punchPlace"));
            card.getAsJsonArray("punches").add(p);
            if (r.required("workInfo") != null) {
                card.addProperty("workInfo", r.required("workInfo"));
            }
        } else {
            if (!hours(r.required("baoGongTime"))) {
                return error("报工时长不正确");
            }
            if (r.required("workInfo") == null) {
                return error("请填写报工说明");
            }
            if (card == null) {
                card = newCard(s, employeeId, projectNo, "1", "报工", today);
            }
            card.addProperty("baoGongTime", r.required("baoGongTime"));
            card.addProperty("workInfo", r.required("workInfo"));
            card.addProperty("overtime", r.required("overTime") == null ? "0" : r.required("overTime"));
            card.addProperty("punchCardTime", now());
        }
        card.addProperty("updateTime", now());
        fill(s, card);
        return reply(null, true, "打卡成功");
    }

    /** 报工 for every day from startDateStr to endDateStr; refused whole when a day is reported already. */
    private static ReplacementServer.Reply reportRange(ReplacementServer s, ReplacementServer.Request r) {
        String miss = missing(r, "employeeId", "projectNo", "startDateStr", "endDateStr", "baoGongTime");
        if (miss != null) {
            return error(miss);
        }
        String employeeId = r.required("employeeId");
        JsonObject project = project(s, r.required("projectNo"));
        if (!member(s, project, employeeId) || !"报工".equals(str(project, "templateTypeName"))) {
            return error("您不在该报工项目中");
        }
        LocalDate start = date(r.required("startDateStr"));
        LocalDate end = date(r.required("endDateStr"));
        if (start == null || end == null || start.isAfter(end)) {
            return error("请选择正确的日期");
        }
        if (end.isAfter(LocalDate.now())) {
            return error("不能提前报工");
        }
        if (!hours(r.required("baoGongTime"))) {
            return error("报工时长不正确");
        }
        if (r.required("workInfo") == null) {
            return error("请填写报工说明");
        }
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            if (!cardsOf(s, employeeId, str(project, "projectNo"), d.format(DAY)).isEmpty()) {
                return error(d.format(DAY) + " 已报工");
            }
        }
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            JsonObject c = newCard(s, employeeId, str(project, "projectNo"), "1", "报工", d.format(DAY));
            c.addProperty("baoGongTime", r.required("baoGongTime"));
            c.addProperty("workInfo", r.required("workInfo"));
            c.addProperty("overtime", r.required("overTime") == null ? "0" : r.required("overTime"));
            c.addProperty("punchCardTime", now());
            c.addProperty("updateTime", now());
            fill(s, c);
        }
        return reply(null, true, "报工成功");
    }

    /** A make-up punch (puncCardFlag 2): a 普通 time, or a 报工 day with its hours. */
    private static ReplacementServer.Reply makeUp(ReplacementServer s, ReplacementServer.Request r) {
        String miss = missing(r, "employeeId", "projectNo", "templateTypeName", "punchCardDate");
        if (miss != null) {
            return error(miss);
        }
        String employeeId = r.required("employeeId");
        JsonObject project = project(s, r.required("projectNo"));
        if (!member(s, project, employeeId)) {
            return error("您不在该项目中");
        }
        String type = str(project, "templateTypeName");
        LocalDate day = date(r.required("punchCardDate"));
        if (day == null || day.isAfter(LocalDate.now()) || !type.equals(r.required("templateTypeName"))) {
            return error("补打卡日期不正确");
        }
        if (r.required("workInfo") == null) {
            return error("请填写补打卡说明");
        }
        JsonObject c;
        if ("普通".equals(type)) {
            LocalDateTime time;
            try {
                time = LocalDateTime.parse(r.required("punchCardTime"), TIME);
            } catch (RuntimeException e) {
                return error("补打卡时间不正确");
            }
            if (!time.toLocalDate().equals(day) || time.isAfter(LocalDateTime.now())) {
                return error("补打卡时间不正确");
            }
            c = newCard(s, employeeId, str(project, "projectNo"), "2", "普通", day.format(DAY));
            c.addProperty("punchCardTime", time.format(TIME));
        } else {
            if (!hours(r.required("baoGongTime"))) {
                return error("报工时长不正确");
            }
            if (!cardsOf(s, employeeId, str(project, "projectNo"), day.format(DAY)).isEmpty()) {
                return error(day.format(DAY) + " 已报工");
            }
            c = newCard(s, employeeId, str(project, "projectNo"), "2", "报工", day.format(DAY));
            c.addProperty("baoGongTime", r.required("baoGongTime"));
            c.addProperty("punchCardTime", now());
        }
        c.addProperty("workInfo", r.required("workInfo"));
        c.addProperty("overtime", r.required("overTime") == null ? "0" : r.required("overTime"));
        c.addProperty("punchPlace", "");
        c.addProperty("updateTime", now());
        fill(s, c);
        return reply(null, true, "补打卡成功");
    }

    /** The 普通 punches of one employee's day on a project. */
    private static ReplacementServer.Reply dayPunches(ReplacementServer s, ReplacementServer.Request r) {
        String miss = missing(r, "employeeId", "projectNo", "punchCardDate");
        if (miss != null) {
            return error(miss);
        }
        JsonObject body = new JsonObject();
        body.add("cardList", punchesOf(s, r.required("employeeId"), r.required("projectNo"), r.required("punchCardDate")));
        return reply(body, true, "");
    }

    // ---- records, details, resubmit ----

    /**
     * Records by checkFlag, grouped by day (newest first): the employee's own, or (audit) those of
     * the projects the employee manages. 普通 cards in normalCardList, 报工 in baoPunchCardList.
     */
    private static ReplacementServer.Reply cardLists(ReplacementServer s, ReplacementServer.Request r, boolean managed) {
        String miss = missing(r, "employeeId", "checkFlag");
        if (miss != null) {
            return error(miss);
        }
        String employeeId = r.required("employeeId");
        TreeMap<String, JsonArray> normal = new TreeMap<String, JsonArray>();
        TreeMap<String, JsonArray> bao = new TreeMap<String, JsonArray>();
        for (JsonElement e : s.array("punchRecords")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject project = project(s, str(c, "projectNo"));
            boolean mine = managed ? employeeId.equals(str(project, "projectManagerId")) : employeeId.equals(str(c, "employeeId"));
            if (!mine || !r.required("checkFlag").equals(str(c, "checkFlag"))) {
                continue;
            }
            TreeMap<String, JsonArray> groups = "报工".equals(str(c, "templateTypeName")) ? bao : normal;
            if (!groups.containsKey(str(c, "punchCardDate"))) {
                groups.put(str(c, "punchCardDate"), new JsonArray());
            }
            groups.get(str(c, "punchCardDate")).add(item(c));
        }
        JsonObject body = new JsonObject();
        body.add("normalCardList", groups(normal));
        body.add("baoPunchCardList", groups(bao));
        return reply(body, true, "");
    }

    private static JsonArray groups(TreeMap<String, JsonArray> byDay) {
        JsonArray list = new JsonArray();
        for (String day : byDay.descendingKeySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("punchCardDate", day);
            g.add("punchCardInfo", byDay.get(day));
            list.add(g);
        }
        return list;
    }

    /** One record and, for 普通, the punches of its day. */
    private static ReplacementServer.Reply detail(ReplacementServer s, ReplacementServer.Request r) {
        String miss = missing(r, "employeeId", "projectNo", "cardId");
        if (miss != null) {
            return error(miss);
        }
        JsonObject c = card(s, r.required("cardId"));
        if (c == null || !str(c, "employeeId").equals(r.required("employeeId")) || !str(c, "projectNo").equals(r.required("projectNo"))) {
            return error("考勤记录不存在");
        }
        JsonObject body = new JsonObject();
        body.add("punchCardInfo", item(c));
        body.add("punchCardTimeAndPlace", "普通".equals(str(c, "templateTypeName"))
                ? punchesOf(s, str(c, "employeeId"), str(c, "projectNo"), str(c, "punchCardDate")) : new JsonArray());
        return reply(body, true, "");
    }

    /** A returned record sent again, maybe on another project or template type: pending once more. */
    private static ReplacementServer.Reply resubmit(ReplacementServer s, ReplacementServer.Request r) {
        String miss = missing(r, "cardId", "employeeId", "projectNo", "newTemplateTypeName");
        if (miss != null) {
            return error(miss);
        }
        JsonObject c = card(s, r.required("cardId"));
        if (c == null || !str(c, "employeeId").equals(r.required("employeeId"))) {
            return error("考勤记录不存在");
        }
        if (!"3".equals(str(c, "checkFlag"))) {
            return error("只有被退回的考勤可以重新提交");
        }
        JsonObject project = project(s, r.required("projectNo"));
        if (!member(s, project, str(c, "employeeId")) || !str(project, "templateTypeName").equals(r.required("newTemplateTypeName"))) {
            return error("您不在该项目中");
        }
        String type = r.required("newTemplateTypeName");
        if ("报工".equals(type) && !hours(r.required("baoGongTime"))) {
            return error("报工时长不正确");
        }
        c.addProperty("projectNo", str(project, "projectNo"));
        c.addProperty("templateTypeName", type);
        c.addProperty("workInfo", r.param("workInfo") == null ? "" : r.param("workInfo"));
        c.addProperty("overtime", r.required("overTime") == null ? "0" : r.required("overTime"));
        if ("报工".equals(type)) {
            c.addProperty("baoGongTime", r.required("baoGongTime"));
        } else {
            c.remove("baoGongTime");
        }
        c.addProperty("checkFlag", "1");
        c.addProperty("returnReason", "");
        c.addProperty("updateTime", now());
        fill(s, c);
        return reply(null, true, "重新提交成功");
    }

    // ---- audit ----

    /** Why the manager may not move this pending record, or null. */
    private static String refusal(ReplacementServer s, JsonObject c, String checker, String from) {
        if (c == null) {
            return "考勤记录不存在";
        }
        if (checker == null || !checker.equals(str(project(s, str(c, "projectNo")), "projectManagerId"))) {
            return "您不是该项目的经理，不能审核";
        }
        if (!from.equals(str(c, "checkFlag"))) {
            return "该考勤已处理";
        }
        return null;
    }

    private static void mark(JsonObject c, String flag, String reason, ReplacementServer.Request r, String checker) {
        c.addProperty("checkFlag", flag);
        c.addProperty("returnReason", reason);
        c.addProperty("checkEmployeeId", checker);
        c.addProperty("checkEmployeeName", r.param("checkEmployeeName"));
        c.addProperty("checkTime", now());
    }

    /** Pass (2) or return with a reason (3) one pending record. */
    private static ReplacementServer.Reply check(ReplacementServer s, ReplacementServer.Request r, String flag) {
        String miss = missing(r, "cardId", "checkEmployeeId", "checkFlag");
        if (miss != null) {
            return error(miss);
        }
        if (!flag.equals(r.required("checkFlag"))) {
            return error("审核状态不正确");
        }
        JsonObject c = card(s, r.required("cardId"));
        String why = refusal(s, c, r.required("checkEmployeeId"), "1");
        if (why != null) {
            return error(why);
        }
        String reason = r.required("returnReason");
        if ("3".equals(flag) && reason == null) {
            return error("请填写退回理由");
        }
        mark(c, flag, "3".equals(flag) ? reason : "", r, r.required("checkEmployeeId"));
        return reply(null, true, "考勤处理完成");
    }

    /** A returned record back to pending. */
    private static ReplacementServer.Reply undoReturn(ReplacementServer s, ReplacementServer.Request r) {
        String miss = missing(r, "cardId", "checkEmployeeId");
        if (miss != null) {
            return error(miss);
        }
        JsonObject c = card(s, r.required("cardId"));
        String why = refusal(s, c, r.required("checkEmployeeId"), "3");
        if (why != null) {
            return error(why);
        }
        mark(c, "1", "", r, r.required("checkEmployeeId"));
        return reply(null, true, "撤销退回成功");
    }

    /** Pass every record of punchCardList (JSON text), all or none. */
    private static ReplacementServer.Reply passAll(ReplacementServer s, ReplacementServer.Request r) {
        JsonArray items;
        try {
            items = new JsonParser().parse(r.required("punchCardList")).getAsJsonArray();
        } catch (RuntimeException e) {
            return error("缺少参数punchCardList");
        }
        if (items.size() == 0) {
            return error("请选择审核项");
        }
        List<JsonObject> cards = new ArrayList<JsonObject>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject c = card(s, str(item, "cardId"));
            String why = refusal(s, c, str(item, "checkEmployeeId"), "1");
            if (why != null) {
                return error(why);
            }
            cards.add(c);
        }
        for (int i = 0; i < cards.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            mark(cards.get(i), "2", "", r, str(item, "checkEmployeeId"));
            cards.get(i).addProperty("checkEmployeeName", str(item, "checkEmployeeName"));
        }
        return reply(null, true, "考勤处理成功");
    }

    // ---- reports ----

    /** The employee's days of a month (up to today; today only once punched), from the records. */
    private static ReplacementServer.Reply monthReport(ReplacementServer s, ReplacementServer.Request r) {
        String miss = missing(r, "employeeId", "year", "month");
        if (miss != null) {
            return error(miss);
        }
        LocalDate first = date(r.required("year") + "-" + r.required("month") + "-01");
        if (first == null) {
            return error("年月不正确");
        }
        String employeeId = r.required("employeeId");
        JsonArray rows = new JsonArray();
        LocalDate today = LocalDate.now();
        for (LocalDate d = first; d.getMonth() == first.getMonth() && !d.isAfter(today); d = d.plusDays(1)) {
            List<JsonObject> cards = cardsOf(s, employeeId, null, d.format(DAY));
            if (d.equals(today) && cards.isEmpty()) {
                continue;
            }
            rows.add(day(s, employeeId, null, d, cards));
        }
        JsonObject body = new JsonObject();
        body.add("employeeInfos", rows);
        return reply(body, true, "");
    }

    /** Every member's day on one project. */
    private static ReplacementServer.Reply dayStatistics(ReplacementServer s, ReplacementServer.Request r) {
        String miss = missing(r, "projectNo", "queryDate");
        if (miss != null) {
            return error(miss);
        }
        JsonObject project = project(s, r.required("projectNo"));
        LocalDate d = date(r.required("queryDate"));
        if (project == null) {
            return error("该项目未设置考勤");
        }
        if (d == null) {
            return error("日期不正确");
        }
        JsonArray rows = new JsonArray();
        if (!d.isAfter(LocalDate.now())) {
            for (JsonElement m : project.getAsJsonArray("members")) {
                JsonObject account = s.accountById(m.getAsString());
                if (account == null) {
                    continue;
                }
                String employeeId = str(account, "loginName");
                rows.add(day(s, employeeId, str(project, "projectNo"), d, cardsOf(s, employeeId, str(project, "projectNo"), d.format(DAY))));
            }
        }
        JsonObject body = new JsonObject();
        body.add("attendanceInfos", rows);
        return reply(body, true, "");
    }

    /**
     * A day (ReportInfo): weekends 休息 (加班 when worked); a weekday without records 旷工 (today
     * 未打卡); 报工 正常; 普通 punches against the project's start and end: 迟到 / 早退 in minutes.
     */
    private static JsonObject day(ReplacementServer s, String employeeId, String projectNo, LocalDate d, List<JsonObject> cards) {
        JsonObject row = new JsonObject();
        JsonObject account = s.account(employeeId);
        row.addProperty("employeeId", employeeId);
        row.addProperty("employeeName", str(account, "employeeName"));
        row.addProperty("workDate", d.format(DAY));
        boolean weekend = d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
        double overtime = 0;
        double work = 0;
        long late = 0;
        long leave = 0;
        for (JsonObject c : cards) {
            overtime += Double.parseDouble(str(c, "overtime"));
            if ("报工".equals(str(c, "templateTypeName"))) {
                work += "满勤".equals(str(c, "baoGongTime")) ? 8 : Double.parseDouble(str(c, "baoGongTime"));
            }
        }
        List<String> projects = new ArrayList<String>();
        for (JsonObject c : cards) {
            if ("普通".equals(str(c, "templateTypeName")) && !projects.contains(str(c, "projectNo"))) {
                projects.add(str(c, "projectNo"));
            }
        }
        for (String no : projects) {
            JsonArray punches = punchesOf(s, employeeId, no, d.format(DAY));
            if (punches.size() == 0) {
                continue;
            }
            JsonObject project = project(s, no);
            LocalTime firstPunch = LocalDateTime.parse(str(punches.get(0).getAsJsonObject(), "punchCardTime"), TIME).toLocalTime();
            LocalTime lastPunch = LocalDateTime.parse(str(punches.get(punches.size() - 1).getAsJsonObject(), "punchCardTime"), TIME).toLocalTime();
            LocalTime start = LocalTime.parse(str(project, "startWorkTimeAM"));
            LocalTime end = LocalTime.parse(str(project, "endWorkTimePM"));
            late += Math.max(0, ChronoUnit.MINUTES.between(start, firstPunch));
            if (!d.equals(LocalDate.now()) || LocalTime.now().isAfter(end)) {
                leave += Math.max(0, ChronoUnit.MINUTES.between(lastPunch, end));
            }
            work += ChronoUnit.MINUTES.between(firstPunch, lastPunch) / 60.0;
        }
        String status;
        if (weekend) {
            status = cards.isEmpty() ? "休息" : "加班";
        } else if (cards.isEmpty()) {
            status = d.equals(LocalDate.now()) ? "未打卡" : "旷工";
        } else if (late > 0 && leave > 0) {
            status = "迟到早退";
        } else if (late > 0) {
            status = "迟到";
        } else if (leave > 0) {
            status = "早退";
        } else {
            status = "正常";
        }
        row.addProperty("workStatus", status);
        row.addProperty("lateTime", String.valueOf(late));
        row.addProperty("leaveTime", String.valueOf(leave));
        row.addProperty("workTime", number(Math.round(work * 10) / 10.0));
        row.addProperty("overTime", number(weekend && overtime == 0 ? Math.round(work * 10) / 10.0 : overtime));
        return row;
    }
}
