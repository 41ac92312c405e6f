/*
 * Mutable doubt record: its text, author, course, teacher, exam name, optional image link, long
 * timestamp, int approval flag and its DoubtCommentModel comments, each with a getter and setter.
 * toString comes from Object. allString gives a one-line summary of id, text, user id, exam name,
 * approval flag and image link.
 */
package com.tornevo.core.model;

import java.util.List;

public class DoubtsModel {
    private String doubtId;
    private String doubt;
    private String userId;
    private String userName;
    /**
     * timestamp and approvalFlag are primitives, so an unfilled doubt reads 0 for both instead of
     * null.
     */
    private long timestamp;
    private int approvalFlag;
    /**
     * Held by reference: setAllComments stores the given list and getAllComments returns that same
     * list, so a change made through either one shows in the model.
     */
    private List<DoubtCommentModel> allComments;
    private String courseId;
    private String teacherName;
    private String teacherId;
    private String examName;
    private String imageLink;

    public DoubtsModel() {}

    public String getDoubtId() { return doubtId; }
    public void setDoubtId(String doubtId) { this.doubtId = doubtId; }
    public String getDoubt() { return doubt; }
    public void setDoubt(String doubt) { this.doubt = doubt; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public int getApprovalFlag() { return approvalFlag; }
    public void setApprovalFlag(int approvalFlag) { this.approvalFlag = approvalFlag; }
    public List<DoubtCommentModel> getAllComments() { return allComments; }
    public void setAllComments(List<DoubtCommentModel> allComments) { this.allComments = allComments; }
    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public String getTeacherName() { return teacherName; }
    public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
    public String getTeacherId() { return teacherId; }
    public void setTeacherId(String teacherId) { this.teacherId = teacherId; }
    public String getExamName() { return examName; }
    public void setExamName(String examName) { this.examName = examName; }
    public String getImageLink() { return imageLink; }
    public void setImageLink(String imageLink) { this.imageLink = imageLink; }

    public String allString() { return "DoubtsModel{doubtId=" + doubtId + ", doubt=" + doubt + ", userId=" + userId + ", examName=" + examName + ", approvalFlag=" + approvalFlag + ", imageLink=" + imageLink + "}"; }
}
