/*
 * Robolectric tests of the test-series screens against the server Screens runs, with Ts.start
 * choosing the user before any screen is built. They check the rows of the four tabs for user 101.
 * For user 102 they check the empty My tab, its browse button, recreation, and pull-to-refresh
 * with the server down and then back up, plus the weekly quiz list. They also check the toast
 * shown after an empty permission result.
 */
package com.tornevo.core.testseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.QuizTestSeriesActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.fragment.TestSeriesFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TestSeriesTabsTest {
    @After
    public void stop() {
        // Runs even after a failed test, so the server does not outlive it.
        Screens.stopServer();
    }

    @Test
    public void tileOpensFourTabsFilteredForTheUser() {
        Ts.start("101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle();
        Screens.row(main.findViewById(R.id.recyclegrid), "Test Series").performClick();
        TestSeriesActivity a = Screens.next(main);
        // The empty series (0 tests, 0 PDFs) and the weekly one stay out of All; My holds what 101 bought.
        String[][] tabs = {{"SSC CGL Mock Test Series", "Bank PO Mock Test Series", "Live All-India Railway Mock", "Free GK Practice"},
                {"Bank PO Mock Test Series"}, {"Free GK Practice"}, {"Live All-India Railway Mock"}};
        // Tab i must list exactly tabs[i], in order; rows load asynchronously, hence the wait
        // before comparing.
        for (int i = 0; i < 4; i++) {
            RecyclerView rv = Ts.tab(a, i);
            assertTrue(Screens.waitFor(() -> !Screens.rows(rv).isEmpty()));
            assertEquals(Arrays.asList(tabs[i]), Screens.rows(rv));
            // The empty-state layout sits two parents above the list and may be missing, so it is
            // checked only when found.
            View none = ((View) rv.getParent().getParent()).findViewById(R.id.no_test_series_layout);
            if (none != null) assertEquals(View.GONE, none.getVisibility());
        }
        // A cancelled permission request answers with empty arrays.
        Fragment live = ((TestSeriesFragment) a.getSupportFragmentManager().findFragmentById(R.id.content)).getChildFragmentManager().findFragmentByTag("tab3");
        // tab3 exists only because the loop above selected tab 3.
        live.onRequestPermissionsResult(9, new String[0], new int[0]);
        assertEquals(a.getString(R.string.storage_premisison_req), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newUserHasNoSeriesBrowsesAllAndSeesOfflineOnRefresh() throws InterruptedException {
        Ts.start("102");
        ActivityController<TestSeriesActivity> c = Robolectric.buildActivity(TestSeriesActivity.class, new Intent().putExtra("CTET", true)).setup();
        Ts.tab(c.get(), 1);
        // Tab 1 is selected, then the activity is recreated, and every view is looked up again on
        // the new instance.
        TestSeriesActivity a = c.recreate().get();
        RecyclerView all = Ts.tab(a, 0);
        Screens.waitFor(() -> Screens.rows(all).size() == 4);
        RecyclerView my = Ts.tab(a, 1);
        View empty = ((View) my.getParent().getParent()).findViewById(R.id.no_test_series_layout);
        // Sleeps in real time, then drains the main looper, before checking the empty My state.
        Thread.sleep(300);
        Screens.idle();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, my.getVisibility());
        // The browse button must switch the tab bar back to All, position 0.
        empty.findViewById(R.id.browse_test_series).performClick();
        Screens.idle();
        assertEquals(0, ((TabLayout) a.findViewById(R.id.tabs)).getSelectedTabPosition());

        // Stopping the server first makes the refresh below end in the no-network state.
        Screens.stopServer();
        // Reads SwipeRefreshLayout's private mListener to call onRefresh as a pull would; the
        // list's parent must be that layout.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(all.getParent(), "mListener");
        pull.onRefresh();
        assertTrue(Screens.waitFor(() -> ((View) all.getParent().getParent()).findViewById(R.id.no_network_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, all.getVisibility());
        Screens.freshServer();
        pull.onRefresh();
        assertTrue(Screens.waitFor(() -> all.getVisibility() == View.VISIBLE && Screens.rows(all).size() == 4));
    }

    @Test
    public void freeWeeklyTestsOpenTheirFreeTitles() {
        Ts.start("102");
        QuizTestSeriesActivity q = Robolectric.buildActivity(QuizTestSeriesActivity.class).setup().get();
        RecyclerView rv = q.findViewById(R.id.quiz_test_series_recycler);
        assertTrue(Screens.waitFor(() -> Screens.rows(rv).equals(Collections.singletonList("Weekly Current Affairs Test"))));
        Screens.row(rv, "Weekly Current Affairs Test").performClick();
        RecyclerView titles = Ts.titleList(Screens.next(q));
        assertTrue(Screens.waitFor(() -> Screens.rows(titles).equals(Collections.singletonList("Current Affairs Week 1"))));
        // The permission result goes to the list fragment in q, not to the titles screen opened
        // above.
        q.getSupportFragmentManager().findFragmentById(R.id.content).onRequestPermissionsResult(9, new String[0], new int[0]);
        assertEquals(q.getString(R.string.storage_premisison_req), ShadowToast.getTextOfLatestToast());
    }
}
