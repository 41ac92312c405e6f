/*
 * Binds course rows, each built from the course model alone, and reacts to taps and share presses.
 * The list is copied once at construction and read by position in onBindViewHolder. A row tap goes
 * through openCourse: the listener first records the selected course, then the detail fragment
 * replaces the host's content, so the fragment can read that selection. Subclasses reuse the
 * protected constructor and may replace the list before any binding. The showPlans flag decides
 * whether a plan-count tag appears.
 */
package com.tornevo.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.databinding.ItemCourseBinding;
import com.tornevo.core.fragment.CourseDetailFragment;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FragmentHelper;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.viewmodel.CourseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Course rows (name, thumbnail, price, features). A tap selects the course through the listener
 * and opens CourseDetailFragment in the host's R.id.content; share asks for a dynamic link.
 * A category argument keeps only that category's courses. The other course adapters extend this one.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {

    /**
     * Host activity; it gets the detail fragment only when it is a FragmentActivity.
     */
    protected final Activity activity;
    /**
     * Receives the tapped course before the detail opens. It may be null.
     */
    protected final CourseListListener listener;
    /**
     * When null, the share button is hidden.
     */
    protected final DynamicLinkListener linkListener;
    /**
     * Not final, so subclass constructors can swap in a filtered list.
     */
    protected List<CourseModel> list;
    /**
     * Set by the public constructors; the protected constructor leaves it false, so no plan tag is
     * shown.
     */
    protected boolean showPlans;

    protected CourseAdapter(Activity activity, CourseListListener listener, DynamicLinkListener linkListener, List<CourseModel> list) {
        this.activity = activity;
        this.listener = listener;
        this.linkListener = linkListener;
        // A null list becomes empty. Otherwise the list is copied, so later changes to the
        // caller's list do not reach the adapter.
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public CourseAdapter(Activity activity, CourseListListener listener, List<CourseModel> list, boolean isAllCourse, DynamicLinkListener linkListener, boolean coursePlans) {
        this(activity, listener, linkListener, list);
        // The isAllCourse argument takes no part in binding; only coursePlans affects rows.
        showPlans = coursePlans;
    }

    public CourseAdapter(Activity activity, CourseListListener listener, List<CourseModel> list, String category, DynamicLinkListener linkListener, boolean courseSubscription) {
        // Filtering happens before the copy, so only that category's courses are held.
        this(activity, listener, linkListener, CourseViewModel.byCategory(list, category));
        showPlans = courseSubscription;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemCourseBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CourseModel c = list.get(position);
        ItemCourseBinding b = holder.binding;
        Context ctx = b.getRoot().getContext();
        b.courseName.setText(c.getCourseName());
        // An isPaid value of exactly "1" shows the purchased label in place of the price. Any
        // other value, null included, shows the formatted price.
        b.coursePrice.setText("1".equals(c.getIsPaid()) ? ctx.getString(R.string.purchased) : AppUtil.getPriceSymbol(c.getPrice()));
        StringBuilder features = new StringBuilder();
        // Empty or null features are skipped, and only later entries get a newline. For example,
        // features "Notes", null, "Tests" give "• Notes", then a new line with "• Tests".
        for (String f : new String[]{c.getCourseFeature1(), c.getCourseFeature2(), c.getCourseFeature3(), c.getCourseFeature4(), c.getCourseFeature5()})
            if (!AppUtil.isNullOrEmpty(f)) features.append(features.length() > 0 ? "\n• " : "• ").append(f);
        b.courseFeatures.setText(features);
        Tools.displayImageOriginal(ctx, b.courseThumbnail, c.getCourseThumbnail());
        String tag = null;
        // For example, showPlans true with 3 plans shows the plans string formatted with 3.
        // Otherwise tag stays null and is hidden.
        if (showPlans && !AppUtil.isNullOrEmpty(c.getPricingPlans())) tag = ctx.getString(R.string.plans, c.getPricingPlans().size());
        b.courseTag.setVisibility(tag == null ? View.GONE : View.VISIBLE);
        // Set on every bind, including null, so a recycled holder does not keep a previous
        // course's tag.
        b.courseTag.setText(tag);
        b.getRoot().setOnClickListener(v -> openCourse(c));
        // The share click listener is attached even when hidden. A hidden view receives no taps,
        // so linkListener is never called when null.
        b.courseShare.setVisibility(linkListener == null ? View.GONE : View.VISIBLE);
        b.courseShare.setOnClickListener(v -> linkListener.generateDynamicLink(c.getId(), c.getCourseName(), "course", null));
    }

    /** Selects the course and shows its detail on top of the host's content. */
    protected void openCourse(CourseModel c) {
        // The selection must be recorded before the fragment is created, because
        // CourseDetailFragment shows the selected course.
        if (listener != null) listener.setSelectedCourse(c);
        // Hosts that are not a FragmentActivity still record the selection but get no fragment
        // change.
        if (activity instanceof FragmentActivity)
            FragmentHelper.replaceFragment(activity, R.id.content, new CourseDetailFragment(), "CourseDetailFragment");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row binding so binds reach views without lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemCourseBinding binding;

        ViewHolder(ItemCourseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
