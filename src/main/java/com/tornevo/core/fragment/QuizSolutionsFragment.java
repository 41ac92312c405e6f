/*
 * Lists each quiz question with its number, its correct option and the user's answer, through the
 * addText helper of ItemsFragment called from fill.
 */
package com.tornevo.core.fragment;

import com.tornevo.core.R;
import com.tornevo.core.model.QuizQuestionsModel;

import java.util.ArrayList;
import java.util.List;

/** Every question of the quiz with its right answer and the user's answer. */
public class QuizSolutionsFragment extends ItemsFragment {
    private List<QuizQuestionsModel> questions = new ArrayList<>();

    public QuizSolutionsFragment() {
    }

    public QuizSolutionsFragment(List<QuizQuestionsModel> questions) {
        // A null list keeps the empty default, so fill adds nothing.
        if (questions != null) this.questions = questions;
    }

    @Override
    protected void fill() {
        for (int i = 0; i < questions.size(); i++) {
            QuizQuestionsModel question = questions.get(i);
            // Numbering starts at 1, and the 24 above and 4 below set each question apart from the
            // previous one.
            addText(getString(R.string.quiz_question_n, i + 1, question.getQuestion()), 16).setPadding(0, 24, 0, 4);
            addText(getString(R.string.quiz_correct_answer, question.getCorrectOption()), 14);
            // Null and empty both count as unanswered, so a blank answer never shows as an empty
            // line.
            String answer = question.getUserAnswer() == null || question.getUserAnswer().isEmpty()
                    ? getString(R.string.quiz_not_answered) : question.getUserAnswer();
            addText(getString(R.string.quiz_your_answer, answer), 14);
        }
    }
}
