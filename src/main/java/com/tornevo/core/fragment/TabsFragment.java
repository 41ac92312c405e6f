/*
 * Puts a TabLayout over child fragment pages. onViewCreated has the subclass register pages
 * through addTab, adds one unselected tab per title and then selects the remembered tab. Selecting
 * a tab runs show, which adds the page to tab_content the first time and later only shows it,
 * hiding every other page already added. Tags of the form "tab" plus index let addTab recover
 * pages after a restore.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.tornevo.core.R;
import com.tornevo.core.databinding.FragmentTabsBinding;

import java.util.ArrayList;
import java.util.List;

/** Tabs over child fragments; a page is added on its first selection and then shown or hidden. */
public abstract class TabsFragment extends CustomFragment {
    /**
     * pages, titles and added are parallel lists indexed by tab position, and addTab is the only
     * place that grows them.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Boolean> added = new ArrayList<>();
    private FragmentTabsBinding tabsBinding;
    /**
     * Index of the page shown last. It survives a view rebuild, so the same tab is selected again.
     */
    private int shown = 0;

    protected abstract void addTabs();

    protected void addTab(int title, Fragment page) {
        // After a restore the child fragment manager already holds the page under its tag.
        Fragment restored = getChildFragmentManager().findFragmentByTag("tab" + pages.size());
        titles.add(getString(title));
        pages.add(restored != null ? restored : page);
        added.add(restored != null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tabsBinding = FragmentTabsBinding.inflate(inflater, container, false);
        return tabsBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages are registered once per instance. A rebuilt view keeps the lists and only
        // recreates the tab buttons.
        if (pages.isEmpty()) addTabs();
        TabLayout tabs = tabsBinding.tabs;
        for (String title : titles) tabs.addTab(tabs.newTab().setText(title), false);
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
        selectTab(shown);
    }

    public void selectTab(int index) {
        // Does nothing before the first view exists, or when index falls outside the tabs, because
        // getTabAt then gives null.
        TabLayout.Tab tab = tabsBinding == null ? null : tabsBinding.tabs.getTabAt(index);
        if (tab != null) tab.select();
    }

    private void show(int index) {
        shown = index;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            Fragment page = pages.get(i);
            // Example with three pages, index 1 and only page 0 added so far: page 0 is hidden,
            // page 1 is added as tab1 and marked, and page 2 is left alone.
            if (i == index && !added.get(i)) {
                transaction.add(R.id.tab_content, page, "tab" + i);
                added.set(i, true);
            } else if (i == index) transaction.show(page);
            else if (added.get(i)) transaction.hide(page);
        }
        transaction.commitAllowingStateLoss();
    }
}
