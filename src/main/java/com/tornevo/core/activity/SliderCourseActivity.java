/*
 * Opens one course from a popup or slider by its "id" extra. It fetches the course for the current
 * user, stores it as the selected course in CourseViewModel, then places CourseDetailFragment in
 * R.id.content. If the fetch fails, it shows a toast and closes.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.fragment.CourseDetailFragment;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.QuizMainViewModel;

/** The course "id" of a popup or slider: selects it and shows its detail, hosted as a CourseActivity. */
public class SliderCourseActivity extends CourseActivity {
    @Override
    protected Fragment firstFragment() {
        // Supplies no first fragment, because the detail fragment can only be added after the
        // fetch returns a course.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fetch is not repeated, because the fragment manager restores the
        // detail fragment that was already added.
        if (savedInstanceState != null) return;
        new ViewModelProvider(this).get(QuizMainViewModel.class).fetchPopupCourse(getIntent().getStringExtra("id"),
                LoginManager.getInstance().getUserId(), course -> {
                    new ViewModelProvider(this).get(CourseViewModel.class).setSelectedCourse(course);
                    // The callback can arrive after the activity has saved its state, when a plain
                    // commit() would throw. commitAllowingStateLoss avoids that.
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, new CourseDetailFragment()).commitAllowingStateLoss();
                }, () -> {
                    Toast.makeText(this, R.string.no_response_from_server_try_again_later, Toast.LENGTH_SHORT).show();
                    finish();
                });
    }
}
