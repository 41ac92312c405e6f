package com.tornevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Backend stand-in: current affairs, blogs, jobs (paged per category), store products, Drive and teacher courses. */
class Content {
    static final int PAGE = 3;

    static void register(StubServer s) {
        s.route("currentAffairs", p -> s.list("currentAffairs"));
        s.route("blogs", p -> s.list("blogs"));
        s.route("jobs", p -> {
            int category = StubServer.needInt(p, "category"), page = StubServer.needInt(p, "page");
            if (page < 1) throw new StubServer.ApiError(400, "page starts at 1");
            int skip = (page - 1) * PAGE;
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("jobs"))
                if (e.getAsJsonObject().get("category").getAsInt() == category && skip-- <= 0 && out.size() < PAGE) out.add(e);
            return out;
        });
        s.route("products", p -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("products"))
                if (matches(e, "category", p.get("category")) && matches(e, "subCategory", p.get("subCategory"))) out.add(e);
            return out;
        });
        s.route("driveCourses", p -> drive(s, p.get("userId"), null));
        s.route("teacher", p -> {
            String id = StubServer.need(p, "teacherId");
            JsonObject teacher = s.find("teachers", "id", id);
            if (teacher == null) throw new StubServer.ApiError(404, "Unknown teacher");
            JsonArray courses = new JsonArray();
            for (JsonElement e : s.list("teacherCourses")) {
                JsonObject link = e.getAsJsonObject();
                JsonObject course = id.equals(StubServer.str(link, "teacherId", "")) ? s.find("courses", "id", StubServer.str(link, "courseId", "")) : null;
                if (course == null) continue;
                JsonObject c = course.deepCopy();
                c.add("testSeriesId", c.get("test_series_id"));
                c.addProperty("isPaid", owns(s, p.get("userId"), 1, c) ? 1 : 0);
                courses.add(c);
            }
            JsonObject out = teacher.deepCopy();
            out.add("courses", courses);
            out.add("driveCourses", drive(s, p.get("userId"), id));
            return out;
        });
    }

    /** Drive courses (of one teacher when given) with their teacher; the folder link goes to owners only. */
    private static JsonArray drive(StubServer s, String userId, String teacherId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("driveCourses")) {
            if (!matches(e, "teacherId", teacherId)) continue;
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonObject teacher = s.find("teachers", "id", StubServer.str(c, "teacherId", ""));
            if (teacher != null) c.add("teacherName", teacher.get("name"));
            boolean owned = owns(s, userId, 6, c);
            c.addProperty("isPaid", owned ? "1" : "0");
            if (!owned) c.remove("link");
            out.add(c);
        }
        return out;
    }

    /** A free item, or one the user bought (a purchase of this item type and id). */
    private static boolean owns(StubServer s, String userId, int itemType, JsonObject item) {
        try {
            if (Double.parseDouble(StubServer.str(item, "price", "")) <= 0) return true;
        } catch (NumberFormatException ignored) {
        }
        return Purchases.bought(s, userId, itemType, StubServer.str(item, "id", ""));
    }

    private static boolean matches(JsonElement e, String field, String value) {
        return value == null || value.isEmpty() || value.equalsIgnoreCase(StubServer.str(e.getAsJsonObject(), field, ""));
    }
}
