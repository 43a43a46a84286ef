package com.velnotia.dayrecord.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * The bill upload of the replacement server, at the addresses the login hands out:
 * the upload socket (uploadURL = baseUrl()+"/upload": a raw PUT with method=upload whose body is
 * the picture, stored in memory under its FilePath) and the submit (submitURL = baseUrl()+"/appSave":
 * type=appSave, which files the stored picture as a bill, optionally bound to a process).
 * State: data["uploadFiles"] {FilePath: base64 bytes}, data["uploadProcesses"], data["uploadBills"].
 */
final class UploadRoutes {

    private UploadRoutes() {
    }

    static void register(ReplacementServer s) {
        // The socket sends no cookie.
        s.routePublic("/upload", req -> upload(s, req));
        s.route("/appSave", req -> appSave(s, req));
    }

    /** FilePath = yyyyMMdd/<user id>/HHmmss/<file name>; the user must exist. */
    private static ReplacementServer.Reply upload(ReplacementServer s, ReplacementServer.Request req) {
        String path = req.required("FilePath");
        String[] parts = path == null ? new String[0] : path.split("/");
        if (!"PUT".equals(req.method) || !"upload".equals(req.param("method")) || parts.length != 4
                || s.accountById(parts[1]) == null || req.body.length == 0) {
            return ReplacementServer.Reply.status(400, "error");
        }
        files(s).addProperty(path, Base64.getEncoder().encodeToString(req.body));
        return ReplacementServer.Reply.text("OK-upload\r\nReceiveFileLen=" + req.body.length + "\r\n");
    }

    /** "0" once the uploaded file is filed as a bill; "error" for a missing file, field or process. */
    private static ReplacementServer.Reply appSave(ReplacementServer s, ReplacementServer.Request req) {
        String creator = req.required("creator");
        String filePath = req.required("filePath");
        String fileName = req.required("fileName");
        if (!"appSave".equals(req.param("type")) || creator == null || filePath == null || fileName == null
                || !creator.equals(req.account.get("creator").getAsString())) {
            return ReplacementServer.Reply.text("error");
        }
        String path = filePath + "/" + fileName;
        JsonElement file = files(s).get(path);
        String requestid = req.required("requestid");
        if (file == null || (requestid != null && process(s, requestid, req.param("workflowid")) == null)) {
            return ReplacementServer.Reply.text("error");
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("creator", creator);
        bill.addProperty("filePath", path);
        bill.addProperty("size", Base64.getDecoder().decode(file.getAsString()).length);
        bill.addProperty("requestid", requestid == null ? "" : requestid);
        bill.addProperty("workflowid", requestid == null ? "" : req.param("workflowid"));
        s.array("uploadBills").add(bill);
        return ReplacementServer.Reply.text("0");
    }

    private static JsonObject process(ReplacementServer s, String requestid, String workflowid) {
        for (JsonElement e : s.array("uploadProcesses")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("requestid").getAsString().equals(requestid) && p.get("workflowid").getAsString().equals(workflowid)) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject files(ReplacementServer s) {
        JsonObject data = s.data();
        if (!data.has("uploadFiles")) {
            data.add("uploadFiles", new JsonObject());
        }
        return data.getAsJsonObject("uploadFiles");
    }
}
