/*
 * Shows the test series the user already has, with an empty-state layout whose button switches the
 * parent page to all test series. On view creation it fetches only when the view model's own list
 * is empty, then renders that list immediately and again on every resume. Whether the list or the
 * empty state appears is decided by the view model's isMyTestSeriesPresent flag rather than by the
 * list passed in. Sharing goes through the storage permission flow: arguments are parked in
 * fields, permission is requested with code 9, and the result replays either a dynamic link or a
 * text share.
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
import android.widget.TextView;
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

public class MyTestSeriesFragment extends CustomFragment implements TestSeriesFragmentListener, DynamicLinkListener {

    public static final String TAG="MyTestSeriesFragment";
    private RecyclerView testSeriesList;
    private LinearLayout noNetworkLayout, noTestSeriesLayout;
    private TextView browseTestSeries;
    private TestSeriesViewModel testSeriesViewModel;
    private TestSeriesAdapter testSeriesAdapter;
    private MyTestSeriesFragment myTestSeriesFragment;
    private SwipeRefreshLayout testSeriesSwipeRefresh;

    /**
     * Set only by the one-argument constructor. Otherwise it is filled from the parent fragment in
     * onCreateView before the browse click handler needs it.
     */
    private TestSeriesFragment testSeriesFragment;
    private DynamicLinksViewModel dynamicLinksViewModel;
    /**
     * Pending share state, read in onRequestPermissionsResult. A null title with all link fields
     * set selects a dynamic link.
     */
    private String title, id, name, linkType;

    public MyTestSeriesFragment() {
    }

    /**
     * Only this constructor sets testSeriesFragment, which the browse button calls; a re-created
     * page takes its parent in onCreateView.
     */
    public MyTestSeriesFragment(TestSeriesFragment testSeriesFragment) {
        this.testSeriesFragment = testSeriesFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_test_series, container, false);

        myTestSeriesFragment = this;

        testSeriesList = view.findViewById(R.id.test_series_list);
        noNetworkLayout = view.findViewById(R.id.no_network_layout);
        noTestSeriesLayout = view.findViewById(R.id.no_test_series_layout);
        browseTestSeries = view.findViewById(R.id.browse_test_series);
        testSeriesSwipeRefresh = view.findViewById(R.id.test_series_swipe_refresh);


        testSeriesViewModel = new ViewModelProvider(this).get(TestSeriesViewModel.class);

        // Fetches only when the cached list is empty. The next line renders the cache either way,
        // so an empty cache first shows whatever state isMyTestSeriesPresent reports.
        if (testSeriesViewModel.getMyTestSeries().isEmpty()) {
            testSeriesViewModel.fetchMyTestSeries(myTestSeriesFragment);
        }

        setTestSeries(testSeriesViewModel.getMyTestSeries());
        dynamicLinksViewModel = new ViewModelProvider(this).get(DynamicLinksViewModel.class);

        // Refresh always fetches, ignoring the cache. Both result callbacks stop the spinner.
        testSeriesSwipeRefresh.setOnRefreshListener(()->
        {
            testSeriesViewModel.fetchMyTestSeries(myTestSeriesFragment);
        });

        // A re-created page has no constructor argument; it takes the TestSeriesFragment it sits in.
        if (testSeriesFragment == null) testSeriesFragment = (TestSeriesFragment) getParentFragment();
        browseTestSeries.setOnClickListener(v -> testSeriesFragment.switchToAllTestSeries());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setSelectedTestSeries(TestSeriesModel testSeriesModel) {
        // Clears the hide-solution flag, then stores the series. The view model holds both for
        // whichever screen opens the series next.
        testSeriesViewModel.setHideSolution(false);
        testSeriesViewModel.setSelectedTestSeries(testSeriesModel);
    }

    @Override
    public void setSelectedTestSeries(QuizTestSeriesDataModel testSeriesModel) {

    }

    @Override
    public void setMyTest() {
        // true marks the selection as one of the user's own series.
        testSeriesViewModel.setMyTestSeries(true);
    }

    @Override
    public void setTestSeries(List<TestSeriesModel> testSeriesModelList) {
        noNetworkLayout.setVisibility(View.GONE);
        testSeriesSwipeRefresh.setRefreshing(false);
        // The flag, not the list size, picks the branch. With the flag false, even a non-empty
        // list shows the empty layout. With it true, a list whose series all have zero counts
        // shows as an empty list.
        if (testSeriesViewModel.isMyTestSeriesPresent()) {
            testSeriesList.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            noTestSeriesLayout.setVisibility(View.GONE);
            testSeriesSwipeRefresh.setRefreshing(false);

            // Keep only series that contain at least one test or pdf
            List<TestSeriesModel> shownTestSeries = new ArrayList<>();
            // For example, test count "2" with pdf count null gives 2, and the series is kept. "0"
            // plus "0" is dropped. A non-numeric count throws NumberFormatException from
            // Integer.parseInt.
            for (TestSeriesModel testSeriesModel : testSeriesModelList) {
                int total = 0;
                if (testSeriesModel.getTotalTestTitle() != null)
                    total = Integer.parseInt(testSeriesModel.getTotalTestTitle());
                if (testSeriesModel.getTotaltestpdf() != null)
                    total += Integer.parseInt(testSeriesModel.getTotaltestpdf());

                if (total > 0)
                    shownTestSeries.add(testSeriesModel);
            }
            // Rebuilt on every render, including each resume. The host activity must implement
            // TestSeriesListener, or the cast throws ClassCastException.
            testSeriesAdapter = new TestSeriesAdapter(getActivity(), (TestSeriesListener) getActivity(), myTestSeriesFragment, this, shownTestSeries);

            testSeriesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            testSeriesList.setAdapter(testSeriesAdapter);
            testSeriesAdapter.notifyDataSetChanged();
        } else {
            noTestSeriesLayout.setVisibility(View.VISIBLE);
            testSeriesList.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLayoutForNoConnection() {
        testSeriesSwipeRefresh.setRefreshing(false);
        testSeriesList.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        // The empty-state layout is hidden so that only the no-network message shows.
        noTestSeriesLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-renders the cache without fetching. Fresh data needs a refresh or an empty cache at
        // view creation.
        setTestSeries(testSeriesViewModel.getMyTestSeries());


    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap) {
        // Without storage access the request is parked and permission asked. The bitmap is
        // dropped, so after the grant the link is generated with a null bitmap.
        if (AppUtil.hasStorageAccess(getContext())) {
            dynamicLinksViewModel.generateDynamicLink(id, name, linkType, bitmap);
        } else {
            this.id = id;
            this.name = name;
            this.linkType = linkType;
            // Nulling title makes the permission result take the link branch.
            this.title = null;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 9) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A title parked by shareWithoutLink sends the result to the text share,
                // regardless of leftover link fields.
                if (title == null && this.id != null && this.name != null && this.linkType != null) {
                    dynamicLinksViewModel.generateDynamicLink(this.id, this.name, this.linkType, null);
                } else {
                    String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \"" + title + "\" " + getActivity().getResources().getString(R.string.course_get_from, "Bright Path Tutors") + "\n" + getActivity().getResources().getString(R.string.download_app);
                    AppUtil.share(getActivity(), shareMessage);
                }
            } else {
                // Shown on denial, and also when grantResults is empty after an interrupted
                // request.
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
            // Only title is parked, and its non-null value alone steers the permission result to
            // the text share.
            this.title = title;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void setQuizTestSeries(List<QuizTestSeriesDataModel> quizTestSeriesDataModels) {

    }
}
