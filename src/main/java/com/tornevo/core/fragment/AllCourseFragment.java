/*
 * Shows a list of courses in a swipe-refreshable RecyclerView and picks one of three sources when
 * the view is built: courses for a class number if one was given, subscription courses if the
 * "course_subscription" argument is set, or all courses otherwise. In the last two modes the list
 * cached in CourseViewModel is drawn at once, and then a fetch starts with this fragment as the
 * callback. The class mode shows a blocking progress dialog instead. Results come back through
 * setCourses, setCourseSubs or setLayoutForNoConnection, which switch between the list, the
 * no-course layout and the no-network layout. If storage access is missing, a share request is
 * kept in fields and replayed in onRequestPermissionsResult under request code 9.
 */
package com.tornevo.core.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornevo.core.R;
import com.tornevo.core.activity.ExampurStyleCourseActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.adapter.CourseAdapter;
import com.tornevo.core.adapter.ExampurStyleCourseAdapter;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.DemoRequestResponseDataModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AllCourseFragment extends CustomFragment implements CourseListListener, DynamicLinkListener {
    public static final String TAG = "AllCourseFragment";
    /**
     * Self-reference set in onCreateView, used by the refresh lambdas as the fetch callback and
     * handed to both adapters.
     */
    private AllCourseFragment allCourseFragment;
    private RecyclerView courseList;
    private CourseAdapter courseAdapter;
    private Type type;
    private LinearLayout noNetworkLayout;
    private LinearLayout noCourseLayout;
    private SwipeRefreshLayout courseSwipeRefresh;
    private CourseViewModel courseViewModel;
    private DynamicLinksViewModel dynamicLinksViewModel;
    /**
     * id, name and linkType hold a pending link request across the permission prompt so it can be
     * replayed after a grant.
     */
    private String id;
    private SharedPreferences sharedPreferences;
    private ProgressDialog progressDialog;
    private String name;
    private String linkType;
    /**
     * A non-null title marks a pending plain-text share; generateDynamicLink resets it to null so
     * a replay takes the link branch.
     */
    private String title;
    private String liveBatchKey;
    private List<String> demoCourseIds = new ArrayList<>();
    private List<DemoRequestResponseDataModel> demoCourses;
    private boolean isLiveBatch = false;
    private boolean coursePlans;
    /**
     * -1 means no class was given; any other value selects the per-class fetch and stops onResume
     * from redrawing from the cache.
     */
    private int classNumber = -1;

    /**
     * The value passed here survives recreation because onSaveInstanceState writes it and onCreate
     * reads it back.
     */
    public AllCourseFragment(int classNumber) {
        this.classNumber = classNumber;
    }


    /**
     * Android recreates fragments through this no-argument constructor; onCreate takes classNumber
     * back from the saved state.
     */
    public AllCourseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The -1 default keeps a recreated fragment with no saved value in the non-class modes.
        if (savedInstanceState != null) classNumber = savedInstanceState.getInt("classNumber", -1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("classNumber", classNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_course, container, false);
        allCourseFragment = this;
        noNetworkLayout = view.findViewById(R.id.no_network_layout);
        noCourseLayout = view.findViewById(R.id.no_course_layout);
        courseList = view.findViewById(R.id.course_list);
        courseSwipeRefresh = view.findViewById(R.id.course_swipe_refresh);
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        dynamicLinksViewModel = new ViewModelProvider(this).get(DynamicLinksViewModel.class);
        sharedPreferences = AppUtil.getAppPreferences(getContext());
        // With no arguments bundle, getArguments() is null and the catch swallows the exception,
        // leaving both flags false and liveBatchKey null, so the all-courses mode is used.
        try {
            isLiveBatch = getArguments().getBoolean("filter", false);
            liveBatchKey = getArguments().getString("liveBatchKey", "");
            coursePlans = getArguments().getBoolean("course_subscription", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        demoCourses = new ArrayList<>();
        // The class mode is checked first, so a class number wins over the course_subscription
        // flag.
        if (classNumber != -1) {
            Timber.e("AllCourseFragment: Class Number. %s", classNumber);
            // The dialog is non-cancelable and closes only when setCourses, setCourseSubs or
            // setLayoutForNoConnection runs dismissDialog.
            showDialog();
            courseViewModel.fetchAllCoursesByClass(classNumber, this);
            courseSwipeRefresh.setOnRefreshListener(() -> courseViewModel.fetchAllCoursesByClass(classNumber, allCourseFragment));
        }else if(coursePlans){
            // The cached subscription list is drawn before the fetch; an empty cache shows the
            // no-course layout until the response arrives.
            setCourseSubs(courseViewModel.getSubscriptionCourses());
            courseViewModel.fetchSubscriptionCourses(this);
            courseSwipeRefresh.setOnRefreshListener(() -> courseViewModel.fetchSubscriptionCourses(allCourseFragment));
        }else {
            setCourses(courseViewModel.getAllCourse());
            courseViewModel.fetchAllCourses(this);
            courseSwipeRefresh.setOnRefreshListener(() -> courseViewModel.fetchAllCourses(allCourseFragment));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscription mode is checked before the class number, the same order onCreateView uses;
        // the class mode keeps whatever its last callback drew.
        if(coursePlans){
            setCourseSubs(courseViewModel.getSubscriptionCourses());
        }else if (classNumber == -1) {
            setCourses(courseViewModel.getAllCourse());
        }
    }


    /**
     * Stops the refresh spinner in both branches; a null list is treated like an empty one and
     * shows the no-course layout.
     */
    @Override
    public void setCourses(List<CourseModel> courseModelList) {
        courseSwipeRefresh.setRefreshing(false);
        if (courseModelList != null && !courseModelList.isEmpty()) {
            courseList.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            noCourseLayout.setVisibility(View.GONE);

            courseList.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false));

            // The hosting activity must be an ExampurStyleCourseActivity for this cast; a new
            // adapter and layout manager are built on every non-empty call.
            exampurStyleCourseAdapter = new ExampurStyleCourseAdapter((ExampurStyleCourseActivity) getActivity(), allCourseFragment, this, courseModelList, true, demoCourseIds);
            courseList.setAdapter(exampurStyleCourseAdapter);
            exampurStyleCourseAdapter.notifyDataSetChanged();
            dismissDialog();
        } else {
            courseList.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            noCourseLayout.setVisibility(View.VISIBLE);
            dismissDialog();
        }
    }

    /**
     * Holds the adapter that setCourses built most recently; it is replaced on each non-empty
     * call.
     */
    private ExampurStyleCourseAdapter exampurStyleCourseAdapter;

    /**
     * Uses the same visibility switch as setCourses but builds a CourseAdapter, and passes
     * coursePlans so the adapter knows it is showing subscription plans.
     */
    @Override
    public void setCourseSubs(List<CourseModel> courseSubsList) {
        courseSwipeRefresh.setRefreshing(false);
        if (courseSubsList != null && !courseSubsList.isEmpty() ) {
            courseList.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            noCourseLayout.setVisibility(View.GONE);

            courseList.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false));
            courseAdapter = new CourseAdapter(getActivity(),allCourseFragment,courseSubsList,true,this,coursePlans);
            courseList.setAdapter(courseAdapter);
            courseAdapter.notifyDataSetChanged();
            dismissDialog();
        } else {
            courseList.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            noCourseLayout.setVisibility(View.VISIBLE);
            dismissDialog();
        }
    }


    // Keeps courses whose exam category matches liveBatchKey when filtering, otherwise drops them.
    private List<CourseModel> filterCourseList(List<CourseModel> courseModelList, boolean isFilterRequired) {
        List<CourseModel> courseModels = new ArrayList<>();
        if (AppUtil.isNullOrEmpty(liveBatchKey)) {
            liveBatchKey = "";
        }
        if (isFilterRequired) {
            for (CourseModel courseModel : courseModelList) {
                if (courseModel.getExamCategory().toUpperCase().contains(liveBatchKey.toUpperCase()))
                    courseModels.add(courseModel);
            }
        } else {
            for (CourseModel courseModel : courseModelList) {
                if (!courseModel.getExamCategory().toUpperCase().contains(liveBatchKey.toUpperCase()) || liveBatchKey.isEmpty())
                    courseModels.add(courseModel);
            }
        }
        Timber.e("filterCourseList : %s", courseModelList.size());
        return courseModels;
    }

    @Override
    public void setLayoutForNoConnection() {
        // Also dismisses the progress dialog, so a failed class-mode load does not leave the
        // screen blocked.
        courseSwipeRefresh.setRefreshing(false);
        courseList.setVisibility(View.GONE);
        noCourseLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        dismissDialog();
    }

    @Override
    public void setSelectedCourse(CourseModel selectedCourse) {
        courseViewModel.setSelectedCourse(selectedCourse);
    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap) {
        // With access the link is built at once; without it the arguments are stored. The bitmap
        // is not stored, so a replay after a grant passes null.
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
        // Request code 9 is shared by both share paths. A null title with all three link fields
        // set replays the link; anything else shares text. For example, after
        // shareWithoutLink("Algebra") the title is non-null, so text is shared even if id, name
        // and linkType remain from an earlier request.
        if (requestCode == 9) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (title == null && id != null && name != null && linkType != null)
                    dynamicLinksViewModel.generateDynamicLink(id, name, linkType, null);
                else {
                    // The text is the course_get string, the quoted title, course_get_from
                    // formatted with the app name, and an install line.
                    String shareString = getActivity().getResources().getString(R.string.course_get) + " " + "\"" + title + "\" " + getActivity().getResources().getString(R.string.course_get_from, "Brightpath Learning") + "\n " + " Download the Brightpath Learning app now: https://play.google.com/store/apps/details?id=com.brightpath.learning";
                    AppUtil.share(getActivity(), shareString);
                }
            } else
                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show();
        }
        // super is called for every request code, not only 9.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void shareWithoutLink(String title) {
        // Leaves id, name and linkType untouched; the non-null title alone routes the replay to
        // the text branch.
        if (AppUtil.hasStorageAccess(getContext())) {
            String shareString = getActivity().getResources().getString(R.string.course_get) + " " + "\"" + title + "\" " + getActivity().getResources().getString(R.string.course_get_from, "Brightpath Learning") + "\n " + " Download the Brightpath Learning app now: https://play.google.com/store/apps/details?id=com.brightpath.learning";
            AppUtil.share(getActivity(), shareString);
        } else {
            this.title = title;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void hideDialog() {
        // Closes only MainActivity's please-wait dialog and does nothing under other hosts; it is
        // separate from progressDialog.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).dismissPleaseWaitDialog();
        }
    }

    public void showDialog() {
        // A new dialog is made on each call, and only the last one is kept in progressDialog for
        // dismissDialog.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissDialog() {
        // The null check covers the subscription and all-courses modes, where showDialog never
        // runs.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
