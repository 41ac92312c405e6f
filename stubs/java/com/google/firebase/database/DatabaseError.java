// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database), written for this project.
package com.google.firebase.database;

public class DatabaseError {
    public static final int DISCONNECTED = -4, PERMISSION_DENIED = -3, UNKNOWN_ERROR = -999;
    private final int code;
    private final String message;

    public DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public String getDetails() { return ""; }

    public DatabaseException toException() { return new DatabaseException("Firebase Database error: " + message); }

    @Override
    public String toString() { return "DatabaseError: " + message; }
}
