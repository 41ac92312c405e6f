/*
 * Host screen whose first fragment is QuizTestSeriesFragment, built new on each call.
 */
package com.tornevo.core.activity;

import androidx.fragment.app.Fragment;

import com.tornevo.core.fragment.QuizTestSeriesFragment;

public class QuizTestSeriesActivity extends HostActivity {
    @Override
    protected Fragment firstFragment() {
        return new QuizTestSeriesFragment();
    }
}
