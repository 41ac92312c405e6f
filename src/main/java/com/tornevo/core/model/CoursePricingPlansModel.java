/*
 * Read-only plan with id, title, price and duration, all strings, so price and duration need
 * parsing before any arithmetic.
 */
package com.tornevo.core.model;

public class CoursePricingPlansModel {
    private String id;
    private String title;
    private String price;
    private String duration;

    public CoursePricingPlansModel() {}

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getPrice() { return price; }
    public String getDuration() { return duration; }
}
