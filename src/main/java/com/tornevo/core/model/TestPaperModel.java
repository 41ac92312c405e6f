package com.tornevo.core.model;

public class TestPaperModel {
    private String testId;
    private boolean isCompleted;

    public TestPaperModel() {}

    public String getTestId() { return testId; }
    public boolean isCompleted() { return isCompleted; }
}
