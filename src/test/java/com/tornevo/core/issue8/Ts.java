package com.tornevo.core.issue8;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.NewTestTitleActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.fragment.TestSeriesFragment;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Ts {
    private Ts() {}

    static void start(String user) {
        Screens.freshServer();
        LoginManager.getInstance().setUserId(user);
        LoginManager.getInstance().setToken("t");
        TestSeriesViewModel vm = new TestSeriesViewModel();
        for (List<?> l : Arrays.asList(vm.getAllTestSeries(), vm.getMyTestSeries(), vm.getFreeTestSeries(), vm.getLiveTestSeries(), vm.getTestTitles()))
            l.clear();
    }

    static List<String> titles(RecyclerView rv) {
        rv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(9000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 9000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> t = Screens.texts(rv.getChildAt(i));
            out.add(t.isEmpty() ? "" : t.get(0));
        }
        return out;
    }

    static View row(RecyclerView rv, String title) {
        int i = titles(rv).indexOf(title);
        if (i < 0) throw new AssertionError(title + " not in " + titles(rv));
        return rv.getChildAt(i);
    }

    static RecyclerView tab(TestSeriesActivity a, int index) {
        TestSeriesFragment f = (TestSeriesFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
        f.selectTab(index);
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
        Screens.waitFor(() -> titles(rv).contains(series));
        row(rv, series).performClick();
        NewTestTitleActivity n = Screens.next(a);
        Screens.waitFor(() -> !titles(titleList(n)).isEmpty());
        return n;
    }
}
