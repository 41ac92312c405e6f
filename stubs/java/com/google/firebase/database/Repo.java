// Stand-in internals for the Firebase Realtime Database: one in-process tree per database URL, written for this project.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/** Nodes are immutable once stored (copy on write), so snapshots can share them safely. */
final class Repo {
    static final Gson GSON = new Gson();
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    final String url;
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    Repo(String url) { this.url = url; }

    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean lasting;
        boolean active = true, fired;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean lasting) {
            this.query = query;
            this.listener = listener;
            this.lasting = lasting;
        }
    }

    // ---- listeners ----
    synchronized void addListener(Query q, ValueEventListener l, boolean lasting) {
        Registration r = new Registration(q, l, lasting);
        registrations.add(r);
        schedule(r);
    }

    synchronized void removeListener(List<String> path, ValueEventListener l) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener == l && r.query.path.equals(path)) {
                r.active = false;
                registrations.remove(i);
            }
        }
    }

    private void schedule(Registration r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object value;
            synchronized (this) {
                if (!r.active) return;
                value = evaluate(r.query);
                if (r.fired && Objects.equals(value, r.last)) return;
                r.fired = true;
                r.last = value;
                if (!r.lasting) {
                    r.active = false;
                    registrations.remove(r);
                }
            }
            r.listener.onDataChange(new DataSnapshot(r.query.getRef(), value));
        });
    }

    private void changed(List<String> path) {
        for (Registration r : registrations) {
            if (r.lasting && r.active && related(path, r.query.path)) schedule(r);
        }
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    // ---- reads ----
    static Object node(Object n, List<String> path) {
        for (String k : path) {
            if (!(n instanceof Map)) return null;
            n = ((Map<?, ?>) n).get(k);
        }
        return n;
    }

    synchronized Object evaluate(Query q) {
        Object n = node(root, q.path);
        if (q.orderBy == null && !q.hasEqual && q.limitFirst < 0 && q.limitLast < 0) return n;
        if (!(n instanceof Map)) return null;
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) n).entrySet());
        if (q.orderBy != null) {
            List<String> childPath = Query.parsePath(q.orderBy);
            entries.sort((a, b) -> {
                int c = compareValues(node(a.getValue(), childPath), node(b.getValue(), childPath));
                return c != 0 ? c : KEY_ORDER.compare(a.getKey(), b.getKey());
            });
            // equalTo counts only after orderByChild here, so equalTo alone returns every child,
            // where Firebase compares it with child priorities.
            if (q.hasEqual) entries.removeIf(e -> compareValues(node(e.getValue(), childPath), q.equalValue) != 0);
        }
        if (q.limitFirst >= 0 && entries.size() > q.limitFirst) entries = entries.subList(0, q.limitFirst);
        if (q.limitLast >= 0 && entries.size() > q.limitLast) entries = entries.subList(entries.size() - q.limitLast, entries.size());
        if (entries.isEmpty()) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) out.put(e.getKey(), e.getValue());
        return out;
    }

    /** Firebase order: missing, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    // ---- writes ----
    synchronized void set(List<String> path, Object value) {
        root = setIn(root, path, 0, normalize(value));
        changed(path);
    }

    synchronized void update(List<String> base, Map<String, Object> values) {
        Map<List<String>, Object> prepared = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            List<String> p = new ArrayList<>(base);
            p.addAll(Query.parsePath(e.getKey()));
            prepared.put(p, normalize(e.getValue()));
        }
        for (Map.Entry<List<String>, Object> e : prepared.entrySet()) root = setIn(root, e.getKey(), 0, e.getValue());
        for (List<String> p : prepared.keySet()) changed(p);
    }

    private static Object setIn(Object n, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
        if (n instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> old = (Map<String, Object>) n;
            m.putAll(old);
        }
        String k = path.get(i);
        Object child = setIn(m.get(k), path, i + 1, value);
        if (child == null) m.remove(k); else m.put(k, child);
        return m.isEmpty() ? null : m;
    }

    // ---- value conversion ----
    static Object normalize(Object v) {
        if (v == null) return null;
        if (v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) return number((Number) v);
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Map) {
            TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                String k = String.valueOf(e.getKey());
                Query.checkKey(k);
                Object c = normalize(e.getValue());
                if (c != null) m.put(k, c);
            }
            return m.isEmpty() ? null : m;
        }
        if (v instanceof Collection || v.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            if (v instanceof Collection) list.addAll((Collection<?>) v);
            else for (int i = 0; i < Array.getLength(v); i++) list.add(Array.get(v, i));
            TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
            for (int i = 0; i < list.size(); i++) {
                Object c = normalize(list.get(i));
                if (c != null) m.put(String.valueOf(i), c);
            }
            return m.isEmpty() ? null : m;
        }
        if (v instanceof JsonElement) return fromJson((JsonElement) v);
        return fromJson(GSON.toJsonTree(v));
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber()) return number(p.getAsNumber());
            return p.getAsString();
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement c : e.getAsJsonArray()) list.add(fromJson(c));
            return normalize(list);
        }
        TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
            Query.checkKey(c.getKey());
            Object v = fromJson(c.getValue());
            if (v != null) m.put(c.getKey(), v);
        }
        return m.isEmpty() ? null : m;
    }

    private static Object number(Number n) {
        double d = n.doubleValue();
        if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte) return n.longValue();
        if (!Double.isInfinite(d) && d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) return (long) d;
        return d;
    }

    /** The value as plain Java: HashMap, or ArrayList when the keys are array indexes, as Firebase hands it out. */
    static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<?, ?> m = (Map<?, ?>) v;
        int max = -1;
        boolean indexes = true;
        for (Object k : m.keySet()) {
            Integer i = intKey((String) k);
            if (i == null || i < 0) { indexes = false; break; }
            max = Math.max(max, i);
        }
        if (indexes && max < 2 * m.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(plain(m.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new java.util.HashMap<>();
        for (Map.Entry<?, ?> e : m.entrySet()) out.put((String) e.getKey(), plain(e.getValue()));
        return out;
    }

    /** JSON for model mapping; index-keyed maps become arrays. */
    static JsonElement toJson(Object v) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof String) return new JsonPrimitive((String) v);
        Object p = plain(v);
        if (p instanceof List) {
            JsonArray a = new JsonArray();
            for (Object c : (List<?>) p) a.add(c == null ? com.google.gson.JsonNull.INSTANCE : GSON.toJsonTree(c));
            return a;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add((String) e.getKey(), toJson(e.getValue()));
        return o;
    }

    static Integer intKey(String k) {
        if (k.isEmpty() || k.length() > 11) return null;
        if (!k.matches("0|-?[1-9][0-9]*")) return null;
        long l = Long.parseLong(k);
        return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (int) l : null;
    }
}
