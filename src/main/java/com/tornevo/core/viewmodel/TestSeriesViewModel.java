package com.tornevo.core.viewmodel;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.tornevo.core.listener.CourseTestSeriesListener;
import com.tornevo.core.listener.TestSeriesFragmentListener;
import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.CourseTestSeriesDataModel;
import com.tornevo.core.model.QuizTestSeriesDataModel;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestTitleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestSeriesViewModel extends ViewModel {

    private static List<TestSeriesModel> liveTestSeries = new ArrayList<>();
    private static List<TestSeriesModel> myTestSeries = new ArrayList<>();
    private static List<TestSeriesModel> allTestSeries = new ArrayList<>();
    private static List<TestSeriesModel> freeTestSeries = new ArrayList<>();
    private static List<TestTitleModel> testTitles = new ArrayList<>();
    private static final Map<TestTitleModel, TestPaperModel> attempts = new HashMap<>();
    private static TestSeriesModel selectedTestSeries;
    private static QuizTestSeriesDataModel selectedQuizTestSeries;
    private static CourseTestSeriesDataModel selectedCourseTestSeries;
    private static TestTitleModel selectedTestTitle;
    private static boolean hideSolution, myTestSeriesFlag;
    private static int testMode;

    public List<TestSeriesModel> getLiveTestSeries() {
        return liveTestSeries;
    }

    public List<TestSeriesModel> getMyTestSeries() {
        return myTestSeries;
    }

    public List<TestSeriesModel> getAllTestSeries() {
        return allTestSeries;
    }

    public List<TestSeriesModel> getFreeTestSeries() {
        return freeTestSeries;
    }

    public boolean isMyTestSeriesPresent() {
        return !myTestSeries.isEmpty();
    }

    public void fetchLiveTestSeries(TestSeriesFragmentListener listener) {
        listener.setLayoutForNoConnection();
    }

    public void fetchMyTestSeries(TestSeriesFragmentListener listener) {
        listener.setLayoutForNoConnection();
    }

    public void fetchAllTestSeries(TestSeriesFragmentListener listener) {
        listener.setLayoutForNoConnection();
    }

    public void fetchFreeTestSeries(TestSeriesFragmentListener listener) {
        listener.setLayoutForNoConnection();
    }

    public void fetchQuizTestSeries(TestSeriesFragmentListener listener) {
        listener.setLayoutForNoConnection();
    }

    public void fetchTestSeriesByCourseID(CourseTestSeriesListener listener, String courseId) {
        listener.setNoDataLayout();
    }

    public void setSelectedTestSeries(TestSeriesModel model) {
        selectedTestSeries = model;
        selectedQuizTestSeries = null;
        selectedCourseTestSeries = null;
    }

    public void setSelectedQuizTestSeries(QuizTestSeriesDataModel model) {
        selectedQuizTestSeries = model;
        selectedCourseTestSeries = null;
    }

    public void setSelectedCourseTestSeries(CourseTestSeriesDataModel model) {
        selectedCourseTestSeries = model;
        selectedQuizTestSeries = null;
    }

    public static TestSeriesModel getSelectedTestSeriesModel() {
        return selectedTestSeries;
    }

    public static QuizTestSeriesDataModel getSelectedQuizTestSeries() {
        return selectedQuizTestSeries;
    }

    public static CourseTestSeriesDataModel getSelectedCourseTestSeries() {
        return selectedCourseTestSeries;
    }

    /** Always calls setView(TestSeriesModel) at once (an empty model when nothing is selected). */
    public void getSelectedTestSeries(TestTitleFragmentListener listener) {
        listener.setView(selectedTestSeries != null ? selectedTestSeries : new Gson().fromJson(
                "{id:'0',title:'',isPaid:'0',price:'0',offerPrice:'0'}", TestSeriesModel.class));
        if (selectedQuizTestSeries != null) listener.setView(selectedQuizTestSeries);
    }

    public void setHideSolution(boolean hide) {
        hideSolution = hide;
    }

    public boolean isHideSolution() {
        return hideSolution;
    }

    public void setMyTestSeries(boolean my) {
        myTestSeriesFlag = my;
    }

    public boolean isMyTestSeries() {
        return myTestSeriesFlag;
    }

    public List<TestTitleModel> getTestTitles() {
        return testTitles;
    }

    public void fetchTestTitle(TestTitleFragmentListener listener, TestSeriesModel testSeries, boolean showLoading) {
        listener.setLayoutForNoConnection();
    }

    public void fetchTestTitleByTestSeriesId(TestTitleFragmentListener listener, String testSeriesId) {
        listener.setLayoutForNoConnection();
    }

    public TestTitleModel getSelectedTestTitle() {
        return selectedTestTitle;
    }

    public void setSelectedTestTitle(TestTitleModel model) {
        selectedTestTitle = model;
    }

    public int getTestMode() {
        return testMode;
    }

    public void setTestMode(int mode) {
        testMode = mode;
    }

    public void reattemptTest(TestTitleModel testTitle, TestTitleFragmentListener listener) {
        attempts.remove(testTitle);
        listener.loadingData(false);
    }

    public void getTestAttemptsCount(TestTitleFragmentListener listener, TestTitleModel testTitle, boolean isReattempt) {
        listener.testAttemptCountSuccess(testTitle, isReattempt);
    }

    public void getTestAttempt(TestTitleFragmentListener listener, TestTitleModel testTitle) {
        listener.loadingData(false);
    }

    public boolean isTestAttemptPresent(TestTitleModel testTitle) {
        return attempts.containsKey(testTitle);
    }

    public TestPaperModel getTestAttemptPresent(TestTitleModel testTitle) {
        return attempts.get(testTitle);
    }
}
