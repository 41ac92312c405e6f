package com.tornevo.core.activity;

import androidx.fragment.app.Fragment;

import com.tornevo.core.fragment.StoreFragment;

/** The store; "category" and "subCategory" extras narrow it to the books of that category. */
public class HomeStoreActivity extends HostActivity {
    @Override
    protected Fragment firstFragment() {
        StoreFragment fragment = new StoreFragment();
        // All extras are handed over only when "category" is present. Otherwise the fragment gets
        // no arguments.
        if (getIntent().hasExtra("category")) fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
