/*
 * Binds a list of CaModel items into element_blog rows, each showing a title and a computed view
 * count, with a tap action and a share action. The list is kept by reference and read at bind time
 * and again at click time. Row taps go to the OnViewPdfClickListener given through
 * setOnViewPdfClickListener. Share taps build text from occurance, the item title and its PDF link
 * and pass it to AppUtil.share, or request storage permission through the stored Activity.
 * setViews derives the shown count from the item id, the row's parity and the days elapsed since a
 * fixed start date.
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

public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.ViewHold>{

    private Context context;
    /**
     * Held by reference, not copied, so a caller that changes this list must notify the adapter
     * itself.
     */
    private List<CaModel> list;
    private OnViewPdfClickListener onViewPdfClickListener;
    /**
     * Compared case-insensitively with "Daily" in the share handler to choose the article string.
     */
    private String occurance;
    /**
     * Used only as the target of the storage permission request in the share handler.
     */
    private Activity activity;

    /**
     * Sets only the context and list; occurance and activity stay null, and the share handler
     * reads both.
     */
    public BlogAdapter(Context context, List<CaModel> currentAffairModelList) {
        this.context = context;
        this.list = currentAffairModelList;
    }


    public BlogAdapter(Context context, List<CaModel> currentAffairModelList, String occurance, Activity activity) {
        this.context = context;
        this.list = currentAffairModelList;
        this.occurance = occurance;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(context).inflate(R.layout.element_blog, parent, false);

        // Layout params are set explicitly so each row spans the list's width and wraps its
        // height, whatever the inflated root declared.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHold holder, int position) {
        CaModel model = list.get(position);

        holder.name.setText(model.getTitle());

        // The position is passed on because setViews picks its daily multiplier by row parity.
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
     * Non-static, so its click handlers read the adapter's current list and listener when tapped
     * rather than when the holder was created; a listener set after binding still takes effect.
     */
    class ViewHold extends RecyclerView.ViewHolder{
        TextView name;
        LinearLayout layout;
        LinearLayout shareLayout;
        LinearLayout btnViewPdf;
        TextView buttonName;

        TextView viewCount;

        ViewHold(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ca_item_name);
            layout = itemView.findViewById(R.id.ca_study_item_layout);
            btnViewPdf = itemView.findViewById(R.id.btn_view_pdf);
            viewCount=itemView.findViewById(R.id.view_count);
            shareLayout = itemView.findViewById(R.id.share_layout);

            layout.setOnClickListener(v -> {
                // Disables the row for 2500 ms to absorb repeated taps; the re-enable is posted to
                // a Handler on the thread handling the click.
                layout.setEnabled(false);
                new Handler().postDelayed(() -> layout.setEnabled(true), 2500);
                // getAdapterPosition is NO_POSITION while the holder is being removed or its
                // position is pending, so the item is looked up only when it is valid; with no
                // listener set, a tap only disables the row for the delay.
                if (onViewPdfClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    onViewPdfClickListener.onViewClick(list.get(getAdapterPosition()));
            });
            shareLayout.setOnClickListener(v -> {
                // From Android 13 on the text is shared at once (that permission is never granted
                // there). Before it, sharing runs once write-storage permission is held; otherwise
                // it is requested with code 9 and the user taps share again after granting. A
                // holder with no adapter position shares nothing.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (AppUtil.hasStorageAccess(context)) {
                    // Builds the text in this order: the article prefix (daily_article_l formatted
                    // with the institute name when occurance is Daily in any case, otherwise
                    // monthly_article_l), a space, the quoted title, then the PDF link and
                    // download_app, each on its own line.
                    String text = (occurance.equalsIgnoreCase("Daily")?context.getResources().getString(R.string.daily_article_l, "Example Coaching Institute"): context.getResources().getString(R.string.monthly_article_l)) + " \"" + list.get(getAdapterPosition()).getTitle() + "\" " + "\n" + list.get(getAdapterPosition()).getPdfLink() + "\n" + context.getResources().getString(R.string.download_app);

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
        // Starts as the current time, so if parsing the fixed start date fails the date stays at
        // now.
        Date date = Calendar.getInstance().getTime();
        try {
            date = new SimpleDateFormat("dd/MM/yyyy").parse("01/06/2020");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Even positions grow by 2245 per elapsed day and odd positions by 2276.
        int change = position % 2 == 0 ? 2245 : 2276;
        long dateDiff = AppUtil.dateDiff(date, Calendar.getInstance().getTime());
        long result = dateDiff * change;
        // Adds the growth to the item id parsed as a long, so a non-numeric id throws
        // NumberFormatException here. Example: id 120 on an even row after 30 days gives 30 × 2245
        // = 67350 and shows 67470.
        long count = Long.parseLong(currentAffairModel.getId()) + result;

        System.out.println(result);
        // The cap tests result alone, so the id never decides it. An odd row reaches it at 44 days
        // (44 × 2276 = 100144) and an even row at 45 (101025); from then on view_cap is shown
        // instead of a number.
        if (result >= 100000) {
            holder.viewCount.setText(R.string.view_cap);
        } else {
            holder.viewCount.setText(String.valueOf(count));
        }
    }

    /**
     * Implemented by the host to open an item; it receives the CaModel at the tapped row's current
     * adapter position.
     */
    public interface OnViewPdfClickListener {
        void onViewClick(CaModel currentAffairModel);
    }
}
