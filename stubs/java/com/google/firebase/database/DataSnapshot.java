// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database), written for this project.
package com.google.firebase.database;

import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() { return ref.getKey(); }

    public DatabaseReference getRef() { return ref; }

    /** Children in key order, or in query order when the snapshot answers a query. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
        return out;
    }

    /** String, Long, Double, Boolean, HashMap or ArrayList (index-keyed nodes), or null. */
    public Object getValue() { return Repo.plain(value); }

    /** Maps the node onto the class by its fields (Gson); index-keyed nodes map onto list fields. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        try {
            // Gson maps fields and ignores getters, setters and @PropertyName, which the real
            // Firebase mapper uses.
            return Repo.GSON.fromJson(Repo.toJson(value), valueType);
        } catch (JsonParseException | IllegalStateException e) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + valueType.getName(), e);
        }
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
