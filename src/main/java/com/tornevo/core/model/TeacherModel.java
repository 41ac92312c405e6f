package com.tornevo.core.model;

public class TeacherModel {
    private String id;
    private String name;

    public TeacherModel() {}

    public String getId() { return id; }
    public String getName() { return name; }

    @Override
    public String toString() { return name; }
    private java.util.List<TeacherPaidCourseModel> courses;
    private java.util.List<GoogleDriveCourseModel> driveCourses;
    public java.util.List<TeacherPaidCourseModel> getCourses() { return courses; }
    public java.util.List<GoogleDriveCourseModel> getDriveCourses() { return driveCourses; }
}
