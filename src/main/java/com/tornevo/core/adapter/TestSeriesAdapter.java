/*
 * Binds test series rows from a list fixed at construction; QuizTestSeriesAdapter reuses its
 * ViewHolder and orZero. Binding fills the title, test and PDF counts, a price chosen from the
 * offer and list price, and the logo. A row tap selects the series, then calls setMyTest on the
 * fragment listener, then starts NewTestTitleActivity with the series' isPaid value. Share
 * requests a "test_series" link.
 */
package com.tornevo.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.NewTestTitleActivity;
import com.tornevo.core.databinding.ItemTestSeriesBinding;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.listener.TestSeriesFragmentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Test series rows (logo, title, test/PDF counts, price). A tap selects the series on the fragment
 * and opens NewTestTitleActivity, purchased when the server says the user bought it (isPaid "1").
 */
public class TestSeriesAdapter extends RecyclerView.Adapter<TestSeriesAdapter.ViewHolder> {

    private final Activity activity;
    private final TestSeriesFragmentListener fragmentListener;
    private final DynamicLinkListener linkListener;
    private final List<TestSeriesModel> list;

    public TestSeriesAdapter(Activity activity, TestSeriesListener testSeriesListener, TestSeriesFragmentListener fragmentListener, DynamicLinkListener linkListener, List<TestSeriesModel> list) {
        this.activity = activity;
        this.fragmentListener = fragmentListener;
        this.linkListener = linkListener;
        // Null becomes an empty list; a supplied list is held by reference.
        this.list = list == null ? new ArrayList<>() : list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemTestSeriesBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TestSeriesModel m = list.get(position);
        ItemTestSeriesBinding b = holder.binding;
        Context ctx = b.getRoot().getContext();
        b.seriesTitle.setText(m.getTitle());
        b.seriesCounts.setText(ctx.getString(R.string.counts, orZero(m.getTotalTestTitle()), orZero(m.getTotaltestpdf())));
        // The offer price wins whenever it is non-empty. With offer "" and price "499", the row
        // shows getPriceSymbol("499"); with offer "0" and price "499", the result is "0" and the
        // row shows the free label.
        String price = AppUtil.isNullOrEmpty(m.getOfferPrice()) ? m.getPrice() : m.getOfferPrice();
        // An empty or "0" result after that choice shows the free string instead of a formatted
        // price.
        b.seriesPrice.setText(AppUtil.isNullOrEmpty(price) || "0".equals(price) ? ctx.getString(R.string.tab_free) : AppUtil.getPriceSymbol(price));
        Tools.displayImageOriginal(ctx, b.seriesLogo, m.getLogo());
        b.getRoot().setOnClickListener(v -> {
            fragmentListener.setSelectedTestSeries(m);
            fragmentListener.setMyTest();
            // isPurchased carries the raw getIsPaid string, so NewTestTitleActivity receives
            // whatever the model holds, including null.
            activity.startActivity(new Intent(activity, NewTestTitleActivity.class)
                    .putExtra("isPurchased", m.getIsPaid())
                    .putExtra("testid", -1));
        });
        b.seriesShare.setOnClickListener(v -> linkListener.generateDynamicLink(m.getId(), m.getTitle(), "test_series", null));
    }

    /**
     * Package-level helper shared with QuizTestSeriesAdapter: null or "" gives "0", and any other
     * string, such as "12", passes through unchanged.
     */
    static String orZero(String s) {
        return AppUtil.isNullOrEmpty(s) ? "0" : s;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemTestSeriesBinding binding;

        ViewHolder(ItemTestSeriesBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
