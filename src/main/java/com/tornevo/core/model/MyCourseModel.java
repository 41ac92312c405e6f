/*
 * A category string and a course list, both set only in the constructor. The list is kept exactly
 * as passed.
 */
package com.tornevo.core.model;

import java.util.ArrayList;

public class MyCourseModel {
    private String category;
    private ArrayList<CourseModel> courses;

    public MyCourseModel(String category, ArrayList<CourseModel> courses) {
        this.category = category;
        this.courses = courses;
    }
}
