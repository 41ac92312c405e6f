/*
 * Single-choice exam chips laid out from a list of names. One index marks the highlighted chip. A
 * tap moves the highlight, redraws every chip and reports the exam name. Loading new data resets
 * the highlight to the first chip.
 */
package com.tornevo.core.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.databinding.ItemExamFilterBinding;
import com.tornevo.core.listener.ExamFilterListener;

import java.util.ArrayList;
import java.util.List;

/** Horizontal exam chips ("All" first, as given); the picked chip is highlighted. */
public class ExamFilterAdapter extends RecyclerView.Adapter<ExamFilterAdapter.ViewHolder> {

    private final ExamFilterListener listener;
    private final List<String> exams = new ArrayList<>();
    /**
     * Index into exams of the highlighted chip; 0 marks the first entry.
     */
    private int selected = 0;

    public ExamFilterAdapter(Activity activity, ExamFilterListener listener) {
        this.listener = listener;
    }

    public void UpdateData(List<String> data) {
        exams.clear();
        if (data != null) exams.addAll(data);
        // Resetting here means the first entry is highlighted after every reload.
        selected = 0;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemExamFilterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        boolean isSelected = position == selected;
        holder.binding.examChip.setText(exams.get(position));
        // The highlighted chip uses the primary color with white text; the others use a fixed hex
        // color with black text.
        holder.binding.examChip.setBackgroundColor(isSelected ? ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.colorPrimary) : Color.parseColor("#E0E0E0"));
        holder.binding.examChip.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
        holder.binding.examChip.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // Ignores taps on a chip being removed, which would otherwise index exams with -1.
            if (pos == RecyclerView.NO_POSITION) return;
            selected = pos;
            // Redrawing every row clears the previous chip's highlight as well as setting the new
            // one.
            notifyDataSetChanged();
            // Reported after the highlight moves, so the listener sees the new selection already
            // drawn.
            listener.onExamFilterClicked(exams.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        return exams.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemExamFilterBinding binding;

        ViewHolder(ItemExamFilterBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
