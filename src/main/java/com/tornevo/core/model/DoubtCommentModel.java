/*
 * Mutable comment on a doubt: the doubt id, the comment text, an optional image link, an int
 * approval flag, the author's id and name, and a long timestamp, each with a getter and setter.
 * toString prints the doubt id, comment, user name and approval flag.
 */
package com.tornevo.core.model;

public class DoubtCommentModel {
    private String doubtId;
    private String comment;
    private String imageLink;
    /**
     * A primitive int, so it reads 0 until something sets it.
     */
    private int approvalFlag;
    private String userId;
    private String userName;
    /**
     * A primitive long, so an unset timestamp reads 0 instead of null.
     */
    private long timestamp;

    public DoubtCommentModel() {}

    public String getDoubtId() { return doubtId; }
    public void setDoubtId(String doubtId) { this.doubtId = doubtId; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getImageLink() { return imageLink; }
    public void setImageLink(String imageLink) { this.imageLink = imageLink; }
    public int getApprovalFlag() { return approvalFlag; }
    public void setApprovalFlag(int approvalFlag) { this.approvalFlag = approvalFlag; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    @Override
    public String toString() { return "DoubtCommentModel{doubtId=" + doubtId + ", comment=" + comment + ", userName=" + userName + ", approvalFlag=" + approvalFlag + "}"; }
}
