/*
 * Lists the quiz test series. onViewCreated creates the test-series and dynamic-link view models
 * and an adapter that reports back to this fragment and to the host activity, then requests the
 * series again on every swipe-to-refresh. The view model answers through setQuizTestSeries with
 * data or setLayoutForNoConnection without a network. Shares from a list item arrive through
 * generateDynamicLink or shareWithoutLink. Without storage access the request is kept in fields
 * and permission is asked with code 9, and onRequestPermissionsResult finishes the share once it
 * is granted.
 */
package com.tornevo.core.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.QuizTestSeriesAdapter;
import com.tornevo.core.databinding.FragmentQuizTestSeriesLayoutBinding;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.listener.TestSeriesFragmentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.QuizTestSeriesDataModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import java.util.ArrayList;
import java.util.List;

public class QuizTestSeriesFragment extends CustomFragment implements TestSeriesFragmentListener, DynamicLinkListener {

    public static String TAG = "QuizTestSeriesFragment";

    private FragmentQuizTestSeriesLayoutBinding binding;

    private QuizTestSeriesAdapter testSeriesAdapter;

    private TestSeriesViewModel testSeriesViewModel;
    private DynamicLinksViewModel dynamicLinksViewModel;

    /**
     * Holds a share request while the permission prompt is open. generateDynamicLink fills id,
     * name and linkType and clears title, while shareWithoutLink sets only title.
     */
    private String id, name, linkType, title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentQuizTestSeriesLayoutBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.title.setText("Free Weekly Tests");

        testSeriesViewModel = new ViewModelProvider(QuizTestSeriesFragment.this).get(TestSeriesViewModel.class);
        dynamicLinksViewModel = new ViewModelProvider(QuizTestSeriesFragment.this).get(DynamicLinksViewModel.class);

        // The host activity must implement TestSeriesListener, or this cast throws
        // ClassCastException.
        testSeriesAdapter = new QuizTestSeriesAdapter(getActivity(), QuizTestSeriesFragment.this, ((TestSeriesListener) getActivity()), this);

        binding.quizTestSeriesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.quizTestSeriesRecycler.setAdapter(testSeriesAdapter);

        testSeriesViewModel.fetchQuizTestSeries(QuizTestSeriesFragment.this);


        // Each pull repeats the request. Both result callbacks stop the refresh indicator.
        binding.quizTestSeriesRefresher.setOnRefreshListener(() -> testSeriesViewModel.fetchQuizTestSeries(QuizTestSeriesFragment.this));
    }

    @Override
    public void setSelectedTestSeries(QuizTestSeriesDataModel quizTestSeriesDataModel) {
        // Clears the hide-solution flag before the chosen quiz series is stored in the view model.
        testSeriesViewModel.setHideSolution(false);
        testSeriesViewModel.setSelectedQuizTestSeries(quizTestSeriesDataModel);
    }

    /**
     * Left empty: this screen reacts only to the quiz-series variant of this callback.
     */
    @Override
    public void setSelectedTestSeries(TestSeriesModel testSeriesModel) {

    }

    @Override
    public void setTestSeries(List<TestSeriesModel> testSeriesModelList) {

    }

    @Override
    public void setQuizTestSeries(List<QuizTestSeriesDataModel> quizTestSeriesList) {
        binding.quizTestSeriesRecycler.setVisibility(View.VISIBLE);
        binding.noNetworkLayout.setVisibility(View.GONE);

        binding.quizTestSeriesRefresher.setRefreshing(false);

        List<QuizTestSeriesDataModel> list = new ArrayList<>();

        // Keeps entries whose getTotaltesttitle parses to zero or more, so "0" stays and "-1" is
        // dropped. A non-numeric value throws NumberFormatException.
        for(QuizTestSeriesDataModel testSeriesDataModel : quizTestSeriesList) {
            if(Integer.parseInt(testSeriesDataModel.getTotaltesttitle()) >= 0)
                list.add(testSeriesDataModel);
        }

        // The adapter gets the filtered copy, and the list passed in is left unchanged.
        testSeriesAdapter.updateData(list);
    }

    @Override
    public void setLayoutForNoConnection() {

        // Stops the refresh indicator and swaps the list for the no-network layout.
        binding.quizTestSeriesRefresher.setRefreshing(false);
        binding.quizTestSeriesRecycler.setVisibility(View.GONE);
        binding.noNetworkLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setMyTest() {
        testSeriesViewModel.setMyTestSeries(false);
    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap img) {
        // With access, the link is made at once with the bitmap. The bitmap is not kept, so a link
        // made after the permission prompt has a null image.
        if (AppUtil.hasStorageAccess(getContext())) {
            dynamicLinksViewModel.generateDynamicLink(id, name, linkType, img);
        } else {
            this.id = id;
            this.name = name;
            this.linkType = linkType;
            this.title = null;
            // Calling the fragment's requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 9 is handled. When granted, a set title or any missing link field leads to a
        // plain text share; otherwise the stored link fields are sent on. After
        // shareWithoutLink("X"), title is "X", so plain text is shared. A denial shows a toast.
        switch (requestCode) {
            case 9:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (title != null || id == null || name == null || linkType == null) {
                        String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \"" + title + "\" " + getActivity().getResources().getString(R.string.course_get_from, "Northwind Classes") + "\n" + getActivity().getResources().getString(R.string.download_app);
                        AppUtil.share(getActivity(), shareMessage);
                    } else {
                        dynamicLinksViewModel.generateDynamicLink(id, name, linkType, null);
                    }
                } else {
                    Toast.makeText(getContext(), getActivity().getResources().getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show();
                }
        }
        // super runs for every request code, handled or not.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void shareWithoutLink(String testSeriesTitle) {
        // With access the text is shared at once; otherwise the title is kept for
        // onRequestPermissionsResult to use.
        if (AppUtil.hasStorageAccess(getContext())) {
            String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \"" + testSeriesTitle + "\" " + getActivity().getResources().getString(R.string.course_get_from, "Northwind Classes") + "\n" + getActivity().getResources().getString(R.string.download_app);
            AppUtil.share(getActivity(), shareMessage);
        } else {
            this.title = testSeriesTitle;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }
}
