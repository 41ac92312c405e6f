/*
 * Builds course tabs from its arguments: all courses and my courses, a plans tab only when no
 * class is given, and a free courses tab when is_paid_free_course is true. A child-fragment
 * lifecycle callback wires any browse_course view inside a tab to switchToAllCourses, which
 * selects tab 0.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tornevo.core.R;

/** Course tabs; arguments "class" (-1 = all classes, with a subscription plans tab) and "is_paid_free_course". */
public class CourseFragment extends TabsFragment {
    public CourseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "Browse courses" on an empty tab opens the first tab; the free courses page sets no click of its own.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle state) {
                View browse = v.findViewById(R.id.browse_course);
                if (browse != null) browse.setOnClickListener(x -> switchToAllCourses());
            }
        }, false);
    }

    @Override
    protected void addTabs() {
        Bundle args = getArguments();
        // Missing arguments and a missing "class" key both mean -1, which stands for every class.
        int classNumber = args == null ? -1 : args.getInt("class", -1);
        AllCourseFragment all = classNumber == -1 ? new AllCourseFragment() : new AllCourseFragment(classNumber);
        all.setArguments(new Bundle());
        addTab(R.string.tab_all_courses, all);
        addTab(R.string.tab_my_courses, classNumber == -1 ? new MyCourseFragment(this) : new MyCourseFragment(classNumber));
        // The plans tab reuses AllCourseFragment with course_subscription set, and it comes after
        // the first two tabs, so tab 0 stays all courses.
        if (classNumber == -1) {
            AllCourseFragment plans = new AllCourseFragment();
            Bundle plansArgs = new Bundle();
            plansArgs.putBoolean("course_subscription", true);
            plans.setArguments(plansArgs);
            addTab(R.string.tab_plans, plans);
        }
        if (args != null && args.getBoolean("is_paid_free_course", false))
            addTab(R.string.free_courses, new CourseFreePaidFragment());
    }

    public void switchToAllCourses() {
        selectTab(0);
    }
}
