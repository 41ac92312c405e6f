/* Stands in for the institute's backend API: answers the app's Retrofit `Api` (GET/POST /api/<name>) from one JSON data file. */
package com.tornevo.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** An endpoint: gets the merged query/form parameters, returns the response's data (any Gson-serialisable value). */
    public interface Handler {
        Object handle(Map<String, String> params);
    }

    /** Thrown by a handler to answer {error: code, message}. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public StubServer(JsonObject data) {
        this.data = data;
        Accounts.register(this);
        Home.register(this);
        Courses.register(this);
        Purchases.register(this);
        TestSeries.register(this);
        Quiz.register(this);
        Content.register(this);
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        JsonObject json;
        try (Reader r = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(r).getAsJsonObject();
        }
        StubServer s = new StubServer(json);
        s.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        s.http.createContext("/api/", s::serve);
        s.http.start();
        return s;
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public void route(String name, Handler handler) {
        routes.put(name, handler);
    }

    /** The named collection of the data file (created empty when absent). */
    public JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** First object of a collection whose field equals value (as a string), or null. */
    public JsonObject find(String collection, String field, String value) {
        for (JsonElement e : list(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(str(o, field, null))) return o;
        }
        return null;
    }

    /** The field as a string, or fallback when it is absent or null. */
    static String str(JsonObject o, String field, String fallback) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : fallback;
    }

    /** The parameter, or an error 400 when it is missing or blank. */
    public static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(400, name + " is required");
        return v.trim();
    }

    public static int needInt(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(need(p, name));
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " must be a number");
        }
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8), params);
        JsonObject out = new JsonObject();
        int status = 200;
        Handler h = routes.get(name);
        try {
            if (h == null) {
                status = 404;
                throw new ApiError(404, "No such endpoint: " + name);
            }
            Object result = h.handle(params);
            out.addProperty("error", 200);
            out.addProperty("message", "Success");
            out.add("data", gson.toJsonTree(result));
        } catch (ApiError e) {
            out.addProperty("error", e.code);
            out.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out.addProperty("error", 500);
            out.addProperty("message", String.valueOf(e));
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }
}
