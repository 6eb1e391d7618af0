/*
 * Stand-in endpoints of grades, scores, teams and players: item/list, score/conf, add/scores,
 * score/list, score/info, team/list, coach/list, player/list and player/image. Teams hold their
 * coach and the ids of their players; a team's players, size and score are joined from the
 * players table, and a score record's names from the teams and grades. The heads uploaded are
 * served on the image host the app loads them from, and each item's picture (itemImg) on the
 * media host is the placeholder item.png beside seed.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import static standin.ApiServer.APP;

final class ScoreApi {

    /** Whole 365-day years, as the app counts a player's age. */
    private static final long YEAR_MS = 31536000000L;
    private static final String[] LEVELS = {"descOne", "descTwo", "descThree", "descFour", "descFive",
            "descSix", "descSeven", "descEight", "descNine", "descTen"};
    /** Where the app loads a player's head from: PlayerList and PlayerHome, PlayerRating. */
    private static final String[] HEADS = {"image.example/ttxy", "image.example/files"};
    /** Where ScoreDesc loads an item's picture from. */
    private static final String MEDIA = "image.coach-site.example/media";

    private ScoreApi() {
    }

    static void register(ApiServer server) {
        server.route(APP + "item/list", request -> {
            JsonObject grade = find(server.table("grades"), "classId", request.intParam("classId"));
            return ApiServer.json(grade == null ? new JsonArray() : grade.get("items"));
        });
        server.route(APP + "score/conf", request -> {
            Integer classId = request.intParam("class_id");
            Integer itemId = request.intParam("item_id");
            for (JsonElement element : server.table("scoreConfigs")) {
                JsonObject conf = element.getAsJsonObject();
                if (conf.get("classId").getAsInt() == orZero(classId) && conf.get("itemId").getAsInt() == orZero(itemId)) {
                    return ApiServer.json(scoreClass(server, conf));
                }
            }
            return new ApiServer.Reply(200, "application/json", new byte[0]);
        });
        server.route(APP + "add/scores", request -> addScores(server, request.jsonBody().getAsJsonObject()));
        server.route(APP + "score/list", request -> {
            JsonObject record = find(server.table("scores"), "scoreId", request.param("scoreId") == null
                    ? null : Long.valueOf(request.param("scoreId").trim()));
            List<JsonObject> scores = new ArrayList<>();
            if (record != null) {
                for (JsonElement element : record.getAsJsonArray("playerScores")) {
                    scores.add(playerScore(server, record, element.getAsJsonObject()));
                }
            }
            scores.sort(Comparator.comparingInt((JsonObject s) -> s.get("itemScore").getAsInt()).reversed());
            return ApiServer.json(toArray(scores));
        });
        server.route(APP + "score/info", request -> {
            Integer merchantId = request.intParam("merchantId");
            List<JsonObject> infos = new ArrayList<>();
            for (JsonElement element : server.table("scores")) {
                JsonObject info = scoreInfo(server, element.getAsJsonObject());
                if (info.get("merchantId").getAsInt() == orZero(merchantId)) {
                    infos.add(info);
                }
            }
            infos.sort(Comparator.comparingLong((JsonObject s) -> s.get("scoreId").getAsLong()).reversed());
            return ApiServer.json(page(infos, request));
        });
        server.route(APP + "coach/list", request -> {
            List<JsonObject> coaches = new ArrayList<>();
            for (JsonObject team : rows(server, "teams", request.intParam("merchantId"))) {
                if (team.has("coach")) {
                    coaches.add(team.getAsJsonObject("coach"));
                }
            }
            return ApiServer.json(toArray(coaches));
        });
        server.route(APP + "team/list", request -> {
            List<String> groups = quotedList(request.param("group"));
            List<String> teamIds = plainList(request.param("teamIds"));
            Integer schoolTeamStatus = request.intParam("schoolTeamStatus");
            Integer areaCode = request.intParam("areaCode");
            List<JsonObject> teams = new ArrayList<>();
            for (JsonObject row : rows(server, "teams", request.intParam("merchantId"))) {
                JsonObject team = team(server, row);
                if (contains(team, "name", request.param("name"))
                        && (groups == null || groups.contains(text(team, "group")))
                        && (teamIds == null || teamIds.contains(team.get("teamId").getAsString()))
                        && (schoolTeamStatus == null || schoolTeamStatus.equals(integer(team, "schoolTeamStatus")))
                        && (areaCode == null || areaCode.equals(integer(team, "areaCode")))) {
                    teams.add(team);
                }
            }
            Integer orderBy = request.intParam("orderBy");
            String key = orderBy == null || orderBy == 0 ? "score" : orderBy == 1 ? "playerCount" : "contestCount";
            sortDescending(teams, team -> team.has(key) ? team.get(key).getAsDouble() : null);
            for (JsonObject team : teams) {
                team.remove("score");
            }
            return ApiServer.json(page(teams, request));
        });
        server.route(APP + "player/list", request -> playerList(server, request));
        server.route(APP + "player/image", request -> {
            ApiServer.Part playerId = request.parts().get("playerId");
            ApiServer.Part image = request.parts().get("headImage");
            JsonObject player = playerId == null ? null
                    : find(server.table("players"), "playerId", Integer.valueOf(playerId.text().trim()));
            if (player == null) {
                return ApiServer.fail("1", "球员不存在");
            }
            if (image == null || image.data.length == 0 || image.fileName == null) {
                return ApiServer.fail("2", "没有收到头像图片");
            }
            player.addProperty("headImg", "/head/" + player.get("playerId").getAsInt() + "/" + image.fileName);
            server.keepPicture(player.get("headImg").getAsString(), image.data, HEADS);
            return ApiServer.ok(new JsonPrimitive(player.get("headImg").getAsString()));
        });
        for (JsonElement conf : server.table("scoreConfigs")) {
            server.route(MEDIA + conf.getAsJsonObject().get("itemImg").getAsString(), request -> {
                try (InputStream in = ApiServer.class.getResourceAsStream("/item.png")) {
                    return new ApiServer.Reply(200, "image/png", in.readAllBytes());
                }
            });
        }
    }

    /** Stores one rating of a team on an item, updates the players' item scores, answers the new scoreId. */
    private static ApiServer.Reply addScores(ApiServer server, JsonObject body) {
        JsonArray list = body.getAsJsonArray("playerScoreList");
        if (list == null || list.size() == 0) {
            return new ApiServer.Reply(400, "text/plain", "no scores".getBytes());
        }
        JsonObject first = list.get(0).getAsJsonObject();
        JsonObject team = find(server.table("teams"), "teamId", integer(first, "teamId"));
        if (team == null) {
            return new ApiServer.Reply(400, "text/plain", "no such team".getBytes());
        }
        long day = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date())) * 1000;
        long scoreId = day + 1;
        for (JsonElement element : server.table("scores")) {
            long id = element.getAsJsonObject().get("scoreId").getAsLong();
            if (id / 1000 == day / 1000) {
                scoreId = Math.max(scoreId, id + 1);
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("scoreId", scoreId);
        record.addProperty("teamId", team.get("teamId").getAsInt());
        record.add("scoreClass", first.get("scoreClass"));
        record.add("itemId", first.get("itemId"));
        JsonArray scores = new JsonArray();
        for (JsonElement element : list) {
            JsonObject score = element.getAsJsonObject();
            JsonObject stored = new JsonObject();
            stored.add("playerId", score.get("playerId"));
            stored.add("itemScore", score.get("itemScore"));
            scores.add(stored);
            updatePlayerScore(server, score);
        }
        record.add("playerScores", scores);
        server.table("scores").add(record);
        return ApiServer.json(String.valueOf(scoreId));
    }

    /** The player's item score of this grade; another grade starts a new score. avgScore is the mean of the rated items. */
    private static void updatePlayerScore(ApiServer server, JsonObject score) {
        JsonObject player = find(server.table("players"), "playerId", integer(score, "playerId"));
        if (player == null) {
            return;
        }
        JsonObject playerScore = player.has("playerScore") ? player.getAsJsonObject("playerScore") : null;
        if (playerScore == null || !score.get("scoreClass").equals(playerScore.get("scoreClass"))) {
            playerScore = new JsonObject();
            playerScore.add("playerId", score.get("playerId"));
            playerScore.add("scoreClass", score.get("scoreClass"));
            player.add("playerScore", playerScore);
        }
        playerScore.add("item" + score.get("itemId").getAsInt() + "Score", score.get("itemScore"));
        int sum = 0;
        int rated = 0;
        for (int i = 1; i <= 5; i++) {
            Integer item = integer(playerScore, "item" + i + "Score");
            if (item != null && item > 0) {
                sum += item;
                rated++;
            }
        }
        playerScore.addProperty("avgScore", Math.round(sum * 10f / rated) / 10f);
    }

    private static ApiServer.Reply playerList(ApiServer server, ApiServer.Request request) {
        List<String> sexes = plainList(request.param("sex"));
        List<String> positions = quotedList(request.param("position"));
        Integer fromAge = request.intParam("fromAge");
        Integer toAge = request.intParam("toAge");
        JsonObject team = request.intParam("teamId") == null ? null
                : find(server.table("teams"), "teamId", request.intParam("teamId"));
        List<JsonObject> players = new ArrayList<>();
        for (JsonObject player : rows(server, "players", request.intParam("merchantId"))) {
            Integer age = age(player);
            if ((request.intParam("teamId") == null || team != null && find(team.getAsJsonArray("teamPlayer"),
                    "playerId", player.get("playerId").getAsInt()) != null)
                    && contains(player, "name", request.param("name"))
                    && (sexes == null || player.has("sex") && sexes.contains(player.get("sex").getAsString()))
                    && (fromAge == null || age != null && age >= fromAge)
                    && (toAge == null || age != null && age <= toAge)
                    && (positions == null || positions.contains(text(player, "position")))) {
                players.add(player);
            }
        }
        Integer orderBy = request.intParam("orderBy");
        Function<JsonObject, Double> key;
        if (orderBy == null || orderBy == 0) {
            key = player -> player.has("playerScore") && player.getAsJsonObject("playerScore").has("avgScore")
                    ? player.getAsJsonObject("playerScore").get("avgScore").getAsDouble() : null;
        } else if (orderBy == 1) {
            key = player -> age(player) == null ? null : age(player).doubleValue();
        } else {
            String field = orderBy == 2 ? "goalNum" : "assistantNum";
            key = player -> player.has(field) ? player.get(field).getAsDouble() : null;
        }
        sortDescending(players, key);
        return ApiServer.json(page(players, request));
    }

    /** A team as the app reads it: its players joined from the players table, its size and score. */
    private static JsonObject team(ApiServer server, JsonObject row) {
        JsonObject team = copy(row);
        JsonArray teamPlayers = new JsonArray();
        double sum = 0;
        int scored = 0;
        for (JsonElement element : row.getAsJsonArray("teamPlayer")) {
            JsonObject teamPlayer = copy(element.getAsJsonObject());
            JsonObject player = find(server.table("players"), "playerId", teamPlayer.get("playerId").getAsInt());
            if (player == null) {
                continue;
            }
            for (String field : Arrays.asList("name", "sex", "headImg", "position", "merchantId", "birthday")) {
                if (player.has(field)) {
                    teamPlayer.add(field, player.get(field));
                }
            }
            teamPlayer.add("teamId", row.get("teamId"));
            teamPlayers.add(teamPlayer);
            if (player.has("playerScore") && player.getAsJsonObject("playerScore").has("avgScore")) {
                sum += player.getAsJsonObject("playerScore").get("avgScore").getAsDouble();
                scored++;
            }
        }
        team.add("teamPlayer", teamPlayers);
        team.addProperty("playerCount", teamPlayers.size());
        if (scored > 0) {
            team.addProperty("score", sum / scored);
        }
        return team;
    }

    private static JsonObject scoreClass(ApiServer server, JsonObject conf) {
        JsonObject scoreClass = copy(conf);
        JsonArray levels = scoreClass.remove("levels").getAsJsonArray();
        for (int i = 0; i < LEVELS.length; i++) {
            scoreClass.add(LEVELS[i], levels.get(i));
        }
        JsonObject grade = find(server.table("grades"), "classId", conf.get("classId").getAsInt());
        scoreClass.add("className", grade.get("className"));
        scoreClass.add("itemName", find(grade.getAsJsonArray("items"), "key", conf.get("itemId").getAsInt()).get("value"));
        return scoreClass;
    }

    private static JsonObject scoreInfo(ApiServer server, JsonObject record) {
        JsonObject team = find(server.table("teams"), "teamId", record.get("teamId").getAsInt());
        JsonObject grade = find(server.table("grades"), "classId", record.get("scoreClass").getAsInt());
        JsonObject info = new JsonObject();
        info.add("scoreId", record.get("scoreId"));
        info.add("teamId", record.get("teamId"));
        info.add("teamName", team.get("name"));
        info.add("merchantId", team.get("merchantId"));
        info.add("scoreClass", record.get("scoreClass"));
        info.add("className", grade.get("className"));
        info.add("itemId", record.get("itemId"));
        info.add("itemName", find(grade.getAsJsonArray("items"), "key", record.get("itemId").getAsInt()).get("value"));
        info.addProperty("scoreCount", record.getAsJsonArray("playerScores").size());
        return info;
    }

    private static JsonObject playerScore(ApiServer server, JsonObject record, JsonObject stored) {
        JsonObject score = copy(stored);
        JsonObject player = find(server.table("players"), "playerId", stored.get("playerId").getAsInt());
        score.add("playerName", player == null ? null : player.get("name"));
        score.add("scoreId", record.get("scoreId"));
        score.add("teamId", record.get("teamId"));
        score.add("scoreClass", record.get("scoreClass"));
        score.add("itemId", record.get("itemId"));
        return score;
    }

    /** Highest first; rows without a value last; the store's order among equals. */
    private static void sortDescending(List<JsonObject> rows, Function<JsonObject, Double> key) {
        rows.sort(Comparator.comparing(key, Comparator.nullsLast(Comparator.<Double>reverseOrder())));
    }

    /** One page: pageStart is the page index, pageNum the page size. */
    private static JsonArray page(List<JsonObject> rows, ApiServer.Request request) {
        int size = request.intParam("pageNum") == null ? rows.size() : request.intParam("pageNum");
        int from = request.intParam("pageStart") == null ? 0 : request.intParam("pageStart") * size;
        return toArray(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    private static Integer age(JsonObject player) {
        return player.has("birthday") ? (int) ((System.currentTimeMillis() - player.get("birthday").getAsLong()) / YEAR_MS) : null;
    }

    private static List<JsonObject> rows(ApiServer server, String table, Integer merchantId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.table(table)) {
            if (element.getAsJsonObject().get("merchantId").getAsInt() == orZero(merchantId)) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    private static JsonObject find(JsonArray rows, String key, Number value) {
        if (rows == null || value == null) {
            return null;
        }
        for (JsonElement element : rows) {
            JsonElement id = element.getAsJsonObject().get(key);
            if (id != null && id.getAsLong() == value.longValue()) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The name search: a part of the text, case aside; no keyword matches every row. */
    private static boolean contains(JsonObject row, String key, String keyword) {
        return keyword == null || keyword.isEmpty()
                || text(row, key) != null && text(row, key).toLowerCase().contains(keyword.toLowerCase());
    }

    /** "男组","女组" -> [男组, 女组]; null when the filter is not given. */
    private static List<String> quotedList(String value) {
        List<String> list = plainList(value);
        if (list != null) {
            list.replaceAll(item -> item.replace("\"", ""));
        }
        return list;
    }

    private static List<String> plainList(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String item : value.split(",")) {
            list.add(item.trim());
        }
        return list;
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }

    private static Integer integer(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsInt() : null;
    }

    private static int orZero(Integer value) {
        return value == null ? 0 : value;
    }

    private static JsonObject copy(JsonObject row) {
        return new JsonParser().parse(row.toString()).getAsJsonObject();
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }
}
