package com.tornevo.core.model;

public class TestPdfModel {
    private String title;
    private String pdfLink;

    public TestPdfModel() {}

    public String getTitle() { return title; }
    public String getPdfLink() { return pdfLink; }
}
