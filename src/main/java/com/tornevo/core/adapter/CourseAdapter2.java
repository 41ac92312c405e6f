/*
 * Course rows for CategorizedCourseActivity. They reuse CourseAdapter's binding and tap handling,
 * and filter the list in two passes: first by category through CourseViewModel, then by sub exam
 * category when one is given. The result replaces the base list before any row is bound.
 */
package com.tornevo.core.adapter;

import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.viewmodel.CourseViewModel;

import java.util.ArrayList;
import java.util.List;

/** Course rows in CategorizedCourseActivity: the category's courses; a non-empty sub category keeps only its courses. */
public class CourseAdapter2 extends CourseAdapter {

    public CourseAdapter2(CategorizedCourseActivity activity, CourseListListener listener, DynamicLinkListener linkListener, List<CourseModel> list, boolean isMyCourse, String category, boolean isAllCourse) {
        // Passes an empty sub category, so only the category filter applies.
        this(activity, listener, linkListener, list, isMyCourse, category, isAllCourse, "");
    }

    public CourseAdapter2(CategorizedCourseActivity activity, CourseListListener listener, DynamicLinkListener linkListener, List<CourseModel> list, boolean isMyCourse, String category, boolean isAllCourse, String subCategory) {
        super(activity, listener, linkListener, CourseViewModel.byCategory(list, category));
        // An empty sub category skips this pass. A null one would fail at isEmpty, so callers pass
        // "" for none.
        if (!subCategory.isEmpty()) {
            List<CourseModel> filtered = new ArrayList<>();
            for (CourseModel c : this.list)
                if (subCategory.equalsIgnoreCase(c.getSubExamCategory())) filtered.add(c);
            this.list = filtered;
        }
    }
}
