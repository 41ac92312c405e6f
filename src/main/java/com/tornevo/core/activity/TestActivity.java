/*
 * Test screen titled by the test selected in TestSeriesViewModel. When no test is selected, or its
 * title is null, the manifest label set by TitleActivity stays.
 */
package com.tornevo.core.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

/** Shows the selected test's title. */
public class TestActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this activity through ViewModelProvider(this).
        TestTitleModel test = new ViewModelProvider(this).get(TestSeriesViewModel.class).getSelectedTestTitle();
        if (test != null && test.getTitle() != null) titleView.setText(test.getTitle());
    }
}
