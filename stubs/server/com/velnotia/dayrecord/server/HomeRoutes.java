package com.velnotia.dayrecord.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The app's own update server (RP.urls.url_getappversion_new = …/app/checkUpdate/<app id>) and
 * its APK download. State: data["appUpdate"] = {"appId", "versions":[{versionName, desc,
 * updateType ("1" = forced), size, downloads}, …]}, oldest first; the last one is the newest.
 * The login hands out the newest version, its update type and download link.
 */
final class HomeRoutes {

    static final String DOWNLOAD = "/app/download/oa_nk.apk";

    private HomeRoutes() {
    }

    static void register(ReplacementServer s) {
        // The update server is not the pm server: no session.
        s.routePublic("/app/checkUpdate/" + update(s).get("appId").getAsString(), req -> check(s, req));
        s.routePublic(DOWNLOAD, req -> download(s, req));
    }

    private static JsonObject update(ReplacementServer s) {
        return s.data().getAsJsonObject("appUpdate");
    }

    private static JsonArray versions(ReplacementServer s) {
        return update(s).getAsJsonArray("versions");
    }

    static JsonObject newest(ReplacementServer s) {
        JsonArray v = versions(s);
        return v.get(v.size() - 1).getAsJsonObject();
    }

    private static JsonObject version(ReplacementServer s, String name) {
        for (int i = 0; i < versions(s).size(); i++) {
            JsonObject v = versions(s).get(i).getAsJsonObject();
            if (v.get("versionName").getAsString().equals(name)) {
                return v;
            }
        }
        return null;
    }

    static String downloadUrl(ReplacementServer s, String versionName) {
        return s.baseUrl() + DOWNLOAD + "?version=" + versionName;
    }

    /** The login's version fields: the newest version, its update type and download link. */
    static void addVersion(ReplacementServer s, JsonObject userInfo) {
        JsonObject newest = newest(s);
        String name = newest.get("versionName").getAsString();
        userInfo.addProperty("currentVersion", name);
        userInfo.addProperty("updateType", newest.get("updateType").getAsString());
        userInfo.addProperty("downloadLink", downloadUrl(s, name));
    }

    /**
     * The newest version when it is newer than the one sent (listed after it, or the sent one
     * unknown); else the sent version itself, so the app sees nothing new.
     */
    private static ReplacementServer.Reply check(ReplacementServer s, ReplacementServer.Request req) {
        String sent = req.required("versionName");
        JsonObject reply = new JsonObject();
        if (sent == null) {
            reply.addProperty("status", 400);
            reply.addProperty("message", "缺少versionName");
            return ReplacementServer.Reply.json(reply);
        }
        JsonObject newest = newest(s);
        JsonObject mine = version(s, sent);
        boolean newer = mine != newest;
        JsonObject data = new JsonObject();
        data.addProperty("versionName", newer ? newest.get("versionName").getAsString() : sent);
        data.addProperty("desc", newer ? newest.get("desc").getAsString() : "");
        data.addProperty("dowmloadUrl", downloadUrl(s, newer ? newest.get("versionName").getAsString() : sent));
        reply.addProperty("status", 200);
        reply.add("data", data);
        return ReplacementServer.Reply.json(reply);
    }

    /** The APK of a known version: its size in bytes (Content-Length), counted as a download. */
    private static ReplacementServer.Reply download(ReplacementServer s, ReplacementServer.Request req) {
        JsonObject v = version(s, String.valueOf(req.param("version")));
        if (v == null) {
            return ReplacementServer.Reply.status(404, "not found");
        }
        byte[] apk = new byte[v.get("size").getAsInt()];
        byte[] head = ("PK\u0003\u0004" + v.get("versionName").getAsString()).getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < apk.length; i++) {
            apk[i] = i < head.length ? head[i] : (byte) (i * 31);
        }
        v.addProperty("downloads", v.has("downloads") ? v.get("downloads").getAsInt() + 1 : 1);
        return ReplacementServer.Reply.bytes(apk, "application/vnd.android.package-archive");
    }
}
