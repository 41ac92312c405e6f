/*
 * Lists free test series in a pull-to-refresh RecyclerView and shares a series either as a
 * generated dynamic link or as a plain text message. onCreateView fetches only when the view
 * model's cached free list is empty and shows the cached list at once. Fetch results come back
 * through setTestSeries or setLayoutForNoConnection, because this fragment is passed as the
 * listener. Without storage access, a share saves its arguments in fields and requests permission
 * with code 9, and onRequestPermissionsResult finishes it.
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

public class FreeTestSeriesFragment extends CustomFragment implements TestSeriesFragmentListener, DynamicLinkListener {

    public static final String TAG = "FreeTestSeriesFragment";
    private FreeTestSeriesFragment freeTestSeriesFragment;
    private RecyclerView testSeriesList;
    private LinearLayout noNetworkLayout;
    /**
     * Pending share arguments kept while permission is asked. A non-null title means a text share;
     * id, name and linkType mean a dynamic link.
     */
    private String title;
    private String id, name, linkType;
    private TestSeriesAdapter testSeriesAdapter;
    private TestSeriesViewModel testSeriesViewModel;
    private DynamicLinksViewModel dynamicLinksViewModel;
    private SwipeRefreshLayout testSeriesSwipeRefresh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_free_test_series, container, false);
        freeTestSeriesFragment = this;
        testSeriesList = rootView.findViewById(R.id.test_series_list);
        noNetworkLayout = rootView.findViewById(R.id.no_network_layout);
        testSeriesSwipeRefresh = rootView.findViewById(R.id.test_series_swipe_refresh);
        testSeriesViewModel = new ViewModelProvider(this).get(TestSeriesViewModel.class);
        // The view model outlives a re-created view, so its cached list is reused and the network
        // is hit only when that list is empty.
        if (testSeriesViewModel.getFreeTestSeries().isEmpty()) {
            testSeriesViewModel.fetchFreeTestSeries(freeTestSeriesFragment);
        }
        // Shows the cached list at once, even if empty; a fetch result later replaces it through
        // the same method.
        setTestSeries(testSeriesViewModel.getFreeTestSeries());
        dynamicLinksViewModel = new ViewModelProvider(this).get(DynamicLinksViewModel.class);
        // A swipe always fetches again, whatever is cached.
        testSeriesSwipeRefresh.setOnRefreshListener(() -> testSeriesViewModel.fetchFreeTestSeries(freeTestSeriesFragment));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.e("FreeTestSeriesFragment");
    }

    @Override
    public void setSelectedTestSeries(TestSeriesModel testSeriesModel) {
        testSeriesViewModel.setHideSolution(false);
        testSeriesViewModel.setSelectedTestSeries(testSeriesModel);
    }

    @Override
    public void setTestSeries(List<TestSeriesModel> testSeriesModelList) {
        // Each call shows the list, hides the no-network view, stops the refresh spinner and
        // builds a new adapter.
        testSeriesList.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        testSeriesSwipeRefresh.setRefreshing(false);
        List<TestSeriesModel> shownTestSeries = new ArrayList<>();
        for (TestSeriesModel model : testSeriesModelList) {
            // Keeps series whose total test count parses to zero or more; for example "5" stays
            // and "-1" is dropped. A value that is not a number makes parseInt throw
            // NumberFormatException.
            if (Integer.parseInt(model.getTotalTestTitle()) >= 0) {
                shownTestSeries.add(model);
            }
        }
        // The host activity is cast to TestSeriesListener, so hosting this fragment in any other
        // activity throws ClassCastException.
        testSeriesAdapter = new TestSeriesAdapter(getActivity(), (TestSeriesListener) getActivity(), freeTestSeriesFragment, this, shownTestSeries);
        testSeriesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        testSeriesList.setAdapter(testSeriesAdapter);
        testSeriesAdapter.notifyDataSetChanged();
    }

    @Override
    public void setQuizTestSeries(List<QuizTestSeriesDataModel> quizTestSeriesList) {
    }

    @Override
    public void setLayoutForNoConnection() {
        testSeriesSwipeRefresh.setRefreshing(false);
        testSeriesList.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMyTest() {
        // Tells the view model the chosen series is not one of the user's own.
        testSeriesViewModel.setMyTestSeries(false);
    }

    @Override
    public void setSelectedTestSeries(QuizTestSeriesDataModel testSeriesModel) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the view model's cached list again on each return to the screen.
        setTestSeries(testSeriesViewModel.getFreeTestSeries());
    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap) {
        if (AppUtil.hasStorageAccess(getContext())) {
            dynamicLinksViewModel.generateDynamicLink(id, name, linkType, bitmap);
        } else {
            // title is cleared so onRequestPermissionsResult builds a link rather than a text
            // share.
            this.id = id;
            this.name = name;
            this.linkType = linkType;
            this.title = null;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 9) {
            // An empty result array, as when the request is cancelled, is treated the same as a
            // denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show();
            } else if (title != null || id == null || name == null || linkType == null) {
                String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \"" + title + "\" " +
                        getActivity().getResources().getString(R.string.course_get_from, "Sample Learning Institute") + "\n" +
                        getActivity().getResources().getString(R.string.download_app);
                AppUtil.share(getActivity(), shareMessage);
            } else {
                // The bitmap was not kept while waiting for permission, so the link is generated
                // with null.
                dynamicLinksViewModel.generateDynamicLink(id, name, linkType, null);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void shareWithoutLink(String title) {
        // Text sharing also needs storage access; otherwise the title is kept for
        // onRequestPermissionsResult.
        if (AppUtil.hasStorageAccess(getContext())) {
            String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \"" + title + "\" " +
                    getActivity().getResources().getString(R.string.course_get_from, "Sample Learning Institute") + "\n" +
                    getActivity().getResources().getString(R.string.download_app);
            AppUtil.share(getActivity(), shareMessage);
        } else {
            this.title = title;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }
}
