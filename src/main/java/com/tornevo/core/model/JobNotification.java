/*
 * Read-only title and link strings, with no setters and no argument constructor.
 */
package com.tornevo.core.model;

public class JobNotification {
    private String title;
    private String link;

    public JobNotification() {}

    public String getTitle() { return title; }
    public String getLink() { return link; }
}
