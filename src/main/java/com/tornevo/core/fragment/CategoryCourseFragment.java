/*
 * Shows the courses of one category in a pull-to-refresh list, in a subscription mode or a regular
 * mode chosen by the "course_subscription" argument. onViewCreated asks CourseViewModel to fetch,
 * with this fragment as the listener, and fills the list with what the view model already holds.
 * Results come back through setCourses or setCourseSubs, which stop the spinner and build a new
 * adapter, while setLayoutForNoConnection swaps in the no-network layout. Link and plain sharing
 * either run at once when storage access is held, or store their arguments in fields and request
 * permission with code 9; onRequestPermissionsResult then replays the stored request.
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
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.activity.ExampurStyleCourseActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.adapter.CourseAdapter;
import com.tornevo.core.adapter.CourseAdapter2;
import com.tornevo.core.adapter.ExampurStyleCourseAdapter;
import com.tornevo.core.databinding.FragmentAllCourseBinding;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.model.CourseCategoryItem;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryCourseFragment extends CustomFragment implements CourseListListener, DynamicLinkListener {

    public static final String TAG = "CategoryCourseFragment";
    private FragmentAllCourseBinding binding;
    /**
     * Key for the view model's category lookups and passed on to every adapter; only the String
     * constructor sets it, and it alone is saved across re-creation.
     */
    private String category;
    private CourseViewModel courseViewModel;
    private DynamicLinksViewModel dynamicLinksViewModel;
    /**
     * Together with name and linkType, holds a link request that waits for the storage grant.
     */
    private String id;
    private String name;
    /**
     * Non-null only while a plain share waits for the grant; each link request sets it back to
     * null so the grant replays the link.
     */
    private String title;
    private String linkType;
    /**
     * Stays false when the fragment has no arguments, because the read below then throws and is
     * caught.
     */
    private boolean courseSubscription;
    /**
     * Always this same instance once onViewCreated has run; it is handed to the view model and the
     * adapters as the listener.
     */
    private CategoryCourseFragment categoryCourseFragment;
    /**
     * Replaced by a new empty list in onViewCreated; passed only to ExampurStyleCourseAdapter.
     */
    private List<String> demoCourseIds = new ArrayList<>();
    /**
     * Set only by the CourseCategoryItem constructor and read only by loadFitAppCategoryCourses.
     */
    private CourseCategoryItem categoryItem;

    public CategoryCourseFragment(CourseCategoryItem categoryItem) {
        this.categoryItem = categoryItem;
    }

    public CategoryCourseFragment(String category) {
        this.category = category;
    }

    /**
     * Android re-creates the fragment through this constructor; onCreate takes the category back
     * from the saved state.
     */
    public CategoryCourseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only category comes back here; categoryItem and the pending share fields start empty
        // after re-creation.
        if (savedInstanceState != null) category = savedInstanceState.getString("category");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("category", category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAllCourseBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // getArguments() is null when no Bundle was set, and the NullPointerException lands in
            // the catch below.
            courseSubscription = getArguments().getBoolean("course_subscription", false);
        } catch (Exception e){
            e.printStackTrace();
        }

        categoryCourseFragment = this;
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        dynamicLinksViewModel = new ViewModelProvider(this).get(DynamicLinksViewModel.class);
        sharedPreferences = AppUtil.getAppPreferences(getActivity());
        demoCourseIds = new ArrayList<>();

        // The fetch reports back through setCourses or setCourseSubs, matching the mode.
        if (courseSubscription) {
            courseViewModel.fetchSubscriptionCourses(categoryCourseFragment);
        } else {
            courseViewModel.fetchAllCourses(categoryCourseFragment);
        }

        if (courseSubscription) {
            // Fills the list straight away from the view model's current data for this category; a
            // fetch result replaces it by calling the same setter again.
            setCourseSubs(courseViewModel.getSubscriptionCategoryCourses(category));

            // Pull-to-refresh fetches again; the setter stops the spinner.
            binding.courseSwipeRefresh.setOnRefreshListener(() ->
                    courseViewModel.fetchSubscriptionCourses(categoryCourseFragment));
        }
        else {
            setCourses(courseViewModel.getCategoryCourses(category));

            // A refresh in regular mode fetches all courses again, and setCourses then stops the
            // spinner.
            binding.courseSwipeRefresh.setOnRefreshListener(() ->
                    courseViewModel.fetchAllCourses(categoryCourseFragment));
        }
    }

    /**
     * Goes through setCourses, so the same adapter choice and spinner handling apply.
     */
    private void loadFitAppCategoryCourses() {
        setCourses(courseViewModel.getFitAppCategoryCourses(categoryItem));
    }

    @Override
    public void onResume() {
        super.onResume();

        // On each resume the list is replaced by the full course list of the current mode, not the
        // category lookup used in onViewCreated.
        if (courseSubscription) {
            setCourseSubs(courseViewModel.getSubscriptionCourses());
        } else {
            setCourses(courseViewModel.getAllCourse());
        }
    }

    /**
     * Tries the ExampurStyle adapter first; when the host is not an ExampurStyleCourseActivity the
     * cast throws ClassCastException and the catch builds a CourseAdapter2 with the host cast to
     * CategorizedCourseActivity.
     */
    @Override
    public void setCourses(List<CourseModel> courseModels) {
        binding.courseSwipeRefresh.setRefreshing(false);
        binding.courseList.setVisibility(View.VISIBLE);
        binding.noNetworkLayout.setVisibility(View.GONE);

        try {
            // A new layout manager and adapter are built on every call, so each result fully
            // replaces the shown list.
            binding.courseList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            ExampurStyleCourseAdapter adapter = new ExampurStyleCourseAdapter(((ExampurStyleCourseActivity) getActivity()),
                    categoryCourseFragment, courseModels, category, this, demoCourseIds);
            binding.courseList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            CourseAdapter2 adapter = new CourseAdapter2(((CategorizedCourseActivity) getActivity()),
                    categoryCourseFragment, this, courseModels, false, category, false);
            binding.courseList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            binding.courseList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }
    }

    @Override
    public void setCourseSubs(List<CourseModel> courses) {
        binding.courseSwipeRefresh.setRefreshing(false);
        binding.courseList.setVisibility(View.VISIBLE);
        binding.noNetworkLayout.setVisibility(View.GONE);
        binding.courseList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Unlike setCourses, the host is passed uncast and the subscription flag goes to the
        // adapter.
        CourseAdapter adapter = new CourseAdapter(getActivity(), categoryCourseFragment, courses, category, this, courseSubscription);
        binding.courseList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLayoutForNoConnection() {
        binding.courseSwipeRefresh.setRefreshing(false);
        binding.courseList.setVisibility(View.GONE);
        binding.noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSelectedCourse(CourseModel selectedCourse) {
        courseViewModel.setSelectedCourse(selectedCourse);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 9 comes from generateDynamicLink and shareWithoutLink; a null title with all three
        // link fields set means the pending request was a link, so it is replayed without a
        // bitmap.
        if (requestCode == 9) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (title == null && id != null && name != null && linkType != null) {
                    dynamicLinksViewModel.generateDynamicLink(id, name, linkType, null);
                } else {
                    // Message is course_get, the title in quotes, course_get_from filled with the
                    // app name, a line break, then download_app; for title Algebra the middle
                    // reads "Algebra".
                    String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \"" +
                            title + "\" " +
                            getActivity().getResources().getString(R.string.course_get_from, "Sample Tutorial Hub") + "\n" +
                            getActivity().getResources().getString(R.string.download_app);
                    AppUtil.share(getActivity(), shareMessage);
                }
            } else {
                // An empty result array, as when the request is cancelled, also ends here.
                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap) {
        // The bitmap is not stored, so a link generated after the grant gets null instead.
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
    public void shareWithoutLink(@NonNull String title) {
        if (AppUtil.hasStorageAccess(getContext())) {
            String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \"" +
                    title + "\" " +
                    getActivity().getResources().getString(R.string.course_get_from, "Sample Tutorial Hub") + "\n" +
                    getActivity().getResources().getString(R.string.download_app);
            AppUtil.share(getActivity(), shareMessage);
        } else {
            // Kept for the grant; a later link request clears it again.
            this.title = title;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void hideDialog() {
        // Only a MainActivity host has a please-wait dialog to close; other hosts ignore the call.
        if (getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).dismissPleaseWaitDialog();
        }
    }
}
