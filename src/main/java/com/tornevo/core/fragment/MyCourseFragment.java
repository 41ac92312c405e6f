/*
 * Shows the user's own courses, either all of them or only those for one class number, with an
 * empty-state layout and a button that sends the user to the parent page's all-courses view. The
 * class number survives re-creation through the saved instance state. In all-courses mode the
 * cached list from the course view model is rendered straight away and again on every resume. In
 * class mode the screen waits for the fetch result, which comes back through this fragment acting
 * as the CourseListListener. Sharing a course follows the same parked-request permission flow as
 * the other list pages: the arguments are stored, storage permission is requested with code 9, and
 * the result replays either a dynamic link or a text share.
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
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.adapter.ExampurStyleMyCourseAdapter;
import com.tornevo.core.adapter.SearchCourseItemAdapter;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.MyCourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MyCourseFragment extends CustomFragment implements CourseListListener, DynamicLinkListener {

    public static final String TAG = "MyCourseFragment";

    /**
     * -1 means no class filter (all courses). Any other value selects the fetch-by-class path in
     * onCreateView.
     */
    private int classNumber = -1;
    private RecyclerView courseList;
    private LinearLayout noNetworkLayout;
    private SwipeRefreshLayout courseSwipeRefresh;
    private ExampurStyleMyCourseAdapter exampurAdapter;
    private MyCourseFragment myCourseFragment;
    private CourseViewModel courseViewModel;
    private SearchCourseItemAdapter courseAdapter;
    private LinearLayout noCourseLayout;
    private TextView browseCourse;
    private CourseFragment courseFragment;
    private DynamicLinksViewModel dynamicLinksViewModel;
    private DynamicLinkListener dynamicLinkListener;
    /**
     * Pending share state, read back in onRequestPermissionsResult. A null title with all three
     * link fields set means a parked link request.
     */
    private String title, id, name, linkType;

    public MyCourseFragment() {
        // Required empty public constructor
    }

    public MyCourseFragment(int classNumber) {
        // A fragment built this way loses classNumber on re-creation unless it is restored from
        // the saved state in onCreate.
        this.classNumber = classNumber;
    }

    /**
     * Only this constructor sets courseFragment, which the browse button's click handler calls;
     * pages made otherwise take their parent in onCreateView.
     */
    public MyCourseFragment(CourseFragment courseFragment) {
        this.courseFragment = courseFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than onCreateView, so it is ready before any view exists. It
        // is scoped to this fragment.
        dynamicLinksViewModel = new ViewModelProvider(this).get(DynamicLinksViewModel.class);
        // Restores the filter saved in onSaveInstanceState, falling back to -1 (all courses) when
        // the key is absent.
        if (savedInstanceState != null) classNumber = savedInstanceState.getInt("classNumber", -1);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("classNumber", classNumber);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_course, container, false);

        myCourseFragment = this;
        dynamicLinkListener = this;

        courseList = view.findViewById(R.id.course_list);
        noNetworkLayout = view.findViewById(R.id.no_network_layout);
        courseSwipeRefresh = view.findViewById(R.id.course_swipe_refresh);
        noCourseLayout = view.findViewById(R.id.no_course_layout);
        browseCourse = view.findViewById(R.id.browse_course);
        // Fragment-scoped, so the getMyCourse cache outlives a view rebuild while this fragment
        // lives.
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);

        // Pages made by the other constructors, or re-created, take the CourseFragment they sit in.
        if (courseFragment == null) courseFragment = (CourseFragment) getParentFragment();
        // The lambda reads courseFragment when clicked, after the fallback on the line above has
        // run.
        browseCourse.setOnClickListener(v -> courseFragment.switchToAllCourses());

        Timber.e("Hi");

        // Class mode always fetches and never renders a cache. The list stays in its layout
        // default until the fetch reports through this listener.
        if (classNumber != -1) {

            Timber.e("MyCourseFragment: Class Number. %s", classNumber);
            courseViewModel.fetchMyCoursesByClass(classNumber, myCourseFragment);

            courseSwipeRefresh.setOnRefreshListener(() -> courseViewModel.fetchMyCoursesByClass(classNumber, myCourseFragment));

        } else {
            // All-courses mode fetches and also renders the current cache right away. That cache
            // may be empty or stale until the fetch result arrives.
            courseViewModel.fetchMyCourses(myCourseFragment);

            setCourses(courseViewModel.getMyCourse());

            courseSwipeRefresh.setOnRefreshListener(() -> courseViewModel.fetchMyCourses(myCourseFragment));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Timber.e("MyCourseFragment");
        // Class mode is not re-rendered on resume. It keeps the last fetched result.
        if (classNumber == -1) {
            setCourses(courseViewModel.getMyCourse());
        }
    }

    @Override
    public void setCourses(List<CourseModel> courseModelList) {
        // Any list result, even an empty one, clears the no-network state and stops the refresh
        // spinner.
        noNetworkLayout.setVisibility(View.GONE);
        courseSwipeRefresh.setRefreshing(false);

        // An empty list swaps the list for the no-course layout, which carries the browse button.
        if (courseModelList.size() > 0) {
            courseList.setVisibility(View.VISIBLE);
            noCourseLayout.setVisibility(View.GONE);

            courseAdapter = new SearchCourseItemAdapter(getActivity(), courseModelList);
            courseList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            courseList.setAdapter(courseAdapter);
            courseAdapter.notifyDataSetChanged();
        } else {
            noCourseLayout.setVisibility(View.VISIBLE);
            courseList.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideDialog() {
        // Does nothing when the host is not a MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).dismissPleaseWaitDialog();
        }
    }

    @Override
    public void setLayoutForNoConnection() {
        courseSwipeRefresh.setRefreshing(false);
        courseList.setVisibility(View.GONE);
        // The empty-course layout is hidden too, so only the no-network state is visible.
        noCourseLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSelectedCourse(CourseModel courseModel) {
        courseViewModel.setSelectedCourse(courseModel);
    }

    @Override
    public void setCourseSubs(List<CourseModel> courseModelList) {

    }

    /**
     * Groups courses by exam category. For example, courses in A, B, A give two groups, with A
     * holding two courses in input order. Group order follows HashMap iteration, so it is not
     * input order. A null category forms its own group under a null key.
     */
    public List<MyCourseModel> getCollectionFromList(List<CourseModel> courseList) {
        HashMap<String, ArrayList<CourseModel>> categoryMap = new HashMap<>();
        List<MyCourseModel> coursesByCategories = new ArrayList<>();

        for (int i = 0; i < courseList.size(); i++) {
            if (!categoryMap.containsKey(courseList.get(i).getExamCategory())) {
                categoryMap.put(courseList.get(i).getExamCategory(), new ArrayList<>());
            }
            categoryMap.get(courseList.get(i).getExamCategory()).add(courseList.get(i));
        }
        for (Map.Entry<String, ArrayList<CourseModel>> entry : categoryMap.entrySet()) {
            coursesByCategories.add(new MyCourseModel(entry.getKey(), entry.getValue()));
        }

        return coursesByCategories;
    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap) {
        // Without storage access the arguments are parked and permission is requested. The bitmap
        // is not kept, so a link generated after the grant gets null for it.
        if (AppUtil.hasStorageAccess(getContext())) {
            dynamicLinksViewModel.generateDynamicLink(id, name, linkType, bitmap);
        } else {
            this.id = id;
            this.name = name;
            this.linkType = linkType;
            // Clearing title routes the coming permission result to the link branch.
            this.title = null;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 9) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A non-null title from shareWithoutLink selects the text share, even when link
                // fields remain from an older request.
                if (title == null && this.id != null && this.name != null && this.linkType != null) {
                    dynamicLinksViewModel.generateDynamicLink(this.id, this.name, this.linkType, null);
                } else {
                    String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \""+title+"\" "+ getActivity().getResources().getString(R.string.course_get_from, "Bright Path Tutors") + "\n" + getActivity().getResources().getString(R.string.download_app);
                    AppUtil.share(getActivity(), shareMessage);
                }
            } else {
                // Shown on denial, and also when grantResults is empty because the request was
                // interrupted.
                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void shareWithoutLink(String title) {
        if (AppUtil.hasStorageAccess(getContext())) {

            String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \""+title+"\" "+ getActivity().getResources().getString(R.string.course_get_from, "Bright Path Tutors") + "\n" + getActivity().getResources().getString(R.string.download_app);
            AppUtil.share(getActivity(), shareMessage);

        } else {
            // Only title is parked. The link fields are left as they were, but the non-null title
            // decides the branch.
            this.title = title;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }
}
