/*
 * setSelectedTestSeries is overloaded for TestSeriesModel and QuizTestSeriesDataModel, so passing
 * null needs a cast to pick one. The list setters follow the same split, and two methods take
 * nothing.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.QuizTestSeriesDataModel;
import com.tornevo.core.model.TestSeriesModel;
import java.util.List;

public interface TestSeriesFragmentListener {
    void setSelectedTestSeries(TestSeriesModel testSeriesModel);
    void setSelectedTestSeries(QuizTestSeriesDataModel quizTestSeriesDataModel);
    void setTestSeries(List<TestSeriesModel> testSeriesModelList);
    void setQuizTestSeries(List<QuizTestSeriesDataModel> quizTestSeriesList);
    void setLayoutForNoConnection();
    void setMyTest();
}
