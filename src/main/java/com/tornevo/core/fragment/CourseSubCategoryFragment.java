/*
 * Lists the courses of one sub category, named by the "sub_category" and "category" fragment
 * arguments, using courses the activity-scoped course view model already holds; no fetch is made
 * here. When that list is null or empty, the recycler is left unfilled. setCourses and
 * setCourseSubs do nothing, so later course callbacks do not update the list. Sharing follows the
 * same storage-permission path as the course home screen: without access, the request is stored in
 * the id, name, linkType and title fields and is finished in onRequestPermissionsResult under
 * request code 9.
 */
package com.tornevo.core.fragment;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Context;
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

import com.tornevo.core.R;
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.adapter.CourseAdapter2;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.model.CourseCategoryItem;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;

import java.util.ArrayList;
import java.util.List;

public class CourseSubCategoryFragment extends CustomFragment implements CourseListListener, DynamicLinkListener {

    private Context context;
    private RecyclerView courseList;
    private CourseViewModel courseViewModel;
    private List<String> categories=new ArrayList<>();
    private LinearLayout noNetworkLayout;
    private DynamicLinksViewModel dynamicLinksViewModel;
    private String id, name, linkType, title;
    private List<CourseCategoryItem> namesList =new ArrayList<>();
    /**
     * Set from the arguments in observe, which must happen before the adapter is built with it.
     */
    private String category = "";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.course_sub_category_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dynamicLinksViewModel = new ViewModelProvider(this).get(DynamicLinksViewModel.class);
        courseList = view.findViewById(R.id.recycler);
        // Owned by the host activity, so this returns the same instance, and the same course list,
        // that other fragments get when they use that activity as owner.
        courseViewModel = new ViewModelProvider(requireActivity()).get(CourseViewModel.class);
        noNetworkLayout = view.findViewById(R.id.no_network_layout);
        observe();
    }

    private void observe() {
         // getArguments() must be non-null here.
         String subCategory = getArguments().getString("sub_category");
         category = getArguments().getString("category");

        List<CourseModel> courses = courseViewModel.getAllCourse();
        // Only a non-empty list builds the adapter; a null or empty one leaves the screen as
        // inflated.
        if(courses!=null && !courses.isEmpty()){
            onSuccessGettingSubCategories(courses, subCategory);
        }
    }

    /**
     * A sub category of "All", in any letter case, becomes "" for the adapter. It must not
     * be null, and the host must be a CategorizedCourseActivity.
     */
    private void onSuccessGettingSubCategories(List<CourseModel> courses,String subCategory) {
        // Reverses setLayoutForNoConnection for this screen.
        courseList.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        // The whole course list and the category go to the adapter; for example, a sub category of
        // "ALL" arrives as "" while "Physics" is passed unchanged.
        CourseAdapter2 adapter = new CourseAdapter2(((CategorizedCourseActivity)getActivity()), this, this, courses, false, category, false, subCategory.equalsIgnoreCase("All") ? "" : subCategory);

        courseList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        courseList.setAdapter(adapter);
    }

    @Override
    public void setCourses(List<CourseModel> courses) {
    }

    @Override
    public void setCourseSubs(List<CourseModel> courses) {
    }

    @Override
    public void setLayoutForNoConnection() {
        courseList.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSelectedCourse(CourseModel course) {
        courseViewModel.setSelectedCourse(course);
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so context is null from this point on.
        context=null;
        super.onDetach();
    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap) {
        if (AppUtil.hasStorageAccess(getContext())){
            dynamicLinksViewModel.generateDynamicLink(id, name, linkType, bitmap);
        } else{
            this.id = id;
            this.name = name;
            this.linkType = linkType;
            // Clearing title lets the result handler choose the link branch; the bitmap is not
            // kept, and the link is later made with null.
            this.title = null;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);

        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 9 is handled here; every code is still passed to the superclass at the end.
        if (requestCode == 9){
            // An empty result array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                // This needs a null title and all three link fields set; otherwise the stored
                // title is shared as text.
                if(title == null && (id != null && name != null && linkType != null)){
                    dynamicLinksViewModel.generateDynamicLink(id, name, linkType, null);
                }else{
                    // The message joins the course_get text, the quoted title, the course_get_from
                    // text and a fixed download line.
                    String msg = getActivity().getResources().getString(R.string.course_get)+" \""+ title + "\" "+ getActivity().getResources().getString(R.string.course_get_from,"Bright Path Learning")+"\n  Download the Bright Path Learning app now: https://play.google.com/store/apps/details?id=com.example.brightpath";
                    AppUtil.share(getActivity(), msg);
                }
            }else{
                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void shareWithoutLink(String title) {
        if (AppUtil.hasStorageAccess(getContext())){
            String msg = getActivity().getResources().getString(R.string.course_get)+" \""+ title + "\" "+ getActivity().getResources().getString(R.string.course_get_from,"Bright Path Learning")+"\n  Download the Bright Path Learning app now: https://play.google.com/store/apps/details?id=com.example.brightpath";
            AppUtil.share(getActivity(), msg);
        }else{
            // id, name and linkType keep their earlier values, but the non-null title still routes
            // the result to the text branch.
            this.title = title;
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void hideDialog() {
        // Only a MainActivity host has its please-wait dialog dismissed.
        if (getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).dismissPleaseWaitDialog();
        }
    }
}
