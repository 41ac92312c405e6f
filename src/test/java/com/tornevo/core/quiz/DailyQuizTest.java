/*
 * Runs the daily quiz end to end under Robolectric against a fresh local server, which is started
 * before each test and stopped after it, with user id "1" and a token already set. fromTile opens
 * the quiz from the home grid. take answers or skips each question and returns the result
 * fragment, found by its tag. assertResult checks that fragment's score, colour, image, review
 * text and rank. The tests cover two runs in a row followed by solutions, the message shown when
 * no quiz is due, share and navigation buttons, popup routing by type flag, and the server's rank
 * rule and top-scorer list.
 */
package com.tornevo.core.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.CourseActivity;
import com.tornevo.core.activity.DailyQuizActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.NewTestTitleActivity;
import com.tornevo.core.activity.SliderCourseActivity;
import com.tornevo.core.activity.SliderTestSeriesActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.activity.YoutubePlayerActivity;
import com.tornevo.core.fragment.HomeFragment;
import com.tornevo.core.fragment.QuizOverviewFragment;
import com.tornevo.core.model.PopUpModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FragmentHelper;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.QuizMainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyQuizTest {
    /**
     * User "1" is the player whose stored score the second run in twoRunsFromTheTileThenSolutions
     * replaces, so the rank total stays at 3.
     */
    @Before
    public void start() {
        // Each test needs its own copy of the server data, because the quizzes, scores, popups and
        // leads asserted below come from its starting state and some tests change it.
        Screens.freshServer();
        LoginManager.getInstance().setUserId("1");
        LoginManager.getInstance().setToken("t");
    }

    @After
    public void stop() {
        // Stopping the server here keeps one test's server state out of the next test.
        Screens.stopServer();
    }

    /**
     * Returns the quiz only after "Question 1 of 5" is on screen, so callers can assume five
     * questions have loaded.
     */
    private static DailyQuizActivity fromTile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling first lets the home grid fill, so the row labelled "Daily Quiz" can be found.
        Screens.idle();
        Screens.row(main.findViewById(R.id.recyclegrid), "Daily Quiz").performClick();
        DailyQuizActivity quiz = Screens.next(main);
        assertTrue(Screens.waitFor(() -> Screens.texts(quiz).contains("Question 1 of 5")));
        return quiz;
    }

    /** Answers each question (null skips) and returns the result screen. */
    private static QuizOverviewFragment take(DailyQuizActivity quiz, String... answers) {
        // For each answer, the option whose text matches exactly is clicked, then Skip is pressed
        // for null and Next otherwise. A null answer never matches, because equals(null) is false,
        // so nothing is selected. A string that matches no option also selects nothing, but it
        // still presses Next.
        for (String answer : answers) {
            RadioGroup options = quiz.findViewById(R.id.options);
            for (int i = 0; i < options.getChildCount(); i++)
                if (((TextView) options.getChildAt(i)).getText().toString().equals(answer)) options.getChildAt(i).performClick();
            quiz.findViewById(answer == null ? R.id.skip : R.id.next).performClick();
        }
        // Idling lets the result fragment finish being added before it is looked up by tag. If no
        // result screen appeared, the lookup returns null.
        Screens.idle();
        return (QuizOverviewFragment) quiz.getSupportFragmentManager().findFragmentByTag(QuizOverviewFragment.TAG);
    }

    private static TextView view(QuizOverviewFragment f, int id) {
        return f.requireView().findViewById(id);
    }

    /**
     * Colours are compared as resolved ints, and the image by the resource id the drawable was
     * created from. The rank is polled instead of read once, because it may not be filled in yet
     * when the other fields are.
     */
    private static void assertResult(QuizOverviewFragment f, String score, int color, int image, int review, String rank) {
        assertEquals(score, view(f, R.id.score).getText().toString());
        assertEquals(ContextCompat.getColor(f.requireContext(), color), view(f, R.id.score).getCurrentTextColor());
        assertEquals(image, shadowOf(((ImageView) f.requireView().findViewById(R.id.overview_image)).getDrawable()).getCreatedFromResId());
        assertEquals(f.getString(review), view(f, R.id.review).getText().toString());
        assertTrue(Screens.waitFor(() -> rank.equals(view(f, R.id.rank).getText().toString())));
        assertEquals(View.VISIBLE, view(f, R.id.rank).getVisibility());
    }

    @Test
    public void twoRunsFromTheTileThenSolutions() {
        DailyQuizActivity quiz = fromTile();
        // The latest quiz dated on or before today: not the older one, not the future one.
        assertEquals("Banking Awareness Quiz", ((TextView) quiz.findViewById(R.id.screen_title)).getText().toString());
        // Against the all-correct answers used in shareAndNavigation, this run gets questions 1 to
        // 3 right, misses 4 and skips 5: 3/5, which is above half, so the result is green.
        QuizOverviewFragment good = take(quiz, "RBI", "Cash Reserve Ratio", "Mumbai", "Tax filing", null);
        // Stored scores 4 (user 102) and 2 (user 103): 3 ranks second of three.
        assertResult(good, "3/5", R.color.green_400, R.drawable.good_score, R.string.good_score_overview, "2/3");
        // Once the result screen is up, the question area is hidden.
        assertEquals(View.GONE, quiz.findViewById(R.id.quiz_layout).getVisibility());

        // The button removes the result fragment and restarts at question 1 in the same activity,
        // without a new launch.
        view(good, R.id.attempt_another_quiz).performClick();
        Screens.idle();
        assertFalse(good.isAdded());
        assertTrue(Screens.texts(quiz).contains("Question 1 of 5"));
        // This run gets only questions 3 and 4 right, so it scores 2/5. Against stored scores of 4
        // and 2, plus this user's 2, only the 4 ranks above it, which gives 2/3.
        QuizOverviewFragment bad = take(quiz, "SEBI", null, "Mumbai", "Fund transfer", "PNB");
        // Half or less is bad; the new score replaces the user's old one, so the count stays 3 and a tie is not above.
        assertResult(bad, "2/5", R.color.red_500, R.drawable.ic_quiz_complete_icon, R.string.bad_score_overview, "2/3");

        // The solutions list shows each question with its correct answer and the user's answer,
        // and a skipped question reads "Not answered".
        view(bad, R.id.view_solutions).performClick();
        Screens.idle();
        List<String> texts = Screens.texts(quiz);
        assertTrue(texts.contains("Q1. Which body regulates banks in India?"));
        assertTrue(texts.contains("Correct answer: RBI"));
        assertTrue(texts.contains("Your answer: SEBI"));
        assertTrue(texts.contains("Your answer: Not answered"));
        assertTrue(texts.contains("Your answer: Fund transfer"));

        // After returning to the result screen, removing the stored CURRENT_QUIZ_DATA entry is
        // enough to make the same button show the no-solutions toast instead.
        FragmentHelper.popBackStack(quiz);
        Screens.idle();
        AppUtil.getAppPreferences(quiz).edit().remove("CURRENT_QUIZ_DATA").apply();
        view(bad, R.id.view_solutions).performClick();
        assertEquals("No solutions available right now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noQuizPublishedYetShowsMessage() {
        // A quiz dated 2099-01-01 is never on or before today. With this entry the screen shows
        // the none-today text and hides the question layout.
        Screens.server().data.add("quizzes", JsonParser.parseString("[{id:'3',exam:'Reasoning Quiz',date:'2099-01-01'}]"));
        DailyQuizActivity quiz = Robolectric.buildActivity(DailyQuizActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(quiz).contains(quiz.getString(R.string.quiz_none_today))));
        assertEquals(View.GONE, quiz.findViewById(R.id.question_layout).getVisibility());
    }

    @Test
    public void shareAndNavigation() {
        // Opened directly rather than from the home tile, the activity still loads the same
        // five-question quiz.
        DailyQuizActivity quiz = Robolectric.buildActivity(DailyQuizActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(quiz).contains("Question 1 of 5")));
        // All five answers are correct, so the score is 5/5 and the shared text below carries that
        // score.
        QuizOverviewFragment result = take(quiz, "RBI", "Cash Reserve Ratio", "Mumbai", "Fund transfer", "SBI");

        // Share starts a chooser, whose EXTRA_INTENT holds the inner send intent with the score
        // and quiz title in EXTRA_TEXT.
        view(result, R.id.share_layout).performClick();
        Intent shared = shadowOf(quiz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("5/5 in today's quiz. \"Banking Awareness Quiz\""));

        // When the host is the quiz activity, this button finishes it and starts the test series
        // list.
        view(result, R.id.test_series_button).performClick();
        assertTrue(quiz.isFinishing());
        assertEquals(TestSeriesActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());

        // The same fragment is hosted in MainActivity's content container, built with the earlier
        // quiz, a score of 5 and an attempt map holding only an empty correct list. Back to home
        // must then put HomeFragment in that container without finishing the activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QuizOverviewFragment inMain = new QuizOverviewFragment(result.getQuiz(), 5, false, R.id.content, new java.util.HashMap<>(
                Collections.singletonMap(com.tornevo.core.model.AttemptType.correct, new ArrayList<>())));
        FragmentHelper.addFragment(main, R.id.content, inMain, QuizOverviewFragment.TAG);
        Screens.idle();
        view(inMain, R.id.back_to_home).performClick();
        Screens.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
        assertFalse(main.isFinishing());
    }

    /**
     * Gives the fragment a one-item popup list with the given typeFlag, clicks the latest dialog's
     * layout, and checks that the dialog closes. It returns the activity that the click started,
     * or null if it started none.
     */
    private static Intent tap(Activity host, QuizOverviewFragment f, String type) {
        f.setPopups(new ArrayList<>(Collections.singletonList(new Gson().fromJson(
                "{id:'2',title:'Offer',imageLink:'https://localhost/p.png',typeFlag:'" + type + "',url:'https://localhost/v'}", PopUpModel.class))));
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.layout).performClick();
        assertFalse(popup.isShowing());
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void popupShowsAndRoutesByType() throws Exception {
        DailyQuizActivity quiz = Robolectric.buildActivity(DailyQuizActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(quiz).contains("Question 1 of 5")));
        // Skipping every question scores 0/5, and a popup then shows on its own. Which server
        // popup appears isn't fixed, so any of their titles is accepted.
        QuizOverviewFragment result = take(quiz, null, null, null, null, null);
        List<String> titles = new ArrayList<>();
        for (JsonElement p : Screens.server().list("popups")) titles.add(p.getAsJsonObject().get("title").getAsString());
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && titles.contains(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString())));

        // Type 4 opens the course list, type 3 opens the video player with the popup's url, and
        // type 7 starts nothing.
        assertEquals(CourseActivity.class.getName(), tap(quiz, result, "4").getComponent().getClassName());
        Intent video = tap(quiz, result, "3");
        assertEquals(YoutubePlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://localhost/v", video.getStringExtra("url"));
        assertNull(tap(quiz, result, "7"));

        // The type 1 intent, with id "1" added, opens a course detail screen that loads that
        // course's title.
        Intent course = tap(quiz, result, "1").putExtra("id", "1");
        SliderCourseActivity detail = Robolectric.buildActivity(SliderCourseActivity.class, course).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(detail).contains("SSC CGL Complete Batch")));

        Intent series = tap(quiz, result, "2");
        assertEquals(SliderTestSeriesActivity.class.getName(), series.getComponent().getClassName());
        // The same type 2 intent is opened for two users: it finishes and starts the test list
        // with isPurchased "0" for user 1 and "1" for user 101.
        for (String[] user : new String[][]{{"1", "0"}, {"101", "1"}}) {
            LoginManager.getInstance().setUserId(user[0]);
            SliderTestSeriesActivity opener = Robolectric.buildActivity(SliderTestSeriesActivity.class, series).setup().get();
            assertTrue(Screens.waitFor(opener::isFinishing));
            Intent tests = shadowOf(opener).getNextStartedActivity();
            assertEquals(NewTestTitleActivity.class.getName(), tests.getComponent().getClassName());
            assertEquals(user[1], tests.getStringExtra("isPurchased"));
        }
        // With series id "99", the screen finishes without starting anything.
        SliderTestSeriesActivity missing = Robolectric.buildActivity(SliderTestSeriesActivity.class, series.putExtra("id", "99")).setup().get();
        assertTrue(Screens.waitFor(missing::isFinishing));
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    @Test
    public void rankRuleAndTopScorers() throws Exception {
        // Each call also stores the score it sends. With stored scores of 4 and 2, user 104
        // scoring 5 ranks 1 of 3. User 105 scoring 0 then ranks 4 of 4, because 104's score was
        // kept. A score above 5, a total of 4 and an unknown quiz 9 are all rejected.
        Api api = RetrofitClient.getInstance().getApi();
        assertEquals("{rank=1, total=3}", api.getQuizRank(2, "104", 5, 5).execute().body().getData().toString());
        assertEquals("{rank=4, total=4}", api.getQuizRank(2, "105", 0, 5).execute().body().getData().toString());
        assertEquals(400, api.getQuizRank(2, "105", 6, 5).execute().body().getError());
        assertEquals(400, api.getQuizRank(2, "105", 3, 4).execute().body().getError());
        assertEquals(404, api.getQuizRank(9, "105", 0, 5).execute().body().getError());

        DailyQuizActivity quiz = Robolectric.buildActivity(DailyQuizActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(quiz).contains("Question 1 of 5")));
        // Only the first answer is right, so user 1 adds 1/5. The top-scorer list for quiz 2 then
        // has five rows, from 104's 5 down to 105's 0, four text entries apart.
        QuizOverviewFragment result = take(quiz, "RBI", null, null, null, null);
        new QuizMainViewModel().fetchQuizTopScorers(result, 2);
        assertTrue(Screens.waitFor(() -> Screens.texts(quiz).contains("1. User 104: 5")));
        List<String> texts = Screens.texts(quiz);
        assertEquals(texts.indexOf("1. User 104: 5") + 4, texts.indexOf("5. User 105: 0"));
        assertTrue(texts.contains("2. Ravi Kumar: 4"));
    }
}
