/*
 * Opens one test series from a popup or slider by its "id" extra. The series is fetched for the
 * current user, stored as the selected series in TestSeriesViewModel, and NewTestTitleActivity is
 * then started. This screen closes both after success and after failure.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.QuizMainViewModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

/** The test series "id" of a popup or slider: selects it and opens its tests. */
public class SliderTestSeriesActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ViewModelProvider(this).get(QuizMainViewModel.class).fetchPopupTestSeries(getIntent().getStringExtra("id"),
                LoginManager.getInstance().getUserId(), series -> {
                    new ViewModelProvider(this).get(TestSeriesViewModel.class).setSelectedTestSeries(series);
                    startActivity(new Intent(this, NewTestTitleActivity.class)
                            .putExtra("testid", -1).putExtra("isPurchased", series.getIsPaid()));
                    // Finishing leaves only the test screen on the back stack, so Back skips this
                    // relay screen.
                    finish();
                }, () -> {
                    Toast.makeText(this, R.string.no_response_from_server_try_again_later, Toast.LENGTH_SHORT).show();
                    finish();
                });
    }
}
