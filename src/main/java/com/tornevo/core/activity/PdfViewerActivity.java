package com.tornevo.core.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tornevo.core.fragment.WebViewFragment;

/** Opens the "url" extra in a WebView under the optional "title" extra ("save_flag" is a String and not needed here). */
public class PdfViewerActivity extends HostActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // Without a "title" extra the label set by the base class stays.
        if (title != null) titleView.setText(title);
    }

    @Override
    protected Fragment firstFragment() {
        // A missing "url" extra passes null to the fragment.
        return WebViewFragment.newInstance(getIntent().getStringExtra("url"));
    }
}
