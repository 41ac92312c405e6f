/*
 * Shows the live test series held by the test series view model, and lets the user share a series
 * either as a generated dynamic link or as a plain text message. On first view it fetches only
 * when the cached live list is empty, then always renders the cache, and it re-renders it on each
 * resume. A pull to refresh fetches again, passing this fragment as the listener for the result.
 * Sharing needs storage access: when it is missing, the request is parked in the id, name,
 * linkType and title fields, and the permission result later replays it.
 */
package com.tornevo.core.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornevo.core.R;
import com.tornevo.core.adapter.TestSeriesAdapter;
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

import timber.log.Timber;

public class LiveTestSeriesFragment extends CustomFragment implements TestSeriesFragmentListener, DynamicLinkListener {

    @BindView(R.id.test_series_list)
    RecyclerView testSeriesList;
    @BindView(R.id.no_network_layout)
    LinearLayout noNetworkLayout;
    @BindView(R.id.test_series_swipe_refresh)
    SwipeRefreshLayout testSeriesSwipeRefresh;

    /**
     * Scoped to this fragment through ViewModelProvider(this), so its cached live list outlives
     * view re-creation as long as the fragment does.
     */
    private TestSeriesViewModel testSeriesViewModel;
    private TestSeriesAdapter testSeriesAdapter;
    /**
     * Holds this same fragment. It is handed to fetches and to the adapter as the
     * TestSeriesFragmentListener.
     */
    private TestSeriesFragmentListener liveTestSeriesFragment;
    private DynamicLinksViewModel dynamicLinksViewModel;
    /**
     * Pending share state, written just before a permission request and read in
     * onRequestPermissionsResult. A null title together with non-null id, name and linkType marks
     * a parked link request; otherwise a parked text share.
     */
    private String title, id, name, linkType;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_test_series, container, false);
        ButterKnife.bind(this, view);

        liveTestSeriesFragment = this;
        testSeriesViewModel = new ViewModelProvider(this).get(TestSeriesViewModel.class);
        dynamicLinksViewModel = new ViewModelProvider(this).get(DynamicLinksViewModel.class);

        // An empty cache is the only trigger for fetching on view creation. The cache is rendered
        // on the next line either way, so the first screen can be an empty list until the fetch
        // reports back.
        if (testSeriesViewModel.getLiveTestSeries().isEmpty()) {
            testSeriesViewModel.fetchLiveTestSeries(liveTestSeriesFragment);
        }

        setTestSeries(testSeriesViewModel.getLiveTestSeries());

        // Refresh ignores the cache and always fetches. setTestSeries and setLayoutForNoConnection
        // both stop the spinner.
        testSeriesSwipeRefresh.setOnRefreshListener(() -> testSeriesViewModel.fetchLiveTestSeries(liveTestSeriesFragment));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setSelectedTestSeries(TestSeriesModel testSeriesModel) {
        testSeriesViewModel.setSelectedTestSeries(testSeriesModel);
        testSeriesViewModel.setHideSolution(false);
    }

    @Override
    public void setSelectedTestSeries(QuizTestSeriesDataModel testSeriesModel) {

    }

    @Override
    public void setTestSeries(List<TestSeriesModel> testSeriesModelList) {
        // Rendering a list always clears the no-network state and stops the refresh spinner, even
        // when the list is empty.
        testSeriesList.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        testSeriesSwipeRefresh.setRefreshing(false);

        // Keep only series that contain at least one test or pdf
        List<TestSeriesModel> shownTestSeries = new ArrayList<>();
        // Counts are strings. For example, "3" tests and a null pdf count give 3, so the series is
        // kept, while "0" and "0" give 0 and it is dropped. A non-numeric count makes
        // Integer.parseInt throw NumberFormatException.
        for (TestSeriesModel testSeriesModel : testSeriesModelList) {
            int total = 0;
            if (testSeriesModel.getTotalTestTitle() != null)
                total = Integer.parseInt(testSeriesModel.getTotalTestTitle());
            if (testSeriesModel.getTotaltestpdf() != null)
                total += Integer.parseInt(testSeriesModel.getTotaltestpdf());

            if (total > 0)
                shownTestSeries.add(testSeriesModel);
        }

        Timber.e("Size : " + shownTestSeries.size());

        // A new adapter is built on every call, including every resume. The host activity must
        // implement TestSeriesListener, or the cast throws ClassCastException.
        testSeriesAdapter = new TestSeriesAdapter(getActivity(), (TestSeriesListener) getActivity(),
                liveTestSeriesFragment, this, shownTestSeries);

        testSeriesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        testSeriesList.setAdapter(testSeriesAdapter);
        testSeriesAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLayoutForNoConnection() {
        testSeriesSwipeRefresh.setRefreshing(false);
        testSeriesList.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void setMyTest() {
        // false marks the chosen series as coming from the live list rather than the user's own.
        testSeriesViewModel.setMyTestSeries(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-renders from the cache only. This does not fetch.
        setTestSeries(testSeriesViewModel.getLiveTestSeries());
    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap) {
        // Without storage access the arguments are parked and permission is requested with code 9.
        // The bitmap is not parked, so a link generated after the grant receives null for it.
        if (AppUtil.hasStorageAccess(getContext())) {
            dynamicLinksViewModel.generateDynamicLink(id, name, linkType, bitmap);
        } else {
            this.id = id;
            this.name = name;
            this.linkType = linkType;
            this.title = null;
            // Clearing title makes the permission result choose the link branch, even if an
            // earlier text share left a title behind.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 9) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A title set by shareWithoutLink sends the result to the text share branch,
                // whatever id, name and linkType still hold from an earlier link request.
                if (title == null && this.id != null && this.name != null && this.linkType != null) {
                    dynamicLinksViewModel.generateDynamicLink(this.id, this.name, this.linkType, null);
                } else {
                    String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \"" + title + "\" " + getActivity().getResources().getString(R.string.course_get_from, "Bright Path Tutors") + "\n" + getActivity().getResources().getString(R.string.download_app);
                    AppUtil.share(getActivity(), shareMessage);
                }
            } else {
                // Reached on denial, and also when grantResults is empty, which happens when the
                // request is interrupted.
                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void shareWithoutLink(String title) {
        if (AppUtil.hasStorageAccess(getContext())) {

            String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \"" + title + "\" " + getActivity().getResources().getString(R.string.course_get_from, "Bright Path Tutors") + "\n" + getActivity().getResources().getString(R.string.download_app);
            AppUtil.share(getActivity(), shareMessage);

        } else {
            // Only title is parked here. The link fields keep any older values, but a non-null
            // title still routes the result to the text share.
            this.title = title;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void setQuizTestSeries(List<QuizTestSeriesDataModel> quizTestSeriesDataModels) {

    }
}
