/*
 * Shows the result screen after a quiz is finished. The constructor gets the quiz, the question
 * total and the answers grouped by AttemptType, and sets the score to the number of correct
 * answers. onViewCreated builds the dialogs, wires the buttons and draws the score through setUI.
 * It then asks QuizMainViewModel for the user's rank and for pop-ups, passing this fragment as the
 * listener. Results come back through the QuizSolutionListener callbacks setRank, loading,
 * setQuizTopScorers and setPopups. The progress and pop-up dialogs are created once and closed
 * again on pause, stop and destroy, and further screens open in the container id the caller passed
 * in.
 */
package com.tornevo.core.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.activity.CourseActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.SliderCourseActivity;
import com.tornevo.core.activity.SliderTestSeriesActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.activity.YoutubePlayerActivity;
import com.tornevo.core.databinding.DialogPopUpBinding;
import com.tornevo.core.databinding.FragmentOverViewBinding;
import com.tornevo.core.listener.QuizSolutionListener;
import com.tornevo.core.model.AttemptType;
import com.tornevo.core.model.PopUpModel;
import com.tornevo.core.model.QuizQuestionsModel;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.model.TopScorerItem;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FragmentHelper;
import com.tornevo.core.viewmodel.QuizLiveViewModel;
import com.tornevo.core.viewmodel.QuizMainViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import timber.log.Timber;

public class QuizOverviewFragment extends CustomFragment implements QuizSolutionListener {

    public static final String TAG = "QuizOverviewFragment";

    private FragmentOverViewBinding binding;

    /**
     * fragmentContainer is the container id that the solutions and top-scorer screens are opened
     * in, and mScore is the count of correct answers. total and totalQuestion both hold the
     * constructor's total.
     */
    private int fragmentContainer, mScore, total, quizId, totalQuestion;
    private String title;
    private boolean fromVideo;
    private Activity activity;

    /**
     * Answers grouped by outcome. The constructor reads the correct list, and getMarksScored reads
     * both the correct and the wrong lists.
     */
    private HashMap<AttemptType, List<QuizQuestionsModel>> attemptResponses;

    private QuizTitleModel quizTitleModel;
    private QuizMainViewModel mainViewModel;
    private QuizLiveViewModel liveViewModel;

    private QuizOverviewFragment quizOverviewFragment;

    private ProgressDialog progressDialog;

    private Dialog popUpDialog;
    private DialogPopUpBinding popUpBinding;

    /**
     * Created in onViewCreated; setPopups uses it to choose one pop-up to show.
     */
    private Random random;

    /**
     * The map must hold an AttemptType.correct list, because its size becomes the score.
     * quizTitleModel.getId() must be a decimal integer string, or parseInt throws
     * NumberFormatException.
     */
    public QuizOverviewFragment(QuizTitleModel quizTitleModel, int total, boolean fromVideo, int fragmentContainer, HashMap<AttemptType, List<QuizQuestionsModel>> attemptResponses) {
        this.quizTitleModel = quizTitleModel;
        this.attemptResponses = attemptResponses;

        this.total = total;

        // Counts questions rather than marks: 7 entries under correct give mScore 7, whatever each
        // question is worth.
        this.mScore = this.attemptResponses.get(AttemptType.correct).size();

        this.title = quizTitleModel.getExam();
        this.fromVideo = fromVideo;
        this.quizId = Integer.parseInt(quizTitleModel.getId());
        this.fragmentContainer = fragmentContainer;
        this.totalQuestion = total;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentOverViewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        quizOverviewFragment = QuizOverviewFragment.this;

        this.random = new Random();

        // Both view models are scoped to this fragment, so they live as long as this fragment's
        // ViewModelStore.
        liveViewModel = new ViewModelProvider(QuizOverviewFragment.this).get(QuizLiveViewModel.class);
        mainViewModel = new ViewModelProvider(QuizOverviewFragment.this).get(QuizMainViewModel.class);

        // The dialogs must exist before the rank and pop-up requests go out, because the callbacks
        // loading and setPopups use progressDialog, popUpDialog and popUpBinding.
        initDialogs();

        binding.backToHome.setOnClickListener(v -> backToHome());
        binding.attemptAnotherQuiz.setOnClickListener(v -> attemptQuiz());
        binding.testSeriesButton.setOnClickListener(v -> onTestSeriesClick());

        // setUI hides the rank views. The rank request below shows them again through setRank once
        // it answers.
        setUI();

        mainViewModel.getQuizRank(this.quizId, loginManager.getUserId(), mScore, total, QuizOverviewFragment.this);

        mainViewModel.getPopups(this);

    }

