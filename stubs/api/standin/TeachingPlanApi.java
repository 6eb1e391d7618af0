/*
 * Stand-in endpoints of the teaching plan: the plan's categories (teaching-plan/classify-list), their
 * courses (course-list), a manager's favourite courses (course-collect-add, -del, -list), and the
 * course art on the image host that the courses' gifPath and bannerPath name.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static standin.ApiServer.APP;

final class TeachingPlanApi {

    static final String IMAGES = "image.coachapp.example";

    private TeachingPlanApi() {
    }

    static void register(ApiServer server) {
        server.route(APP + "teaching-plan/classify-list", request -> {
            Integer planId = request.intParam("teachingPlanId");
            Integer parentId = request.intParam("parentTPClassifyId");
            String name = request.param("name");
            // Without a parent id the plan's top categories are listed.
            int parent = parentId == null ? 0 : parentId;
            return page(request, rows(server, "teachingPlanClassifies", row ->
                    (planId == null || row.get("teachingPlanId").getAsInt() == planId)
                            && row.get("parentClassifyId").getAsInt() == parent
                            && (name == null || row.get("title").getAsString().contains(name))));
        });
        server.route(APP + "teaching-plan/course-list", request -> {
            Integer managerId = request.intParam("managerId");
            if (server.merchant("managerId", managerId) == null) {
                return ApiServer.fail("1", "账号不存在");
            }
            Integer lv1 = request.intParam("teachingPlanLv1ClassifyId");
            Integer lv2 = request.intParam("teachingPlanLv2ClassifyId");
            String name = request.param("name");
            List<JsonObject> courses = rows(server, "teachingPlanCourses", row -> {
                JsonObject classify = classify(server, row.get("teachingPlanClassifyId").getAsInt());
                return (lv2 == null || row.get("teachingPlanClassifyId").getAsInt() == lv2)
                        && (lv1 == null || classify.get("parentClassifyId").getAsInt() == lv1)
                        && (name == null || row.get("title").getAsString().contains(name));
            });
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject course : courses) {
                shown.add(withMarks(server, course, collectOf(server, managerId, course)));
            }
            return page(request, shown);
        });
        server.route(APP + "teaching-plan/course-collect-list", request -> {
            Integer managerId = request.intParam("managerId");
            if (server.merchant("managerId", managerId) == null) {
                return ApiServer.fail("1", "账号不存在");
            }
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject collect : rows(server, "teachingPlanCollects",
                    row -> row.get("managerId").getAsInt() == managerId)) {
                JsonObject course = course(server, collect.get("teachingPlanCourseId").getAsInt());
                if (course != null) {
                    shown.add(withMarks(server, course, collect));
                }
            }
            return page(request, shown);
        });
        server.route(APP + "teaching-plan/course-collect-add", request -> {
            Integer managerId = request.intParam("managerId");
            Integer courseId = request.intParam("teachingPlanCourseId");
            if (server.merchant("managerId", managerId) == null) {
                return ApiServer.fail("1", "账号不存在");
            }
            if (courseId == null || course(server, courseId) == null) {
                return ApiServer.fail("2", "课程不存在");
            }
            if (collectOf(server, managerId, course(server, courseId)) != null) {
                return ApiServer.fail("3", "已收藏");
            }
            JsonArray collects = server.table("teachingPlanCollects");
            int id = 0;
            for (JsonElement row : collects) {
                id = Math.max(id, row.getAsJsonObject().get("teachingPlanCollectId").getAsInt());
            }
            JsonObject collect = new JsonObject();
            collect.addProperty("teachingPlanCollectId", id + 1);
            collect.addProperty("managerId", managerId);
            collect.addProperty("teachingPlanCourseId", courseId);
            collects.add(collect);
            return ApiServer.ok(new JsonPrimitive(String.valueOf(id + 1)));
        });
        server.route(APP + "teaching-plan/course-collect-del", request -> {
            Integer managerId = request.intParam("managerId");
            Integer courseId = request.intParam("teachingPlanCourseId");
            JsonArray collects = server.table("teachingPlanCollects");
            for (int i = 0; i < collects.size(); i++) {
                JsonObject row = collects.get(i).getAsJsonObject();
                if (managerId != null && courseId != null && row.get("managerId").getAsInt() == managerId
                        && row.get("teachingPlanCourseId").getAsInt() == courseId) {
                    collects.remove(i);
                    return ApiServer.ok(null);
                }
            }
            return ApiServer.fail("4", "未收藏该课程");
        });
        // The art on the image host (the courses' gifs and banners, a merchant's logo), stored base64
        // in the seed under its path.
        for (Map.Entry<String, JsonElement> image : server.store().getAsJsonObject("images").entrySet()) {
            server.servePicture(IMAGES, image.getKey());
        }
    }

    /** The rows of a table that pass the filter, ordered by their position in the table. */
    private static List<JsonObject> rows(ApiServer server, String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.table(table)) {
            if (filter.test(element.getAsJsonObject())) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    private static JsonObject classify(ApiServer server, int id) {
        List<JsonObject> rows = rows(server, "teachingPlanClassifies",
                row -> row.get("teachingPlanClassifyId").getAsInt() == id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JsonObject course(ApiServer server, int id) {
        List<JsonObject> rows = rows(server, "teachingPlanCourses",
                row -> row.get("teachingPlanCourseId").getAsInt() == id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JsonObject collectOf(ApiServer server, int managerId, JsonObject course) {
        int courseId = course.get("teachingPlanCourseId").getAsInt();
        List<JsonObject> rows = rows(server, "teachingPlanCollects",
                row -> row.get("managerId").getAsInt() == managerId
                        && row.get("teachingPlanCourseId").getAsInt() == courseId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A copy of the course with its category names and the manager's favourite mark. */
    private static JsonObject withMarks(ApiServer server, JsonObject course, JsonObject collect) {
        JsonObject result = new JsonParser().parse(course.toString()).getAsJsonObject();
        JsonObject lv2 = classify(server, course.get("teachingPlanClassifyId").getAsInt());
        JsonObject lv1 = classify(server, lv2.get("parentClassifyId").getAsInt());
        result.addProperty("classifyLv2Name", lv2.get("title").getAsString());
        result.addProperty("classifyLv1Name", lv1 == null ? "" : lv1.get("title").getAsString());
        result.addProperty("collectSign", collect == null ? 0 : 1);
        if (collect != null) {
            result.add("teachingPlanCollectId", collect.get("teachingPlanCollectId"));
        }
        return result;
    }

    /** Page pageStart (0, 1, 2...) of pageNum rows; all rows without paging parameters. */
    private static ApiServer.Reply page(ApiServer.Request request, List<JsonObject> rows) {
        Integer pageStart = request.intParam("pageStart");
        Integer pageNum = request.intParam("pageNum");
        int from = pageStart == null || pageNum == null ? 0 : Math.min(rows.size(), pageStart * pageNum);
        int to = pageNum == null ? rows.size() : Math.min(rows.size(), from + pageNum);
        JsonArray result = new JsonArray();
        for (JsonObject row : rows.subList(from, to)) {
            result.add(row);
        }
        return ApiServer.ok(result);
    }
}
