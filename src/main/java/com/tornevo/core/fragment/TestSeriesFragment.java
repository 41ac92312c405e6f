/*
 * Four tabs in the order All, My, Free and Live. switchToAllTestSeries selects index 0, and
 * MyTestSeriesFragment receives this fragment.
 */
package com.tornevo.core.fragment;

import com.tornevo.core.R;

public class TestSeriesFragment extends TabsFragment {
    public TestSeriesFragment() {
    }

    @Override
    protected void addTabs() {
        addTab(R.string.tab_all, new AllTestSeriesFragment());
        addTab(R.string.tab_my_test_series, new MyTestSeriesFragment(this));
        addTab(R.string.tab_free, new FreeTestSeriesFragment());
        addTab(R.string.tab_live, new LiveTestSeriesFragment());
    }

    public void switchToAllTestSeries() {
        selectTab(0);
    }
}
