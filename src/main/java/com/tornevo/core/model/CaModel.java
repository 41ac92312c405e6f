/*
 * Read-only item with id, title, PDF link and kind. All four fields are private and have no
 * setters, so only reflection-based code can fill them.
 */
package com.tornevo.core.model;

public class CaModel {
    private String id;
    private String title;
    private String pdfLink;
    private String kind;

    public CaModel() {}

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getPdfLink() { return pdfLink; }
    public String getKind() { return kind; }
}
