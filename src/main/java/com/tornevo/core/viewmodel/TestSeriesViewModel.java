/*
 * Holds test series state for the test screens in static fields, so every instance sees the same
 * lists, selection, titles and papers. Each list is filled from the server through fetch, which
 * replaces its cache and then notifies the listener; weekly and course series are converted into
 * their own data models. Selecting a different series clears the cached titles. Loading titles
 * also refreshes the papers map, the per-title attempts that isTestAttemptPresent and
 * getTestAttemptPresent read. The attempt calls check, reset or load a paper before handing the
 * title to testAttemptCountSuccess.
 */
package com.tornevo.core.viewmodel;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tornevo.core.listener.CourseTestSeriesListener;
import com.tornevo.core.listener.TestSeriesFragmentListener;
import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.CourseTestSeriesDataModel;
import com.tornevo.core.model.QuizTestSeriesDataModel;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test series lists, the selected series and its titles, and the user's papers (attempts); all shared across instances. */
public class TestSeriesViewModel extends ViewModel {
    private static final Gson gson = new Gson();
    /**
     * Each cache is final and is cleared and refilled in place, so a list returned by a getter
     * reflects later fetches.
     */
    private static final List<TestSeriesModel> liveTestSeries = new ArrayList<>(), myTestSeries = new ArrayList<>(),
            allTestSeries = new ArrayList<>(), freeTestSeries = new ArrayList<>(), weeklyTestSeries = new ArrayList<>(),
            courseTestSeries = new ArrayList<>();
    private static final List<TestTitleModel> testTitles = new ArrayList<>();
    /**
     * Keyed by test title id; an entry exists while the latest title load or attempt load reported
     * a paper for that title.
     */
    private static final Map<String, TestPaperModel> papers = new HashMap<>();
    private static TestSeriesModel selectedTestSeries;
    private static QuizTestSeriesDataModel selectedQuizTestSeries;
    private static TestTitleModel selectedTestTitle;
    private static int testMode;

    private static Api api() {
        return RetrofitClient.getInstance().getApi();
    }

    private static String user() {
        return LoginManager.getInstance().getUserId();
    }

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

    private static void fetch(String type, String courseId, List<TestSeriesModel> cache, Runnable ok, Runnable fail) {
        RetrofitClient.enqueue(api().getTestSeries(user(), type, courseId), data -> {
            // The cache is cleared before the null check, so a null answer empties it. A failed
            // request leaves the old contents in place.
            cache.clear();
            if (data != null) cache.addAll(data);
            ok.run();
        }, fail);
    }

    private static void fetch(String type, List<TestSeriesModel> cache, TestSeriesFragmentListener listener) {
        // The listener receives the cache list itself, not a copy.
        fetch(type, null, cache, () -> listener.setTestSeries(cache), listener::setLayoutForNoConnection);
    }

    public void fetchLiveTestSeries(TestSeriesFragmentListener listener) {
        fetch("live", liveTestSeries, listener);
    }

    public void fetchMyTestSeries(TestSeriesFragmentListener listener) {
        fetch("my", myTestSeries, listener);
    }

    public void fetchAllTestSeries(TestSeriesFragmentListener listener) {
        fetch("all", allTestSeries, listener);
    }

    public void fetchFreeTestSeries(TestSeriesFragmentListener listener) {
        fetch("free", freeTestSeries, listener);
    }

    public void fetchQuizTestSeries(TestSeriesFragmentListener listener) {
        fetch("weekly", null, weeklyTestSeries, () -> {
            List<QuizTestSeriesDataModel> list = new ArrayList<>();
            for (TestSeriesModel m : weeklyTestSeries) {
                // Round-trips the model through a JSON tree so its fields carry over to
                // QuizTestSeriesDataModel, with totaltesttitle set explicitly from
                // getTotalTestTitle.
                JsonObject o = gson.toJsonTree(m).getAsJsonObject();
                o.addProperty("totaltesttitle", m.getTotalTestTitle());
                list.add(gson.fromJson(o, QuizTestSeriesDataModel.class));
            }
            listener.setQuizTestSeries(list);
        }, listener::setLayoutForNoConnection);
    }

    public void fetchTestSeriesByCourseID(CourseTestSeriesListener listener, String courseId) {
        fetch("course", courseId, courseTestSeries, () -> {
            List<CourseTestSeriesDataModel> list = new ArrayList<>();
            // Copies each series into the course model through JSON. An empty result takes the
            // same no-data path as a failed request.
            for (TestSeriesModel m : courseTestSeries) list.add(gson.fromJson(gson.toJson(m), CourseTestSeriesDataModel.class));
            if (list.isEmpty()) listener.setNoDataLayout();
            else listener.setData(list);
        }, listener::setNoDataLayout);
    }

    /** The fetched series with that id, else one made from the given row (free, not bought). */
    private static TestSeriesModel series(List<TestSeriesModel> cache, String id, Object row) {
        // Example: asking for id "7" returns the cached series with id "7". If none matches, the
        // row's own fields are used, and any missing isPaid, price or offerPrice is filled with
        // "0", so the built series reads as free and not bought.
        for (TestSeriesModel m : cache) if (m.getId() != null && m.getId().equals(id)) return m;
        JsonObject o = row == null ? new JsonObject() : gson.toJsonTree(row).getAsJsonObject();
        for (String f : new String[]{"isPaid", "price", "offerPrice"}) if (!o.has(f)) o.addProperty(f, "0");
        return gson.fromJson(o, TestSeriesModel.class);
    }

