/*
 * Shows a course's doubts and lets the user post a new doubt or answer an existing one, each
 * optionally with an attached image. onViewCreated sets up the view model, adapters and upload
 * listeners, then observes the doubt list and the exam list. onPostDoubtClick and submitAnswer
 * save the model as JSON in SharedPreferences. Each then posts at once, or waits in
 * observeImageUpload for the picked image to upload. The imageUri map ties a picked image to its
 * doubt's id, or to "-1" for a new doubt, and the "IS_DOUBT" preference decides whether an
 * uploaded link goes to the doubt or the comment path.
 */
package com.tornevo.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tornevo.core.R;
import com.tornevo.core.adapter.DoubtsAdapter;
import com.tornevo.core.adapter.ExamFilterAdapter;
import com.tornevo.core.databinding.FragmentDoubtBinding;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.DoubtAnswerSubmitListener;
import com.tornevo.core.listener.DoubtListener;
import com.tornevo.core.listener.ExamFilterListener;
import com.tornevo.core.listener.ImageUploadListener;
import com.tornevo.core.model.DoubtCommentModel;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.model.TeacherModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.DoubtsViewModel;
import com.tornevo.core.viewmodel.MyCourseViewModel;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class DoubtFragment extends CustomFragment implements DoubtListener, DoubtAnswerSubmitListener, ExamFilterListener, DoubtsAdapter.DoubtListener {

    public static final String TAG = "DoubtFragment";
    public static final int PICK_IMAGE_REQUEST = 22;

    DoubtsViewModel viewModel;

    private Activity activity;
    private FragmentDoubtBinding binding;
    private MyCourseViewModel myCourseViewModel;
    private List<TeacherModel> teacherModelList;
    DoubtsAdapter doubtsAdapter;

    /**
     * Built in initListeners, which onViewCreated calls before any upload observer can fire. The
     * doubt listener puts the link into the stored DOUBT_MODEL and posts it; the comment listener
     * puts it into COMMENT_MODEL and submits the answer.
     */
    private ImageUploadListener doubtImageUploadListener, commentImageUploadListener;

    private DoubtFragment doubtFragment;

    private DoubtCommentModel commentModel;
    /**
     * Set by onImageAttach and cleared by refreshData; while non-null, onUriUpdate files the next
     * picked image under this doubt's id instead of under "-1".
     */
    private DoubtsModel currentDoubt;
    private int currentDoubtIndex;
    /**
     * Starts as "" and is passed to getAllDoubts; onExamFilterClicked replaces it with the tapped
     * exam.
     */
    private String currentFilter = "";
    private LiveData<List<DoubtsModel>> doubtList;

    /**
     * Keys are a doubt id for an answer image, or "-1" for the image of a doubt not yet posted. It
     * is emptied after every upload result and in refreshData.
     */
    private HashMap<String, Uri> imageUri = new HashMap<>();

    private SharedPreferences sharedPreferences;

    private boolean isMyDoubts = false;
    /**
     * Stays "-1" when the one- or no-argument constructor is used (a re-created fragment takes its
     * saved value back), and is passed both as the course of new doubts and to the list query.
     */
    private String courseId = "-1";

    /**
     * The flag picks between the user's own doubts and the shared discussion, and it changes the
     * heading, the static slot and the view model's query.
     */
    public DoubtFragment(boolean isMyDoubts, String courseId) {
        Timber.e("isMyDoubts :" + isMyDoubts + " , courseId :" + courseId);
        this.isMyDoubts = isMyDoubts;
        this.courseId = courseId;
    }

    public DoubtFragment(boolean isMyDoubts) {
        Timber.e("isMyDoubts :" + isMyDoubts);
        this.isMyDoubts = isMyDoubts;
    }

    public DoubtFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system re-created came through the no-argument constructor.
        if (savedInstanceState != null) {
            isMyDoubts = savedInstanceState.getBoolean("isMyDoubts");
            courseId = savedInstanceState.getString("courseId");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isMyDoubts", isMyDoubts);
        outState.putString("courseId", courseId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,

    @Nullable Bundle savedInstanceState) {
        // The binding is kept in a field because later callbacks such as onUriUpdate and the
        // LiveData observers reach the views through it.
        binding = FragmentDoubtBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @SuppressLint("SetTextI18n")

    @Override

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        doubtFragment = this;
        activity = getActivity();
        teacherModelList = new ArrayList<>();
        sharedPreferences = AppUtil.getAppPreferences(getContext());

        viewModel = new ViewModelProvider(this).get(DoubtsViewModel.class);
        // Init gets the flag before any list is requested, because observeDoubtList below asks
        // this view model for doubts.
        viewModel.Init(isMyDoubts, getContext());
        viewModel.pushUserDetails();

        if (isMyDoubts) {
            binding.doubtsHeading.setText(getResources().getString(R.string.my_doubts));
            // The static slot lets CompletePurchasedCourseFragment reach this instance; onDestroy
            // empties it again.
            CompletePurchasedCourseFragment.myDoubtsFragment = this;
        } else {
            binding.doubtsHeading.setText("Discussion");
            CompletePurchasedCourseFragment.allDoubtsFragment = this;
        }

        binding.uploadImage.setOnClickListener(v -> {

            // Records in shared preferences which fragment and which list started the image pick,
            // before SelectImage opens the picker.
            sharedPreferences.edit().putString("CURRENT_FRAGMENT", "DoubtFragment").apply();
            sharedPreferences.edit().putBoolean("IS_MY_DOUBT", isMyDoubts).apply();

            viewModel.SelectImage(requireActivity());
        });

        binding.postDoubt.setOnClickListener(v -> onPostDoubtClick());

        setUpSpinner();

        // The filter row stays with the adapter's own items until observeExams hands it "All" plus
        // the exam names.
        ExamFilterAdapter examFilterAdapter = new ExamFilterAdapter(activity, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.examFilterRecycler.setLayoutManager(layoutManager);
        binding.examFilterRecycler.setAdapter(examFilterAdapter);

        binding.doubtRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts with an empty list; the observer in observeDoubtList fills it through
        // UpdateContent.
        doubtsAdapter = new DoubtsAdapter(activity, new ArrayList<>(), this, FireBaseDatabaseManager.getInstance(getContext()).getStorageReference(), this);

        binding.doubtRecycler.setAdapter(doubtsAdapter);

        initListeners();
        observeDoubtList();
        observeExams();

        // Teacher choice stays hidden, and new doubts get blank teacher fields, even when
        // setTeacherList fills the spinner.
        binding.teacherLabel.setVisibility(View.GONE);
        binding.teacherSpinner.setVisibility(View.GONE);

    }

    /**
     * The adapter starts with an empty list. observeExams later casts the spinner's adapter to
     * ArrayAdapter<String> and inserts into it, so this must run first.
     */
    void setUpSpinner() {
        ArrayList<String> items = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.examSpinner.setAdapter(adapter);
    }

    void onPostDoubtClick() {
        // Only an exactly empty field is rejected; a question of spaces passes.
        if (binding.askQuestion.getText().toString().equals("")) {
            Toast.makeText(activity, activity.getResources().getString(R.string.empty_doubt), Toast.LENGTH_SHORT).show();
            return;
        }
        AppUtil.hideKeyboard(requireActivity());
        DoubtsModel doubtsModel = new DoubtsModel();
        // A new doubt starts with approval flag 0 and no comments, and belongs to this fragment's
        // courseId.
        doubtsModel.setApprovalFlag(0);
        doubtsModel.setDoubt(binding.askQuestion.getText().toString());
        doubtsModel.setUserId(LoginManager.getInstance().getUserId());
        doubtsModel.setUserName(LoginManager.getInstance().getName());
        doubtsModel.setTimestamp(System.currentTimeMillis());
        doubtsModel.setAllComments(new ArrayList<>());
        doubtsModel.setCourseId(courseId);

        doubtsModel.setTeacherName("");
        doubtsModel.setTeacherId("");

        // The exam spinner is made visible only after at least one exam arrived in
        // observeExams, so it has a selected item here.
        if (binding.examSpinner.getVisibility() == View.VISIBLE) {
            doubtsModel.setExamName(binding.examSpinner.getSelectedItem().toString());

        } else {
            doubtsModel.setExamName("");
        }
        // The JSON copy lets an upload listener rebuild the doubt once the image link arrives.
        // IS_DOUBT true sends that link to the doubt listener and makes the next list update
        // scroll to the top.
        sharedPreferences.edit().putString("DOUBT_MODEL", new Gson().toJson(doubtsModel)).apply();
        sharedPreferences.edit().putBoolean("IS_DOUBT", true).apply();

        // The "-1" key exists only when onUriUpdate stored an image while no doubt row was chosen.
        if (imageUri.containsKey("-1")) {
            observeImageUpload(doubtsModel);
        } else {
            viewModel.postDoubt(doubtsModel, this);
        }
    }


    void observeDoubtList() {
        binding.loadingBar.setVisibility(View.VISIBLE);
        // Each call replaces the observer of the previous list with one for the current filter and
        // course; refreshData and filter changes call this again.
        if (doubtList != null) doubtList.removeObservers(getViewLifecycleOwner());
        doubtList = viewModel.getAllDoubts(currentFilter, courseId);
        doubtList.observe(getViewLifecycleOwner(), doubtsModels -> {
            binding.loadingBar.setVisibility(View.GONE);
            // A null or empty result hides the list and shows the no-data view instead of clearing
            // the adapter.
            if (doubtsModels == null || doubtsModels.size() <= 0) {
                binding.doubtRecycler.setVisibility(View.GONE);
                binding.noData.setVisibility(View.VISIBLE);
                return;
            }
            binding.doubtRecycler.setVisibility(View.VISIBLE);
            binding.noData.setVisibility(View.GONE);
            doubtsAdapter.UpdateContent(doubtsModels);

            // IS_DOUBT is true after posting a doubt and false after answering one, so only a new
            // doubt scrolls the list to its first row.
            if (sharedPreferences.getBoolean("IS_DOUBT", false))
                binding.doubtRecycler.smoothScrollToPosition(0);

        });
    }

    void observeImageUpload(DoubtsModel doubtsModel) {
        // A new doubt has no comment model, and the doubt upload listener is passed.
        observeImageUpload(doubtsModel, null, doubtImageUploadListener);
    }

    /**
     * The listener that gets the link is picked by the "IS_DOUBT" preference, and both models are
     * re-read from preferences rather than taken from the arguments.
     */
    void observeImageUpload(DoubtsModel doubtsModel, DoubtCommentModel commentModel, ImageUploadListener listener) {

        // Matches the keys onUriUpdate writes; for example, a doubt with id "abc" looks up "abc",
        // while a new doubt with a null or empty id looks up "-1".
        String doubtId = (doubtsModel.getDoubtId()==null || doubtsModel.getDoubtId().isEmpty()) ? "-1" : doubtsModel.getDoubtId();

        viewModel.isImageUploaded(activity, imageUri.get(doubtId)).observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String imageLink) {

                // A null link, an empty link, or a link equal to the last handled one in
                // PREV_IMAGE ends without posting. The failure toast shows only for an empty link
                // when PREV_IMAGE already holds a non-empty link. Each exit also drops the picked
                // images.
                if (imageLink == null || imageLink.length() <= 0 || imageLink.equals(sharedPreferences.getString("PREV_IMAGE", ""))) {
                    if (imageLink != null && !imageLink.equals(sharedPreferences.getString("PREV_IMAGE", ""))) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.failed_to_upload_image), Toast.LENGTH_SHORT).show();

                    }
                    imageUri.clear();
                    return;
                }

                boolean isDoubt = sharedPreferences.getBoolean("IS_DOUBT", false);
                // Remembering the link makes a second delivery of the same value fall into the
                // early return above, so the doubt or answer is not sent twice.
                sharedPreferences.edit().putString("PREV_IMAGE", imageLink).apply();

                DoubtCommentModel storedComment = new Gson().fromJson(sharedPreferences.getString("COMMENT_MODEL", ""), DoubtCommentModel.class);
                DoubtsModel storedDoubt = new Gson().fromJson(sharedPreferences.getString("DOUBT_MODEL", ""), DoubtsModel.class);

                if (!isDoubt) {
                    // The comment listener gets the stored doubt as the target of the answer; the
                    // doubt listener gets no comment.
                    commentImageUploadListener.onImageUpload(imageLink, storedDoubt, storedComment);
                } else {
                    doubtImageUploadListener.onImageUpload(imageLink, storedDoubt, null);
                }
                // With the map empty, a later post without a newly picked image goes straight to
                // the view model.
                imageUri.clear();
            }
        });
    }

    void observeExams() {

        viewModel.getAllExams().observe(getViewLifecycleOwner(), exams -> {
            if (exams == null || exams.size() <= 0) {

                binding.examLabel.setVisibility(View.GONE);
                binding.examSpinner.setVisibility(View.GONE);
                binding.filterByExam.setVisibility(View.GONE);

                return;
            }

            // Each exam is inserted at index i, so the exams keep their order ahead of any items
            // already there; for example, [A, B] into an empty adapter gives [A, B], and a second
            // delivery of [A, B] gives [A, B, A, B].
            for (int i = 0; i < exams.size(); i++) {
                ((ArrayAdapter<String>) binding.examSpinner.getAdapter()).insert(exams.get(i), i);
            }

            binding.examLabel.setVisibility(View.VISIBLE);
            binding.examSpinner.setVisibility(View.VISIBLE);
            binding.filterByExam.setVisibility(View.VISIBLE);

            // "All" leads the filter row, ahead of the exam names.
            List<String> filterItems = new ArrayList<>();
            filterItems.add("All");
            filterItems.addAll(exams);
            ((ExamFilterAdapter) binding.examFilterRecycler.getAdapter()).UpdateData(filterItems);

        });
    }

    @Override
    public void submitAnswer(String answer, DoubtsModel doubtsModel) {
        // A null or empty answer is ignored without a message.
        if (answer == null || answer.isEmpty()) return;

        commentModel = new DoubtCommentModel();
        // The doubt and the comment are stored, and IS_DOUBT is cleared, so an image upload result
        // is sent to the comment listener.
        sharedPreferences.edit().putString("DOUBT_MODEL", new Gson().toJson(doubtsModel)).apply();
        commentModel.setComment(answer);
        sharedPreferences.edit().putString("COMMENT_MODEL", new Gson().toJson(commentModel)).apply();
        sharedPreferences.edit().putBoolean("IS_DOUBT", false).apply();

        // The doubt's id is in the map only if onUriUpdate stored an image after onImageAttach
        // chose this doubt.
        if (imageUri.containsKey(doubtsModel.getDoubtId())) {
            observeImageUpload(doubtsModel, commentModel, commentImageUploadListener);
        } else {
            viewModel.SubmitAnswer(commentModel, doubtsModel, this, null);
        }
    }

    @Override
    public void seeAllAnswer(DoubtsModel doubtsModel) {
        // The expanded view shares this fragment's view model. commitAllowingStateLoss lets the
        // switch go through even after state was saved, though then the change can be lost if the
        // activity is re-created.
        getActivity().getSupportFragmentManager().beginTransaction().
                replace(R.id.content, new DoubtExpandedFragment(doubtsModel, viewModel), "DoubtExpandedFragment").
                addToBackStack("DoubtExpandedFragment").
                commitAllowingStateLoss();
    }

    @Override
    public void onImageAttach(DoubtsModel doubtsModel, int position) {

        // Kept for onUriUpdate, which needs the doubt's id for the imageUri key and the row
        // position for the preview.
        currentDoubt = doubtsModel;
        currentDoubtIndex = position;

        sharedPreferences.edit().putString("CURRENT_FRAGMENT", "DoubtFragment").apply();
        sharedPreferences.edit().putBoolean("IS_MY_DOUBT", isMyDoubts).apply();

        viewModel.SelectImage(activity);
    }

    @Override
    public void refreshData() {
        observeDoubtList();
        binding.askQuestion.setText("");
        binding.uploadedImage.setBackground(null);
        binding.uploadedImage.setImageDrawable(null);
        binding.uploadedImage.setVisibility(View.GONE);
        commentModel = null;
        currentDoubt = null;
        sharedPreferences.edit().putString("DOUBT_MODEL", "").apply();
        imageUri.clear();
    }

    @Override
    public void onExamFilterClicked(String exam) {
        // Tapping the active filter again starts no new query.
        if (exam.equals(currentFilter)) return;
        currentFilter = exam;
        observeDoubtList();
    }


    /**
     * Loads the picked image as a bitmap for the preview and records its Uri under the chosen
     * doubt's id, or under "-1". If the image can't be read, the IOException is printed and
     * nothing is stored, so the post goes on without an image.
     */
    public void onUriUpdate(Uri filePath, Activity activity) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), filePath);

            // currentDoubtIndex is only meaningful while currentDoubt is set; with no doubt
            // chosen, the image belongs to the new doubt being written.
            if (currentDoubt != null && currentDoubtIndex >= 0) {
                // The row may have scrolled off screen, leaving no holder to show the preview in.
                DoubtsAdapter.DoubtsViewHolder holder = ((DoubtsAdapter.DoubtsViewHolder) binding.doubtRecycler.findViewHolderForAdapterPosition(currentDoubtIndex));
                binding.uploadedImage.setVisibility(View.VISIBLE);
                if (holder != null) Glide.with(activity).load(bitmap).into(holder.attach_image);
                imageUri.put(currentDoubt.getDoubtId(), filePath);
            } else {
                imageUri.put("-1", filePath);
                binding.uploadedImage.setVisibility(View.VISIBLE);
                Glide.with(activity).load(bitmap).into(binding.uploadedImage);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void initListeners() {
        // The link goes into the doubt stored as DOUBT_MODEL, not into the doubt argument, and
        // that stored copy is what gets posted.
        doubtImageUploadListener = (imageLink, doubtsModel, commentModel) -> {
// Get Model From Instance
            DoubtsModel storedDoubt = new Gson().fromJson(sharedPreferences.getString("DOUBT_MODEL", ""), DoubtsModel.class);
// Update Link to it
            storedDoubt.setImageLink(imageLink);
// Save model to shared Instance
            sharedPreferences.edit().putString("DOUBT_MODEL", new Gson().toJson(storedDoubt)).apply();
            imageUri.clear();
// Post the doubt
            viewModel.postDoubt(storedDoubt, this);
        };
        // The link goes into COMMENT_MODEL, and the answer is sent to the doubt passed in.
        commentImageUploadListener = (imageLink, doubtsModel, commentModel) -> {
            // Get Model From Instance
            DoubtCommentModel doubtCommentModel = new Gson().fromJson(sharedPreferences.getString("COMMENT_MODEL", ""), DoubtCommentModel.class);

            // Update Link to it
            doubtCommentModel.setImageLink(imageLink);
            // Save model to shared Instance
            sharedPreferences.edit().putString("COMMENT_MODEL", new Gson().toJson(doubtCommentModel)).apply();
            imageUri.clear();

            // Submit the answer
            viewModel.SubmitAnswer(doubtCommentModel, doubtsModel, this, null);
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the "IS_IMAGE" preference is true the refresh is skipped, so the typed question,
        // the preview and imageUri are kept; otherwise refreshData would clear them.
        if (!sharedPreferences.getBoolean("IS_IMAGE", false)) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the static slot onViewCreated filled, unless a newer fragment took it.
        if (CompletePurchasedCourseFragment.myDoubtsFragment == this) CompletePurchasedCourseFragment.myDoubtsFragment = null;
        if (CompletePurchasedCourseFragment.allDoubtsFragment == this) CompletePurchasedCourseFragment.allDoubtsFragment = null;
    }

    @Override
    public void deleteDoubt(String key) {
        // This fragment is passed as the callback for the deletion result.
        viewModel.deleteDoubt(activity, key, this, null);
    }


    @Override
    public void setTeacherList(List<TeacherModel> teacherModelList) {
        // The list is always stored, but the spinner's adapter is replaced only when the list is
        // not null or empty.
        this.teacherModelList = teacherModelList;

        if (!AppUtil.isNullOrEmpty(teacherModelList)) {
            Timber.e(teacherModelList.toString());
            ArrayAdapter<TeacherModel> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, teacherModelList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.teacherSpinner.setAdapter(adapter);
        }
    }
}
