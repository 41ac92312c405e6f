package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tornevo.core.R;

/** A registered screen showing its manifest label; the base of the plain screens and of the hosts. */
public abstract class TitleActivity extends CustomAppCompatActivity {
    protected TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass can swap the layout through getLayoutId, but it must contain
        // R.id.screen_title or titleView is null and setText throws.
        setContentView(getLayoutId());
        titleView = findViewById(R.id.screen_title);
        titleView.setText(getTitle());
    }

    protected int getLayoutId() {
        return R.layout.activity_title;
    }
}
