/*
 * Mutable pair of a user id and a course id, both strings, built empty and filled through setters.
 */
package com.tornevo.core.model;

public class CourseInteractiveModel {
    private String userId;
    private String courseId;

    public CourseInteractiveModel() {}

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
}
