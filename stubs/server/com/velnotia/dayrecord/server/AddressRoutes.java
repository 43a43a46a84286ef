package com.velnotia.dayrecord.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.IOException;

/**
 * The address book: actionAttendanceApp!oaQueryHrAddressList.do answers {"data":[staff…]} from
 * data.addressBook. An entry with a "creator" takes name, second-level department, position, avatar
 * and phone from that account, so what the account screens change shows here too. Avatars
 * (upload/head/*.png of a listed person) are served as small generated pictures.
 */
final class AddressRoutes {
    private static final String[] FIELDS = {"employeeName", "department", "subDepartment", "position", "headUrl", "phoneNum"};

    private AddressRoutes() {
    }

    static void register(ReplacementServer s) {
        s.route("actionAttendanceApp!oaQueryHrAddressList.do", r -> {
            JsonObject reply = new JsonObject();
            reply.add("data", staff(s));
            return ReplacementServer.Reply.json(reply);
        });
        s.routePublic(".png", r -> {
            String path = r.path.startsWith("/") ? r.path.substring(1) : r.path;
            for (JsonElement e : staff(s)) {
                if (path.equals(e.getAsJsonObject().get("headUrl").getAsString())) {
                    return ReplacementServer.Reply.bytes(avatar(path), "image/png");
                }
            }
            return ReplacementServer.Reply.status(404, "not found: " + r.path);
        });
    }

    /** The staff list as the app gets it: every field a string. */
    private static JsonArray staff(ReplacementServer s) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.array("addressBook")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject account = entry.has("creator") ? s.accountById(entry.get("creator").getAsString()) : null;
            JsonObject person = new JsonObject();
            for (String key : FIELDS) {
                JsonElement v = account != null && account.has(key) ? account.get(key) : entry.get(key);
                person.addProperty(key, v == null || v.isJsonNull() ? "" : v.getAsString());
            }
            list.add(person);
        }
        return list;
    }

    /** A 64x64 picture in a colour taken from its path. */
    private static byte[] avatar(String path) throws IOException {
        return ReplacementServer.solidPng(64, Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
    }
}
