package com.tornevo.core.activity;

import androidx.fragment.app.Fragment;

import com.tornevo.core.fragment.ExampurStyleCourseFragment;

/** Paid courses: the course home (categories, featured courses); extras liveBatch/liveBatch2. */
public class ExampurStyleCourseActivity extends HostActivity {
    @Override
    protected Fragment firstFragment() {
        // CourseActivity overrides this to show its own first fragment.
        return new ExampurStyleCourseFragment();
    }
}
