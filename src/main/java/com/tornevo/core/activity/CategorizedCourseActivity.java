package com.tornevo.core.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tornevo.core.fragment.CategoryCourseFragment;
import com.tornevo.core.fragment.CourseSubCategoryFragment;

/** Courses of the "category" extra, narrowed to "sub_category" when that extra is given. */
public class CategorizedCourseActivity extends HostActivity {
    @Override
    protected Fragment firstFragment() {
        String category = getIntent().getStringExtra("category");
        String subCategory = getIntent().getStringExtra("sub_category");
        Bundle args = new Bundle();
        if (subCategory == null) {
            Fragment fragment = new CategoryCourseFragment(category);
            fragment.setArguments(args);
            return fragment;
        }
        args.putString("category", category);
        args.putString("sub_category", subCategory);
        Fragment fragment = new CourseSubCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
