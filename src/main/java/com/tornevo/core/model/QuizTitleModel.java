/*
 * Daily quiz record from api/dailyQuiz: an id and an exam string, both read-only.
 */
package com.tornevo.core.model;

public class QuizTitleModel {
    private String id;
    private String exam;

    public QuizTitleModel() {}

    public String getId() { return id; }
    public String getExam() { return exam; }
}
