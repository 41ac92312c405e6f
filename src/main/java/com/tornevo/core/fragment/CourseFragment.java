package com.tornevo.core.fragment;

import android.os.Bundle;

import com.tornevo.core.R;

/** Course tabs; arguments "class" (-1 = all classes) and "is_paid_free_course". */
public class CourseFragment extends TabsFragment {
    public CourseFragment() {
    }

    @Override
    protected void addTabs() {
        Bundle args = getArguments();
        int classNumber = args == null ? -1 : args.getInt("class", -1);
        AllCourseFragment all = classNumber == -1 ? new AllCourseFragment() : new AllCourseFragment(classNumber);
        all.setArguments(new Bundle());
        addTab(R.string.tab_all_courses, all);
        addTab(R.string.tab_my_courses, classNumber == -1 ? new MyCourseFragment(this) : new MyCourseFragment(classNumber));
        if (args != null && args.getBoolean("is_paid_free_course", false))
            addTab(R.string.free_courses, new CourseFreePaidFragment());
    }

    public void switchToAllCourses() {
        selectTab(0);
    }
}
