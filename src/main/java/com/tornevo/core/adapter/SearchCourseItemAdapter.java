package com.tornevo.core.adapter;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.model.CourseModel;
import com.tornevo.core.viewmodel.CourseViewModel;

import java.util.List;

/** Course rows of my / free courses: a tap selects the course in CourseViewModel and opens its detail. */
public class SearchCourseItemAdapter extends CourseAdapter {

    public SearchCourseItemAdapter(Activity activity, List<CourseModel> list) {
        super(activity, null, null, list);
    }

    @Override
    protected void openCourse(CourseModel c) {
        // Only a FragmentActivity has an activity-scoped CourseViewModel. Under any other host the
        // course opens without being selected there.
        if (activity instanceof FragmentActivity)
            new ViewModelProvider((FragmentActivity) activity).get(CourseViewModel.class).setSelectedCourse(c);
        // Runs after the selection, so the course is already selected when it opens.
        super.openCourse(c);
    }
}
