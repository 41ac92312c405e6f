package com.tornevo.core.adapter;

import android.app.Activity;

import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.model.CourseModel;

import java.util.List;

/** The user's courses in the Exampur style; same rows as CourseAdapter, without sharing. */
public class ExampurStyleMyCourseAdapter extends CourseAdapter {

    public ExampurStyleMyCourseAdapter(Activity activity, CourseListListener listener, List<CourseModel> list) {
        super(activity, listener, null, list);
    }
}
