package com.tornevo.core.activity;

import androidx.recyclerview.widget.ConcatAdapter;

import com.tornevo.core.adapter.CurrentAffairAdapter;

/** Current affairs PDFs from the server, daily ones then monthly ones; a row opens its PDF. */
public class CurrentAffairsActivity extends ContentActivity {
    @Override
    protected void loadList() {
        // One CurrentAffairAdapter per kind in KINDS order, so daily rows precede monthly ones
        // under one ConcatAdapter.
        fetchList(api.getCurrentAffairs(), items -> {
            ConcatAdapter all = new ConcatAdapter();
            for (String kind : KINDS) {
                CurrentAffairAdapter adapter = new CurrentAffairAdapter(this, byKind(items, kind), kind, this);
                adapter.setOnViewPdfClickListener(this::openPdf);
                all.addAdapter(adapter);
            }
            list.setAdapter(all);
        });
    }
}
