package com.tornevo.core.db.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

public class TinyDb {
    private final SharedPreferences preferences;

    public TinyDb(Context context) {
        preferences = context.getSharedPreferences("TINY_DB", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) { preferences.edit().putString(key, value).apply(); }
    public String getString(String key) { return preferences.getString(key, ""); }
    public void deleteAll() { preferences.edit().clear().apply(); }
}
