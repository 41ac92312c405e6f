/*
 * Fetches quiz data from the server for the quiz screens: today's quiz with its questions, a
 * user's rank, top scorers, popups, and popup course or test series details. Every request goes
 * through call, which drops answers once onCleared has run, so a finished screen's listeners are
 * not invoked. The daily quiz takes two requests in a row: first the quiz, then its questions by
 * its id.
 */
package com.tornevo.core.viewmodel;

import androidx.lifecycle.ViewModel;

import com.tornevo.core.listener.QuizSolutionListener;
import com.tornevo.core.model.ApiResponse;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.QuizQuestionsModel;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class QuizMainViewModel extends ViewModel {

    public interface DailyQuizListener {
        /** quiz is null when there is no quiz today. */
        void setQuiz(QuizTitleModel quiz, List<QuizQuestionsModel> questions);

        void onError();
    }

    /**
     * This is set in onCleared and never reset, so a cleared instance ignores every later answer.
     */
    private boolean cleared;

    private static Api api() {
        return RetrofitClient.getInstance().getApi();
    }

    /** Answers arriving after the owner is gone (the ViewModel is cleared) are dropped. */
    private <T> void call(Call<ApiResponse<T>> call, RetrofitClient.OnData<T> ok, Runnable fail) {
        RetrofitClient.enqueue(call, data -> {
            if (!cleared) ok.onData(data);
        }, () -> {
            if (!cleared) fail.run();
        });
    }

    @Override
    protected void onCleared() {
        cleared = true;
    }

    public void fetchDailyQuiz(DailyQuizListener listener) {
        call(api().getDailyQuiz(), quiz -> {
            // Having no quiz today is not an error. The listener gets a null quiz and an empty
            // question list, and no second request is made.
            if (quiz == null) listener.setQuiz(null, new ArrayList<>());
            else call(api().getQuizQuestions(quiz.getId()), questions -> listener.setQuiz(quiz, questions), listener::onError);
        }, listener::onError);
    }

    public void getQuizRank(int quizId, String userId, int score, int total, QuizSolutionListener listener) {
        listener.loading(true);
        call(api().getQuizRank(quizId, userId, score, total), rank -> {
            listener.setRank(rank.get("rank"), rank.get("total"));
            listener.loading(false);
        }, () -> listener.loading(false));
    }

    public void getPopups(QuizSolutionListener listener) {
        // A failed popup request is shown as no popups rather than as an error.
        call(api().getPopups(), listener::setPopups, () -> listener.setPopups(new ArrayList<>()));
    }

    public void fetchQuizTopScorers(QuizSolutionListener listener, int quizId) {
        call(api().getQuizTopScorers(quizId), listener::setQuizTopScorers, () -> listener.loading(false));
    }

    public void fetchPopupCourse(String id, String userId, RetrofitClient.OnData<CourseModel> ok, Runnable fail) {
        // Passes "1" for a course popup, where fetchPopupTestSeries passes "2".
        call(api().getPopupCourse("1", id, userId), ok, fail);
    }

    public void fetchPopupTestSeries(String id, String userId, RetrofitClient.OnData<TestSeriesModel> ok, Runnable fail) {
        call(api().getPopupTestSeries("2", id, userId), ok, fail);
    }
}
