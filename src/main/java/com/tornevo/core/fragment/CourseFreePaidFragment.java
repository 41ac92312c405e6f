/*
 * Shows the free-course list with pull-to-refresh, swapping between the list, an empty-list layout
 * and a no-network layout. onCreateView binds the views and asks CourseViewModel for the free
 * courses with this fragment as the listener; the answer arrives through setCourses or
 * setLayoutForNoConnection. Sharing follows one scheme: act at once when storage access is held,
 * otherwise store the request in fields and ask for permission with code 9, which
 * onRequestPermissionsResult replays after the grant.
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
import com.tornevo.core.adapter.SearchCourseItemAdapter;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;

import java.util.List;

public class CourseFreePaidFragment extends CustomFragment implements CourseListListener, DynamicLinkListener {

    public static final String TAG = "MyCourseFragment";
    private RecyclerView courseList;
    private LinearLayout noNetworkLayout;
    private SwipeRefreshLayout courseSwipeRefresh;
    private SearchCourseItemAdapter courseAdapter;
    private CourseViewModel courseViewModel;
    private LinearLayout noCourseLayout;
    private TextView browseCourse, titleTv;
    private int classNumber = -1;
    private DynamicLinksViewModel dynamicLinksViewModel;
    private CourseFreePaidFragment courseFreePaidFragment;
    private CourseFragment courseFragment;
    /**
     * Set to this in onCreateView.
     */
    private DynamicLinkListener dynamicLinkListener;
    /**
     * id, name and linkType keep a link request until the storage grant arrives.
     */
    private String id;
    private String name;
    /**
     * Set by shareWithoutLink when permission must be asked, and cleared by each link request so a
     * grant is not mistaken for a share.
     */
    private String title;
    private String linkType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, while courseViewModel is created in onCreateView, so sharing works
        // before the view exists.
        dynamicLinksViewModel = new ViewModelProvider(this).get(DynamicLinksViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_free_paid, container, false);
        courseFreePaidFragment = this;
        dynamicLinkListener = this;

        courseList = view.findViewById(R.id.course_list);
        noNetworkLayout = view.findViewById(R.id.no_network_layout);
        courseSwipeRefresh = view.findViewById(R.id.course_swipe_refresh);
        noCourseLayout = view.findViewById(R.id.no_course_layout);
        browseCourse = view.findViewById(R.id.browse_course);
        titleTv = view.findViewById(R.id.title);

        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);

        // Each new view starts a fetch, so returning to a re-created view reloads the list.
        courseViewModel.fetchFreeCourseList(courseFreePaidFragment);

        // A refresh reuses the same fetch; setCourses or setLayoutForNoConnection stops the
        // spinner.
        courseSwipeRefresh.setOnRefreshListener(() -> courseViewModel.fetchFreeCourseList(courseFreePaidFragment));

        titleTv.setText(getActivity().getResources().getString(R.string.free_courses));

        return view;
    }

    /**
     * Resuming fetches nothing; the list only changes through fetch callbacks.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setCourses(List<CourseModel> courseModels) {
        noNetworkLayout.setVisibility(View.GONE);
        courseSwipeRefresh.setRefreshing(false);

        // The list must not be null; an empty one shows noCourseLayout and hides the list instead
        // of an empty adapter.
        if (courseModels.size() > 0) {
            courseList.setVisibility(View.VISIBLE);
            noCourseLayout.setVisibility(View.GONE);
            // Each result gets a new adapter and layout manager, replacing the previous list
            // entirely.
            courseAdapter = new SearchCourseItemAdapter(getActivity(), courseModels);
            courseList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            courseList.setAdapter(courseAdapter);
            courseAdapter.notifyDataSetChanged();
        } else {
            noCourseLayout.setVisibility(View.VISIBLE);
            courseList.setVisibility(View.GONE);
        }
    }

    /**
     * Subscription results are ignored on this screen.
     */
    @Override
    public void setCourseSubs(List<CourseModel> courses) {

    }

    @Override
    public void setLayoutForNoConnection() {
        // The empty-list layout is hidden too, so only the no-network layout stays visible.
        courseSwipeRefresh.setRefreshing(false);
        courseList.setVisibility(View.GONE);
        noCourseLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSelectedCourse(CourseModel selectedCourse) {
        courseViewModel.setSelectedCourse(selectedCourse);
    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap) {
        if (AppUtil.hasStorageAccess(getContext())) {
            // The bitmap is not kept for the permission path; a replay after the grant passes
            // null.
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
        // Code 9 serves both link generation and plain sharing; a stored title, cleared by each
        // link request, sends the grant to the share path.
        if (requestCode == 9) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A pending plain share leaves title set, which sends the grant to the message
                // path even if older link fields remain.
                if (title == null && id != null && name != null && linkType != null) {
                    dynamicLinksViewModel.generateDynamicLink(id, name, linkType, null);
                } else {
                    // Same message as shareWithoutLink builds: course_get, the quoted title,
                    // course_get_from with the app name, a line break, download_app.
                    String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \"" +
                            title + "\" " +
                            getActivity().getResources().getString(R.string.course_get_from, "Sample Tutorial Hub") + "\n" +
                            getActivity().getResources().getString(R.string.download_app);
                    AppUtil.share(getActivity(), shareMessage);
                }
            } else {
                // Also shown when the result array is empty.
                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
            // id, name and linkType are left as they are; the non-null title alone picks the share
            // path on the grant.
            this.title = title;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    @Override
    public void hideDialog() {
        // Hosts other than MainActivity have no please-wait dialog, so nothing happens for them.
        if (getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).dismissPleaseWaitDialog();
        }
    }
}
