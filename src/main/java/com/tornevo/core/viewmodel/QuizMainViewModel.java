package com.tornevo.core.viewmodel;

import androidx.lifecycle.ViewModel;

import com.tornevo.core.listener.QuizSolutionListener;

import java.util.ArrayList;

public class QuizMainViewModel extends ViewModel {

    public void getQuizRank(int quizId, String userId, int score, int total, QuizSolutionListener listener) {
        listener.loading(false);
    }

    public void getPopups(QuizSolutionListener listener) {
        listener.setPopups(new ArrayList<>());
    }

    public void fetchQuizTopScorers(QuizSolutionListener listener, int quizId) {
    }
}
