// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database), written for this project.
package com.google.firebase.database;

/** Type only: reads of the in-process tree do not fail, so onCancelled is never called. */
public class DatabaseError {
}
