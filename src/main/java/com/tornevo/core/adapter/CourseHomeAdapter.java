/*
 * Grid of course categories, each cell labelled with its exam category. A cell tap passes that
 * category string to the listener, which decides what to open.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.databinding.ItemCourseCategoryBinding;
import com.tornevo.core.model.CourseCategoryItem;

import java.util.ArrayList;
import java.util.List;

/** Course category grid; a cell reports its exam category. */
public class CourseHomeAdapter extends RecyclerView.Adapter<CourseHomeAdapter.ViewHolder> {

    /**
     * Receives the exam category text of the tapped cell.
     */
    public interface CourseCategoryListener {
        void onItemClicked(String category);
    }

    private final List<CourseCategoryItem> items;
    private final CourseCategoryListener listener;

    public CourseHomeAdapter(Context context, List<CourseCategoryItem> items, CourseCategoryListener listener) {
        // A non-null list is kept by reference, not copied, so its contents must not change
        // without a notify call.
        this.items = items == null ? new ArrayList<>() : items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemCourseCategoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Read once per bind and captured by the click lambda, so a tap reports the category shown
        // in that cell.
        String category = items.get(position).getExamCategory();
        holder.binding.categoryName.setText(category);
        holder.binding.getRoot().setOnClickListener(v -> listener.onItemClicked(category));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemCourseCategoryBinding binding;

        ViewHolder(ItemCourseCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
