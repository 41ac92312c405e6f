/*
 * Shows a course home screen with two lists: a vertical list of featured courses, which are those
 * whose featured flag is "1", and a three-column grid of exam categories. The categories come from
 * the course view model's cache, with the "For All" and "My Courses" entries removed.
 * onViewCreated binds the views, reads the live-batch flags from the arguments and asks the view
 * model to fetch courses (with this fragment as listener) and categories. It then fills both lists
 * from what the view model already holds. Tapping a category hands it to the parent course
 * fragment. Share requests check storage access first; when access is missing, the request waits
 * in the id, name, linkType and title fields until the permission result arrives.
 */
package com.tornevo.core.fragment;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.ExampurStyleCourseActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.adapter.CourseHomeAdapter;
import com.tornevo.core.adapter.ExampurStyleCourseAdapter;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.model.CourseCategoryItem;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.DemoRequestResponseDataModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CourseHomeFragment extends CustomFragment implements CourseListListener, CourseHomeAdapter.CourseCategoryListener, DynamicLinkListener {

    public static final String TAG = "CourseHomeFragment";
    private Context context;
    private SharedPreferences sharedPreferences;
    private CourseViewModel courseViewModel;
    private CourseHomeAdapter courseHomeAdapter;
    private ExampurStyleCourseAdapter courseAdapter;
    private RecyclerView featuredVideoRecycler, examCategoryRecycler;
    private TextView featured, examCategory;
    private LinearLayout noNetworkLayout;
    private List<String> demoCourseIds = new ArrayList<>();
    private List<DemoRequestResponseDataModel> demoCourses;
    /**
     * Parent fragment that receives category taps; it is set only by the one-argument constructor,
     * so it stays null when the no-argument constructor is used.
     */
    private ExampurStyleCourseFragment courseFragment;
    /**
     * Self reference assigned in onViewCreated before setCourses runs there, then passed to the
     * featured-course adapter as both of its listener arguments.
     */
    private CourseHomeFragment courseHomeFragment;
    private DynamicLinksViewModel dynamicLinksViewModel;
    /**
     * Pending share request saved while storage permission is asked for; a null title marks a
     * pending dynamic link, a non-null title marks a plain text share.
     */
    private String id, name, linkType, title;
    /**
     * categories holds what is left of the cache after filtering in setExamCategories;
     * cachedCategories is replaced by the view model's cache list on each call.
     */
    private List<CourseCategoryItem> categories = new ArrayList<>(), cachedCategories = new ArrayList<>();
    private Type type;


    public CourseHomeFragment() {
        super();
    }

    public CourseHomeFragment(ExampurStyleCourseFragment courseFragment) {
        this.courseFragment = courseFragment;

    }
    /**
     * Read from the fragment arguments in onViewCreated; when either one is true, the category
     * list is routed through filterCategory.
     */
    private boolean isLiveBatch, isLiveBatch2;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.course_home_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Init(view);
        // getArguments() must be non-null here; a missing key reads as false.
        isLiveBatch = getArguments().getBoolean("liveBatch");
        isLiveBatch2 = getArguments().getBoolean("liveBatch2");
        courseHomeFragment = this;
        dynamicLinksViewModel = new ViewModelProvider(this).get(DynamicLinksViewModel.class);
        demoCourseIds = new ArrayList<>();
        demoCourses = new ArrayList<>();
        // Init must run first because it creates courseViewModel and finds the views these calls
        // fill; the setCourses call after the fetches fills the featured list at once from
        // whatever courses the view model already holds.
        courseViewModel.fetchAllCourses(this);
        courseViewModel.fetchCategories();
        setCourses(courseViewModel.getAllCourse());
        setExamCategories();
    }



    private void setExamCategories() {
        // Cleared first so that repeat calls do not append duplicates.
        categories.clear();
        cachedCategories = courseViewModel.getCourseCategoriesFromCache();
        for (CourseCategoryItem item : cachedCategories) {
            // Both labels are dropped regardless of letter case, so "my courses" is removed as
            // well.
            if(!item.getExamCategory().equalsIgnoreCase("For All") && !item.getExamCategory().equalsIgnoreCase("My Courses"))
                categories.add(item);
        }
        if (isLiveBatch) {
            // With an empty query every name matches, so both live-batch branches pass a new list
            // holding the same items as categories.
            courseHomeAdapter = new CourseHomeAdapter(context, filterCategory(categories,""), this);
        } else if (isLiveBatch2) {
            courseHomeAdapter = new CourseHomeAdapter(context, filterCategory(categories,""), this);
        } else {
            courseHomeAdapter = new CourseHomeAdapter(context, categories, this);
        }
        // Three columns: seven categories, for example, fill rows of 3, 3 and 1.
        examCategoryRecycler.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        examCategoryRecycler.setAdapter(courseHomeAdapter);
    }

    /**
     * Keeps the items whose exam category contains the query, comparing both in upper case; for
     * example the query "ssc" keeps "SSC CGL". The input list is left unchanged.
     */
    private List<CourseCategoryItem> filterCategory(List<CourseCategoryItem> items,String query){
        List<CourseCategoryItem> filteredCats=new ArrayList<>();

        for(CourseCategoryItem item:items){
            if(item.getExamCategory().toUpperCase().contains(query.toUpperCase())){

                filteredCats.add(item);
            }
        }
        return filteredCats;
    }



    private void Init(View view) {
        featuredVideoRecycler = view.findViewById(R.id.featuredVideosRecycler);
        examCategoryRecycler = view.findViewById(R.id.examCategoryRecycler);
        featured = view.findViewById(R.id.featuredVideosText);
        examCategory = view.findViewById(R.id.examCategoryText);
        featuredVideoRecycler.setNestedScrollingEnabled(false);
        examCategoryRecycler.setNestedScrollingEnabled(false);
        noNetworkLayout = view.findViewById(R.id.no_network_layout);
        // Scoped to this fragment, so this instance is separate from one obtained with the
        // activity as owner.
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        sharedPreferences = AppUtil.getAppPreferences(context);

    }

    /**
     * Featured means the flag equals the string "1"; because equals is called on the literal, a
     * null flag counts as not featured.
     */
    private List<CourseModel> filterNewCourses(List<CourseModel> courses) {
        List<CourseModel> coursesList = new ArrayList<>();
        for (CourseModel course : courses) {
            if ("1".equals(course.getIsFeatured())) {
                coursesList.add(course);
            }
        }
        return coursesList;
    }

    /**
     * Runs the same featured test as filterNewCourses and reports whether it found none.
     */
    private boolean isNewCourseEmpty(List<CourseModel> courses) {
        List<CourseModel> coursesList = new ArrayList<>();
        for (CourseModel course : courses) {
            if ("1".equals(course.getIsFeatured())) {
                coursesList.add(course);
            }
        }
        return coursesList.isEmpty();
    }

    @Override
    public void setSelectedCourse(CourseModel course) {
        courseViewModel.setSelectedCourse(course);
    }

    @Override
    public void setCourses(List<CourseModel> courses) {
        // With at least one featured course, the header and list are shown and the no-network
        // layout is hidden. With none, both are hidden and the no-network layout is left as it
        // was.
        if (!isNewCourseEmpty(courses)) {
            featured.setVisibility(View.VISIBLE);
            featuredVideoRecycler.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            // The host activity must be of the cast type or this throws ClassCastException;
            // demoCourseIds is the empty list set in onViewCreated.
            courseAdapter = new ExampurStyleCourseAdapter((ExampurStyleCourseActivity) getActivity(), courseHomeFragment, courseHomeFragment, filterNewCourses(courses), true, demoCourseIds);
            featuredVideoRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            featuredVideoRecycler.setAdapter(courseAdapter);
            courseAdapter.notifyDataSetChanged();
        } else {
            featured.setVisibility(View.GONE);
            featuredVideoRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCourseSubs(List<CourseModel> courses) {
    }

    @Override
    public void setLayoutForNoConnection() {
        // setCourses later shows the featured list again, but nothing here brings back the
        // category grid.
        featuredVideoRecycler.setVisibility(View.GONE);
        examCategoryRecycler.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClicked(String category) {
        courseFragment.switchToCategory(category);
    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap) {
        // Storage permission is checked before each link request. When it is already granted, or
        // from Android 13 on (where it is never granted), the bitmap is used straight away.
        if (AppUtil.hasStorageAccess(getContext())) {
            dynamicLinksViewModel.generateDynamicLink(id, name, linkType, bitmap);
        } else {
            // The bitmap is not saved, so a link made after the permission is granted gets null
            // instead. title is cleared so the result handler takes the link branch.
            this.id = id;
            this.name = name;
            this.linkType = linkType;
            this.title = null;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);

        }
    }

    /**
     * Code 9 is used by both requests made in this fragment; every code, handled or not, is still
     * passed to the superclass at the end.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 9) {
            // An empty result array, as from a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                // Example: calling generateDynamicLink("12", "Maths", "course", bmp) without
                // access stores the three strings with a null title, and a grant then calls
                // generateDynamicLink("12", "Maths", "course", null).
                if (title == null && (id != null && name != null && linkType != null)) {
                    dynamicLinksViewModel.generateDynamicLink(id, name, linkType, null);
                } else {
                    // Any other state, such as a title saved by shareWithoutLink, shares a text
                    // message built from string resources around the quoted title.
                    String msg = getActivity().getResources().getString(R.string.course_get) + " \"" + title + "\" " + getActivity().getResources().getString(R.string.course_get_from, "Bright Path Learning")+"\n"+getActivity().getResources().getString(R.string.download_app);
                    AppUtil.share(getActivity(), msg);
                }
            } else {
                // The pending fields stay set after a denial until the next request overwrites
                // them.
                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void shareWithoutLink(String title) {
        if (AppUtil.hasStorageAccess(getContext())) {
            String msg = getActivity().getResources().getString(R.string.course_get) + " \"" + title + "\" " + getActivity().getResources().getString(R.string.course_get_from, "Bright Path Learning") + "\n"+getActivity().getResources().getString(R.string.download_app);
            AppUtil.share(getActivity(), msg);
        } else {
            // Only title is saved; id, name and linkType keep any earlier values, but a non-null
            // title still sends the result handler to the text branch.
            this.title = title;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void hideDialog() {
        // Any other host activity gets no dismissal.
        if (getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).dismissPleaseWaitDialog();
        }
    }
}
