package com.tornevo.core.model;

public class TestSubjectiveModel {
    private String title;

    public TestSubjectiveModel() {}

    public String getTitle() { return title; }
}
