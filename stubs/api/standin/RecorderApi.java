/*
 * Stand-in endpoints of the recorder SDK's servers: the push-token server (MD5 sign against the
 * app's secret, timestamp window with the server time on refusal), the activity-info server (the
 * activity's schedule, state and push URLs for a valid token), the statistics server and the
 * error-log upload, which store what they receive.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class RecorderApi {
    static final String TOKEN = "api.open.streaming.example/live/execute";
    static final String ACTIVITY = "api.live.streaming.example/rtmp/getActivityInfoForUploadSDK";
    static final String STATISTICS = "log.cdn.example/sdk/tl/";
    static final String ERROR_LOG = "log.cdn.example/sdk/tl_error/";
    private static final Gson GSON = new Gson();

    private RecorderApi() {
    }

    static void register(ApiServer server) {
        server.route(TOKEN, request -> {
            Map<String, String> params = new TreeMap<>(request.query);
            String sign = params.remove("sign");
            for (String name : new String[]{"userid", "timestamp", "activityId", "ver", "method"}) {
                if (params.get(name) == null || params.get(name).isEmpty()) {
                    return refuse("E01001", "缺少参数" + name, null);
                }
            }
            if (!"letv.cloudlive.activity.getPushToken".equals(params.get("method"))) {
                return refuse("E01001", "方法不存在", null);
            }
            JsonObject app = find(server.table("recorderApps"), "userId", params.get("userid"));
            if (app == null) {
                return refuse("E01002", "用户不存在", null);
            }
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                text.append(entry.getKey()).append(entry.getValue());
            }
            if (!md5(text.append(app.get("appSecret").getAsString()).toString()).equals(sign)) {
                return refuse("E01003", "签名错误", null);
            }
            long now = System.currentTimeMillis();
            long window = server.store().getAsJsonObject("recorderServer").get("timestampWindowMs").getAsLong();
            if (Math.abs(Long.parseLong(params.get("timestamp")) - now) > window) {
                return refuse("E01019", "时间戳错误", now);
            }
            JsonObject activity = find(server.table("recorderActivities"), "activityId", params.get("activityId"));
            if (activity == null || !activity.get("userId").getAsString().equals(params.get("userid"))) {
                return refuse("E01004", "活动不存在", null);
            }
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            token.addProperty("activityId", params.get("activityId"));
            server.table("pushTokens").add(token);
            JsonObject reply = new JsonObject();
            reply.add("token", token.get("token"));
            return ApiServer.json(reply);
        });
        server.route(ACTIVITY, request -> {
            JsonObject token = find(server.table("pushTokens"), "token", request.param("token"));
            if (token == null || !token.get("activityId").getAsString().equals(request.param("activityId"))) {
                return refuse(null, "token无效", null);
            }
            JsonObject activity = find(server.table("recorderActivities"), "activityId", request.param("activityId"));
            JsonObject reply = new JsonParser().parse(activity.toString()).getAsJsonObject();
            reply.remove("userId");
            long now = System.currentTimeMillis() / 1000;
            int state = now < activity.get("startTime").getAsLong() ? 0 : now > activity.get("endTime").getAsLong() ? 2 : 1;
            reply.addProperty("activityState", state);
            return ApiServer.json(reply);
        });
        server.route(STATISTICS, request -> {
            if (request.param("uuid") == null || request.param("status") == null) {
                return new ApiServer.Reply(400, "text/plain", "missing uuid or status".getBytes(StandardCharsets.UTF_8));
            }
            server.table("statisticsReports").add(GSON.toJsonTree(request.query));
            return new ApiServer.Reply(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        });
        server.route(ERROR_LOG, request -> {
            if (!"POST".equals(request.method) || request.body.length == 0) {
                return new ApiServer.Reply(400, "text/plain", "no log file".getBytes(StandardCharsets.UTF_8));
            }
            JsonObject log = GSON.toJsonTree(request.query).getAsJsonObject();
            log.addProperty("log", new String(request.body, StandardCharsets.UTF_8));
            server.table("errorLogs").add(log);
            return new ApiServer.Reply(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        });
    }

    /** 400 with {errCode, errMsg, rightTimestamp}, each when given. */
    private static ApiServer.Reply refuse(String code, String message, Long rightTimestamp) {
        JsonObject body = new JsonObject();
        if (code != null) {
            body.addProperty("errCode", code);
        }
        body.addProperty("errMsg", message);
        if (rightTimestamp != null) {
            body.addProperty("rightTimestamp", rightTimestamp);
        }
        return new ApiServer.Reply(400, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement row : rows) {
            JsonElement field = row.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
