/*
 * Lists test series in a swipe-refreshable RecyclerView backed by TestSeriesViewModel.
 * onCreateView fetches only when the view model's list is empty and then draws whatever that list
 * holds, passing this fragment as the fetch callback for setTestSeries or
 * setLayoutForNoConnection. onResume redraws from the same list. Before building a new
 * TestSeriesAdapter, setTestSeries drops any series whose test and PDF counts add up to zero, and
 * the adapter gets the host activity as its TestSeriesListener. Sharing works through a request
 * stored in fields and replayed after the storage permission prompt under request code 9.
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

public class AllTestSeriesFragment extends CustomFragment implements TestSeriesFragmentListener, DynamicLinkListener {
    public static final String TAG = "AllTestSeriesFragment";
    private TestSeriesViewModel testSeriesViewModel;
    private LinearLayout noNetworkLayout;
    private LinearLayout noTestSeriesLayout;
    private TextView noTestSeriesMessage;
    private RecyclerView testSeriesList;
    private TestSeriesAdapter testSeriesAdapter;
    /**
     * Self-reference used as the fetch callback, both at first load and in the refresh lambda, and
     * passed to the adapter.
     */
    private AllTestSeriesFragment allTestSeriesFragment;
    private SwipeRefreshLayout testSeriesSwipeRefresh;
    private DynamicLinksViewModel dynamicLinksViewModel;
    /**
     * id, name and linkType keep a pending link request until the permission result arrives.
     */
    private String id;
    private String name;
    private String linkType;
    /**
     * A non-null title marks a pending plain-text share; generateDynamicLink clears it so the
     * replay takes the link branch.
     */
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.e("onCreateView");
        View view = inflater.inflate(R.layout.fragment_test_series, container, false);
        allTestSeriesFragment = this;
        testSeriesList = view.findViewById(R.id.test_series_list);
        noNetworkLayout = view.findViewById(R.id.no_network_layout);
        noTestSeriesLayout = view.findViewById(R.id.no_test_series_layout);
        noTestSeriesMessage = view.findViewById(R.id.no_test_series_message);
        testSeriesSwipeRefresh = view.findViewById(R.id.test_series_swipe_refresh);
        testSeriesViewModel = new ViewModelProvider(this).get(TestSeriesViewModel.class);
        // A non-empty cached list skips the network entirely; new data then arrives only through
        // swipe-to-refresh.
        if (testSeriesViewModel.getAllTestSeries().isEmpty())
            testSeriesViewModel.fetchAllTestSeries(allTestSeriesFragment);
        // Draws the cache at once; an empty cache shows the no-series layout until the fetch calls
        // back.
        setTestSeries(testSeriesViewModel.getAllTestSeries());
        dynamicLinksViewModel = new ViewModelProvider(this).get(DynamicLinksViewModel.class);
        testSeriesSwipeRefresh.setOnRefreshListener(() -> testSeriesViewModel.fetchAllTestSeries(allTestSeriesFragment));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.e("onViewCreated");
    }

    @Override
    public void setSelectedTestSeries(TestSeriesModel selectedTestSeries) {
        // The hide-solution flag is reset to false every time before the selection is stored.
        testSeriesViewModel.setHideSolution(false);
        testSeriesViewModel.setSelectedTestSeries(selectedTestSeries);
    }

    @Override
    public void setQuizTestSeries(List<QuizTestSeriesDataModel> quizTestSeries) {

    }

    @Override
    public void setSelectedTestSeries(QuizTestSeriesDataModel testSeriesModel) {

    }

    @Override
    public void setTestSeries(List<TestSeriesModel> testSeriesModelList) {
        Timber.e("setTestSeries");
        // An empty list shows the no-series layout and stops the spinner; a filled one hides it.
        if (testSeriesModelList.size() == 0) {
            setNoTestSeriesLayout();
        } else {
            testSeriesList.setVisibility(View.VISIBLE);
            // Hiding both fallback layouts clears a no-network state left by an earlier failed
            // fetch.
            noNetworkLayout.setVisibility(View.GONE);
            noTestSeriesLayout.setVisibility(View.GONE);
            testSeriesSwipeRefresh.setRefreshing(false);

            // Only series with at least one test or PDF are shown
            List<TestSeriesModel> shownTestSeries = new ArrayList<>();
            // Counts arrive as strings, and null counts as 0; Integer.parseInt throws on
            // non-numeric text. For example, "0" tests with "3" PDFs sums to 3 and the series is
            // kept, while null with "0" sums to 0 and it is dropped.
            for (TestSeriesModel testSeriesModel : testSeriesModelList) {
                int testCount = 0;
                int pdfCount = 0;
                if (testSeriesModel.getTotalTestTitle() != null) {
                    testCount = Integer.parseInt(testSeriesModel.getTotalTestTitle());
                }
                if (testSeriesModel.getTotaltestpdf() != null) {
                    pdfCount = Integer.parseInt(testSeriesModel.getTotaltestpdf());
                }
                if (testCount + pdfCount > 0) {
                    shownTestSeries.add(testSeriesModel);
                }
            }

            // The host activity must implement TestSeriesListener for this cast to succeed.
            testSeriesAdapter = new TestSeriesAdapter(getActivity(), (TestSeriesListener) getActivity(), allTestSeriesFragment, this, shownTestSeries);
            testSeriesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            testSeriesList.setAdapter(testSeriesAdapter);
            testSeriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLayoutForNoConnection() {
        Timber.e("setLayoutForNoConnection");
        // Stops the spinner so that a failed refresh does not keep spinning.
        testSeriesSwipeRefresh.setRefreshing(false);
        testSeriesList.setVisibility(View.GONE);
        noTestSeriesLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called by setTestSeries when the list is empty, which also stops any running refresh.
     */
    public void setNoTestSeriesLayout() {
        testSeriesSwipeRefresh.setRefreshing(false);
        noTestSeriesLayout.setVisibility(View.VISIBLE);
        testSeriesList.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    public void setMyTest() {
        // Sets the view model's my-test-series flag to false.
        testSeriesViewModel.setMyTestSeries(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.e("onResume");
        // Rebuilds the adapter from the view model's list on each resume, including the first one
        // right after onCreateView has already drawn it.
        setTestSeries(testSeriesViewModel.getAllTestSeries());
    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap) {
        // Without storage access the bitmap is not kept, so a replay after a grant generates the
        // link with null.
        if (AppUtil.hasStorageAccess(getContext())) {
            dynamicLinksViewModel.generateDynamicLink(id, name, linkType, bitmap);
        } else {
            this.id = id;
            this.name = name;
            this.linkType = linkType;
            this.title = null;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same shared request code 9 as shareWithoutLink: a null title with all three link fields
        // set generates the link, and anything else shares text.
        if (requestCode == 9) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (title == null && id != null && name != null && linkType != null)
                    dynamicLinksViewModel.generateDynamicLink(id, name, linkType, null);
                else {
                    // Unlike the link path, the install line here comes from the download_app
                    // string resource.
                    String shareString = getActivity().getResources().getString(R.string.course_get) + " " + "\"" + title + "\" " + getActivity().getResources().getString(R.string.course_get_from, "Brightpath Learning") +
                            "\n" + getActivity().getResources().getString(R.string.download_app);
                    AppUtil.share(getContext(), shareString);
                }
            } else
                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show();
        }
        // super is called for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void shareWithoutLink(String title) {
        // Only the title is stored when access is missing; the earlier link fields stay as they
        // were.
        if (AppUtil.hasStorageAccess(getContext())) {
            String shareString = getActivity().getResources().getString(R.string.course_get) + " " + "\"" + title + "\" " + getActivity().getResources().getString(R.string.course_get_from, "Brightpath Learning") +
                    "\n" + getActivity().getResources().getString(R.string.download_app);
            AppUtil.share(getContext(), shareString);
        } else {
            this.title = title;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }
}
