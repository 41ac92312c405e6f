package com.tornevo.core.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tornevo.core.fragment.WebViewFragment;

import java.util.Locale;

/** Opens the "url" extra in a WebView under the optional "title" extra ("save_flag" is a String and not needed here). */
public class PdfViewerActivity extends HostActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) titleView.setText(title);
    }

    /** A WebView cannot render a PDF itself, so a .pdf link opens in the Google Docs viewer. */
    @Override
    protected Fragment firstFragment() {
        String url = getIntent().getStringExtra("url");
        if (url != null && url.toLowerCase(Locale.ROOT).endsWith(".pdf"))
            url = "https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(url);
        return WebViewFragment.newInstance(url);
    }
}
