/*
 * Course rows for the paid-courses host, with CourseAdapter's binding and tap handling. The
 * category constructor narrows the list through CourseViewModel and then hands it to the list
 * constructor. showPlans stays false, so no plan tag is shown.
 */
package com.tornevo.core.adapter;

import com.tornevo.core.activity.ExampurStyleCourseActivity;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.viewmodel.CourseViewModel;

import java.util.List;

/** Course rows in the Paid Courses host (of one category when given); a tap opens the detail. */
public class ExampurStyleCourseAdapter extends CourseAdapter {

    public ExampurStyleCourseAdapter(ExampurStyleCourseActivity activity, CourseListListener listener, DynamicLinkListener linkListener, List<CourseModel> list, boolean isAllCourse, List<String> demoCourseIds) {
        // The list goes to the base constructor, which copies it and turns null into an empty
        // list.
        super(activity, listener, linkListener, list);
    }

    public ExampurStyleCourseAdapter(ExampurStyleCourseActivity activity, CourseListListener listener, List<CourseModel> list, String category, DynamicLinkListener linkListener, List<String> demoCourseIds) {
        // The filter runs before delegating, so the base copy holds only the category's courses.
        this(activity, listener, linkListener, CourseViewModel.byCategory(list, category), false, demoCourseIds);
    }
}
