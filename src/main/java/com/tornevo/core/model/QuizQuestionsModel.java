/*
 * Quiz question with its text, option list, correct option and correct score as strings, plus the
 * user's answer, which is the only field with a setter. QuizSolutionsFragment shows a null or
 * empty userAnswer as not answered.
 */
package com.tornevo.core.model;

import java.util.List;

public class QuizQuestionsModel {
    private String question;
    private List<String> options;
    private String correctOption;
    private String correctScore;
    private String userAnswer;

    public QuizQuestionsModel() {}

    public String getQuestion() { return question; }
    public List<String> getOptions() { return options; }
    public String getCorrectOption() { return correctOption; }
    public String getCorrectScore() { return correctScore; }
    public String getUserAnswer() { return userAnswer; }
    public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }
}
