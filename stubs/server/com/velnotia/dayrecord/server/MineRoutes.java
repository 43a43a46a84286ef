package com.velnotia.dayrecord.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的：个人资料修改（UserInfoEditServlet）与头像图片。
 *
 * UserInfoEditServlet（multipart，method=usericon）：employeeId 为账号的 creator，password 为登录密码；
 * 带 phoneNum 或 email 时改账号的该项，否则用文件 userImg 换头像，答 {"msg":"ok","headUrl":"upload/head/…"}。
 * 头像图片在各账号 headUrl 的路径上：data.json 的 avatars 按颜色画出，上传的图片按原样给出。
 */
final class MineRoutes {
    private final ReplacementServer s;
    /** 上传的头像：路径 → 图片字节 */
    private final Map<String, byte[]> uploaded = new HashMap<String, byte[]>();
    private int uploads;

    private MineRoutes(ReplacementServer s) {
        this.s = s;
    }

    static void register(ReplacementServer s) {
        MineRoutes r = new MineRoutes(s);
        s.routePublic("UserInfoEditServlet", r::edit);
        for (JsonElement e : s.array("avatars")) {
            r.serveAvatar(e.getAsJsonObject().get("headUrl").getAsString());
        }
    }

    private ReplacementServer.Reply edit(ReplacementServer.Request req) {
        JsonObject account = req.required("employeeId") == null ? null : s.accountById(req.param("employeeId"));
        if (account == null) {
            return msg("用户不存在！");
        }
        if (!account.get("password").getAsString().equals(req.param("password"))) {
            return msg("密码错误！");
        }
        if (!"usericon".equals(req.param("method"))) {
            return msg("不支持的操作！");
        }
        for (String field : new String[]{"phoneNum", "email"}) {
            if (req.params.containsKey(field)) {
                if (req.required(field) == null) {
                    return msg("修改内容不能为空！");
                }
                account.addProperty(field, req.param(field).trim());
                return msg("ok");
            }
        }
        ReplacementServer.UploadedFile img = req.files.get("userImg");
        if (img == null || img.bytes.length == 0) {
            return msg("请选择头像图片！");
        }
        String name = img.fileName == null ? "" : img.fileName;
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".png";
        String headUrl = "upload/head/" + account.get("creator").getAsString() + "_" + (++uploads) + ext;
        uploaded.put(headUrl, img.bytes);
        account.addProperty("headUrl", headUrl);
        serveAvatar(headUrl);
        JsonObject reply = msgJson("ok");
        reply.addProperty("headUrl", headUrl);
        return ReplacementServer.Reply.json(reply);
    }

    private void serveAvatar(final String headUrl) {
        s.routePublic("/" + headUrl, req -> {
            byte[] b = uploaded.get(headUrl);
            if (b == null) {
                b = drawAvatar(headUrl);
            }
            return b == null ? ReplacementServer.Reply.status(404, "not found: " + headUrl)
                    : ReplacementServer.Reply.bytes(b, headUrl.endsWith(".png") ? "image/png" : "image/jpeg");
        });
    }

    /** avatars 中该路径的一项，画成其颜色的方形 PNG */
    private byte[] drawAvatar(String headUrl) throws IOException {
        for (JsonElement e : s.array("avatars")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("headUrl").getAsString().equals(headUrl)) {
                return ReplacementServer.solidPng(a.get("size").getAsInt(), Color.decode(a.get("color").getAsString()).getRGB());
            }
        }
        return null;
    }

    private static JsonObject msgJson(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        return o;
    }

    private static ReplacementServer.Reply msg(String msg) {
        return ReplacementServer.Reply.json(msgJson(msg));
    }
}