    private static void select(TestSeriesModel model, QuizTestSeriesDataModel quiz) {
        // Titles are dropped when this is the first selection, when the new model is null, or when
        // its id differs, so titles from another series are never kept. Reselecting the same id
        // keeps them.
        if (selectedTestSeries == null || model == null || !String.valueOf(model.getId()).equals(selectedTestSeries.getId()))
            testTitles.clear();
        selectedTestSeries = model;
        selectedQuizTestSeries = quiz;
    }

    public void setSelectedTestSeries(TestSeriesModel model) {
        select(model, null);
    }

    public void setSelectedQuizTestSeries(QuizTestSeriesDataModel model) {
        // Uses the weekly series with the matching id, or builds one from the quiz row, and keeps
        // the quiz model for getSelectedTestSeries.
        select(series(weeklyTestSeries, model.getId(), model), model);
    }

    public void setSelectedCourseTestSeries(CourseTestSeriesDataModel model) {
        select(series(courseTestSeries, model.getId(), model), null);
    }

    /** Calls setView at once (an empty free series when nothing is selected), then loads the selected series' titles. */
    public void getSelectedTestSeries(TestTitleFragmentListener listener) {
        // With no selection, calling series on an empty list with a null row builds a series from
        // an empty object, so setView still gets a series whose isPaid, price and offerPrice are
        // "0".
        listener.setView(selectedTestSeries != null ? selectedTestSeries : series(new ArrayList<>(), null, null));
        // A quiz selection is sent as a second setView call, after the series.
        if (selectedQuizTestSeries != null) listener.setView(selectedQuizTestSeries);
        if (selectedTestSeries != null) fetchTestTitle(listener, selectedTestSeries, false);
    }

    /** Kept for the list fragments that call it; nothing reads the flag. */
    public void setHideSolution(boolean hide) {
    }

    /** Kept for the list fragments that call it; nothing reads the flag. */
    public void setMyTestSeries(boolean my) {
    }

    public List<TestTitleModel> getTestTitles() {
        return testTitles;
    }

    public void fetchTestTitle(TestTitleFragmentListener listener, TestSeriesModel testSeries, boolean showLoading) {
        fetchTestTitleByTestSeriesId(listener, testSeries.getId(), showLoading);
    }

    public void fetchTestTitleByTestSeriesId(TestTitleFragmentListener listener, String testSeriesId) {
        // This public form always shows the loading state.
        fetchTestTitleByTestSeriesId(listener, testSeriesId, true);
    }

    private void fetchTestTitleByTestSeriesId(TestTitleFragmentListener listener, String testSeriesId, boolean showLoading) {
        if (showLoading) listener.loadingData(true);
        RetrofitClient.enqueue(api().getTestTitles(user(), testSeriesId), data -> {
            listener.loadingData(false);
            testTitles.clear();
            if (data != null) testTitles.addAll(data);
            // Syncs papers with the titles just loaded: a title with a paper records it, and a
            // title without one removes any stale entry. Titles missing from this answer keep
            // their entries.
            for (TestTitleModel t : testTitles)
                if (t.getPaper() != null) papers.put(t.getId(), t.getPaper());
                else papers.remove(t.getId());
            // The other two arguments are always new empty lists.
            listener.setTestTitle(testTitles, new ArrayList<>(), new ArrayList<>());
        }, () -> {
            listener.loadingData(false);
            listener.setLayoutForNoConnection();
        });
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

    /** Server: attempts left -> testAttemptCountSuccess, none left -> testAttemptCountFailure. */
    public void getTestAttemptsCount(TestTitleFragmentListener listener, TestTitleModel testTitle, boolean isReattempt) {
        listener.loadingData(true);
        RetrofitClient.enqueue(api().getTestAttemptsLeft(user(), testTitle.getId()), left -> {
            listener.loadingData(false);
            // A null or zero count means no attempts are left. For example, 0 leads to
            // testAttemptCountFailure and 2 leads to testAttemptCountSuccess.
            if (left != null && left > 0) listener.testAttemptCountSuccess(testTitle, isReattempt);
            else listener.testAttemptCountFailure(testTitle);
        }, () -> listener.loadingData(false));
    }

    /** Closes the user's paper on the server, then starts the test afresh (mode 1). */
    public void reattemptTest(TestTitleModel testTitle, TestTitleFragmentListener listener) {
        RetrofitClient.enqueue(api().reattemptTest(user(), testTitle.getId()), left -> {
            // Drops the local paper, so isTestAttemptPresent returns false for this title once the
            // server has closed it.
            papers.remove(testTitle.getId());
            listener.loadingData(false);
            listener.testAttemptCountSuccess(testTitle, false);
        }, () -> listener.loadingData(false));
    }

    /** Loads the user's completed paper and opens it (mode 3). */
    public void getTestAttempt(TestTitleFragmentListener listener, TestTitleModel testTitle) {
        listener.loadingData(true);
        RetrofitClient.enqueue(api().getTestAttempt(user(), testTitle.getId()), paper -> {
            // A null paper leaves any earlier entry in place, but the listener is still told of
            // success.
            if (paper != null) papers.put(testTitle.getId(), paper);
            listener.loadingData(false);
            listener.testAttemptCountSuccess(testTitle, false);
        }, () -> listener.loadingData(false));
    }

    public boolean isTestAttemptPresent(TestTitleModel testTitle) {
        return papers.containsKey(testTitle.getId());
    }

    public TestPaperModel getTestAttemptPresent(TestTitleModel testTitle) {
        return papers.get(testTitle.getId());
    }
}
