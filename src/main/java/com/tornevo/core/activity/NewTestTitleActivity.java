package com.tornevo.core.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tornevo.core.fragment.NewTestTitleFragment;

/** Tests of the selected series; the "isPurchased" extra is handed to the fragment. */
public class NewTestTitleActivity extends HostActivity {
    @Override
    protected Fragment firstFragment() {
        Bundle args = new Bundle();
        // A missing "isPurchased" extra is stored as null in the arguments.
        args.putString("isPurchased", getIntent().getStringExtra("isPurchased"));
        Fragment fragment = new NewTestTitleFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
