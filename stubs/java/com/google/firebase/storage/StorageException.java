// Stand-in for com.google.firebase.storage.StorageException (Firebase Cloud Storage), written for this project.
package com.google.firebase.storage;

public class StorageException extends Exception {
    public static final int ERROR_UNKNOWN = -13000, ERROR_OBJECT_NOT_FOUND = -13010, ERROR_INVALID_CHECKSUM = -13031;
    private final int code;

    StorageException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getErrorCode() { return code; }
}
