/*
 * Chooses between two course fragments from the intent extras. Without a sub-category it adds
 * CategoryCourseFragment straight away. With one, it shows the please-wait dialog and asks
 * CourseViewModel to fetch every course with itself as listener. The content stays empty until
 * setCourses or setLayoutForNoConnection puts CourseSubCategoryFragment there.
 */
package com.tornevo.core.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.fragment.CategoryCourseFragment;
import com.tornevo.core.fragment.CourseSubCategoryFragment;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.viewmodel.CourseViewModel;

import java.util.List;

/**
 * Courses of the "category" extra. With a "sub_category" extra it loads the courses into its
 * CourseViewModel first, then shows CourseSubCategoryFragment, which reads them from there.
 */
public class CategorizedCourseActivity extends HostActivity implements CourseListListener {
    @Override
    protected Fragment firstFragment() {
        if (getIntent().getStringExtra("sub_category") == null) {
            Fragment fragment = new CategoryCourseFragment(getIntent().getStringExtra("category"));
            fragment.setArguments(new Bundle());
            return fragment;
        }
        showPleaseWaitDialog();
        new ViewModelProvider(this).get(CourseViewModel.class).fetchAllCourses(this);
        // Returning null makes HostActivity add nothing; the fragment arrives later through
        // setCourses.
        return null;
    }

    @Override
    public void setCourses(List<CourseModel> courses) {
        // The courses argument is not passed on; the fragment gets only the two extras.
        Bundle args = new Bundle();
        args.putString("category", getIntent().getStringExtra("category"));
        args.putString("sub_category", getIntent().getStringExtra("sub_category"));
        Fragment fragment = new CourseSubCategoryFragment();
        fragment.setArguments(args);
        // commitNow runs the replace at once, so setLayoutForNoConnection can find the fragment
        // right after. Allowing state loss lets the replace run even if the fetch answers after
        // the state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitNowAllowingStateLoss();
    }

    @Override
    public void setLayoutForNoConnection() {
        // Puts the fragment in first so the no-connection layout has a view to show in.
        setCourses(null);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null && fragment.getView() != null) ((CourseSubCategoryFragment) fragment).setLayoutForNoConnection();
    }

    @Override
    public void hideDialog() {
        dismissPleaseWaitDialog();
    }

    @Override
    public void setCourseSubs(List<CourseModel> courses) {
    }

    @Override
    public void setSelectedCourse(CourseModel course) {
    }
}
