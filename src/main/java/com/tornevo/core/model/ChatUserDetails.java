package com.tornevo.core.model;

public class ChatUserDetails {
    private String userId;
    private String name;

    public ChatUserDetails() {}

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    @Override
    public String toString() { return "ChatUserDetails{userId=" + userId + ", name=" + name + "}"; }
}
