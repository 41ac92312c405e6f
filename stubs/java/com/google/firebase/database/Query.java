// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database), written for this project.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {
    final Repo repo;
    final List<String> path;
    String orderBy;
    boolean hasEqual;
    Object equalValue;
    int limitFirst = -1, limitLast = -1;

    Query(Repo repo, List<String> path) {
        this.repo = repo;
        this.path = Collections.unmodifiableList(path);
    }

    private Query copy() {
        Query q = new Query(repo, path);
        q.orderBy = orderBy;
        q.hasEqual = hasEqual;
        q.equalValue = equalValue;
        q.limitFirst = limitFirst;
        q.limitLast = limitLast;
        return q;
    }

    public Query orderByChild(String child) {
        Query q = copy();
        q.orderBy = child;
        return q;
    }

    /**
     * Only a String form here, where the real Query also takes numbers and booleans.
     */
    public Query equalTo(String value) {
        Query q = copy();
        q.hasEqual = true;
        q.equalValue = value;
        return q;
    }

    /**
     * No check here; the real Query rejects a limit below 1 or a second limit.
     */
    public Query limitToFirst(int limit) {
        Query q = copy();
        q.limitFirst = limit;
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        q.limitLast = limit;
        return q;
    }

    /** Fires now and again after every change under this node until removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addListener(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.addListener(this, listener, false);
    }

    /** Removes every registration of this listener made at this node (with or without query params). */
    public void removeEventListener(ValueEventListener listener) {
        repo.removeListener(path, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, new ArrayList<>(path));
    }

    static List<String> parsePath(String p) {
        if (p == null) throw new NullPointerException("Can't pass null for argument 'pathString'");
        List<String> out = new ArrayList<>();
        for (String s : p.split("/")) {
            if (s.isEmpty()) continue;
            checkKey(s);
            out.add(s);
        }
        return out;
    }

    static void checkKey(String k) {
        for (char c : k.toCharArray()) {
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 32)
                throw new DatabaseException("Invalid Firebase Database path: " + k + ". Paths must not contain '.', '#', '$', '[', or ']'");
        }
    }
}
