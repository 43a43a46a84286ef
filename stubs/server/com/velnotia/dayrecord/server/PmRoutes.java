package com.velnotia.dayrecord.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Projects and people (CISP_WEB, RSP_BODY envelope): the manager's projects with paging and
 * search, a project's details and office Wi-Fis, its groups (work groups groupGrade "0", roles
 * "1" 助理 / "2" 监管 / "3" 管理) and their members, the people to add (employees, found by name or
 * department), and the manager's attendance templates.
 *
 * State in data.json: projects[] (projectManagerId = the manager's loginName; wifiList[] and
 * groups[] with members[] inside), employees[] (an entry with an account's creator as employeeId
 * takes name, department and mail from that account, the others their department from the
 * address book entry of the same name), templates[], pmPosts[], pmGrades[].
 */
final class PmRoutes {
    /** The member settings kept per project. */
    private static final String[] SETTINGS = {"employeeTypeName", "subsidyName", "chenckingTemplateNo", "positionTypeName", "grade", "price"};
    private static final String[] TEMPLATE_FIELDS = {"templateTypeNo", "checkingTemplateName", "overTimeStartTime", "startWorkTimeAM",
            "endWorkTimeAM", "startWorkTimePM", "endWorkTimePM", "noBusySubsidy", "insideProject", "ShangHaiTangSubsidy",
            "evectionSubsidy", "workDayOvertimePay", "holidayOvertimePay", "fullWorkTimes"};

    private PmRoutes() {
    }

    static void register(ReplacementServer s) {
        s.route("cispQueryProjectListAction.json", r -> projectList(s, r));
        s.route("cispQueryProjectNoAction.json", r -> searchProjects(s, r));
        s.route("cispQueryProjectDetailInfoAction.json", r -> projectDetail(s, r));
        s.route("cispAddOfficeWifiAction.json", r -> addWifi(s, r));
        s.route("cispDeleteOfficeWifiAction.json", r -> deleteWifi(s, r));
        s.route("cispQueryCheckEmployeeAction.json", r -> people(s, r));
        s.route("cispsetleaderAction.json", r -> setLeader(s, r, true));
        s.route("cispCanelGroupLeaderAction.json", r -> setLeader(s, r, false));
        s.route("cispMoveEmployeeAction.json", r -> moveEmployee(s, r));
        s.route("cispDeleteEmployeeAction.json", r -> deleteEmployee(s, r));
        s.route("cispAddAdvanceGroupInfoAction.json", r -> addGroup(s, r, true));
        s.route("cispaddgroupAction.json", r -> addGroup(s, r, false));
        s.route("cispdelgroupAction.json", r -> deleteGroup(s, r));
        s.route("cispAddEmployeeInfoAction.json", r -> addEmployees(s, r));
        s.route("cispQueryEmployeeByName.json", r -> findEmployees(s, r, false));
        s.route("cispQuerydeptNameAction.json", r -> findEmployees(s, r, true));
        s.route("CispQueryempolyeeTemplateInfoAction.json", r -> employeeSettings(s, r));
        s.route("cispUpdateEmployeeInfoAction.json", r -> saveEmployee(s, r));
        s.route("cispQueryCheckTemplateListAction.json", r -> templateList(s, r));
        s.route("cispAddTemplateListAction.json", r -> saveTemplate(s, r, true));
        s.route("cispUpdateTemplateListAction.json", r -> saveTemplate(s, r, false));
        s.route("cispDeleteCheckTemplateAction.json", r -> deleteTemplate(s, r));
    }

    // ---- replies ----

    private static ReplacementServer.Reply ok(JsonObject body) {
        return ReplacementServer.Reply.json(ReplacementServer.rspBody(body, true, "成功"));
    }

    private static ReplacementServer.Reply fail(String message) {
        return ReplacementServer.Reply.json(ReplacementServer.rspBody(null, false, message));
    }

    private static ReplacementServer.Reply missing() {
        return fail("参数不完整！");
    }

    // ---- state ----

