/*
 * Host screen that starts with a new TestSeriesFragment on each call.
 */
package com.tornevo.core.activity;

import androidx.fragment.app.Fragment;

import com.tornevo.core.fragment.TestSeriesFragment;

public class TestSeriesActivity extends HostActivity {
    @Override
    protected Fragment firstFragment() {
        return new TestSeriesFragment();
    }
}
