package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.storage.StorageReference;
import com.tornevo.core.App;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.CommentListener;
import com.tornevo.core.listener.DoubtAnswerSubmitListener;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.utils.LoginManager;

import java.util.List;

public class DoubtsViewModel extends ViewModel {

    public static final int PICK_IMAGE = 1001;
    private boolean isMyDoubts;
    private FireBaseDatabaseManager db;

    public void Init(boolean isMyDoubts, Context context) {
        this.isMyDoubts = isMyDoubts;
        db = FireBaseDatabaseManager.getInstance(context);
    }

    private FireBaseDatabaseManager db() {
        if (db == null) db = FireBaseDatabaseManager.getInstance(App.get());
        return db;
    }

    private static String userId() {
        return LoginManager.getInstance().getUserId();
    }

    public void pushUserDetails() {
        db().pushUserDetails(userId());
    }

    public void SelectImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select image"), PICK_IMAGE);
    }

    /** Stores the doubt under allDoubts and under the poster's own userDoubts node with the same id. */
    public void postDoubt(DoubtsModel doubt, DoubtAnswerSubmitListener listener) {
        db().pushToAllDoubts(doubt, listener, null);
        String user = doubt.getUserId() != null ? doubt.getUserId() : userId();
        db().pushToUserDoubts(doubt, doubt.getDoubtId(), user);
    }

    public MutableLiveData<List<DoubtsModel>> getAllDoubts(String filter, String courseId) {
        return isMyDoubts ? db().getAllMyDoubts(userId(), filter, courseId) : db().GetAllDoubts(filter, courseId);
    }

    public MutableLiveData<List<String>> getAllExams() {
        return db().getAllExams();
    }

    /** Uploads the picked file to storage and posts its download link ("" on failure). */
    public MutableLiveData<String> isImageUploaded(Activity activity, Uri uri) {
        MutableLiveData<String> link = new MutableLiveData<>();
        if (uri == null) {
            link.setValue("");
            return link;
        }
        StorageReference ref = db().getStorageReference().child("doubt_images/" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        ref.putFile(uri).addOnCompleteListener(upload -> {
            if (!upload.isSuccessful()) {
                link.setValue("");
                return;
            }
            ref.getDownloadUrl().addOnCompleteListener(t -> link.setValue(t.isSuccessful() && t.getResult() != null ? t.getResult().toString() : ""));
        });
        return link;
    }

    public void SubmitAnswer(DoubtCommentModel comment, DoubtsModel doubt, DoubtAnswerSubmitListener listener, CommentListener commentListener) {
        comment.setDoubtId(doubt.getDoubtId());
        db().SaveComment(comment, listener, commentListener);
        if (listener != null) listener.refreshData();
        if (commentListener != null) commentListener.refreshData();
    }

    public void deleteDoubt(Activity activity, String doubtId, DoubtAnswerSubmitListener listener, CommentListener commentListener) {
        db().deleteDoubt(activity, doubtId, listener, commentListener);
    }
}
