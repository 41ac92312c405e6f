/*
 * Gives its subclasses a vertical RecyclerView, set up before their own onCreate code runs. The
 * list is hidden whenever the back stack holds a fragment and shown again when the last one is
 * popped.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;

/** A host whose own content is a list (R.id.list); pushed fragments cover it until popped. */
public abstract class ListHostActivity extends HostActivity {
    protected RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        getSupportFragmentManager().addOnBackStackChangedListener(() -> list.setVisibility(
                getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }
}
