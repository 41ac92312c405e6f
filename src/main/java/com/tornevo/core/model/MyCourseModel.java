package com.tornevo.core.model;

import java.util.ArrayList;

public class MyCourseModel {
    private String category;
    private ArrayList<CourseModel> courses;

    public MyCourseModel() {}

    public MyCourseModel(String category, ArrayList<CourseModel> courses) {
        this.category = category;
        this.courses = courses;
    }

    public String getCategory() { return category; }
    public ArrayList<CourseModel> getCourses() { return courses; }
}
