/*
 * Lists free quiz test series using the same row layout and holder as TestSeriesAdapter, with rows
 * filled through updateData. Each bound row shows the title, a test count and the free label, with
 * no logo. A tap stores the series on the fragment listener and opens NewTestTitleActivity. The
 * share button asks the link listener for a link of type "quiz_test_series".
 */
package com.tornevo.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.NewTestTitleActivity;
import com.tornevo.core.databinding.ItemTestSeriesBinding;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.listener.TestSeriesFragmentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.QuizTestSeriesDataModel;

import java.util.ArrayList;
import java.util.List;

/** Free weekly test series rows; a tap selects the series and opens its test titles. */
public class QuizTestSeriesAdapter extends RecyclerView.Adapter<TestSeriesAdapter.ViewHolder> {

    private final Activity activity;
    private final TestSeriesFragmentListener fragmentListener;
    private final DynamicLinkListener linkListener;
    /**
     * The adapter owns this list: updateData copies the caller's items into it, so later changes
     * to the caller's list do not show until updateData runs again.
     */
    private final List<QuizTestSeriesDataModel> list = new ArrayList<>();

    public QuizTestSeriesAdapter(Activity activity, TestSeriesFragmentListener fragmentListener, TestSeriesListener testSeriesListener, DynamicLinkListener linkListener) {
        this.activity = activity;
        this.fragmentListener = fragmentListener;
        this.linkListener = linkListener;
    }

    /**
     * A null argument just empties the list, and notifyDataSetChanged rebinds every visible row
     * because no finer change is computed.
     */
    public void updateData(List<QuizTestSeriesDataModel> data) {
        list.clear();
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
        QuizTestSeriesDataModel m = list.get(position);
        ItemTestSeriesBinding b = holder.binding;
        Context ctx = b.getRoot().getContext();
        b.seriesTitle.setText(m.getTitle());
        // TestSeriesAdapter.orZero turns a null or empty total into "0", so the count string never
        // receives null.
        b.seriesCounts.setText(ctx.getString(R.string.tests, TestSeriesAdapter.orZero(m.getTotaltesttitle())));
        b.seriesPrice.setText(R.string.tab_free);
        b.seriesLogo.setVisibility(View.GONE);
        b.getRoot().setOnClickListener(v -> {
            // The selection is stored before the activity starts, so it is already set when
            // NewTestTitleActivity launches. The extras pass isPurchased as the string "0" and
            // testid as the int -1.
            fragmentListener.setSelectedTestSeries(m);
            activity.startActivity(new Intent(activity, NewTestTitleActivity.class)
                    .putExtra("isPurchased", "0").putExtra("testid", -1));
        });
        b.seriesShare.setOnClickListener(v -> linkListener.generateDynamicLink(m.getId(), m.getTitle(), "quiz_test_series", null));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
