package com.tornevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Backend stand-in: daily quiz, ranks, top scorers, popups. */
class Quiz {

    static void register(StubServer s) {
        // The day's quiz is the latest one dated on or before today; none yet gives null data.
        s.route("dailyQuiz", p -> {
            String today = LocalDate.now().toString();
            JsonObject day = null;
            for (JsonElement e : s.list("quizzes")) {
                String d = e.getAsJsonObject().get("date").getAsString();
                if (d.compareTo(today) <= 0 && (day == null || d.compareTo(day.get("date").getAsString()) > 0)) day = e.getAsJsonObject();
            }
            return day;
        });
        s.route("quizQuestions", p -> questions(s, quiz(s, p)));
        // Stores the user's score for the quiz (a new attempt replaces the old) and answers its rank.
        s.route("quizRank", p -> {
            String quizId = quiz(s, p), userId = StubServer.need(p, "userId");
            int score = StubServer.needInt(p, "score"), total = StubServer.needInt(p, "total");
            if (total != questions(s, quizId).size() || score < 0 || score > total)
                throw new StubServer.ApiError(400, "score must be 0.." + total + " of the quiz's questions");
            JsonObject mine = null;
            int above = 0, count = 0;
            for (JsonObject o : scores(s, quizId)) {
                if (userId.equals(o.get("userId").getAsString())) mine = o;
                else {
                    count++;
                    if (o.get("score").getAsInt() > score) above++;
                }
            }
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("quizId", quizId);
                mine.addProperty("userId", userId);
                s.list("quizScores").add(mine);
            }
            mine.addProperty("score", score);
            JsonObject rank = new JsonObject();
            rank.addProperty("rank", above + 1);
            rank.addProperty("total", count + 1);
            return rank;
        });
        s.route("quizTopScorers", p -> {
            List<JsonObject> list = scores(s, quiz(s, p));
            list.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
            JsonArray out = new JsonArray();
            for (JsonObject o : list.subList(0, Math.min(10, list.size()))) {
                JsonObject user = s.find("users", "userid", o.get("userId").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("name", user == null ? "User " + o.get("userId").getAsString() : user.get("name").getAsString());
                row.addProperty("score", o.get("score").getAsString());
                out.add(row);
            }
            return out;
        });
        s.route("popups", p -> s.list("popups"));
        // A popup's target: course (type 1) or test series (type 2) by id, isPaid "1" when the user owns it.
        s.route("popupTarget", p -> {
            String type = StubServer.need(p, "type"), id = StubServer.need(p, "id");
            if (!type.equals("1") && !type.equals("2")) throw new StubServer.ApiError(400, "type must be 1 or 2");
            int t = type.equals("1") ? 1 : 2;
            JsonObject item = Purchases.item(s, t, id).deepCopy();
            boolean bought = t == 1 ? Purchases.bought(s, p.get("userId"), 1, id) : TestSeries.owns(s, p.get("userId"), id);
            item.addProperty("isPaid", bought ? "1" : "0");
            return item;
        });
    }

    private static String quiz(StubServer s, Map<String, String> p) {
        String id = StubServer.need(p, "quizId");
        if (s.find("quizzes", "id", id) == null) throw new StubServer.ApiError(404, "No such quiz: " + id);
        return id;
    }

    private static List<JsonObject> questions(StubServer s, String quizId) {
        return filter(s.list("quizQuestions"), quizId);
    }

    private static List<JsonObject> scores(StubServer s, String quizId) {
        return filter(s.list("quizScores"), quizId);
    }

    private static List<JsonObject> filter(JsonArray list, String quizId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list)
            if (quizId.equals(e.getAsJsonObject().get("quizId").getAsString())) out.add(e.getAsJsonObject());
        return out;
    }
}
