/*
 * Stand-in endpoints of the lives: adding a live with its banner (add/live), stopping a live
 * (stop/qiniu_live) and the live room's messages (liveComment/...): the anchor's messages in the
 * "anchorComments" table (keyed by pkId) and the audience comments in "liveComments" (keyed by
 * liveCommentId), each listed after the client's cursor in id order. A picture the anchor sends is
 * kept and served on the hosts the room loads it from: the thumbnail on THUMBNAILS, the enlarged
 * view on PICTURES. A comment of the app's own (userType 0) carries its manager's name.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static standin.ApiServer.APP;

final class LiveApi {

    private static final String THUMBNAILS = "images.example/app";
    private static final String PICTURES = "img.livescore.example/ttxy";

    private LiveApi() {
    }

    static void register(ApiServer server) {
        server.route(APP + "add/live", request -> {
            Map<String, ApiServer.Part> parts = request.parts();
            ApiServer.Part name = parts.get("fileName");
            ApiServer.Part banner = parts.get("bannerImage");
            if (name == null || name.text().trim().isEmpty()) {
                return ApiServer.fail("1", "请填写直播名称");
            }
            if (banner == null || banner.data.length == 0) {
                return ApiServer.fail("1", "请上传直播封面");
            }
            JsonArray lives = server.table("lives");
            JsonObject live = new JsonObject();
            int liveId = nextId(server, "lives", "liveId");
            live.addProperty("liveId", liveId);
            live.addProperty("fileName", name.text());
            live.addProperty("bannerImage", banner.fileName);
            live.addProperty("bannerSize", banner.data.length);
            lives.add(live);
            return ApiServer.ok(new JsonPrimitive(liveId));
        });
        server.route(APP + "stop/qiniu_live", request -> {
            JsonObject live = find(server.table("lives"), "liveId", request.intParam("liveId"));
            if (live == null) {
                return ApiServer.fail("1", "直播不存在");
            }
            live.addProperty("stopped", true);
            return ApiServer.ok(new JsonPrimitive("直播已结束"));
        });
        server.route(APP + "liveComment/getAnchorComment", request ->
                list(server, "anchorComments", "pkId", request));
        server.route(APP + "liveComment/getLiveComment", request ->
                list(server, "liveComments", "liveCommentId", request));
        server.route(APP + "liveComment/addAnchorComment", request -> {
            JsonObject body = request.jsonBody().getAsJsonObject();
            Integer liveId = body.has("liveId") ? body.get("liveId").getAsInt() : null;
            if (find(server.table("lives"), "liveId", liveId) == null) {
                return ApiServer.fail("1", "直播不存在");
            }
            String comment = string(body, "comment");
            String picture = string(body, "picture");
            if (comment.trim().isEmpty() && picture.isEmpty()) {
                return ApiServer.fail("1", "评论内容不能为空");
            }
            JsonArray rows = server.table("anchorComments");
            JsonObject row = new JsonObject();
            int pkId = nextId(server, "anchorComments", "pkId");
            row.addProperty("pkId", pkId);
            row.addProperty("liveId", liveId);
            row.addProperty("userType", 0);
            row.addProperty("comment", comment);
            row.addProperty("commentColor", string(body, "commentColor"));
            row.addProperty("commentTime", System.currentTimeMillis());
            if (!picture.isEmpty()) {
                byte[] bytes = Base64.getMimeDecoder().decode(picture);
                row.addProperty("picPath", "/live/" + liveId + "/" + pkId + ".jpg");
                row.addProperty("thumnailPicPath", "/live/" + liveId + "/" + pkId + "_thumb.jpg");
                server.keepPicture(row.get("picPath").getAsString(), bytes, PICTURES);
                server.keepPicture(row.get("thumnailPicPath").getAsString(), bytes, THUMBNAILS);
            }
            rows.add(row);
            return ApiServer.ok(new JsonPrimitive(pkId));
        });
        server.route(APP + "liveComment/addLiveComment", request -> {
            Integer liveId = request.intParam("liveId");
            if (find(server.table("lives"), "liveId", liveId) == null) {
                return ApiServer.fail("1", "直播不存在");
            }
            String comment = request.param("comment");
            if (comment == null || comment.trim().isEmpty()) {
                return ApiServer.fail("1", "评论内容不能为空");
            }
            JsonArray rows = server.table("liveComments");
            JsonObject row = new JsonObject();
            row.addProperty("liveCommentId", nextId(server, "liveComments", "liveCommentId"));
            row.addProperty("liveId", liveId);
            row.addProperty("userType", request.intParam("userType"));
            row.addProperty("userId", request.intParam("userId"));
            JsonObject manager = Integer.valueOf(0).equals(request.intParam("userType"))
                    ? server.merchant("managerId", request.intParam("userId")) : null;
            if (manager != null) {
                row.add("nickName", manager.get("name"));
            }
            row.addProperty("comment", comment);
            row.addProperty("commentTime", System.currentTimeMillis());
            rows.add(row);
            return ApiServer.ok(new JsonPrimitive("评论成功"));
        });
        server.route(APP + "liveComment/deleteAnchorComment", request ->
                delete(server.table("anchorComments"), "pkId", request.intParam("liveCommentId")));
        server.route(APP + "liveComment/deleteComment", request ->
                delete(server.table("liveComments"), "liveCommentId", request.intParam("liveCommentId")));
    }

    /** The live's rows after the cursor (left out on the first call), in id order. */
    private static ApiServer.Reply list(ApiServer server, String table, String idKey, ApiServer.Request request) {
        Integer liveId = request.intParam("liveId");
        if (find(server.table("lives"), "liveId", liveId) == null) {
            return ApiServer.fail("1", "直播不存在");
        }
        Integer cursor = request.intParam("liveCommentId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.table(table)) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("liveId").getAsInt() == liveId && (cursor == null || row.get(idKey).getAsInt() > cursor)) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Integer.compare(a.get(idKey).getAsInt(), b.get(idKey).getAsInt()));
        JsonArray result = new JsonArray();
        rows.forEach(result::add);
        return ApiServer.ok(result);
    }

    private static ApiServer.Reply delete(JsonArray rows, String idKey, Integer id) {
        for (Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
            if (id != null && it.next().getAsJsonObject().get(idKey).getAsInt() == id) {
                it.remove();
                return ApiServer.ok(new JsonPrimitive("删除成功"));
            }
        }
        return ApiServer.fail("1", "评论不存在");
    }

    private static JsonObject find(JsonArray rows, String key, Integer id) {
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            if (id != null && row.get(key).getAsInt() == id) {
                return row;
            }
        }
        return null;
    }

    /** The next id of the table, never one that was handed out before (deleted rows included). */
    private static int nextId(ApiServer server, String table, String key) {
        JsonObject sequences = server.store().getAsJsonObject("sequences");
        if (sequences == null) {
            sequences = new JsonObject();
            server.store().add("sequences", sequences);
        }
        int max = sequences.has(table) ? sequences.get(table).getAsInt() : 0;
        for (JsonElement element : server.table(table)) {
            max = Math.max(max, element.getAsJsonObject().get(key).getAsInt());
        }
        sequences.addProperty(table, max + 1);
        return max + 1;
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }
}
