/*
 * Binds doubt rows and sends each action to DoubtListener: see all answers, attach an image,
 * submit an answer, and delete. It keeps its own copy of the doubts, replaced through
 * UpdateContent. The answer count and delete visibility are worked out on each bind from the doubt
 * and the signed-in user id.
 */
package com.tornevo.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.StorageReference;
import com.tornevo.core.R;
import com.tornevo.core.databinding.ItemDoubtBinding;
import com.tornevo.core.listener.DoubtAnswerSubmitListener;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Doubt rows: user, question, image, answers count ("see all"), an answer box with attach and
 * submit, and delete for the current user's own doubts.
 */
public class DoubtsAdapter extends RecyclerView.Adapter<DoubtsAdapter.DoubtsViewHolder> {

    /**
     * Implemented by the screen that owns the doubts list.
     */
    public interface DoubtListener {
        void submitAnswer(String answer, DoubtsModel doubtsModel);
        void seeAllAnswer(DoubtsModel doubtsModel);
        void onImageAttach(DoubtsModel doubtsModel, int position);
        /**
         * Gets the doubt's id, not the model.
         */
        void deleteDoubt(String key);
    }

    /**
     * Owned copy, so the caller's list can change without affecting bound rows.
     */
    private final List<DoubtsModel> doubts = new ArrayList<>();
    private final DoubtListener listener;

    public DoubtsAdapter(Activity activity, List<DoubtsModel> doubts, DoubtListener listener, StorageReference storageReference, DoubtAnswerSubmitListener submitListener) {
        if (doubts != null) this.doubts.addAll(doubts);
        this.listener = listener;
    }

    /**
     * Replaces all rows; null clears the list.
     */
    public void UpdateContent(List<DoubtsModel> list) {
        doubts.clear();
        if (list != null) doubts.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DoubtsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DoubtsViewHolder(ItemDoubtBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DoubtsViewHolder holder, int position) {
        DoubtsModel d = doubts.get(position);
        ItemDoubtBinding b = holder.binding;
        b.doubtUser.setText(d.getUserName());
        b.doubtQuestion.setText(d.getDoubt());
        // Without an image link the image view is hidden; otherwise it is shown and loaded.
        if (AppUtil.isNullOrEmpty(d.getImageLink())) {
            b.doubtImage.setVisibility(View.GONE);
        } else {
            b.doubtImage.setVisibility(View.VISIBLE);
            Tools.displayImageOriginal(b.getRoot().getContext(), b.doubtImage, d.getImageLink());
        }
        // Reset on every bind so a recycled row does not keep an image attached for another doubt.
        holder.attach_image.setImageResource(R.drawable.sample_image_placeholder);
        int answers = 0;
        if (d.getAllComments() != null)
            for (DoubtCommentModel c : d.getAllComments()) if (c.getApprovalFlag() == 0) answers++;
        b.doubtAnswers.setText(b.getRoot().getContext().getString(R.string.answers, answers));
        b.doubtAnswers.setOnClickListener(v -> listener.seeAllAnswer(d));
        String userId = LoginManager.getInstance().getUserId();
        // Delete shows only when a user is signed in and that user posted the doubt. An empty id
        // never matches.
        boolean own = !AppUtil.isNullOrEmpty(userId) && userId.equals(d.getUserId());
        b.doubtDelete.setVisibility(own ? View.VISIBLE : View.GONE);
        b.doubtDelete.setOnClickListener(v -> listener.deleteDoubt(d.getDoubtId()));
        // The position is read at tap time, so it follows moves. It is RecyclerView.NO_POSITION if
        // the row is no longer bound.
        holder.attach_image.setOnClickListener(v -> listener.onImageAttach(d, holder.getAdapterPosition()));
        b.doubtSubmit.setOnClickListener(v -> {
            String answer = b.doubtAnswer.getText().toString().trim();
            // The listener gets the trimmed text even when it is empty, and so checks for blank
            // answers itself.
            listener.submitAnswer(answer, d);
            // The box is cleared only after non-empty text, so an empty submit leaves it as it is.
            if (!answer.isEmpty()) b.doubtAnswer.setText("");
        });
    }

    @Override
    public int getItemCount() {
        return doubts.size();
    }

    public static class DoubtsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public alias of the binding's attach view, so code outside the adapter can set the
         * attached image for a position.
         */
        public ImageView attach_image;
        final ItemDoubtBinding binding;

        DoubtsViewHolder(ItemDoubtBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.attach_image = binding.attachImage;
        }
    }
}
