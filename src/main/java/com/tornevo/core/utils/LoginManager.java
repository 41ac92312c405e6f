/*
 * Keeps the signed-in user's token and profile strings in a private LOGIN_PREFS file, behind a
 * process-wide instance. init must run before getInstance, which otherwise returns null. Each
 * setter writes one key with apply, so disk writes are asynchronous, but later reads see the new
 * value at once.
 */
package com.tornevo.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginManager {
    private static LoginManager instance;
    private final SharedPreferences preferences;

    public LoginManager(Context context) {
        preferences = context.getSharedPreferences("LOGIN_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * Each call replaces the instance with a new one over the same file, so the stored values
     * stay.
     */
    public static void init(Context context) { instance = new LoginManager(context); }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Missing keys read as an empty string, never null, so callers test for "" rather than for
     * null.
     */
    private String get(String key) { return preferences.getString(key, ""); }
    private void put(String key, String value) { preferences.edit().putString(key, value).apply(); }

    /**
     * Stored as a boolean under loginStatus, apart from the string keys handled by put.
     */
    public void setLoginStatus(boolean status) { preferences.edit().putBoolean("loginStatus", status).apply(); }
    public String getToken() { return get("token"); }
    public void setToken(String token) { put("token", token); }
    public String getUserId() { return get("userId"); }
    public void setUserId(String userId) { put("userId", userId); }
    public String getEmailId() { return get("emailId"); }
    public void setEmailId(String emailId) { put("emailId", emailId); }
    public String getName() { return get("name"); }
    public void setName(String name) { put("name", name); }
    public String getNumber() { return get("number"); }
    public void setNumber(String number) { put("number", number); }
    public String getUserName() { return get("userName"); }
    public void setUserName(String userName) { put("userName", userName); }
    public void setState(String state) { put("state", state); }
}
