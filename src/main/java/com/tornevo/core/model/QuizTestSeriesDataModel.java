/*
 * Read-only holder of an id, a title and a total-test title; it has no setters, so its private
 * fields can be filled only by reflection, as Gson does.
 */
package com.tornevo.core.model;

public class QuizTestSeriesDataModel {
    private String id;
    private String title;
    private String totaltesttitle;

    public QuizTestSeriesDataModel() {}

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getTotaltesttitle() { return totaltesttitle; }
}
