/*
 * Shows a series' test titles, paged in by the caller. insertNullData adds a null marker drawn as
 * a loading row, removeNullData drops it, and appendData adds the next page. Binding decides open
 * or locked through isOpen, and for open titles it asks the listener whether a completed paper
 * exists before showing reattempt. Taps go back to the listener, which handles attempt counting
 * and navigation.
 */
package com.tornevo.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.databinding.ItemTestTitleBinding;
import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestSubjectiveModel;
import com.tornevo.core.model.TestTitleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Test titles of one series plus, while a page loads, one null row shown as a loading row.
 * Open titles (freeFlag "1", or a series the user bought) start after an attempt count check
 * (a lead is noted first; the fragment keeps it for unbought series); locked ones ask the user
 * to buy. Completed titles offer a reattempt.
 */
public class TestTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface TestTitleAdapterListener {
        void selectTestTitle(TestTitleModel testTitleModel);
        void setTestMode(int testMode);
        void reattemptTest(TestTitleModel testTitleModel);
        void insertLead(String remarks);
        void getTestAttemptsCount(TestTitleModel testTitleModel, boolean isReattempt);
        boolean isTestPaperPresent(TestTitleModel testTitleModel);
        TestPaperModel getTestPaperPresent(TestTitleModel testTitleModel);
        void moveToTestSubjective(TestSubjectiveModel testSubjectiveModel);
        void mainOnClick();
    }

    private static final int ITEM = 0, LOADING = 1;
    private final TestSeriesModel series;
    private final TestTitleAdapterListener listener;
    /**
     * Compared only with "1"; null or any other value leaves the decision to the title's free flag
     * and the series' isPaid.
     */
    private final String isPurchased;
    /**
     * May hold null entries as loading markers, so any code that reads an entry must check for
     * null first.
     */
    private final List<TestTitleModel> list = new ArrayList<>();

    public TestTitleAdapter(Activity activity, TestTitleFragmentListener fragmentListener, TestSeriesModel series, TestTitleAdapterListener listener, String isPurchased) {
        this.series = series;
        this.listener = listener;
        this.isPurchased = isPurchased;
    }

    public void insertNullData() {
        list.add(null);
        // The marker goes at the end, and removeNullData only looks at the last entry, so it must
        // run before appendData; appending first would strand the marker among real rows.
        notifyItemInserted(list.size() - 1);
    }

    public void removeNullData() {
        int last = list.size() - 1;
        // An empty list or a real last entry makes this a no-op, so calling it twice is harmless.
        if (last >= 0 && list.get(last) == null) {
            list.remove(last);
            notifyItemRemoved(last);
        }
    }

    public void appendData(List<TestTitleModel> data) {
        if (data == null || data.isEmpty()) return;
        int start = list.size();
        list.addAll(data);
        // Only the new range is announced: with 10 entries and a page of 5, rows 10 to 14 are
        // inserted and earlier rows are not rebound.
        notifyItemRangeInserted(start, data.size());
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setInitialList(List<TestTitleModel> data) {
        list.clear();
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? LOADING : ITEM;
    }

    @Override
    public long getItemId(int position) {
        TestTitleModel t = list.get(position);
        // RecyclerView uses this when stable ids are enabled. The loading row takes
        // Long.MAX_VALUE, and a title id that is not a decimal number makes Long.parseLong throw
        // NumberFormatException.
        return t == null ? Long.MAX_VALUE : Long.parseLong(t.getId());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LOADING)
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.recycler_item_loading, parent, false)) {};
        return new TitleHolder(ItemTestTitleBinding.inflate(inflater, parent, false));
    }

    private boolean isOpen(TestTitleModel t) {
        // Any one grant opens the title: with freeFlag "0" and series isPaid "0", an isPurchased
        // of "1" still opens it. A null series counts as not bought.
        return "1".equals(t.getFreeFlag()) || (series != null && "1".equals(series.getIsPaid())) || "1".equals(isPurchased);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TestTitleModel t = list.get(position);
        if (t == null) return;
        ItemTestTitleBinding b = ((TitleHolder) holder).binding;
        boolean open = isOpen(t);
        // Short-circuiting means getTestPaperPresent runs only after isTestPaperPresent has
        // confirmed a paper exists, and locked titles never show reattempt.
        boolean completed = open && listener.isTestPaperPresent(t) && listener.getTestPaperPresent(t).isCompleted();
        b.titleName.setText(t.getTitle());
        b.titleStatus.setText(open ? R.string.open : R.string.locked);
        b.titleReattempt.setVisibility(completed ? View.VISIBLE : View.GONE);
        b.titleReattempt.setOnClickListener(v -> {
            listener.mainOnClick();
            listener.getTestAttemptsCount(t, true);
        });
        b.getRoot().setOnClickListener(v -> {
            if (!isOpen(t)) {
                Toast.makeText(v.getContext(), R.string.buy_to_unlock, Toast.LENGTH_SHORT).show();
                return;
            }
            // The lead is sent before the attempt check for every open title, bought ones
            // included, always with the fixed remark "free test".
            listener.insertLead("free test");
            listener.mainOnClick();
            listener.getTestAttemptsCount(t, false);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final ItemTestTitleBinding binding;

        TitleHolder(ItemTestTitleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
