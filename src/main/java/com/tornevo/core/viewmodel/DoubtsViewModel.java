/*
 * Routes the doubts screens' actions to FireBaseDatabaseManager: posting, listing and deleting
 * doubts, saving answers, listing exams, and uploading a picked image to storage with its link
 * returned as LiveData. Init must run first, because it sets db and the isMyDoubts flag that the
 * database calls and getAllDoubts depend on. Picking an image takes two steps: SelectImage starts
 * the chooser, and the host later passes the resulting Uri to isImageUploaded. The user id is read
 * from LoginManager on each call rather than kept here.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.storage.StorageReference;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.fragment.DoubtFragment;
import com.tornevo.core.listener.CommentListener;
import com.tornevo.core.listener.DoubtAnswerSubmitListener;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import java.util.ArrayList;
import java.util.List;

/** Doubts, answers, exams and image uploads through FireBaseDatabaseManager. */
public class DoubtsViewModel extends ViewModel {

    /**
     * Decides in getAllDoubts whether the list is the current user's doubts or everyone's.
     */
    private boolean isMyDoubts;
    private FireBaseDatabaseManager db;

    /**
     * The context is used only to get the manager instance.
     */
    public void Init(boolean isMyDoubts, Context context) {
        this.isMyDoubts = isMyDoubts;
        db = FireBaseDatabaseManager.getInstance(context);
    }

    private static String userId() {
        return LoginManager.getInstance().getUserId();
    }

    public void pushUserDetails() {
        db.pushUserDetails(userId());
    }

    /** The result comes back to the host activity, which hands the Uri to the waiting DoubtFragment. */
    public void SelectImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select image"), DoubtFragment.PICK_IMAGE_REQUEST);
    }

    public void postDoubt(DoubtsModel doubt, DoubtAnswerSubmitListener listener) {
        db.pushDoubts(doubt, listener, null);
    }

    public MutableLiveData<List<DoubtsModel>> getAllDoubts(String filter, String courseId) {
        return isMyDoubts ? db.getAllMyDoubts(userId(), filter, courseId) : db.GetAllDoubts(filter, courseId);
    }

    public MutableLiveData<List<String>> getAllExams() {
        return db.getAllExams();
    }

    /** Uploads the picked file to storage and posts its download link ("" on failure). */
    public MutableLiveData<String> isImageUploaded(Activity activity, Uri uri) {
        MutableLiveData<String> link = new MutableLiveData<>();
        // The picked image no longer waits: the fragment's next resume may clear the form again.
        AppUtil.getAppPreferences(activity).edit().putBoolean("IS_IMAGE", false).apply();
        if (uri == null) {
            link.setValue("");
            return link;
        }
        // The millisecond prefix stops two uploads with the same last path segment from sharing a
        // storage name, for example 123_photo.jpg and 456_photo.jpg.
        StorageReference ref = db.getStorageReference().child("doubt_images/" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        ref.putFile(uri).addOnCompleteListener(upload -> {
            if (!upload.isSuccessful()) {
                link.setValue("");
                return;
            }
            // The download URL needs a second request once the upload completes. A failure at
            // either step posts "", so an observer gets one value either way.
            ref.getDownloadUrl().addOnCompleteListener(t -> link.setValue(t.isSuccessful() ? t.getResult().toString() : ""));
        });
        return link;
    }

    /** Saves the answer and adds it to the doubt's own list (its answers count); listeners refresh once stored. */
    public void SubmitAnswer(DoubtCommentModel comment, DoubtsModel doubt, DoubtAnswerSubmitListener listener, CommentListener commentListener) {
        LoginManager login = LoginManager.getInstance();
        comment.setDoubtId(doubt.getDoubtId());
        comment.setUserId(login.getUserId());
        comment.setUserName(login.getName());
        comment.setTimestamp(System.currentTimeMillis());
        db.SaveComment(comment, listener, commentListener);
        // The doubt may arrive without an answers list, so one is created before the new answer is
        // appended.
        if (doubt.getAllComments() == null) doubt.setAllComments(new ArrayList<>());
        doubt.getAllComments().add(comment);
        // Pushes the doubt with its grown list, so the stored doubt carries the new answer as well
        // as the separately saved comment.
        db.pushToAllDoubts(doubt, listener, commentListener);
    }

    public void deleteDoubt(Activity activity, String doubtId, DoubtAnswerSubmitListener listener, CommentListener commentListener) {
        db.deleteDoubt(activity, doubtId, listener, commentListener);
    }
}
