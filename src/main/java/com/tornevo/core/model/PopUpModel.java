/*
 * Read-only pop-up entry with id, title, image link, type flag and url. All are strings, so
 * typeFlag is compared as text.
 */
package com.tornevo.core.model;

public class PopUpModel {
    private String id;
    private String title;
    private String imageLink;
    private String typeFlag;
    private String url;

    public PopUpModel() {}

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getImageLink() { return imageLink; }
    public String getTypeFlag() { return typeFlag; }
    public String getUrl() { return url; }
}
