// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database), written for this project.
package com.google.firebase.database;

import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One in-process tree per database URL (a trailing "/" does not matter). A new tree starts from its
 * URL's entry in the seed file stubs/firebase/data.json (relative to the working directory), if any.
 */
public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();
    private final Repo repo;

    private FirebaseDatabase(String url) {
        repo = new Repo(url);
        try (Reader in = new FileReader("stubs/firebase/data.json")) {
            repo.set(new ArrayList<>(), JsonParser.parseReader(in).getAsJsonObject().get(url));
        } catch (IOException e) {
            // no seed: the tree starts empty
        }
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        String key = url.replaceAll("/+$", "");
        FirebaseDatabase db = INSTANCES.get(key);
        if (db == null) INSTANCES.put(key, db = new FirebaseDatabase(key));
        return db;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, new ArrayList<>());
    }
}
