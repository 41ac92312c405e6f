/*
 * Rebuilds its column from the doubt it was given: the text, author, image, an answer box with
 * submit, then the answers read from FireBaseDatabaseManager.GetAllComments. A submit goes through
 * DoubtsViewModel.SubmitAnswer with this fragment as the CommentListener. refreshData rebuilds the
 * whole column when the view exists.
 */
package com.tornevo.core.fragment;

import android.widget.EditText;

import com.tornevo.core.R;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.CommentListener;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.viewmodel.DoubtsViewModel;

/** One doubt with an answer box and all its approved answers. */
public class DoubtExpandedFragment extends ItemsFragment implements CommentListener {
    private DoubtsModel doubt;
    private DoubtsViewModel doubtsViewModel;

    public DoubtExpandedFragment() {
    }

    /**
     * Both values live only in fields, so a fragment recreated through the no-argument constructor
     * has a null doubt and shows nothing.
     */
    public DoubtExpandedFragment(DoubtsModel doubt, DoubtsViewModel doubtsViewModel) {
        this.doubt = doubt;
        this.doubtsViewModel = doubtsViewModel;
    }

    @Override
    protected void fill() {
        // Clearing first lets refreshData call fill again without doubling the rows.
        items.removeAllViews();
        if (doubt == null || doubt.getDoubtId() == null) return;
        addText(doubt.getDoubt(), 18);
        if (doubt.getUserName() != null) addText(doubt.getUserName(), 14);
        addImage(doubt.getImageLink());
        EditText answer = new EditText(requireContext());
        answer.setHint(R.string.write_answer);
        items.addView(answer);
        addButton(R.string.submit, v -> {
            String text = answer.getText().toString().trim();
            // The text is trimmed first, so an answer made only of spaces is not sent.
            if (text.isEmpty()) return;
            DoubtCommentModel comment = new DoubtCommentModel();
            comment.setComment(text);
            doubtsViewModel.SubmitAnswer(comment, doubt, null, this);
        });
        addText(getString(R.string.doubt_answers), 16).setPadding(0, 24, 0, 8);
        FireBaseDatabaseManager.getInstance(requireContext()).GetAllComments(doubt.getDoubtId())
                .observe(getViewLifecycleOwner(), comments -> {
                    if (comments == null || comments.isEmpty()) {
                        addText(getString(R.string.doubt_no_answers), 14);
                        return;
                    }
                    for (DoubtCommentModel comment : comments) {
                        addText(comment.getUserName() == null ? comment.getComment() : comment.getUserName() + ": " + comment.getComment(), 15);
                        addImage(comment.getImageLink());
                    }
                });
    }

    @Override
    public void refreshData() {
        if (getView() != null) fill();
    }
}