    private static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonArray arrayIn(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static JsonObject project(ReplacementServer s, String projectNo) {
        for (JsonElement e : s.array("projects")) {
            if (str(e.getAsJsonObject(), "projectNo").equals(projectNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject group(JsonObject project, String key, String value) {
        for (JsonElement e : arrayIn(project, "groups")) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isWorkGroup(JsonObject group) {
        return str(group, "groupGrade").equals("0");
    }

    /** {group, member} of the employee in the project's work groups, or null. */
    private static JsonObject[] member(JsonObject project, String employeeId) {
        for (JsonElement g : arrayIn(project, "groups")) {
            if (!isWorkGroup(g.getAsJsonObject())) {
                continue;
            }
            for (JsonElement m : arrayIn(g.getAsJsonObject(), "members")) {
                if (str(m.getAsJsonObject(), "employeeId").equals(employeeId)) {
                    return new JsonObject[]{g.getAsJsonObject(), m.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** The employee as the app reads a person: id, name, department and mail; null if unknown. */
    static JsonObject employee(ReplacementServer s, String employeeId) {
        for (JsonElement e : s.array("employees")) {
            JsonObject entry = e.getAsJsonObject();
            if (!str(entry, "employeeId").equals(employeeId)) {
                continue;
            }
            JsonObject account = s.accountById(employeeId);
            JsonObject p = new JsonObject();
            p.addProperty("employeeId", employeeId);
            if (account != null) {
                p.addProperty("employeeName", str(account, "employeeName"));
                p.addProperty("deptName", str(account, "department"));
                p.addProperty("employeeMail", str(account, "email"));
                return p;
            }
            String name = str(entry, "employeeName");
            p.addProperty("employeeName", name);
            p.addProperty("deptName", "");
            for (JsonElement a : s.array("addressBook")) {
                if (str(a.getAsJsonObject(), "employeeName").equals(name)) {
                    p.addProperty("deptName", str(a.getAsJsonObject(), "department"));
                }
            }
            p.addProperty("employeeMail", str(entry, "employeeMail"));
            return p;
        }
        return null;
    }

    static JsonObject template(ReplacementServer s, String no) {
        for (JsonElement e : s.array("templates")) {
            if (str(e.getAsJsonObject(), "chenckingTemplateNo").equals(no)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A member of a work group with the employee's name, its group and settings. */
    private static JsonObject person(ReplacementServer s, JsonObject group, JsonObject member) {
        JsonObject p = employee(s, str(member, "employeeId"));
        if (p == null) {
            p = new JsonObject();
            p.addProperty("employeeId", str(member, "employeeId"));
        }
        p.addProperty("isHeadmen", str(member, "isHeadmen").equals("1") ? "1" : "0");
        p.addProperty("groupName", str(group, "groupName"));
        for (String key : SETTINGS) {
            p.addProperty(key, str(member, key));
        }
        p.addProperty("checkingTemplateName", str(template(s, str(member, "chenckingTemplateNo")), "checkingTemplateName"));
        return p;
    }

    /** A new number: prefix plus one more than the largest number of that kind in use. */
    private static String nextNo(Iterable<JsonElement> items, String key, String prefix) {
        int max = 0;
        for (JsonElement e : items) {
            String no = str(e.getAsJsonObject(), key);
            if (no.startsWith(prefix)) {
                try {
                    max = Math.max(max, Integer.parseInt(no.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return String.format(Locale.ROOT, "%s%03d", prefix, max + 1);
    }

    private static JsonArray allGroups(ReplacementServer s) {
        JsonArray all = new JsonArray();
        for (JsonElement p : s.array("projects")) {
            all.addAll(arrayIn(p.getAsJsonObject(), "groups"));
        }
        return all;
    }

    /** The project as the list and the details show it (no groups). */
    private static JsonObject projectInfo(ReplacementServer s, JsonObject p) {
        JsonObject info = new JsonObject();
        for (String key : p.keySet()) {
            if (!key.equals("groups") && !key.equals("wifiList") && p.get(key).isJsonPrimitive()) {
                info.add(key, p.get(key));
            }
        }
        info.addProperty("checkingTemplateName", str(template(s, str(p, "chenckingTemplateNo")), "checkingTemplateName"));
        return info;
    }

    private static JsonArray managerProjects(ReplacementServer s, String managerId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.array("projects")) {
            if (str(e.getAsJsonObject(), "projectManagerId").equals(managerId)) {
                list.add(projectInfo(s, e.getAsJsonObject()));
            }
        }
        return list;
    }

    // ---- projects ----

    private static ReplacementServer.Reply projectList(ReplacementServer s, ReplacementServer.Request r) {
        String manager = r.required("projectManagerId");
        int begin;
        int pageSize;
        try {
            begin = Integer.parseInt(r.param("begin"));
            pageSize = Integer.parseInt(r.param("pageSize"));
        } catch (RuntimeException e) {
            begin = pageSize = 0;
        }
        if (manager == null || begin < 1 || pageSize < 1) {
            JsonObject body = new JsonObject();
            body.addProperty("totalPages", 0);
            return ReplacementServer.Reply.json(ReplacementServer.rspBody(body, false, "参数不完整！"));
        }
        JsonArray all = managerProjects(s, manager);
        JsonArray page = new JsonArray();
        for (int i = (begin - 1) * pageSize; i < Math.min(all.size(), begin * pageSize); i++) {
            page.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("totalPages", (all.size() + pageSize - 1) / pageSize);
        body.add("projectInfo", page);
        return ok(body);
    }

    /** queryType "0": the name contains projectName; "1": the number contains projectNo (any case). */
    private static ReplacementServer.Reply searchProjects(ReplacementServer s, ReplacementServer.Request r) {
        String manager = r.required("projectManagerId");
        String type = r.param("queryType");
        String key = "0".equals(type) ? "projectName" : "1".equals(type) ? "projectNo" : null;
        String text = key == null ? null : r.required(key);
        if (manager == null || text == null) {
            return missing();
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : managerProjects(s, manager)) {
            if (str(e.getAsJsonObject(), key).toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT))) {
                found.add(e);
            }
        }
        if (found.size() == 0) {
            return fail("没有找到相关项目！");
        }
        JsonObject body = new JsonObject();
        body.add("projectNoList", found);
        return ok(body);
    }

    private static ReplacementServer.Reply projectDetail(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject p = project(s, r.param("projectNo"));
        if (p == null) {
            return fail("项目不存在！");
        }
        JsonObject body = new JsonObject();
        body.add("projectInfo", projectInfo(s, p));
        body.add("wifiList", arrayIn(p, "wifiList").deepCopy());
        return ok(body);
    }

    private static ReplacementServer.Reply addWifi(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject p = project(s, r.param("projectNo"));
        String name = r.required("wifiName");
        String id = r.required("wifiID");
        if (p == null || name == null || id == null) {
            return p == null ? fail("项目不存在！") : missing();
        }
        for (JsonElement e : arrayIn(p, "wifiList")) {
            if (str(e.getAsJsonObject(), "wifiID").equalsIgnoreCase(id)) {
                return fail("该WiFi已是办公WiFi！");
            }
        }
        JsonObject wifi = new JsonObject();
        wifi.addProperty("wifiName", name);
        wifi.addProperty("wifiID", id);
        arrayIn(p, "wifiList").add(wifi);
        return ok(null);
    }

    private static ReplacementServer.Reply deleteWifi(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject p = project(s, r.param("projectNo"));
        if (p == null) {
            return fail("项目不存在！");
        }
        JsonArray list = arrayIn(p, "wifiList");
        for (int i = 0; i < list.size(); i++) {
            if (str(list.get(i).getAsJsonObject(), "wifiID").equals(r.param("wifiID"))) {
                list.remove(i);
                return ok(null);
            }
        }
        return fail("该WiFi不存在！");
    }

    // ---- people ----

    private static ReplacementServer.Reply people(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject p = project(s, r.param("projectNo"));
        if (p == null) {
            return fail("项目不存在！");
        }
        JsonArray roles = new JsonArray();
        JsonArray groups = new JsonArray();
        for (JsonElement e : arrayIn(p, "groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("groupNo", str(g, "groupNo"));
            info.addProperty("groupName", str(g, "groupName"));
            if (isWorkGroup(g)) {
                JsonArray members = new JsonArray();
                for (JsonElement m : arrayIn(g, "members")) {
                    members.add(person(s, g, m.getAsJsonObject()));
                }
                info.add("employeeList", members);
                groups.add(info);
            } else {
                // 角色行显示担任者的姓名
                StringBuilder names = new StringBuilder();
                for (JsonElement m : arrayIn(g, "members")) {
                    JsonObject emp = employee(s, str(m.getAsJsonObject(), "employeeId"));
                    names.append(names.length() > 0 ? "、" : "").append(str(emp, "employeeName"));
                }
                info.addProperty("employeeName", names.toString());
                roles.add(info);
            }
        }
        JsonObject body = new JsonObject();
        body.add("roleList", roles);
        body.add("groupNameList", groups);
        body.add("postList", s.array("pmPosts").deepCopy());
        body.add("gradeList", s.array("pmGrades").deepCopy());
        return ok(body);
    }

    /** Set: the member becomes the only leader of its group; revoke: it is leader no more. */
    private static ReplacementServer.Reply setLeader(ReplacementServer s, ReplacementServer.Request r, boolean set) {
        JsonObject p = project(s, r.param("projectNo"));
        JsonObject[] gm = p == null ? null : member(p, r.param("employeeId"));
        if (gm == null) {
            return fail("项目中没有此人员！");
        }
        if (set) {
            if (!str(gm[0], "groupNo").equals(r.param("groupNo"))) {
                return fail("此人员不在该分组！");
            }
            for (JsonElement m : arrayIn(gm[0], "members")) {
                m.getAsJsonObject().addProperty("isHeadmen", m.getAsJsonObject() == gm[1] ? "1" : "0");
            }
        } else {
            if (!str(gm[1], "isHeadmen").equals("1")) {
                return fail("此人员不是组长！");
            }
            gm[1].addProperty("isHeadmen", "0");
        }
        return ok(null);
    }

    private static ReplacementServer.Reply moveEmployee(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject p = project(s, r.param("projectNo"));
        JsonObject[] gm = p == null ? null : member(p, r.param("employeeId"));
        JsonObject to = p == null ? null : group(p, "groupNo", r.param("groupNo"));
        if (gm == null || to == null || !isWorkGroup(to)) {
            return fail(gm == null ? "项目中没有此人员！" : "分组不存在！");
        }
        if (str(gm[1], "isHeadmen").equals("1")) {
            return fail("组长不能移动！");
        }
        if (to != gm[0]) {
            arrayIn(gm[0], "members").remove(gm[1]);
            arrayIn(to, "members").add(gm[1]);
        }
        JsonObject body = new JsonObject();
        body.addProperty("groupNo", str(to, "groupNo"));
        return ok(body);
    }

    private static ReplacementServer.Reply deleteEmployee(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject p = project(s, r.param("projectNo"));
        JsonObject[] gm = p == null ? null : member(p, r.param("employeeId"));
        if (gm == null) {
            return fail("项目中没有此人员！");
        }
        if (str(gm[1], "isHeadmen").equals("1")) {
            return fail("组长不允许删除，请先更换组长！");
        }
        arrayIn(gm[0], "members").remove(gm[1]);
        return ok(null);
    }

    /** A work group (groupGrade "0") or a role ("1" 助理, "2" 监管, "3" 管理); names are unique in a project. */
    private static ReplacementServer.Reply addGroup(ReplacementServer s, ReplacementServer.Request r, boolean role) {
        JsonObject p = project(s, r.param("projectNo"));
        String name = r.required("groupName");
        String grade = r.param("groupGrade");
        if (p == null) {
            return fail("项目不存在！");
        }
        if (name == null || grade == null || !(role ? "123".contains(grade) && grade.length() == 1 : grade.equals("0"))) {
            return missing();
        }
        if (group(p, "groupName", name.trim()) != null) {
            return fail("分组名称已存在！");
        }
        JsonObject g = new JsonObject();
        g.addProperty("groupNo", nextNo(allGroups(s), "groupNo", "G"));
        g.addProperty("groupName", name.trim());
        g.addProperty("groupGrade", grade);
        g.add("members", new JsonArray());
        arrayIn(p, "groups").add(g);
        JsonObject body = new JsonObject();
        body.addProperty("groupNo", str(g, "groupNo"));
        body.addProperty("groupName", str(g, "groupName"));
        return ok(body);
    }

    private static ReplacementServer.Reply deleteGroup(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject p = project(s, r.param("projectNo"));
        JsonObject g = p == null ? null : group(p, "groupName", r.param("groupName"));
        if (g == null) {
            return fail("分组不存在！");
        }
        if (arrayIn(g, "members").size() > 0) {
            return fail("此分组不为空，不能删除。");
        }
        arrayIn(p, "groups").remove(g);
        JsonObject body = new JsonObject();
        body.addProperty("groupName", str(g, "groupName"));
        return ok(body);
    }

    /** employeeInfo: JSON text of [{employeeId, settings…}]; all or none are added. */
    private static ReplacementServer.Reply addEmployees(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject p = project(s, r.param("projectNo"));
        JsonObject g = p == null ? null : group(p, "groupNo", r.param("groupNo"));
        if (g == null || !isWorkGroup(g)) {
            return fail(p == null ? "项目不存在！" : "分组不存在！");
        }
        JsonArray people;
        try {
            people = new JsonParser().parse(r.param("employeeInfo")).getAsJsonArray();
        } catch (RuntimeException e) {
            return missing();
        }
        if (people.size() == 0) {
            return missing();
        }
        JsonArray added = new JsonArray();
        Set<String> ids = new HashSet<String>();
        for (JsonElement e : people) {
            JsonObject in = e.getAsJsonObject();
            String id = str(in, "employeeId");
            JsonObject emp = employee(s, id);
            if (emp == null) {
                return fail("人员不存在：" + id);
            }
            if (member(p, id) != null || ids.contains(id)) {
                return fail(str(emp, "employeeName") + "已在项目中！");
            }
            JsonObject m = new JsonObject();
            m.addProperty("employeeId", id);
            m.addProperty("isHeadmen", "0");
            for (String key : SETTINGS) {
                m.addProperty(key, str(in, key));
            }
            added.add(m);
            ids.add(id);
        }
        arrayIn(g, "members").addAll(added);
        return ok(null);
    }

    /** By name (any of the words typed is part of the name) or by department (exact, paged). */
    private static ReplacementServer.Reply findEmployees(ReplacementServer s, ReplacementServer.Request r, boolean byDept) {
        String text = r.required(byDept ? "deptName" : "employeeName");
        if (text == null) {
            return missing();
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : s.array("employees")) {
            JsonObject emp = employee(s, str(e.getAsJsonObject(), "employeeId"));
            boolean match = false;
            if (byDept) {
                match = str(emp, "deptName").equals(text.trim());
            } else {
                for (String word : text.trim().split("\\s+")) {
                    match |= str(emp, "employeeName").contains(word);
                }
            }
            if (match) {
                found.add(emp);
            }
        }
        if (byDept) {
            int begin = r.param("begin") == null ? 1 : Integer.parseInt(r.param("begin"));
            int size = r.param("pageSize") == null ? found.size() : Integer.parseInt(r.param("pageSize"));
            JsonArray page = new JsonArray();
            for (int i = (begin - 1) * size; i >= 0 && i < Math.min(found.size(), begin * size); i++) {
                page.add(found.get(i));
            }
            found = page;
        }
        if (found.size() == 0) {
            return fail("没有找到相关人员！");
        }
        JsonObject body = new JsonObject();
        body.add("employeeInfo", found);
        return ok(body);
    }

    private static ReplacementServer.Reply employeeSettings(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject p = project(s, r.param("projectNo"));
        JsonObject[] gm = p == null ? null : member(p, r.param("employeeId"));
        if (gm == null) {
            return fail("项目中没有此人员！");
        }
        JsonObject body = new JsonObject();
        body.add("empolyeeInfo", person(s, gm[0], gm[1]));
        return ok(body);
    }

    private static ReplacementServer.Reply saveEmployee(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject p = project(s, r.param("projectNo"));
        JsonObject[] gm = p == null ? null : member(p, r.param("employeeId"));
        if (gm == null) {
            return fail("项目中没有此人员！");
        }
        String no = r.param("chenckingTemplateNo");
        if (no != null && !no.isEmpty() && template(s, no) == null) {
            return fail("考勤模版不存在！");
        }
        for (String key : SETTINGS) {
            if (r.param(key) != null) {
                gm[1].addProperty(key, r.param(key));
            }
        }
        return ok(null);
    }

    // ---- templates ----

    private static ReplacementServer.Reply templateList(ReplacementServer s, ReplacementServer.Request r) {
        String manager = r.required("projectManagerId");
        if (manager == null) {
            return missing();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : s.array("templates")) {
            if (str(e.getAsJsonObject(), "projectManagerId").equals(manager)) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("isSelected", "0");
                list.add(t);
            }
        }
        JsonObject body = new JsonObject();
        body.add("templateList", list);
        return ok(body);
    }

    /** Add (a new number) or update (the given number); a name is unique for its manager. */
    private static ReplacementServer.Reply saveTemplate(ReplacementServer s, ReplacementServer.Request r, boolean add) {
        String manager = r.required("projectManagerId");
        String name = r.required("checkingTemplateName");
        String type = r.param("templateTypeNo");
        if (manager == null || name == null || !("0".equals(type) || "1".equals(type))) {
            return missing();
        }
        JsonObject t = add ? new JsonObject() : template(s, r.param("chenckingTemplateNo"));
        if (t == null || !add && !str(t, "projectManagerId").equals(manager)) {
            return fail("考勤模版不存在！");
        }
        for (JsonElement e : s.array("templates")) {
            JsonObject other = e.getAsJsonObject();
            if (other != t && str(other, "projectManagerId").equals(manager) && str(other, "checkingTemplateName").equals(name.trim())) {
                return fail("模版名称已存在！");
            }
        }
        for (String key : TEMPLATE_FIELDS) {
            t.addProperty(key, r.param(key) == null ? "" : r.param(key));
        }
        t.addProperty("checkingTemplateName", name.trim());
        if (add) {
            t.addProperty("chenckingTemplateNo", nextNo(s.array("templates"), "chenckingTemplateNo", "T"));
            t.addProperty("projectManagerId", manager);
            s.array("templates").add(t);
        }
        return ok(null);
    }

    /**
     * The app sends projectManagerId "test" here, so the owner is the session's account. A
     * template a project or a member still uses is kept.
     */
    private static ReplacementServer.Reply deleteTemplate(ReplacementServer s, ReplacementServer.Request r) {
        JsonObject t = template(s, r.param("chenckingTemplateNo"));
        if (t == null || !str(t, "projectManagerId").equals(str(r.account, "loginName"))) {
            return fail("考勤模版不存在！");
        }
        String no = str(t, "chenckingTemplateNo");
        for (JsonElement p : s.array("projects")) {
            boolean used = str(p.getAsJsonObject(), "chenckingTemplateNo").equals(no);
            for (JsonElement g : arrayIn(p.getAsJsonObject(), "groups")) {
                for (JsonElement m : arrayIn(g.getAsJsonObject(), "members")) {
                    used |= str(m.getAsJsonObject(), "chenckingTemplateNo").equals(no);
                }
            }
            if (used) {
                return fail("模版正在使用中，不能删除！");
            }
        }
        s.array("templates").remove(t);
        return ok(null);
    }
}
