// Stand-in for com.google.firebase.storage.FirebaseStorage (Firebase Cloud Storage), written for this project.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

/** Keeps uploaded objects in memory, by path. */
public class FirebaseStorage {
    private static FirebaseStorage instance;
    /**
     * Memory only, unlike Firebase's remote bucket.
     */
    final Map<String, byte[]> objects = new HashMap<>();

    private FirebaseStorage() {}

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