    /**
     * The pop-up layout is inflated once and set as the dialog's content. setPopups only refills
     * its title, image and click listeners, so the same dialog is reused.
     */
    private void initDialogs() {
        progressDialog = new ProgressDialog(context);
        popUpDialog = new Dialog(context);
        popUpBinding = DialogPopUpBinding.inflate(getLayoutInflater());
        popUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requireNonNull throws at once if the dialog has no window, instead of failing later.
        Objects.requireNonNull(popUpDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popUpDialog.setContentView(popUpBinding.getRoot());
    }

    /**
     * The score counts as bad when mScore is at or below total/2 in integer division. With total
     * 9, half is 4, so 4 correct is shown red and 5 green. With total 10, exactly 5 correct is
     * still shown red.
     */
    void setUI() {
        int half = total / 2;

        if (mScore <= half) {
            binding.overviewImage.setImageResource(R.drawable.ic_quiz_complete_icon);
            binding.score.setTextColor(ContextCompat.getColor(context, R.color.red_500));
            binding.review.setText(context.getResources().getString(R.string.bad_score_overview));
        } else {
            binding.overviewImage.setImageResource(R.drawable.good_score);
            binding.score.setTextColor(ContextCompat.getColor(context, R.color.green_400));
            binding.review.setText(context.getResources().getString(R.string.good_score_overview));
        }

        // Shown as correct count over question total, e.g. "7/10".
        String scoreStr = mScore + "/" + total;
        binding.score.setText(scoreStr);

        // The accuracy and top-scorer sections are always hidden here, and the solutions button is
        // always shown.
        binding.accuracyLayout.setVisibility(View.GONE);
        binding.topScorer.setVisibility(View.GONE);
        binding.viewSolutions.setVisibility(View.VISIBLE);
        binding.viewSolutions.setOnClickListener(v -> viewSolutions());
        binding.shareLayout.setOnClickListener(v -> {
            // From Android 13 on, where that permission is never granted, the score is shared at
            // once. Before it, a tap without storage permission only requests it with code 9.
            if (AppUtil.hasStorageAccess(context)) {
                // Built from string resources, with the score and the quiz title in quotes
                // inserted into the text.
                String shareMessage = activity.getResources().getString(R.string.hi) + "\n" + activity.getResources().getString(R.string.quiz_share_l) + " " + mScore + "/" + total + " " + activity.getResources().getString(R.string.quiz_share_score) + " \"" + title + "\" " + activity.getResources().getString(R.string.quiz_share_end, "Northwind Classes") + "\n" + activity.getResources().getString(R.string.download_app);
                AppUtil.share(activity, shareMessage);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
            }
        });

        // Setting even a null listener makes the view clickable. Taps on the background are then
        // consumed by this screen instead of reaching views beneath it.
        binding.mainLayout.setOnClickListener(null);

        binding.yourRank.setVisibility(View.GONE);
        binding.rank.setVisibility(View.GONE);

    }

    // Shows a progress message and requests the quiz's top scorers
    private void loadTopScorers(View v) {
        progressDialog.setMessage("Loading Top Scorers ...");
        progressDialog.show();
        mainViewModel.fetchQuizTopScorers(QuizOverviewFragment.this, quizId);
    }

    /**
     * Reads the question list stored as JSON under CURRENT_QUIZ_DATA. A missing key yields "",
     * which Gson parses to null, so the toast is shown instead.
     */
    void viewSolutions() {
        String currentQuizData = sharedPreferences.getString("CURRENT_QUIZ_DATA", "");
        Type type = new TypeToken<List<QuizQuestionsModel>>() {
        }.getType();

        List<QuizQuestionsModel> questions = new Gson().fromJson(currentQuizData, type);
        if (questions == null || questions.isEmpty()) {
            Toast.makeText(context, "No solutions available right now", Toast.LENGTH_SHORT).show();
            return;
        }

        // Opens the solutions in the same container this result screen was placed in.
        FragmentHelper.addFragment(context, fragmentContainer, new QuizSolutionsFragment(questions), "QuizSolutionsFragment");
    }

    /**
     * Inside MainActivity, the content area is replaced with the home screen. Any other host
     * activity is finished.
     */
    void backToHome() {
        if (activity instanceof MainActivity) {
            FragmentHelper.replaceFragment(context, R.id.content, new HomeFragment(), "HomeFragment");
        } else {
            activity.finish();
        }
    }

    /**
     * Leaves the result screen first, then starts the test series activity.
     */
    void onTestSeriesClick() {
        backToHome();
        startActivity(new Intent(context, TestSeriesActivity.class));
    }

    /**
     * A video host finishes its whole activity. Otherwise one back-stack entry is popped,
     * returning to the screen that came before this one.
     */
    void attemptQuiz() {
        if (fromVideo) getActivity().finish();
        else FragmentHelper.popBackStack(context);
    }

    /**
     * Returns null when CURRENT_QUIZ_MODEL was never stored, because Gson returns null for null
     * input.
     */
    public QuizTitleModel getQuiz() {
        return new Gson().fromJson(sharedPreferences.getString("CURRENT_QUIZ_MODEL", null), QuizTitleModel.class);
    }

    /**
     * The checks mean that once the dialog is dismissed, later calls from onStop or onDestroy do
     * nothing.
     */
    public void hidePopUpDialog() {
        if (popUpDialog != null && popUpDialog.isShowing()) {
            popUpDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hidePopUpDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        hidePopUpDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hidePopUpDialog();
        // Closes the progress dialog if a rank request is still showing it when the fragment is
        // destroyed.
        loading(false);
    }

    @Override
    public void setRank(int rank, int totalRanks) {
        // Shown as "rank/total", e.g. 3/120; setUI hid both views until the rank arrives.
        binding.rank.setText(String.format("%d/%d", rank, totalRanks));
        binding.yourRank.setVisibility(View.VISIBLE);
        binding.rank.setVisibility(View.VISIBLE);
    }

    @Override
    public void setQuizTopScorers(List<TopScorerItem> quizTopScorerModelList) {
        Timber.e(quizTopScorerModelList.toString());
        // Opens the top scorers together with the quiz model in the same container as this screen.
        FragmentHelper.addFragment(context, fragmentContainer, new QuizTopScorerFragment(quizTitleModel, quizTopScorerModelList), "QuizTopScorerFragment");
    }

    @Override
    public void loading(boolean isLoading) {
        // true shows the rank-calculation message. false dismisses the dialog only when it is
        // showing.
        if(isLoading) {
            progressDialog.setMessage("Calculating Rank...");
            progressDialog.show();
        } else {
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void setPopups(ArrayList<PopUpModel> popups) {
        // A null or empty list does nothing. Otherwise one entry is picked uniformly from 0 to
        // size-1; with 3 pop-ups, index 0, 1 or 2.
        if(!AppUtil.isNullOrEmpty(popups)) {
            PopUpModel popUp = popups.get(random.nextInt(popups.size()));

            // The dialog appears only when both the title and the image link are non-empty. The
            // click listeners below are bound either way.
            if(!popUp.getTitle().isEmpty() && !popUp.getImageLink().isEmpty()) {
                popUpBinding.title.setText(popUp.getTitle());
                // Without a context the image load is skipped, but the dialog still shows with its
                // title.
                if(context != null) {
                    Glide.with(context)
                            .load(popUp.getImageLink())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(popUpBinding.image);
                }

                popUpDialog.show();
            }

            popUpBinding.close.setOnClickListener(view -> popUpDialog.dismiss());

            popUpBinding.layout.setOnClickListener(view -> {
                popUpDialog.dismiss();
                // typeFlag must be a decimal string, or parseInt throws. 4 opens CourseActivity
                // with no extras, 3 opens the video player with title and url, 2 opens
                // SliderTestSeriesActivity with type and id, and 1 opens SliderCourseActivity with
                // type, id and url. Any other value only closes the dialog.
                switch (Integer.parseInt(popUp.getTypeFlag())) {
                    case 4:
                        startActivity(new Intent(activity, CourseActivity.class));
                        break;
                    case 3:
                        Intent youtubeIntent = new Intent(activity, YoutubePlayerActivity.class);
                        youtubeIntent.putExtra("title", popUp.getTitle());
                        youtubeIntent.putExtra("url", popUp.getUrl());
                        youtubeIntent.putExtra("is_notification", false);
                        youtubeIntent.putExtra("is_slider", true);
                        startActivity(youtubeIntent);
                        break;
                    case 2:
                        Intent testIntent = new Intent(activity, SliderTestSeriesActivity.class);
                        testIntent.putExtra("type", popUp.getTypeFlag());
                        testIntent.putExtra("id", popUp.getId());
                        testIntent.putExtra("is_notification", false);
                        startActivity(testIntent);
                        break;
                    case 1:
                        Intent i = new Intent(activity, SliderCourseActivity.class);
                        i.putExtra("type", popUp.getTypeFlag());
                        i.putExtra("id", popUp.getId());
                        i.putExtra("url", popUp.getUrl());
                        i.putExtra("is_notification", false);
                        startActivity(i);
                        break;
                    default:
                        break;
                }
            });
        }
    }

    /**
     * Adds getCorrectScore for each correct answer and subtracts the same value for each wrong
     * one. Three correct worth 2 and one wrong worth 2 give 6 - 2 = 4. Questions under any other
     * AttemptType add nothing.
     */
    private int getMarksScored() {
        int score = 0;

        if(!AppUtil.isNullOrEmpty(attemptResponses.get(AttemptType.correct))) {
            for (QuizQuestionsModel quizQuestionsModel : attemptResponses.get(AttemptType.correct)) {
                score += Integer.parseInt(quizQuestionsModel.getCorrectScore());
            }
        }

        if(!AppUtil.isNullOrEmpty(attemptResponses.get(AttemptType.wrong))) {
            for (QuizQuestionsModel quizQuestionsModel : attemptResponses.get(AttemptType.wrong)) {
                score -= Integer.parseInt(quizQuestionsModel.getCorrectScore());
            }
        }

        return score;
    }

}
