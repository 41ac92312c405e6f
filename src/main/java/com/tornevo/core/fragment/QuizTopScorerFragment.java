/*
 * Shows a heading with the quiz's exam name, then one numbered row for each scorer, in the order
 * the list was given.
 */
package com.tornevo.core.fragment;

import com.tornevo.core.R;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.model.TopScorerItem;

import java.util.ArrayList;
import java.util.List;

/** The quiz's top scorers in rank order. */
public class QuizTopScorerFragment extends ItemsFragment {
    private QuizTitleModel quiz;
    private List<TopScorerItem> scorers = new ArrayList<>();

    public QuizTopScorerFragment() {
    }

    public QuizTopScorerFragment(QuizTitleModel quiz, List<TopScorerItem> scorers) {
        this.quiz = quiz;
        if (scorers != null) this.scorers = scorers;
    }

    @Override
    protected void fill() {
        // With no quiz or no exam name the heading gets an empty string instead of null.
        addText(getString(R.string.quiz_top_scorers, quiz == null || quiz.getExam() == null ? "" : quiz.getExam()), 18);
        // The rank is the list position plus one, and the score is turned into a string before
        // formatting.
        for (int i = 0; i < scorers.size(); i++)
            addText(getString(R.string.quiz_scorer_row, i + 1, scorers.get(i).getName(), String.valueOf(scorers.get(i).getScore())), 15);
    }
}
