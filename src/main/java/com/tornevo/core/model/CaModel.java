package com.tornevo.core.model;

public class CaModel {
    private String id;
    private String title;
    private String pdfLink;

    public CaModel() {}

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getPdfLink() { return pdfLink; }
    private String kind;
    public String getKind() { return kind; }
}
