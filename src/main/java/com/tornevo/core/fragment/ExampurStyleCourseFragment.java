/*
 * Hosts CourseHomeFragment in a plain frame and passes it the liveBatch and liveBatch2 flags from
 * the activity intent. The home calls switchToCategory, which moves to a CategoryCourseFragment
 * through HostActivity.moveToNextFragment.
 */
package com.tornevo.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;
import com.tornevo.core.activity.HostActivity;

/** Shows the course home; a category tap replaces this screen with that category's courses. */
public class ExampurStyleCourseFragment extends CustomFragment {
    public ExampurStyleCourseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The id lets the child FragmentManager place the home fragment in this frame and find it
        // later.
        frame.setId(R.id.tab_content);
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager restores the home itself, so adding it again would
        // stack a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.tab_content) != null) return;
        Intent intent = requireActivity().getIntent();
        Bundle args = new Bundle();
        args.putBoolean("liveBatch", intent.getBooleanExtra("liveBatch", false));
        args.putBoolean("liveBatch2", intent.getBooleanExtra("liveBatch2", false));
        // The home receives this fragment so category taps can call switchToCategory.
        CourseHomeFragment home = new CourseHomeFragment(this);
        home.setArguments(args);
        getChildFragmentManager().beginTransaction().add(R.id.tab_content, home).commit();
    }

    /**
     * Requires a HostActivity host; the category fragment gets an empty arguments Bundle.
     */
    public void switchToCategory(String category) {
        CategoryCourseFragment fragment = new CategoryCourseFragment(category);
        fragment.setArguments(new Bundle());
        ((HostActivity) requireActivity()).moveToNextFragment(fragment);
    }
}
