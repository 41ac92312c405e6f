// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database), written for this project.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DatabaseReference extends Query {
    private static long lastPushSeq;

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path);
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(parsePath(pathString));
        return new DatabaseReference(repo, p);
    }

    /** A child with a new key; keys sort by creation time and are strictly increasing. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    static synchronized String nextPushKey() {
        // Keys here are a dash followed by 17 digits, not the 20-character push IDs of the real
        // client.
        lastPushSeq = Math.max(System.currentTimeMillis() * 1000, lastPushSeq + 1);
        return String.format(Locale.US, "-%017d", lastPushSeq);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    /** Models are stored by their fields; String/Number/Boolean/Map/List as they are; null removes. */
    public Task<Void> setValue(Object value) {
        try {
            repo.set(path, value);
            return Tasks.forResult(null);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Keys may be relative paths ("a/b"); a null value removes that path. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        try {
            repo.update(path, update);
            return Tasks.forResult(null);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public String toString() {
        return repo.url + "/" + String.join("/", path);
    }
}
