/*
 * Provides the app's Firebase Realtime Database and Storage access for the doubts forum,
 * live-class chat, help chats, exam list, live-viewer presence and course-interactive requests,
 * all through one process-wide instance. Writes go straight to child nodes and, on success, only
 * log or call optional refresh callbacks. Reads return a MutableLiveData at once, and a
 * ValueEventListener fills it later. Each of the four listener fields holds one listener at a
 * time: attaching a new one first calls the matching remove method, which for the three chat
 * listeners uses the node key saved beside it. Live-chat results are also cached as JSON in
 * SharedPreferences under "COMMENT_LIST", which getComments and getCommentsSize read back.
 */
package com.tornevo.core.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;

import com.tornevo.core.listener.CommentListener;
import com.tornevo.core.listener.DoubtAnswerSubmitListener;
import com.tornevo.core.model.AdminUserChatModel;
import com.tornevo.core.model.ChatUserDetails;
import com.tornevo.core.model.CourseInteractiveModel;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.model.UserDetailModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FireBaseDatabaseManager {

    /**
     * Shared instance, built on the first getInstance call and reused afterwards, so a Context
     * passed on any later call is not used.
     */
    private static FireBaseDatabaseManager instance;
    //Db for liveClass Comments and help chats
    private final DatabaseReference dbYoutubeChat, dbAdminUser;
    //Db for doubts Module
    private final DatabaseReference dbAllDoubts, dbUserDoubts, dbUserDetails, dbAllComments;
    /**
     * Node whose children are plain strings, read as the exam list by getAllExams.
     */
    private final DatabaseReference dbExams;
    /**
     * Presence node laid out as nodeId/userId = true, written by setLiveUser and cleared by
     * removeLiveUser.
     */
    private final DatabaseReference databaseReferenceLiveViewData;
    /**
     * Holds one request per user id, written by postCourseInteractiveRequestModel.
     */
    private final DatabaseReference dbCourseInteractive;
    /**
     * Root of the default Firebase Storage bucket; this class only hands it out and never reads or
     * writes through it.
     */
    private final StorageReference storageReference;
    /**
     * App preferences holding the "COMMENT_LIST" JSON cache of live-chat messages.
     */
    private final SharedPreferences sharedpreferences;
    /**
     * A single editor reused by every cache write; each write is followed by commit(), which saves
     * synchronously before returning.
     */
    private final SharedPreferences.Editor editor;
    /**
     * A non-null field means that listener is attached. The remove methods set it back to null, so
     * a second remove call does nothing.
     */
    private ValueEventListener youtubeChatListener, commentListener, adminUserChatListener, pinnedMessageListener;
    /** The video or chat token whose node each listener above is attached to. */
    private String youtubeChatVideoId, pinnedMessageVideoId, adminUserChatToken;

    /**
     * Lazily builds the instance from the first caller's Context, which is used only to fetch the
     * app preferences.
     */
    public static FireBaseDatabaseManager getInstance(Context context) {
        if (instance == null)
            instance = new FireBaseDatabaseManager(context);
        return instance;
    }

    /**
     * Only builds path references; no network read or write happens until a listener or write is
     * made on one of them.
     */
    private FireBaseDatabaseManager(Context context) {
        // Two database handles: the doubts, comments, exams, presence and course-interactive nodes
        // hang off the first, and live chat and help chats off the second.
        final FirebaseDatabase databaseDoubts = FirebaseDatabase.getInstance("https://sample-db.example/");
        final FirebaseDatabase databaseYoutube = FirebaseDatabase.getInstance("https://sample-db.example/");
        storageReference = FirebaseStorage.getInstance().getReference();

        sharedpreferences = AppUtil.getAppPreferences(context);
        // Kept as a field so that every cache write goes through this one editor.
        editor = sharedpreferences.edit();
        //Create table reference for doubtsTable In firebase Db
        this.dbAllDoubts = databaseDoubts.getReference().child("allDoubts");
        //Create table reference for userDoubtsTable In Firebase Db
        this.dbUserDoubts = databaseDoubts.getReference().child("userDoubts");
        //Create table reference for userDetails In firebase Db
        this.dbUserDetails = databaseDoubts.getReference().child("userDetails");
        //Create table reference for allComments In firebase Db
        this.dbAllComments = databaseDoubts.getReference().child("allComments");
        //Create table reference for Exams In firebase Db
        this.dbExams = databaseDoubts.getReference().child("exams");
        //Create table reference for youtubeChat In firebase Db
        this.dbYoutubeChat = databaseYoutube.getReference().child("youtubedata");
        // Each child is keyed by a chat token and holds a "chats" list of pushed messages plus a
        // "userDetails" entry.
        this.dbAdminUser = databaseYoutube.getReference().child("helpChats");
        //Create table reference for LiveViewData In firebase Db
        this.databaseReferenceLiveViewData = databaseDoubts.getReference().child("LiveViewData");
        // Requests here are keyed by the requesting user's id.
        this.dbCourseInteractive = databaseDoubts.getReference().child("CourseInteractive");
    }

    public StorageReference getStorageReference() {
        return this.storageReference;
    }

    /**
     * The order is required: pushToAllDoubts stores the id in the model synchronously, before its
     * write completes, so the second call can read it back with getDoubtId. Only the allDoubts
     * write triggers the refresh callbacks; the userDoubts write reports nothing.
     */
    public void pushDoubts(DoubtsModel modelDoubts,
                           DoubtAnswerSubmitListener doubtAnswerSubmitListener,
                           CommentListener commentListener) {
        //Add doubt to allDoubts Table; this sets the doubt's id
        pushToAllDoubts(modelDoubts, doubtAnswerSubmitListener, commentListener);
        //Add doubt to userDoubts Table under its poster, with the same id
        pushToUserDoubts(modelDoubts, modelDoubts.getDoubtId(), modelDoubts.getUserId());
    }

    /**
     * An existing id is reused, so pushing an edited doubt again overwrites its node, because
     * setValue replaces the whole node. A model without an id gets a new key.
     */
    public void pushToAllDoubts(DoubtsModel modelDoubts,
                                DoubtAnswerSubmitListener doubtAnswerSubmitListener,
                                CommentListener commentListener) {

        String doubtId;
        if (modelDoubts.getDoubtId() != null) {
            doubtId = modelDoubts.getDoubtId();
        } else {
            // push().getKey() makes a unique, time-ordered key on the device without writing
            // anything, so the userDetails reference serves here only as a key source.
            doubtId = dbUserDetails.push().getKey();
        }
        // The model is changed in place, so callers see the assigned id once this method returns.
        modelDoubts.setDoubtId(doubtId);
        // Both callbacks are optional and run only on success; a failed write is not reported.
        dbAllDoubts.child(doubtId).setValue(modelDoubts).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                if (doubtAnswerSubmitListener != null) {
                    doubtAnswerSubmitListener.refreshData();
                }

                if (commentListener != null) {
                    commentListener.refreshData();
                }
            }
        });
    }

    /**
     * Only the allDoubts node is removed; the copy under userDoubts/userId is left in place. The
     * Toast and callbacks run only after the server confirms the delete.
     */
    public void deleteDoubt(Context context, String doubtId,
                            DoubtAnswerSubmitListener doubtAnswerSubmitListener,
                            CommentListener commentListener) {
        dbAllDoubts.child(doubtId).removeValue().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Toast.makeText(context, "Doubt deleted Successfully", Toast.LENGTH_SHORT).show();
                if (doubtAnswerSubmitListener != null) {
                    doubtAnswerSubmitListener.refreshData();
                }
                if (commentListener != null) {
                    commentListener.refreshData();
                }
            }
        });
    }

    /**
     * Each comment gets a new push key under allComments. The two listener parameters are not
     * called; the result is only logged.
     */
    public void SaveComment(DoubtCommentModel commentModel,
                            DoubtAnswerSubmitListener doubtAnswerSubmitListener,
                            CommentListener commentListener) {
        dbAllComments.push().setValue(commentModel).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Timber.e("Comment Saved");
            } else {
                Timber.e("Error Saving Comment: %s", task.getException().getMessage());
            }
        });
    }

    /**
     * The LiveData is empty when returned and is filled once the one-time read in getAllComments
     * answers.
     */
    public MutableLiveData<List<DoubtCommentModel>> GetAllComments(String doubtId) {
        MutableLiveData<List<DoubtCommentModel>> comments = new MutableLiveData<>();
        getAllComments(comments, doubtId);
        return comments;
    }

    /**
     * Appends the message under the video's node with a new push key, so messages sort by creation
     * order.
     */
    public void pushToAllLiveData(LiveUserModel liveUserModel, String videoId) {
        Timber.e("pushToAllLiveData : " + liveUserModel.toString());
        dbYoutubeChat.child(videoId).push().setValue(liveUserModel).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                //Successfully posted.
            }
        });
    }

    /**
     * Returns a new LiveData on each call, but only one live-chat listener exists. A previous
     * listener is detached first, using its saved video id, so the LiveData from an earlier call
     * stops updating.
     */
    public MutableLiveData<List<LiveUserModel>> getAllChat(String videoId, String adminFlag, String id) {
        Timber.e(": %s", videoId);
        MutableLiveData<List<LiveUserModel>> comments = new MutableLiveData<>();
        if (youtubeChatListener != null)
            removeYoutubeChatListener(youtubeChatVideoId);
        youtubeChatVideoId = videoId;

        // onDataChange runs on the first load and again on every change under the query, and each
        // run rebuilds the list from scratch.
        youtubeChatListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<LiveUserModel> liveUserModels = new ArrayList<>();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    LiveUserModel liveUserModel = dataSnapshot1.getValue(LiveUserModel.class);
                    Timber.e("Comment - %s", liveUserModel.toString());
                    // Keeps only messages whose userFlag is "0" in any letter case and drops those
                    // with no flag. With adminFlag "2" the server matches on userId, so this check
                    // also narrows that user's messages to flag "0".
                    if (liveUserModel.getUserFlag() != null) {
                        if (liveUserModel.getUserFlag().equalsIgnoreCase("0")) {
                            liveUserModels.add(liveUserModel);
                        }
                    }
                }
                comments.setValue(liveUserModels);
                // Overwrites the cache with the list just received, so a getComments call after
                // this adds to the latest server list.
                editor.putString("COMMENT_LIST", new Gson().toJson(liveUserModels));
                editor.commit();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        // With adminFlag "2" the query selects messages whose userId equals id; otherwise it
        // selects messages with userFlag "0". Matches share one child value, so ties fall back to
        // key order and limitToLast(30) keeps the 30 newest push keys. For example, 45 matches
        // give the last 30 pushed.
        if ("2".equals(adminFlag)) {
            dbYoutubeChat.child(videoId).limitToLast(30).orderByChild("userId").equalTo(id).addValueEventListener(youtubeChatListener);
        } else {
            dbYoutubeChat.child(videoId).limitToLast(30).orderByChild("userFlag").equalTo("0").addValueEventListener(youtubeChatListener);
        }

        return comments;
    }

    /**
     * Watches the video's messages whose pinstatus is "1". On each change the LiveData ends on the
     * last match in key order, or on null when nothing is pinned.
     */
    public MutableLiveData<LiveUserModel> getPinnedMessage(String videoId) {
        MutableLiveData<LiveUserModel> pinnedMessage = new MutableLiveData<>();
        // As with the live chat, a previous pinned-message listener is detached from its saved
        // video id before a new one is attached.
        if (pinnedMessageListener != null)
            removePinnedMessageListener(pinnedMessageVideoId);
        pinnedMessageVideoId = videoId;

        pinnedMessageListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                // Clearing first makes unpinning every message publish null, not the last pinned
                // value.
                pinnedMessage.setValue(null);
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    LiveUserModel liveUserModel = dataSnapshot1.getValue(LiveUserModel.class);
                    Timber.e("Pinned Comment - %s", liveUserModel.toString());
                    pinnedMessage.setValue(liveUserModel);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };
        dbYoutubeChat.child(videoId).orderByChild("pinstatus").equalTo("1").addValueEventListener(pinnedMessageListener);

        return pinnedMessage;
    }

    /**
     * Appends one message to the cached list, saves it back and returns the whole list. For
     * example, a cache of 30 from the live listener returns and stores 31, until the next
     * onDataChange overwrites the cache.
     */
    public ArrayList<LiveUserModel> getComments(LiveUserModel comment) {
        Type listType = new TypeToken<ArrayList<LiveUserModel>>() {
        }.getType();
        // A missing key gives a null string; Gson returns null for null input, and that case is
        // turned into an empty list below.
        ArrayList<LiveUserModel> comments = new Gson().fromJson(sharedpreferences.getString("COMMENT_LIST", null), listType);
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(comment);
        editor.putString("COMMENT_LIST", new Gson().toJson(comments));
        editor.commit();
        return comments;
    }

    /**
     * Counts the cached live-chat messages; the count is 0 when nothing has been cached yet.
     */
    public int getCommentsSize() {
        Type listType = new TypeToken<ArrayList<LiveUserModel>>() {
        }.getType();
        ArrayList<LiveUserModel> comments = new Gson().fromJson(sharedpreferences.getString("COMMENT_LIST", null), listType);
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments.size();
    }

    /**
     * Reads the comments for one doubt once, not continuously. It takes the last 50 matching
     * comments in key order and publishes only those with approvalFlag 0. On cancel it posts null,
     * not an empty list.
     */
    void getAllComments(MutableLiveData<List<DoubtCommentModel>> comments, String doubtId) {
        List<DoubtCommentModel> commentModels = new ArrayList<>();
        // The field keeps only the newest comment listener; the previous one is removed before it
        // is replaced.
        if (commentListener != null)
            removeCommentListener();

        commentListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // counter counts every child, including skipped or unconvertible ones, and is used
                // only for logging.
                int counter = 0;
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    counter++;
                    Timber.e(dataSnapshot1.toString());

                    // A child that fails to convert, or that converts to null, throws here and is
                    // skipped without stopping the loop.
                    try {
                        DoubtCommentModel comment = dataSnapshot1.getValue(DoubtCommentModel.class);
                        Timber.e("getAllComments " + counter + " : " + comment.toString());
                        if (comment.getApprovalFlag() == 0) {
                            commentModels.add(comment);
                        }
                    } catch (Exception e) {
                    }
                }
                Timber.e("getAllComments : " + counter);
                comments.setValue(commentModels);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                comments.setValue(null);
            }
        };

        dbAllComments.orderByChild("doubtId").equalTo(doubtId).limitToLast(50).addListenerForSingleValueEvent(commentListener);
    }

    /**
     * The caller must pass the video id the listener was attached with; if no listener is
     * attached, nothing happens.
     */
    public void removeYoutubeChatListener(String videoId) {
        Timber.e("%s", videoId);
        if (youtubeChatListener != null) {
            dbYoutubeChat.child(videoId).removeEventListener(youtubeChatListener);
            youtubeChatListener = null;
        }
    }

    /**
     * Detaches the pinned-message listener from the given video's node and clears the field so a
     * new one can be attached.
     */
    public void removePinnedMessageListener(String videoId) {
        Timber.e("%s", videoId);
        if (pinnedMessageListener != null) {
            dbYoutubeChat.child(videoId).removeEventListener(pinnedMessageListener);
            pinnedMessageListener = null;
        }
    }

    /**
     * Removes the comment listener from the allComments node and clears the field.
     */
    public void removeCommentListener() {
        if (commentListener != null) {
            dbAllComments.removeEventListener(commentListener);
            commentListener = null;
        }
    }

    /**
     * Stores the doubt at userDoubts/userId/doubtId, replacing any earlier copy with the same id.
     */
    public void pushToUserDoubts(DoubtsModel modelDoubts, String doubtId, String userId) {
        dbUserDoubts.child(userId).child(doubtId).setValue(modelDoubts).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                //Successfully posted.
            }
        });
    }

    /**
     * Field values come from the current LoginManager session, while the node key is the userId
     * argument. setValue replaces the whole entry.
     */
    public void pushUserDetails(String userId) {
        UserDetailModel userDetail = new UserDetailModel();
        userDetail.setEmail(LoginManager.getInstance().getEmailId());
        userDetail.setUserId(LoginManager.getInstance().getUserId());
        userDetail.setPhone(LoginManager.getInstance().getNumber());
        userDetail.setUsername(LoginManager.getInstance().getUserName());
        userDetail.setName(LoginManager.getInstance().getName());
        dbUserDetails.child(userId).setValue(userDetail).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Timber.e("Created new Entry Successfully");
            }
        });
    }

    /**
     * A null, empty or "all" exam name, in any letter case, reads every doubt; any other value
     * runs the filtered query.
     */
    public MutableLiveData<List<DoubtsModel>> GetAllDoubts(String examName, String courseId) {
        MutableLiveData<List<DoubtsModel>> doubtList = new MutableLiveData<>();
        // Same rule as getAllMyDoubts. For example, "ALL" lower-cases to "all" and takes the
        // unfiltered branch.
        if (examName != null && !examName.isEmpty() && !examName.toLowerCase().equals("all")) {
            getFilteredDoubts(doubtList, examName, courseId);
        } else {
            getAllDoubts(doubtList, courseId);
        }
        return doubtList;
    }

    /**
     * Uses the same exam-name rule as GetAllDoubts. With a specific exam, the exam match is done
     * on the device inside getUserDoubts, not in the query.
     */
    public MutableLiveData<List<DoubtsModel>> getAllMyDoubts(String userId, String examName, String courseId) {
        MutableLiveData<List<DoubtsModel>> doubtList = new MutableLiveData<>();
        if (examName != null && !examName.isEmpty() && !examName.toLowerCase().equals("all")) {
            getUserDoubts(doubtList, userId, examName, courseId);
        } else {
            getUserDoubts(doubtList, userId, courseId);
        }
        return doubtList;
    }

    //Firebase Snapshot Listener for All Doubts
    private void getAllDoubts(MutableLiveData<List<DoubtsModel>> doubtList, String courseId) {
        // Reads the whole allDoubts node once. Children come back in key order, so reversing gives
        // newest first: keys k1, k2, k3 produce k3, k2, k1. Only doubts with approvalFlag 0 are
        // published.
        dbAllDoubts.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<DoubtsModel> doubtsModels = new ArrayList<>();
                int counter = 0;
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    counter++;
                    DoubtsModel doubtsModel = dataSnapshot1.getValue(DoubtsModel.class);
                    // The node key is copied into doubtId, so the id matches the path even if the
                    // stored field differs or is missing.
                    doubtsModel.setDoubtId(dataSnapshot1.getKey());
                    Timber.e(doubtsModel.allString());
                    if (doubtsModel.getApprovalFlag() == 0) {
                        doubtsModels.add(doubtsModel);
                    }
                }
                Timber.e("getAllDoubts : " + counter);
                Collections.reverse(doubtsModels);
                doubtList.setValue(doubtsModels);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Observers get null on a cancelled read and an empty list when nothing matches,
                // so they must handle both.
                doubtList.setValue(null);
            }
        });
    }

    //Firebase Snapshot Listener for Doubts filtered by exam name
    private void getFilteredDoubts(MutableLiveData<List<DoubtsModel>> doubtList, String examName, String courseId) {
        // Server-side match on the examName field; equal values then come back in key order, so
        // the reverse below gives newest first.
        dbAllDoubts.orderByChild("examName").equalTo(examName).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<DoubtsModel> doubtsModels = new ArrayList<>();
                int counter = 0;
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    counter++;
                    DoubtsModel doubtsModel = dataSnapshot1.getValue(DoubtsModel.class);
                    // Copies the node key into doubtId, as the unfiltered read does.
                    doubtsModel.setDoubtId(dataSnapshot1.getKey());
                    Timber.e(doubtsModel.allString());
                    if (doubtsModel.getApprovalFlag() == 0) {
                        doubtsModels.add(doubtsModel);
                    }
                }
                Timber.e("getAllDoubts : " + counter);
                Collections.reverse(doubtsModels);
                doubtList.setValue(doubtsModels);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                doubtList.setValue(null);
            }
        });
    }

    //Firebase Snapshot Listener for the user's Doubts
    private void getUserDoubts(MutableLiveData<List<DoubtsModel>> doubtList, String userId, String courseId) {

        // As in the all-doubts read, the node key is copied into doubtId.
        dbAllDoubts.orderByChild("userId").equalTo(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<DoubtsModel> doubtsModels = new ArrayList<>();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    DoubtsModel doubtsModel = dataSnapshot1.getValue(DoubtsModel.class);
                    doubtsModel.setDoubtId(dataSnapshot1.getKey());
                    Timber.e(doubtsModel.allString());
                    if (doubtsModel.getApprovalFlag() == 0) {
                        doubtsModels.add(doubtsModel);
                    }
                }
                Collections.reverse(doubtsModels);
                doubtList.setValue(doubtsModels);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                doubtList.setValue(null);
            }
        });
    }

    private void getUserDoubts(MutableLiveData<List<DoubtsModel>> doubtList, String userId, String examName, String courseId) {
        // Selects the user's doubts on the server; the exam match is then applied per child in the
        // loop below.
        dbAllDoubts.orderByChild("userId").equalTo(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<DoubtsModel> doubtsModels = new ArrayList<>();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    DoubtsModel doubtsModel = dataSnapshot1.getValue(DoubtsModel.class);
                    doubtsModel.setDoubtId(dataSnapshot1.getKey());
                    Timber.e(doubtsModel.allString());
                    // A query can order by only one child, so the server filters by userId and
                    // this check narrows by examName on the device. examName is non-null here
                    // because the caller checks it first.
                    if (examName.equals(doubtsModel.getExamName())) {
                        if (doubtsModel.getApprovalFlag() == 0) {
                            doubtsModels.add(doubtsModel);
                        }
                    }
                }
                // The doubts that survive both checks are reversed, so the newest appear first.
                Collections.reverse(doubtsModels);
                doubtList.setValue(doubtsModels);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                doubtList.setValue(null);
            }
        });
    }

    public void getUserDetails() {
        // Looks up at most one userDetails entry whose userId matches the logged-in user. The
        // result is only logged and is not returned or stored.
        dbUserDetails.orderByChild("userId").equalTo(LoginManager.getInstance().getUserId()).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    Timber.e(dataSnapshot1.getKey() + " = " + dataSnapshot1.getValue().toString() + ", Ref = " + dataSnapshot1.getRef().toString());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Reads the exam names once, in key order. The list may hold nulls for children that are not
     * strings, and the LiveData gets null if the read is cancelled.
     */
    public MutableLiveData<List<String>> getAllExams() {
        MutableLiveData<List<String>> exams = new MutableLiveData<>();
        dbExams.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<String> examsList = new ArrayList<>();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    examsList.add(dataSnapshot1.getValue(String.class));
                }
                exams.setValue(examsList);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                exams.setValue(null);
            }
        });
        return exams;
    }

    /**
     * Marks the user as present under the given node, so the node's children list the users
     * currently marked present.
     */
    public void setLiveUser(String nodeId, String userId) {
        Timber.e("setLiveUser : Video ID " + nodeId + " User ID " + userId);
        databaseReferenceLiveViewData.child(nodeId).child(userId).setValue(true).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                //Successfully posted.
            }
        });
    }

    /**
     * Deletes the presence flag written by setLiveUser; removing a flag that is not there still
     * succeeds.
     */
    public void removeLiveUser(String nodeId, String userId) {
        Timber.e("removeLiveUser : Video ID " + nodeId + " User ID " + userId);
        databaseReferenceLiveViewData.child(nodeId).child(userId)

                .removeValue().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                //Successfully removed.
            }
        });
    }

    /**
     * Appends the message under helpChats/key/chats with a new push key; that key is what
     * updateReadStatus later takes.
     */
    public void pushAdminUserChatModel(AdminUserChatModel adminUserChatModel, String key) {
        Timber.e("pushAdminUserChatModel : " + adminUserChatModel.toString());
        dbAdminUser.child(key).child("chats").push().setValue(adminUserChatModel).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                //Successfully posted.
            }
        });
    }

    /**
     * updateChildren writes only readStatus = "1" and leaves the message's other fields unchanged.
     * Here key is the message's push key inside the token's chats list.
     */
    public void updateReadStatus(String storageToken, String key) {
        Map<String, Object> postValues = new ArrayMap<>();
        postValues.put("readStatus", "1");
        dbAdminUser.child(storageToken).child("chats").child(key).updateChildren(postValues).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                //Successfully posted.
            }
        });
    }

    /**
     * Replaces the whole userDetails entry for this chat token.
     */
    public void pushChatUserDetails(ChatUserDetails chatUserDetails, String key) {
        Timber.e("pushUserDetailsModel : %s", chatUserDetails.toString());
        dbAdminUser.child(key).child("userDetails").setValue(chatUserDetails).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                //Successfully posted.
            }
        });
    }

    /**
     * Passes the raw DataSnapshot on, so observers do the parsing. The query keeps the 30 messages
     * with the highest postedAt, in ascending postedAt order, and updates on every change. Only
     * one help-chat listener is kept, so a new call detaches the previous one.
     */
    public MutableLiveData<DataSnapshot> getAdminUserChats(String storageToken) {
        MutableLiveData<DataSnapshot> adminUserChats = new MutableLiveData<>();
        if (adminUserChatListener != null)
            removeAdminUserChatListener(adminUserChatToken);
        adminUserChatToken = storageToken;

        adminUserChatListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                adminUserChats.setValue(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
            }
        };

        dbAdminUser.child(storageToken).child("chats").limitToLast(30).orderByChild("postedAt").addValueEventListener(adminUserChatListener);
        return adminUserChats;
    }

    /**
     * The caller must pass the same token that was used in getAdminUserChats.
     */
    public void removeAdminUserChatListener(String storageToken) {
        if (adminUserChatListener != null) {
            // The listener is registered on the "chats" node, so it has to be removed there
            dbAdminUser.child(storageToken).child("chats").removeEventListener(adminUserChatListener);
            adminUserChatListener = null;
        }
    }

    /**
     * Keyed by the request's user id, so a new request from the same user replaces the earlier
     * one.
     */
    public void postCourseInteractiveRequestModel(CourseInteractiveModel requestModel) {
        dbCourseInteractive.child(requestModel.getUserId()).setValue(requestModel).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                //Successfully posted.
            }
        });
    }
}
