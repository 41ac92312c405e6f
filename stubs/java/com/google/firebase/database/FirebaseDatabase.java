// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database), written for this project.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** One in-process tree per database URL (a trailing "/" does not matter). */
public class FirebaseDatabase {
    private static final String DEFAULT_URL = "https://default-rtdb.stand-in";
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();
    private final Repo repo;

    private FirebaseDatabase(String url) {
        repo = new Repo(url);
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(DEFAULT_URL);
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        if (url == null || url.isEmpty()) throw new DatabaseException("Failed to get FirebaseDatabase instance: Specify DatabaseURL");
        String key = url.replaceAll("/+$", "");
        FirebaseDatabase db = INSTANCES.get(key);
        if (db == null) INSTANCES.put(key, db = new FirebaseDatabase(key));
        return db;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
