/*
 * setView is overloaded for TestSeriesModel and QuizTestSeriesDataModel, so passing null needs a
 * cast. setTestTitle hands over titles, PDFs and subjective tests in a single call. Both
 * attempt-count callbacks carry the TestTitleModel, and the success one also carries an
 * isReattempt flag.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.QuizTestSeriesDataModel;
import com.tornevo.core.model.TestPdfModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestSubjectiveModel;
import com.tornevo.core.model.TestTitleModel;
import java.util.List;

public interface TestTitleFragmentListener {
    void setView(TestSeriesModel testSeriesModel);
    void setView(QuizTestSeriesDataModel quizTestSeriesDataModel);
    void setTestTitle(List<TestTitleModel> testTitles, List<TestPdfModel> testPdfs, List<TestSubjectiveModel> testSubjectives);
    void setLayoutForNoConnection();
    void loadingData(boolean value);
    void testAttemptCountSuccess(TestTitleModel testTitleModel, boolean isReattempt);
    void testAttemptCountFailure(TestTitleModel testTitleModel);
}
