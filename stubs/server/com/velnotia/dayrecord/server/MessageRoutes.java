package com.velnotia.dayrecord.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The CISP_WEB message calls (message centre and push registration), over data.json's
 * "messages" (per employee, keyed by login name), "helpMessages", "messageIcons" and
 * "pushClients". Help pages and message icons are served under /CISP_WEB/ as the app builds
 * their addresses from RP.urls.host_sz.
 */
public final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register(ReplacementServer s) {
        s.route("cispQueryInfoAction.json", r -> query(s, r));
        s.route("cispUpdateInfoAction.json", r -> change(s, r, false));
        s.route("cispDeleteInfoAction.json", r -> change(s, r, true));
        s.route("cispUpdateAllInfoAction.json", r -> changeAll(s, r, false));
        s.route("cispDeleteAllInfoAction.json", r -> changeAll(s, r, true));
        s.route("cispInsertAppInfoAction.json", r -> saveClient(s, r));
        for (JsonElement e : s.array("helpMessages")) {
            final JsonObject help = e.getAsJsonObject();
            s.routePublic("CISP_WEB/" + help.get("content").getAsString(), r -> helpPage(help));
        }
        for (Map.Entry<String, JsonElement> icon : object(s.data(), "messageIcons").entrySet()) {
            final String color = icon.getValue().getAsString();
            s.routePublic("CISP_WEB/" + icon.getKey(), r -> icon(color));
        }
    }

    /** What the back office does before it pushes: stores a new unread message for the employee. */
    public static JsonObject send(ReplacementServer s, String loginName, String title, String content) {
        synchronized (s) {
            JsonArray list = messages(s, loginName);
            int max = 0;
            for (JsonElement e : list) {
                max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("infoId").getAsString()));
            }
            JsonObject m = new JsonObject();
            m.addProperty("infoId", String.valueOf(Math.max(max, 9000) + 1));
            m.addProperty("title", title);
            m.addProperty("content", content);
            m.addProperty("brief", content.length() > 20 ? content.substring(0, 20) + "…" : content);
            m.addProperty("url", "images/msg/notice.png");
            m.addProperty("status", "0");
            m.addProperty("infoTypeNo", "2");
            m.addProperty("infoTypeName", "系统通知");
            m.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            list.add(m);
            return m;
        }
    }

    private static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name) || !parent.get(name).isJsonObject()) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    private static JsonArray messages(ReplacementServer s, String loginName) {
        JsonObject all = object(s.data(), "messages");
        if (!all.has(loginName)) {
            all.add(loginName, new JsonArray());
        }
        return all.getAsJsonArray(loginName);
    }

    private static ReplacementServer.Reply reply(JsonObject body, boolean ok, String message) {
        return ReplacementServer.Reply.json(ReplacementServer.rspBody(body, ok, message));
    }

    /** Messages grouped by date (newest date first; times as HH:mm:ss) and the help list. */
    private static ReplacementServer.Reply query(ReplacementServer s, ReplacementServer.Request r) {
        String employeeId = r.required("employeeId");
        if (employeeId == null) {
            return reply(null, false, "缺少参数employeeId");
        }
        if (s.account(employeeId) == null) {
            return reply(null, false, "员工不存在");
        }
        JsonArray list = messages(s, employeeId);
        if (list.size() == 0) {
            return reply(null, false, "暂无消息");
        }
        TreeMap<String, JsonArray> byDate = new TreeMap<String, JsonArray>();
        for (JsonElement e : list) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            String[] dateTime = m.get("updateTime").getAsString().split(" ");
            m.addProperty("updateTime", dateTime[1]);
            if (!byDate.containsKey(dateTime[0])) {
                byDate.put(dateTime[0], new JsonArray());
            }
            byDate.get(dateTime[0]).add(m);
        }
        JsonArray infoList = new JsonArray();
        for (String date : byDate.descendingKeySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("updateDate", date);
            group.add("newList", byDate.get(date));
            infoList.add(group);
        }
        JsonArray helpList = new JsonArray();
        for (JsonElement e : s.array("helpMessages")) {
            JsonObject help = e.getAsJsonObject().deepCopy();
            help.remove("page");
            helpList.add(help);
        }
        JsonObject body = new JsonObject();
        body.add("infoList", infoList);
        body.add("helpList", helpList);
        return reply(body, true, "");
    }

    private static JsonObject find(JsonArray list, String infoId) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("infoId").getAsString().equals(infoId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One message of the logged-in employee marked read, or deleted. */
    private static ReplacementServer.Reply change(ReplacementServer s, ReplacementServer.Request r, boolean delete) {
        String infoId = r.required("infoId");
        if (infoId == null) {
            return reply(null, false, "缺少参数infoId");
        }
        List<String> ids = new ArrayList<String>();
        ids.add(infoId);
        return apply(s, r, ids, delete);
    }

    /** Several messages, sent as infoList = [{"infoId":…},…]. */
    private static ReplacementServer.Reply changeAll(ReplacementServer s, ReplacementServer.Request r, boolean delete) {
        List<String> ids = new ArrayList<String>();
        try {
            for (JsonElement e : new JsonParser().parse(r.required("infoList")).getAsJsonArray()) {
                ids.add(e.getAsJsonObject().get("infoId").getAsString());
            }
        } catch (RuntimeException e) {
            return reply(null, false, "参数infoList有误");
        }
        if (ids.isEmpty()) {
            return reply(null, false, "请选择要操作的消息");
        }
        return apply(s, r, ids, delete);
    }

    /** All or nothing: an unknown id changes no message. */
    private static ReplacementServer.Reply apply(ReplacementServer s, ReplacementServer.Request r, List<String> ids, boolean delete) {
        JsonArray list = messages(s, r.account.get("loginName").getAsString());
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (String id : ids) {
            JsonObject m = find(list, id);
            if (m == null) {
                return reply(null, false, "消息不存在或已删除");
            }
            found.add(m);
        }
        for (JsonObject m : found) {
            if (delete) {
                list.remove(m);
            } else {
                m.addProperty("status", "1");
            }
        }
        return reply(null, true, delete ? "删除成功" : "操作成功");
    }

    /** The push client id of the employee, with its alias, for point-to-point pushes. */
    private static ReplacementServer.Reply saveClient(ReplacementServer s, ReplacementServer.Request r) {
        String employeeId = r.required("employeeId");
        String cid = r.required("CID");
        if (employeeId == null || cid == null) {
            return reply(null, false, "缺少参数");
        }
        JsonObject client = new JsonObject();
        client.addProperty("CID", cid);
        client.addProperty("alias", r.param("alias"));
        client.addProperty("token", r.param("token"));
        object(s.data(), "pushClients").add(employeeId, client);
        return reply(null, true, "");
    }

    private static ReplacementServer.Reply helpPage(JsonObject help) {
        String title = help.get("title").getAsString();
        return ReplacementServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + help.get("page").getAsString() + "</p></body></html>");
    }

    private static ReplacementServer.Reply icon(String color) throws Exception {
        return ReplacementServer.Reply.bytes(ReplacementServer.solidPng(48, Color.decode(color).getRGB()), "image/png");
    }
}
