package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tornevo.core.fragment.CompletePurchasedCourseFragment;
import com.tornevo.core.fragment.CourseFragment;

/**
 * With a "courseid" extra: the purchased course (test series, discussion, my doubts). Otherwise the
 * course tabs, optionally for a "class" and with the free/paid tab ("is_paid_free_course").
 * It is an ExampurStyleCourseActivity because AllCourseFragment's adapter needs one as host.
 */
public class CourseActivity extends ExampurStyleCourseActivity {
    @Override
    protected Fragment firstFragment() {
        Intent in = getIntent();
        // "courseid" decides the screen. "testid" and "isPurchased" may be absent and are passed
        // as null.
        if (in.hasExtra("courseid"))
            return new CompletePurchasedCourseFragment(in.getStringExtra("courseid"), in.getStringExtra("testid"), in.getStringExtra("isPurchased"));
        Bundle args = new Bundle();
        // -1 when no "class" extra is given.
        args.putInt("class", in.getIntExtra("class", -1));
        // false unless the caller asks for the free/paid tab.
        args.putBoolean("is_paid_free_course", in.getBooleanExtra("is_paid_free_course", false));
        CourseFragment fragment = new CourseFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
