/*
 * Builds three tabs for a purchased course from the arguments "courseid", "testid" and
 * "isPurchased": the course test series, all doubts, and the user's own doubts.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;

import com.tornevo.core.R;

/** A purchased course: its test series, the course discussion and the user's own doubts. */
public class CompletePurchasedCourseFragment extends TabsFragment {
    /** The latest DoubtFragments; the host hands picked images to them. */
    public static DoubtFragment allDoubtsFragment;
    public static DoubtFragment myDoubtsFragment;

    public CompletePurchasedCourseFragment() {
    }

    /**
     * The arguments are set here so they survive recreation through the no-argument constructor.
     */
    public CompletePurchasedCourseFragment(String courseId, String testSeriesId, String isPurchased) {
        Bundle args = new Bundle();
        args.putString("courseid", courseId);
        args.putString("testid", testSeriesId);
        args.putString("isPurchased", isPurchased);
        setArguments(args);
    }

    @Override
    protected void addTabs() {
        Bundle args = requireArguments();
        String courseId = args.getString("courseid", "-1");
        CourseTestSeriesFragment testSeries = new CourseTestSeriesFragment();
        // The series tab gets a copy of the same arguments, so it reads the same keys without
        // sharing this Bundle.
        testSeries.setArguments(new Bundle(args));
        // Each addTabs call replaces both static references, so they always point to the doubt
        // tabs made most recently.
        allDoubtsFragment = new DoubtFragment(false, courseId);
        myDoubtsFragment = new DoubtFragment(true, courseId);
        addTab(R.string.tab_test_series, testSeries);
        addTab(R.string.tab_discussion, allDoubtsFragment);
        addTab(R.string.my_doubts, myDoubtsFragment);
    }
}
