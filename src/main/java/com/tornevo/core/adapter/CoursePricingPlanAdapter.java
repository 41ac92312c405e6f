/*
 * Shows the pricing plans of a single course: title, duration and formatted price. A tap passes
 * the course together with the chosen plan to the listener, so the receiver knows both what is
 * bought and on which plan.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.databinding.ItemPricingPlanBinding;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.CoursePricingPlansModel;
import com.tornevo.core.utils.AppUtil;

import java.util.List;

/** The pricing plans of one course; a tap reports the chosen plan. */
public class CoursePricingPlanAdapter extends RecyclerView.Adapter<CoursePricingPlanAdapter.ViewHolder> {

    /**
     * Gets the owning course along with the plan, so one listener can serve several courses.
     */
    public interface CoursePricingPlanListener {
        void selectedPlan(CourseModel courseModel, CoursePricingPlansModel selectedPlan);
    }

    private final CourseModel course;
    private final CoursePricingPlanListener listener;
    private final List<CoursePricingPlansModel> plans;

    public CoursePricingPlanAdapter(CourseModel course, CoursePricingPlanListener listener) {
        this.course = course;
        this.listener = listener;
        // The course's plan list is used as is, so the course must be non-null and have a non-null
        // plan list, or binding and counting fail.
        this.plans = course.getPricingPlans();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemPricingPlanBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CoursePricingPlansModel plan = plans.get(position);
        holder.binding.planTitle.setText(plan.getTitle());
        holder.binding.planDuration.setText(plan.getDuration());
        // The price goes through AppUtil.getPriceSymbol, the same formatting as course prices in
        // CourseAdapter.
        holder.binding.planPrice.setText(AppUtil.getPriceSymbol(plan.getPrice()));
        // The plan is captured at bind time, so each row reports its own plan.
        holder.binding.getRoot().setOnClickListener(v -> listener.selectedPlan(course, plan));
    }

    @Override
    public int getItemCount() {
        // One row per plan; an empty plan list shows nothing.
        return plans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemPricingPlanBinding binding;

        ViewHolder(ItemPricingPlanBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
