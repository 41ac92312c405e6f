/*
 * Mutable holder of one user id string. toString prints it inside braces.
 */
package com.tornevo.core.model;

public class ChatUserDetails {
    private String userId;

    public ChatUserDetails() {}

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    @Override
    public String toString() { return "ChatUserDetails{userId=" + userId + "}"; }
}
