/*
 * Stand-in endpoints of the account: sign-in (login/home), the app's version (version), the
 * merchant's feedback (add/feedback) and the download of the app's APK (download/ttxy_coach.apk).
 * The APK served is ttxy_coach.apk beside seed.json: a real, tiny package com.obderia.ttxycoach,
 * versionName 1.1, made by aapt from a bare manifest and signed (APK signature scheme v2) by
 * apksigner with a self-signed test key, so that the app's signature check has one to compare.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;

import static standin.ApiServer.APP;

final class AccountApi {

    private AccountApi() {
    }

    static void register(ApiServer server) {
        server.route(APP + "login/home", request -> {
            String account = request.param("account");
            String password = request.param("password");
            for (JsonElement element : server.table("merchants")) {
                JsonObject row = element.getAsJsonObject();
                if (row.get("account").getAsString().equals(account)) {
                    if (!row.get("password").getAsString().equals(password)) {
                        break;
                    }
                    return ApiServer.ok(merchantWithCounts(server, row.getAsJsonObject("merchant")));
                }
            }
            return ApiServer.fail("1", "账号或密码错误");
        });
        server.route(APP + "version", request -> {
            for (JsonElement element : server.table("versions")) {
                if (element.getAsJsonObject().get("platform").getAsString().equals(request.param("platform"))) {
                    return ApiServer.json(element);
                }
            }
            return new ApiServer.Reply(200, "application/json", new byte[0]);
        });
        server.route(APP + "add/feedback", request -> {
            JsonObject feedback = request.jsonBody().getAsJsonObject();
            JsonElement merchantId = feedback.get("merchantId");
            if (merchantId == null || server.merchant("merchantId", merchantId.getAsInt()) == null) {
                return ApiServer.fail("1", "商户不存在");
            }
            if (server.table("feedbacks") == null) {
                server.store().add("feedbacks", new JsonArray());
            }
            JsonArray feedbacks = server.table("feedbacks");
            int feedbackId = feedbacks.size() + 1;
            feedback.addProperty("feedbackId", feedbackId);
            feedbacks.add(feedback);
            // the app reads the reply as a String: the new id, bare
            return ApiServer.json(new JsonPrimitive(feedbackId));
        });
        server.route(APP + "download/ttxy_coach.apk", request -> {
            try (InputStream in = ApiServer.class.getResourceAsStream("/ttxy_coach.apk")) {
                if (in == null) {
                    return new ApiServer.Reply(404, "text/plain", new byte[0]);
                }
                return new ApiServer.Reply(200, "application/vnd.android.package-archive", in.readAllBytes());
            }
        });
    }


    /** The merchant with its four counts taken from the store. */
    private static JsonObject merchantWithCounts(ApiServer server, JsonObject merchant) {
        JsonObject result = new JsonParser().parse(merchant.toString()).getAsJsonObject();
        int merchantId = merchant.get("merchantId").getAsInt();
        result.addProperty("players", count(server, "players", merchantId));
        result.addProperty("teams", count(server, "teams", merchantId));
        result.addProperty("contests", count(server, "contests", merchantId));
        result.addProperty("lives", count(server, "lives", merchantId));
        return result;
    }

    static int count(ApiServer server, String table, int merchantId) {
        JsonArray rows = server.store().getAsJsonArray(table);
        int n = 0;
        if (rows != null) {
            for (JsonElement row : rows) {
                JsonElement id = row.getAsJsonObject().get("merchantId");
                if (id != null && id.getAsInt() == merchantId) {
                    n++;
                }
            }
        }
        return n;
    }
}
