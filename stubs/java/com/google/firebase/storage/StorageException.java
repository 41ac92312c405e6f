// Stand-in for com.google.firebase.storage.StorageException (Firebase Cloud Storage), written for this project.
package com.google.firebase.storage;

public class StorageException extends Exception {
    StorageException(String message) {
        super(message);
    }
}
