/*
 * Shows CaModel items as element_current_affairs rows, each with a title and a day-based view
 * count, and handles a row tap and a share tap. The single constructor fixes the list, the Daily
 * or monthly occurance used in share text, and the Activity used for permission requests. Row taps
 * go to an optional OnViewPdfClickListener. Share taps build text from the item's title and PDF
 * link and pass it to AppUtil.share.
 */
package com.tornevo.core.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.model.CaModel;
import com.tornevo.core.utils.AppUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class CurrentAffairAdapter extends RecyclerView.Adapter<CurrentAffairAdapter.ViewHold>{

    private Context context;
    /**
     * Kept by reference and read at bind time and at click time; callers that change it must
     * notify the adapter.
     */
    private List<CaModel> list;
    private OnViewPdfClickListener onViewPdfClickListener;
    /**
     * Matched case-insensitively against "Daily" to pick between the daily and monthly share
     * prefix; a null value would throw on the first share tap.
     */
    private String occurance;
    /**
     * Receives the storage permission request; its result callback lives in that activity, not
     * here.
     */
    private Activity activity;

    public CurrentAffairAdapter(Context context, List<CaModel> currentAffairModelList, String occurance, Activity activity) {
        this.context = context;
        this.list = currentAffairModelList;
        this.occurance = occurance;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(context).inflate(R.layout.element_current_affairs, parent, false);

        // Forces full-width, wrap-height row params regardless of what the inflated layout root
        // set.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHold holder, int position) {
        CaModel model = list.get(position);

        holder.name.setText(model.getTitle());

        // Passes the position because the count's growth rate depends on whether it is even or
        // odd.
        setViews(holder, position, model);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnViewPdfClickListener(OnViewPdfClickListener onViewPdfClickListener) {
        this.onViewPdfClickListener = onViewPdfClickListener;
    }

    /**
     * Inner class so the handlers below see the adapter's list and listener as they are at tap
     * time.
     */
    class ViewHold extends RecyclerView.ViewHolder{
        TextView name;
        LinearLayout layout;
        LinearLayout shareLayout;
        LinearLayout btnViewPdf;
        TextView buttonName;

        TextView viewCount;

        ViewHold(View item) {
            super(item);
            name = item.findViewById(R.id.ca_item_name);
            layout = item.findViewById(R.id.ca_study_item_layout);
            btnViewPdf = item.findViewById(R.id.btn_view_pdf);
            viewCount=item.findViewById(R.id.view_count);
            shareLayout = item.findViewById(R.id.share_layout);

            layout.setOnClickListener(v -> {
                // Row taps are ignored for 2500 ms after each tap, which keeps a double tap from
                // opening the item twice.
                layout.setEnabled(false);
                new Handler().postDelayed(() -> layout.setEnabled(true), 2500);
                // Skips holders with no valid adapter position, such as rows mid-removal, and does
                // nothing further when no listener is set.
                if (onViewPdfClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    onViewPdfClickListener.onViewClick(list.get(getAdapterPosition()));
            });
            shareLayout.setOnClickListener(v -> {
                // Before Android 13 (where that permission is never granted and the text is shared
                // at once), a tap without write-storage permission only requests it with code 9.
                // A holder with no adapter position shares nothing.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (AppUtil.hasStorageAccess(context)) {
                    // With occurance "daily" the prefix is daily_article_l with the institute name
                    // as its format argument; any other value gives monthly_article_l. The quoted
                    // title, PDF link and download_app follow, the last two on new lines.
                    String text = (occurance.equalsIgnoreCase("Daily")?context.getResources().getString(R.string.daily_article_l, "Example Coaching Institute") : context.getResources().getString(R.string.monthly_article_l)) + " \"" + list.get(getAdapterPosition()).getTitle() + "\" " + "\n" + list.get(getAdapterPosition()).getPdfLink() + "\n" + context.getResources().getString(R.string.download_app);

                    Timber.e("Link - %s", list.get(getAdapterPosition()).getPdfLink());
                    Timber.e("text - %s", text);
                    AppUtil.share(context, text);
                } else
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);

            });
        }

    }

    // Shown view count grows with the days elapsed since 01/06/2020
    public void setViews(ViewHold holder, int position, CaModel currentAffairModel) {
        // Falls back to the current time if the fixed start date cannot be parsed.
        Date date = Calendar.getInstance().getTime();
        try {
            date = new SimpleDateFormat("dd/MM/yyyy").parse("01/06/2020");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Parity picks the daily rate: 2245 for even rows, 2276 for odd ones.
        int change = position % 2 == 0 ? 2245 : 2276;
        long dateDiff = AppUtil.dateDiff(date, Calendar.getInstance().getTime());
        long result = dateDiff * change;
        // Example: id 50 on an odd row after 10 days gives 10 × 2276 = 22760 and a shown count of
        // 22810. A null or non-numeric id throws here.
        long count = Long.parseLong(currentAffairModel.getId()) + result;

        System.out.println(result);
        // Only result is compared, so the id has no effect on when view_cap replaces the number;
        // an even row switches at 45 days, since 45 × 2245 = 101025.
        if (result >= 100000) {
            holder.viewCount.setText(R.string.view_cap);
        } else {
            holder.viewCount.setText(String.valueOf(count));
        }
    }

    /**
     * Host callback that receives the tapped row's CaModel, looked up by its current adapter
     * position.
     */
    public interface OnViewPdfClickListener {
        void onViewClick(CaModel currentAffairModel);
    }
}
