/*
 * Shows job notifications in a RecyclerView that grows page by page, where a null entry stands for
 * a loading row. The caller calls addNullItem while the next page loads, then removeNullItem, then
 * appendData with the new page. getItemViewType maps null to type 1, and onCreateViewHolder builds
 * a loading holder for it. Tapping a row's info button opens its link either in a PDF viewer
 * activity or in a web view fragment. Tapping share builds a message whose wording depends on the
 * category given to the constructor.
 */
package com.tornevo.core.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.PdfViewerActivity;
import com.tornevo.core.databinding.NotesListContentBinding;
import com.tornevo.core.databinding.RecyclerItemLoadingBinding;
import com.tornevo.core.fragment.WebViewFragment;
import com.tornevo.core.model.JobNotification;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FragmentHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class JobsNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled only through appendData and addNullItem, so null entries are loading placeholders;
     * bindNotification reads an entry only after onBindViewHolder has checked that the holder is a
     * notification row.
     */
    private final List<JobNotification> jobsList = new ArrayList<>();
    /**
     * Selects one of three share templates (1, 2 or 3) in the share listener; any other value
     * leaves the message empty.
     */
    private final int category;
    private final Activity activity;

    public JobsNotificationAdapter(int category, Activity activity) {
        this.category = category;
        this.activity = activity;
    }

    @NonNull
    @Override
    @SuppressLint("SuspiciousIndentation")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a real notification and any other type is the loading row, matching what
        // getItemViewType returns.
        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_list_content, parent, false);
            return new WebContentHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    @SuppressLint("SuspiciousIndentation")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading holders show no data, so only notification rows are bound.
        if (holder instanceof WebContentHolder)
            bindNotification((WebContentHolder) holder, position);
    }

    @SuppressLint("SetTextI18n")
    private void bindNotification(@NonNull final WebContentHolder holder, int position) {
        // The listeners capture this notification object rather than the position, so a later tap
        // refers to the item bound here.
        JobNotification notification = jobsList.get(position);
        holder.binding.name.setText(notification.getTitle());
        holder.binding.infoButton.setOnClickListener(v -> {
            String url = notification.getLink();
            Timber.e("url: %s",notification.getLink());
            // Links containing this host fragment are opened as PDFs in PdfViewerActivity with a
            // save flag of "0"; every other link is added as a web view fragment into
            // cf_fragment_container.
            if(url.contains("downloads.example")) {
                Intent intent = new Intent(activity, PdfViewerActivity.class);
                intent.putExtra("url", notification.getLink());
                intent.putExtra("title", notification.getTitle());
                intent.putExtra("save_flag", "0");
                activity.startActivity(intent);
            }else
                FragmentHelper.addFragment(activity, R.id.cf_fragment_container, WebViewFragment.newInstance(notification.getLink()), "WebViewFragment");
        });

        holder.binding.shareLayout.setOnClickListener(v -> {
            if (AppUtil.hasStorageAccess(activity)) {
                String title = notification.getTitle();
                String msg = "";
                // Each template quotes the title and appends the link and the download line; for a
                // category outside 1 to 3, msg stays empty and that empty text is still passed to
                // AppUtil.share.
                switch (category) {
                    case 1:
                        msg = activity.getResources().getString(R.string.job_vacancy, "Sample Tutor Hub") + " \""+title+" \"" + "\n" + notification.getLink() + "\n" + activity.getResources().getString(R.string.download_app);
                        break;
                    case 2:
                        msg = activity.getResources().getString(R.string.job_results) + " \"" + title + " \" " +
                                activity.getResources().getString(R.string.job_results_more, "Sample Tutor Hub") + "\n" + notification.getLink() + "\n" + activity.getResources().getString(R.string.download_app);
                        break;
                    case 3:
                        msg = activity.getResources().getString(R.string.job_admit_card) + " \"" + title + " \" " +
                                activity.getResources().getString(R.string.job_admit_card_more, "Sample Tutor Hub") + "\n" + notification.getLink() + "\n" + activity.getResources().getString(R.string.download_app);
                        break;
                }
                AppUtil.share(activity, msg);
            } else {
                // Before Android 13 (where the text is shared at once), nothing is shared without
                // the storage permission; the request uses code 9, and the user taps share again
                // once it is granted.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
            }
        });

    }

    @Override
    public int getItemCount() {
        return jobsList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // a null entry stands for the loading row
        if (jobsList.get(position) == null)
            return 1;
        else
            return 0;
    }

    /**
     * Drops the last entry, which is expected to be the null row added by addNullItem; notifying
     * with the new size points at the index that row had. On an empty list, remove throws
     * IndexOutOfBoundsException.
     */
    public void removeNullItem() {
        jobsList.remove(jobsList.size() - 1);
        notifyItemRemoved(jobsList.size());
    }

    /**
     * Appends the placeholder and notifies only that insert; for example, with 10 items the null
     * goes to index 10 and getItemCount becomes 11.
     */
    public void addNullItem() {
        jobsList.add(null);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Adds the page after the current entries and redraws everything; a loading row still present
     * would end up before the new items, so removeNullItem comes first.
     */
    public void appendData(List<JobNotification> jobs) {
        jobsList.addAll(jobs);
        this.notifyDataSetChanged();
    }

    /**
     * Holds the view binding for notes_list_content so bindNotification can reach name, infoButton
     * and shareLayout.
     */
    public static class WebContentHolder extends RecyclerView.ViewHolder {

        private final NotesListContentBinding binding;

        public WebContentHolder(@NonNull View itemView) {
            super(itemView);
            binding = NotesListContentBinding.bind(itemView);
        }
    }

    /**
     * The loading row shows no data, so its binding is created but not kept.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        @SuppressLint("ClickableViewAccessibility")
        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);

            RecyclerItemLoadingBinding.bind(itemView);
        }
    }

}
