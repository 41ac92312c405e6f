/*
 * Read-only pair of an id and a title, both strings, with no setters.
 */
package com.tornevo.core.model;

public class CourseTestSeriesDataModel {
    private String id;
    private String title;

    public CourseTestSeriesDataModel() {}

    public String getId() { return id; }
    public String getTitle() { return title; }
}
