package com.tornevo.core.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tornevo.core.fragment.NewTestTitleFragment;
import com.tornevo.core.utils.AppUtil;

/** Tests of the selected series; a "testid" extra other than -1 makes the fragment load that series. */
public class NewTestTitleActivity extends HostActivity {
    @Override
    protected Fragment firstFragment() {
        int testId = getIntent().getIntExtra("testid", -1);
        if (testId != -1) AppUtil.getAppPreferences(this).edit().putInt("TEST_SERIES_ID", testId).apply();
        Bundle args = new Bundle();
        args.putString("isPurchased", getIntent().getStringExtra("isPurchased"));
        args.putInt("testid", testId);
        Fragment fragment = new NewTestTitleFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
