/*
 * Shows job notifications under three tabs that share one list. Each tab has its own adapter, page
 * count, loading flag and end flag, indexed 0 to 2, and the server's type is the index plus one. A
 * tab's first page is fetched the first time the tab is shown, and later pages when scrolling
 * reaches the last row. A failed or empty page marks that tab ended, so it loads no more.
 */
package com.tornevo.core.activity;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tornevo.core.R;
import com.tornevo.core.adapter.JobsNotificationAdapter;
import com.tornevo.core.retrofit.RetrofitClient;

/** Job notifications in three tabs (1 vacancies, 2 results, 3 admit cards), a page at a time as the list reaches its end. */
public class JobAlertActivity extends ContentActivity {
    private final JobsNotificationAdapter[] adapters = new JobsNotificationAdapter[3];
    private final int[] pages = new int[3];
    private final boolean[] loading = new boolean[3], ended = new boolean[3];
    /**
     * Index of the tab on screen; the scroll listener loads pages for this tab.
     */
    private int shown;

    @Override
    protected void loadList() {
        TabLayout tabs = new TabLayout(this);
        for (int label : new int[]{R.string.jobs_vacancies, R.string.jobs_results, R.string.jobs_admit_cards})
            tabs.addTab(tabs.newTab().setText(label));
        ((ViewGroup) titleView.getParent()).addView(tabs, 1);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Rechecked in a posted task, so the page is requested outside the scroll callback
                // and only if the last row still shows.
                if (lastRowShows(rv)) rv.post(() -> {
                    if (lastRowShows(rv)) nextPage(shown);
                });
            }
        });
        show(0);
    }

    private static boolean lastRowShows(RecyclerView rv) {
        int last = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
        // An empty list gives -1 and does not count as the end.
        return last >= 0 && last == rv.getAdapter().getItemCount() - 1;
    }

    private void show(int i) {
        shown = i;
        if (adapters[i] == null) adapters[i] = new JobsNotificationAdapter(i + 1, this);
        list.setAdapter(adapters[i]);
        // pages counts loaded pages, so 0 means this tab has not loaded yet.
        if (pages[i] == 0) nextPage(i);
    }

    private void nextPage(int i) {
        // Prevents overlapping requests and any request after the last page.
        if (loading[i] || ended[i]) return;
        loading[i] = true;
        JobsNotificationAdapter adapter = adapters[i];
        // A null row shows the loading item at the end until the answer comes.
        adapter.addNullItem();
        // Pages are 1-based: with 2 pages loaded, this asks for page 3.
        RetrofitClient.enqueue(api.getJobs(i + 1, pages[i] + 1), jobs -> {
            loading[i] = false;
            adapter.removeNullItem();
            if (jobs == null || jobs.isEmpty()) ended[i] = true;
            else {
                pages[i]++;
                adapter.appendData(jobs);
            }
        }, () -> {
            loading[i] = false;
            ended[i] = true;
            adapter.removeNullItem();
            listFailed();
        });
    }
}
