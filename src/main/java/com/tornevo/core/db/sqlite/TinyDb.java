/*
 * Wraps the private SharedPreferences file "TINY_DB"; deleteAll clears every key in it and applies
 * the change asynchronously.
 */
package com.tornevo.core.db.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

public class TinyDb {
    private final SharedPreferences preferences;

    public TinyDb(Context context) {
        preferences = context.getSharedPreferences("TINY_DB", Context.MODE_PRIVATE);
    }

    public void deleteAll() { preferences.edit().clear().apply(); }
}
