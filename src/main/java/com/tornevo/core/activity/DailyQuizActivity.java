/*
 * Runs the day's quiz fetched through QuizMainViewModel. setQuiz stores the quiz and its questions
 * and starts at the first question. Each Next or Skip records an answer at the current index and
 * moves on. After the last question, submit marks every question correct, wrong or skipped and
 * saves the quiz and questions to app preferences as JSON. It then pushes QuizOverviewFragment
 * over the quiz and resets the answers. The quiz layout is hidden while any fragment is on the
 * back stack.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.tornevo.core.R;
import com.tornevo.core.fragment.QuizOverviewFragment;
import com.tornevo.core.model.AttemptType;
import com.tornevo.core.model.QuizQuestionsModel;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FragmentHelper;
import com.tornevo.core.viewmodel.QuizMainViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The day's quiz, one question at a time; on submit the result screen covers it (popping it restarts the quiz). */
public class DailyQuizActivity extends HostActivity implements QuizMainViewModel.DailyQuizListener {
    private QuizTitleModel quiz;
    private List<QuizQuestionsModel> questions = new ArrayList<>();
    /**
     * One slot per question, in the same order as questions; null means skipped.
     */
    private String[] answers;
    /**
     * Position of the question on screen; answer moves it forward.
     */
    private int index;
    private View quizLayout, questionLayout;
    private TextView message, question;
    private RadioGroup options;
    private Button next;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_quiz;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quizLayout = findViewById(R.id.quiz_layout);
        questionLayout = findViewById(R.id.question_layout);
        message = findViewById(R.id.message);
        question = findViewById(R.id.question);
        options = findViewById(R.id.options);
        next = findViewById(R.id.next);
        findViewById(R.id.skip).setOnClickListener(v -> answer(null));
        next.setOnClickListener(v -> {
            int checked = options.getCheckedRadioButtonId();
            // Button ids are the option position plus one (see showQuestion), so id 3 maps to
            // option index 2. A value of -1 means nothing is checked and counts as a skip.
            answer(checked == -1 ? null : questions.get(index).getOptions().get(checked - 1));
        });
        getSupportFragmentManager().addOnBackStackChangedListener(() -> quizLayout.setVisibility(
                getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
        message.setText(R.string.loading);
        new ViewModelProvider(this).get(QuizMainViewModel.class).fetchDailyQuiz(this);
    }

    @Override
    public void setQuiz(QuizTitleModel quiz, List<QuizQuestionsModel> questions) {
        // With no quiz or an empty question list, the loading text is replaced and the question
        // layout stays hidden.
        if (quiz == null || AppUtil.isNullOrEmpty(questions)) {
            message.setText(R.string.quiz_none_today);
            return;
        }
        this.quiz = quiz;
        this.questions = questions;
        titleView.setText(quiz.getExam());
        questionLayout.setVisibility(View.VISIBLE);
        restart();
    }

    @Override
    public void onError() {
        message.setText(R.string.no_response_from_server_try_again_later);
    }

    private void restart() {
        answers = new String[questions.size()];
        index = 0;
        showQuestion();
    }

    private void showQuestion() {
        QuizQuestionsModel q = questions.get(index);
        message.setText(getString(R.string.quiz_progress, index + 1, questions.size()));
        question.setText(q.getQuestion());
        // Clearing the check first keeps the previous choice from carrying over. Ids start at 1 so
        // no option can equal the group's -1 for no selection.
        options.clearCheck();
        options.removeAllViews();
        for (int i = 0; i < q.getOptions().size(); i++) {
            RadioButton option = new RadioButton(this);
            option.setId(i + 1);
            option.setText(q.getOptions().get(i));
            options.addView(option);
        }
        // The last question's button reads submit instead of next.
        next.setText(index == questions.size() - 1 ? R.string.submit : R.string.quiz_next);
    }

    private void answer(String option) {
        answers[index] = option;
        // Pre-increment: with 5 questions, answering index 4 makes it 5, which is not below 5, so
        // submit runs.
        if (++index < questions.size()) showQuestion();
        else submit();
    }

    /** Stores the quiz and the answered questions for the result screen and shows it. */
    private void submit() {
        HashMap<AttemptType, List<QuizQuestionsModel>> split = new HashMap<>();
        for (AttemptType type : AttemptType.values()) split.put(type, new ArrayList<>());
        for (int i = 0; i < questions.size(); i++) {
            QuizQuestionsModel q = questions.get(i);
            // The answer is written into the question itself, so the saved JSON and the overview
            // both carry it.
            q.setUserAnswer(answers[i]);
            // Plain string equality with the correct option: answer "B" against correct "B" counts
            // as correct, and any other non-null answer is wrong.
            split.get(answers[i] == null ? AttemptType.skipped
                    : answers[i].equals(q.getCorrectOption()) ? AttemptType.correct : AttemptType.wrong).add(q);
        }
        Gson gson = new Gson();
        // apply saves asynchronously; the stored questions include the user answers set above.
        AppUtil.getAppPreferences(this).edit().putString("CURRENT_QUIZ_MODEL", gson.toJson(quiz))
                .putString("CURRENT_QUIZ_DATA", gson.toJson(questions)).apply();
        FragmentHelper.addFragment(this, R.id.content, new QuizOverviewFragment(quiz, questions.size(), false, R.id.content, split), QuizOverviewFragment.TAG);
        // Only the answers and position reset; the questions list is kept, and the split already
        // passed on holds the graded questions.
        restart();
    }
}
