/*
 * Drives the home screen under Robolectric against a local server that is started fresh before
 * each test and stopped after it, with a stored session for user 101 and token "t". home()
 * reproduces an app start: OpeningActivity runs, and the intent it starts is used to launch
 * MainActivity. The tests cover how the greeting capitalises the stored name across resumes, and
 * the ten tiles kept in preferences and the screens they open. They also cover the featured course
 * cards, which open their detail, and the slider with its stored lists, auto-advance, and the
 * empty-server and no-server cases.
 */
package com.tornevo.core.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.smarteist.autoimageslider.SliderView;
import com.tornevo.core.App;
import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.CurrentAffairsActivity;
import com.tornevo.core.activity.DailyQuizActivity;
import com.tornevo.core.activity.DoubtActivity;
import com.tornevo.core.activity.ExampurStyleCourseActivity;
import com.tornevo.core.activity.FreeClassActivity;
import com.tornevo.core.activity.JobAlertActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.NoteActivity;
import com.tornevo.core.activity.OpeningActivity;
import com.tornevo.core.activity.PreviousYearsPaperActivity;
import com.tornevo.core.activity.StudyMaterialActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.fragment.CourseDetailFragment;
import com.tornevo.core.fragment.HomeFragment;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.GridModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.CourseViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Preferences where the home screen writes its tile, slider and YouTube lists, read back by
     * the assertions.
     */
    private SharedPreferences prefs;

    @Before
    public void start() {
        Screens.freshServer();
        LoginManager.getInstance().setUserId("101");
        LoginManager.getInstance().setToken("t");
        prefs = AppUtil.getAppPreferences(App.get());
    }

    @After
    public void stop() {
        Screens.stopServer();
    }

    /** The app's start with a stored session: OpeningActivity hands over to MainActivity. */
    private static ActivityController<MainActivity> home() {
        // setup() runs OpeningActivity far enough to start its next activity. That intent is
        // reused as-is, so MainActivity gets whatever extras OpeningActivity put on it.
        OpeningActivity opening = Robolectric.buildActivity(OpeningActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(opening).getNextStartedActivity()).setup();
    }

    private static String greeting(Activity a) {
        return ((TextView) a.findViewById(R.id.usernamemain)).getText().toString();
    }

    /**
     * The assertions show the greeting capitalises only the first letter ("aBC" becomes "Abc",
     * "rAVI" becomes "Ravi"). An empty name gives hello_blank instead. A pause and resume is
     * enough for a changed name to show.
     */
    @Test
    public void greetingFollowsStoredName() {
        LoginManager.getInstance().setName("aBC");
        ActivityController<MainActivity> c = home();
        String hello = App.get().getString(R.string.hello_);
        assertTrue(greeting(c.get()).startsWith(hello));
        assertTrue(greeting(c.get()).contains("Abc"));
        LoginManager.getInstance().setName("");
        c.pause().resume();
        assertEquals(App.get().getString(R.string.hello_blank), greeting(c.get()));
        LoginManager.getInstance().setName("rAVI");
        c.pause().resume();
        assertTrue(greeting(c.get()).startsWith(hello) && greeting(c.get()).contains("Ravi"));
        // Leaving home lets the static greeting hook go with the fragment.
        c.pause().stop().destroy();
        assertNull(HomeFragment.settingsInterface);
    }

    @Test
    public void tenTilesOpenTheirScreens() {
        MainActivity main = home().get();
        // The home screen stores its tiles as a JSON list under HOME_TILES, parsed here into
        // GridModel objects.
        List<GridModel> stored = new Gson().fromJson(prefs.getString("HOME_TILES", null), new TypeToken<List<GridModel>>() {}.getType());
        // Tile ids in display order, paired index by index with the screen class each tile opens.
        int[] ids = {1, 2, 4, 6, 7, 13, 11, 5, 15, 14};
        Class<?>[] screens = {ExampurStyleCourseActivity.class, FreeClassActivity.class, TestSeriesActivity.class,
                CurrentAffairsActivity.class, DailyQuizActivity.class, JobAlertActivity.class, PreviousYearsPaperActivity.class,
                StudyMaterialActivity.class, NoteActivity.class, DoubtActivity.class};
        assertEquals(10, stored.size());
        RecyclerView grid = main.findViewById(R.id.recyclegrid);
        // A RecyclerView creates its rows only after measure and layout. The 4000-pixel height
        // fits all ten tiles, so findViewHolderForAdapterPosition returns a holder for each one.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        for (int i = 0; i < 10; i++) {
            assertEquals(ids[i], stored.get(i).getTileId());
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // peek leaves the intent in the queue, so Screens.next can still start that screen
            // afterwards.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // getBooleanExtra with a default of true returns false only when the extra is present
            // and set to false. So the first tile must send both liveBatch and liveBatch2 as
            // explicit false values.
            if (i == 0) assertTrue(intent.hasExtra("liveBatch") && !intent.getBooleanExtra("liveBatch", true) && !intent.getBooleanExtra("liveBatch2", true));
            Activity screen = Screens.next(main);
            Screens.idle();
            assertFalse(screen.isFinishing());
            // Each screen must finish on back, which returns the loop to the home screen for the
            // next tile.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void featuredCoursesShowAsCardsUnderTheTilesAndOpenTheirDetail() {
        MainActivity main = home().get();
        RecyclerView cards = main.findViewById(R.id.featuredvideorecyle);
        View area = main.findViewById(R.id.featured_video_container);
        // The featured area is checked only after it turns visible, because the cards arrive with
        // the server's course answer.
        assertTrue(Screens.waitFor(() -> area.getVisibility() == View.VISIBLE));
        assertEquals(Arrays.asList("SSC CGL Complete Batch", "Bank PO Foundation"), Screens.rows(cards));
        assertEquals(Arrays.asList("Bank PO Foundation", "\u20B9 1499", "Live classes", "Recorded lectures", "PDF notes", "Mock tests",
                "Doubt support", "Explore"), Screens.texts(cards.getChildAt(1)));
        ViewGroup column = (ViewGroup) area.getParent();
        // Both views share one parent, so a higher child index places the featured cards below the
        // tile grid.
        assertTrue(column.indexOfChild(area) > column.indexOfChild(main.findViewById(R.id.recyclegrid)));

        cards.getChildAt(1).findViewById(R.id.course_explore).performClick();
        Screens.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CourseDetailFragment);
        // The detail shows the price without the rupee sign that the card uses.
        assertEquals("Bank PO Foundation", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals("1499", ((TextView) main.findViewById(R.id.price)).getText().toString());
        main.onBackPressed();
        Screens.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
        assertTrue(Screens.waitFor(() -> main.findViewById(R.id.featured_video_container).getVisibility() == View.VISIBLE));

        // Every course on the server is marked as not featured, and a new home screen is opened
        // against that data.
        for (JsonElement course : Screens.server().list("courses")) course.getAsJsonObject().addProperty("isFeatured", "0");
        List<CourseModel> before = new CourseViewModel().getAllCourse();
        MainActivity none = home().get();
        // getAllCourse is compared by reference. A different list object means a fresh course
        // answer has replaced the earlier one, and only then is the featured area checked as GONE.
        assertTrue(Screens.waitFor(() -> new CourseViewModel().getAllCourse() != before));
        assertEquals(View.GONE, none.findViewById(R.id.featured_video_container).getVisibility());
    }

    @Test
    public void sliderShowsWhatTheServerStored() {
        // The slides are copied before the server list is emptied in place, so they can be
        // restored for the second half of the test.
        JsonArray slides = Screens.server().list("sliders").deepCopy();
        while (Screens.server().list("sliders").size() > 0) Screens.server().list("sliders").remove(0);
        // The dialog waits for the slider and YouTube answers only; the categories come in their own request.
        new CourseViewModel().getCourseCategoriesFromCache().clear();
        MainActivity none = home().get();
        // The categories must come back even while the slider list is empty; the wait is over only
        // when both the dialog has closed and the categories are back.
        assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
                && !new CourseViewModel().getCourseCategoriesFromCache().isEmpty()));
        // An empty slider answer stores nothing under SLIDER_LIST and sets no adapter.
        assertNull(prefs.getString("SLIDER_LIST", null));
        assertNull(((SliderView) none.findViewById(R.id.slider)).getSliderAdapter());
        assertEquals(6, new CourseViewModel().getCourseCategoriesFromCache().size());

        // The server gets its slides back, and a new home screen loads them.
        Screens.server().list("sliders").addAll(slides);
        MainActivity main = home().get();
        SliderView slider = main.findViewById(R.id.slider);
        assertTrue(Screens.waitFor(() -> slider.getSliderAdapter() != null && !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(prefs.getString("SLIDER_LIST", "").contains("Free mock test every Sunday"));
        assertTrue(prefs.getString("YOUTUBE_API_LIST", "").contains("local-youtube-key-2"));
        assertEquals(3, slider.getSliderAdapter().getCount());
        assertTrue(Screens.texts(slider).contains("New SSC CGL batch starts Monday"));
        // Each ten-second idle advances the slider one page. With three slides, starting at page
        // 0, the positions run 1, 2, 1, 0, so the pager turns back at the last page instead of
        // wrapping to the first.
        int[] expected = {1, 2, 1, 0};
        for (int position : expected) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(position, slider.getCurrentPagePosition());
        }
        assertTrue(Screens.texts(slider).contains("New SSC CGL batch starts Monday"));

        // With the server stopped, an app start must still dismiss its progress dialog rather than
        // leave it showing.
        Screens.stopServer();
        home();
        assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }
}
