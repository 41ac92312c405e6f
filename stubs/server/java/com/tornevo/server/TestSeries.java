package com.tornevo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Backend stand-in: test series, titles and attempts; isPaid and title access are computed per user from "purchases". */
class TestSeries {

    static void register(StubServer s) {
        s.route("testSeries", p -> {
            String type = StubServer.need(p, "type"), user = p.get("userId"), courseSeries = null;
            if ("course".equals(type)) {
                JsonObject course = s.find("courses", "id", StubServer.need(p, "courseId"));
                if (course == null) throw new StubServer.ApiError(404, "No such course");
                courseSeries = StubServer.str(course, "test_series_id", "");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : s.list("testSeries")) {
                JsonObject o = e.getAsJsonObject();
                String id = StubServer.str(o, "id", "");
                boolean weekly = "1".equals(StubServer.str(o, "weekly", "0")), keep;
                switch (type) {
                    case "all": keep = !weekly; break;
                    case "my": keep = owns(s, user, id); break;
                    case "free": keep = !weekly && Double.parseDouble(StubServer.str(o, "offerPrice", "0")) == 0; break;
                    case "live": keep = "1".equals(StubServer.str(o, "live", "0")); break;
                    case "weekly": keep = weekly; break;
                    case "course": keep = id.equals(courseSeries); break;
                    default: throw new StubServer.ApiError(400, "Unknown type " + type);
                }
                if (!keep) continue;
                JsonObject v = o.deepCopy();
                v.addProperty("isPaid", owns(s, user, id) ? "1" : "0");
                v.addProperty("totalTestTitle", String.valueOf(titles(s, id).size()));
                if (!v.has("totaltestpdf")) v.addProperty("totaltestpdf", "0");
                out.add(v);
            }
            return out;
        });
        s.route("testTitles", p -> {
            String series = StubServer.need(p, "seriesId"), user = p.get("userId");
            if (s.find("testSeries", "id", series) == null) throw new StubServer.ApiError(404, "No such test series");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : titles(s, series)) {
                JsonObject v = title(t);
                JsonObject paper = null;
                for (JsonObject a : attempts(s, user, StubServer.str(t, "id", "")))
                    if (!a.has("archived")) paper = paper(a);
                if (paper != null) v.add("paper", paper);
                out.add(v);
            }
            return out;
        });
        s.route("testAttemptsLeft", p -> attemptsLeft(s, p));
        s.route("reattemptTest", p -> {
            int left = attemptsLeft(s, p);
            if (left <= 0) throw new StubServer.ApiError(409, "No attempts left");
            for (JsonObject a : attempts(s, p.get("userId"), p.get("testId"))) a.addProperty("archived", true);
            return left;
        });
        s.route("testAttempt", p -> {
            JsonObject t = openTitle(s, p);
            if (!"1".equals(StubServer.str(title(t), "showResult", ""))) throw new StubServer.ApiError(403, "The result of this test is not shown");
            JsonObject done = null;
            for (JsonObject a : attempts(s, p.get("userId"), p.get("testId")))
                if (a.get("isCompleted").getAsBoolean()) done = paper(a);
            if (done == null) throw new StubServer.ApiError(404, "No completed attempt");
            return done;
        });
        s.route("offlineTestForm", p -> {
            JsonObject series = s.find("testSeries", "id", StubServer.need(p, "seriesId"));
            if (series == null || !"1".equals(StubServer.str(series, "offlineTest", "0")))
                throw new StubServer.ApiError(400, "Not an offline test series");
            String name = StubServer.need(p, "name"), phone = StubServer.need(p, "phone");
            if (!phone.matches("\\d{10}")) throw new StubServer.ApiError(400, "phone must have 10 digits");
            JsonObject form = new JsonObject();
            form.addProperty("seriesId", series.get("id").getAsString());
            form.addProperty("userId", p.get("userId"));
            form.addProperty("name", name);
            form.addProperty("phone", phone);
            s.list("offlineTestForms").add(form);
            return form;
        });
    }

    /** The user bought the series, or a course whose test series it is. */
    static boolean owns(StubServer s, String user, String seriesId) {
        if (user == null) return false;
        for (JsonElement e : s.list("purchases")) {
            JsonObject p = e.getAsJsonObject();
            if (!user.equals(StubServer.str(p, "userId", ""))) continue;
            int type = p.get("itemType").getAsInt();
            String item = StubServer.str(p, "itemId", "");
            if (type == 2 && item.equals(seriesId)) return true;
            JsonObject course = type == 1 ? s.find("courses", "id", item) : null;
            if (course != null && seriesId.equals(StubServer.str(course, "test_series_id", ""))) return true;
        }
        return false;
    }

    static List<JsonObject> titles(StubServer s, String seriesId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("testTitles"))
            if (seriesId.equals(StubServer.str(e.getAsJsonObject(), "seriesId", ""))) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject title(JsonObject t) {
        JsonObject v = t.deepCopy();
        String[][] defaults = {{"freeFlag", "0"}, {"showSectionSelector", "0"}, {"showResult", "1"}};
        for (String[] d : defaults) if (!v.has(d[0])) v.addProperty(d[0], d[1]);
        return v;
    }

    static List<JsonObject> attempts(StubServer s, String user, String testId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("attempts")) {
            JsonObject a = e.getAsJsonObject();
            if (user != null && user.equals(StubServer.str(a, "userId", "")) && StubServer.str(a, "testId", "").equals(testId)) out.add(a);
        }
        return out;
    }

    static JsonObject paper(JsonObject attempt) {
        JsonObject paper = new JsonObject();
        paper.add("testId", attempt.get("testId"));
        paper.add("isCompleted", attempt.get("isCompleted"));
        return paper;
    }

    /** The title, when the user may take it: a free title or one of a series the user owns. */
    static JsonObject openTitle(StubServer s, Map<String, String> p) {
        String user = StubServer.need(p, "userId");
        JsonObject t = s.find("testTitles", "id", StubServer.need(p, "testId"));
        if (t == null) throw new StubServer.ApiError(404, "No such test");
        if (!"1".equals(StubServer.str(t, "freeFlag", "0")) && !owns(s, user, StubServer.str(t, "seriesId", "")))
            throw new StubServer.ApiError(403, "Buy the test series to take this test");
        return t;
    }

    static int attemptsLeft(StubServer s, Map<String, String> p) {
        JsonObject t = openTitle(s, p);
        int max = t.has("maxAttempts") ? t.get("maxAttempts").getAsInt() : 3;
        return Math.max(0, max - attempts(s, p.get("userId"), p.get("testId")).size());
    }
}
