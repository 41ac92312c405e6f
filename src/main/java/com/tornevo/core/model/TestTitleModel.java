/*
 * One test inside a series, from api/testTitles: an id, a title, three flag strings and the nested
 * paper that carries its completion state.
 */
package com.tornevo.core.model;

public class TestTitleModel {
    private String id;
    private String title;
    private String freeFlag;
    private String showSectionSelector;
    private String showResult;
    /**
     * Nested JSON object that is null when the key is absent, so check it before calling
     * isCompleted.
     */
    private TestPaperModel paper;

    public TestTitleModel() {}

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getFreeFlag() { return freeFlag; }
    public String getShowSectionSelector() { return showSectionSelector; }
    public String getShowResult() { return showResult; }
    public TestPaperModel getPaper() { return paper; }
}
