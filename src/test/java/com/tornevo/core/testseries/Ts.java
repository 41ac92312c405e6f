/*
 * Helpers shared by the test-series tests. start prepares the server, the login and the view-model
 * lists; tab opens one tab and returns its list; open chains these to reach a series' titles
 * screen.
 */
package com.tornevo.core.testseries;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.NewTestTitleActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.fragment.TestSeriesFragment;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

final class Ts {
    private Ts() {}

    static void start(String user) {
        Screens.freshServer();
        LoginManager.getInstance().setUserId(user);
        LoginManager.getInstance().setToken("t");
        // Empties the lists returned by a new TestSeriesViewModel's getters, before any screen
        // loads them.
        TestSeriesViewModel vm = new TestSeriesViewModel();
        for (List<?> l : Arrays.asList(vm.getAllTestSeries(), vm.getMyTestSeries(), vm.getFreeTestSeries(), vm.getLiveTestSeries(), vm.getTestTitles()))
            l.clear();
    }

    static RecyclerView tab(TestSeriesActivity a, int index) {
        TestSeriesFragment f = (TestSeriesFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
        f.selectTab(index);
        // Draining the looper lets the selected child fragment, tagged tab plus the index, exist
        // with a view; without a view, requireView throws IllegalStateException.
        Screens.idle();
        return f.getChildFragmentManager().findFragmentByTag("tab" + index).requireView().findViewById(R.id.test_series_list);
    }

    static RecyclerView titleList(Activity a) {
        return a.findViewById(R.id.test_title_list);
    }

    /** Test Series screen, tab, tap on the series: its titles screen once the titles arrived. */
    static NewTestTitleActivity open(String user, int tab, String series) {
        start(user);
        TestSeriesActivity a = Robolectric.buildActivity(TestSeriesActivity.class).setup().get();
        RecyclerView rv = tab(a, tab);
        // Wait results are not checked here; a timeout only shows in later steps.
        Screens.waitFor(() -> Screens.rows(rv).contains(series));
        Screens.row(rv, series).performClick();
        NewTestTitleActivity n = Screens.next(a);
        Screens.waitFor(() -> !Screens.rows(titleList(n)).isEmpty());
        return n;
    }
}
