package com.tornevo.core.activity;

import androidx.recyclerview.widget.ConcatAdapter;

import com.tornevo.core.adapter.BlogAdapter;

/** Blog PDFs from the server, daily ones then monthly ones; a row opens its PDF. */
public class BlogActivity extends ContentActivity {
    @Override
    protected void loadList() {
        // The list appears only after the fetch succeeds. On failure, ContentActivity shows a
        // toast and the list stays empty.
        fetchList(api.getBlogs(), items -> {
            ConcatAdapter all = new ConcatAdapter();
            // One adapter per kind in KINDS order, so daily rows come before monthly ones.
            for (String kind : KINDS) {
                BlogAdapter adapter = new BlogAdapter(this, byKind(items, kind), kind, this);
                adapter.setOnViewPdfClickListener(this::openPdf);
                all.addAdapter(adapter);
            }
            list.setAdapter(all);
        });
    }
}
