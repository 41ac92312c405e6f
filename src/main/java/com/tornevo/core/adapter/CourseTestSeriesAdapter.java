/*
 * Lists the test series of a purchased course, built up through clearData and addData. It reuses
 * TestSeriesAdapter's row layout and view holder, hiding the logo, counts and price views that
 * only apply to the store list. A row tap goes to adapterOnClick, and share asks for a
 * "test_series" dynamic link.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.databinding.ItemTestSeriesBinding;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.model.CourseTestSeriesDataModel;

import java.util.ArrayList;
import java.util.List;

/** Test series of a purchased course; a tap goes to adapterOnClick. */
public class CourseTestSeriesAdapter extends RecyclerView.Adapter<TestSeriesAdapter.ViewHolder> {

    /**
     * Receives the tapped test series item.
     */
    public interface CourseTestSeriesAdapterListener {
        void adapterOnClick(CourseTestSeriesDataModel singleItem);
    }

    private final CourseTestSeriesAdapterListener listener;
    private final DynamicLinkListener linkListener;
    /**
     * Owned by the adapter and filled only through addData.
     */
    private final List<CourseTestSeriesDataModel> list = new ArrayList<>();

    public CourseTestSeriesAdapter(CourseTestSeriesAdapterListener listener, DynamicLinkListener linkListener) {
        this.listener = listener;
        this.linkListener = linkListener;
    }

    /**
     * Call before addData to replace the contents. addData alone appends.
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addData(List<CourseTestSeriesDataModel> data) {
        // A null page adds nothing, but the view is still refreshed.
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TestSeriesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TestSeriesAdapter.ViewHolder(ItemTestSeriesBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TestSeriesAdapter.ViewHolder holder, int position) {
        CourseTestSeriesDataModel m = list.get(position);
        ItemTestSeriesBinding b = holder.binding;
        b.seriesTitle.setText(m.getTitle());
        // These three views keep GONE on every bind, so recycled holders never show them.
        b.seriesLogo.setVisibility(View.GONE);
        b.seriesCounts.setVisibility(View.GONE);
        b.seriesPrice.setVisibility(View.GONE);
        b.getRoot().setOnClickListener(v -> listener.adapterOnClick(m));
        // The share button is not hidden here, so linkListener must be non-null whenever rows are
        // shown.
        b.seriesShare.setOnClickListener(v -> linkListener.generateDynamicLink(m.getId(), m.getTitle(), "test_series", null));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
