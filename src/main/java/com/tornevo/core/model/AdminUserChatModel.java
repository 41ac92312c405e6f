/*
 * Mutable chat message with message text, a long postedAt and a readStatus string, each with a
 * getter and setter. It is built empty and filled field by field. toString prints all three fields
 * inside braces.
 */
package com.tornevo.core.model;

public class AdminUserChatModel {
    private String message;
    private long postedAt;
    private String readStatus;

    public AdminUserChatModel() {}

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public long getPostedAt() { return postedAt; }
    public void setPostedAt(long postedAt) { this.postedAt = postedAt; }
    public String getReadStatus() { return readStatus; }
    public void setReadStatus(String readStatus) { this.readStatus = readStatus; }

    @Override
    public String toString() { return "AdminUserChatModel{message=" + message + ", postedAt=" + postedAt + ", readStatus=" + readStatus + "}"; }
}
