/*
 * Stand-in endpoints of the account: sign-in (login/home) and the app's version (version).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
