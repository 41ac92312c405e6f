package com.tornevo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Backend stand-in: course lists (all, my, free, subscription) with isPaid per user. */
class Courses {

    static void register(StubServer s) {
        s.route("getCourses", p -> courses(s, p));
    }

    /** Courses of list all/my/free/subscription, optionally of one class; isPaid from the user's purchases. */
    static JsonArray courses(StubServer s, Map<String, String> p) {
        String list = p.getOrDefault("list", "all"), user = p.getOrDefault("userId", "");
        String cls = p.containsKey("classId") ? String.valueOf(StubServer.needInt(p, "classId")) : null;
        if ("my".equals(list)) StubServer.need(p, "userId");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("courses")) {
            JsonObject c = e.getAsJsonObject();
            String id = c.get("id").getAsString();
            boolean owned = Purchases.bought(s, user, 1, id), keep;
            switch (list) {
                case "all": keep = true; break;
                case "my": keep = owned; break;
                case "free": keep = isFree(c); break;
                case "subscription": keep = c.has("isSubscription") && "1".equals(c.get("isSubscription").getAsString()); break;
                default: throw new StubServer.ApiError(400, "Unknown list: " + list);
            }
            if (!keep || cls != null && !(c.has("classId") && cls.equals(c.get("classId").getAsString()))) continue;
            JsonObject copy = c.deepCopy();
            copy.addProperty("isPaid", owned ? "1" : "0");
            out.add(copy);
        }
        return out;
    }

    private static boolean isFree(JsonObject c) {
        try {
            return Double.parseDouble(c.get("price").getAsString()) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
