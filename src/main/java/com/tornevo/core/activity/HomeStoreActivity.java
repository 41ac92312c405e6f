package com.tornevo.core.activity;

import androidx.fragment.app.Fragment;

import com.tornevo.core.fragment.StoreFragment;

public class HomeStoreActivity extends HostActivity {
    @Override
    protected Fragment firstFragment() {
        return new StoreFragment();
    }
}
