/*
 * Mutable entry of user id, message, user flag and pin status, all strings with getters and
 * setters. The flags are text, so compare them as strings. toString prints all four fields inside
 * braces.
 */
package com.tornevo.core.model;

public class LiveUserModel {
    private String userId;
    private String message;
    private String userFlag;
    private String pinstatus;

    public LiveUserModel() {}

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getUserFlag() { return userFlag; }
    public void setUserFlag(String userFlag) { this.userFlag = userFlag; }
    public String getPinstatus() { return pinstatus; }
    public void setPinstatus(String pinstatus) { this.pinstatus = pinstatus; }

    @Override
    public String toString() { return "LiveUserModel{userId=" + userId + ", message=" + message + ", userFlag=" + userFlag + ", pinstatus=" + pinstatus + "}"; }
}
