/*
 * Stand-in endpoints of the school chip data: a merchant's grades with their classes, or its
 * school teams (chip/findTeamSchool), and the students of one class or team with the readings of
 * their chips (chip/query_by_team). Tables: chipGrades, chipTeams, chipStudents.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.ApiServer.APP;

final class ChipApi {

    private ChipApi() {
    }

    static void register(ApiServer server) {
        server.route(APP + "chip/findTeamSchool", request -> {
            Integer merchantId = request.intParam("merchantId");
            Integer teamStatus = request.intParam("teamStatus");
            if (merchantId == null || server.merchant("merchantId", merchantId) == null) {
                return ApiServer.fail("1", "商户不存在");
            }
            if (teamStatus == null || (teamStatus != 0 && teamStatus != 1)) {
                return ApiServer.fail("1", "teamStatus 只能是 0（班级）或 1（校队）");
            }
            // 0: the grades with their classes; 1: the school teams
            JsonArray result = new JsonArray();
            for (JsonElement row : server.table(teamStatus == 0 ? "chipGrades" : "chipTeams")) {
                if (row.getAsJsonObject().get("merchantId").getAsInt() == merchantId) {
                    result.add(row);
                }
            }
            return ApiServer.ok(result);
        });
        server.route(APP + "chip/query_by_team", request -> {
            Integer teamId = request.intParam("teamId");
            if (teamId == null) {
                return ApiServer.fail("1", "缺少 teamId");
            }
            List<JsonObject> students = new ArrayList<>();
            for (JsonElement row : server.table("chipStudents")) {
                if (row.getAsJsonObject().get("teamId").getAsInt() == teamId) {
                    students.add(row.getAsJsonObject());
                }
            }
            students.sort(Comparator.comparing(s -> s.get("stuNum").getAsString()));
            JsonArray result = new JsonArray();
            students.forEach(result::add);
            return ApiServer.ok(result);
        });
    }
}
