/*
 * Checks the course screens against a stub server restarted for each test, signed in as user 101:
 * the paid courses screen reached from the home grid, the tabbed course activity, category pages,
 * sharing, and the empty and offline states. A CourseFragment in R.id.content holds its tab pages
 * as child fragments tagged tab plus their index, which tab selects and returns. Screens draw
 * cached course lists before the server answers, so tests either clear the view model's lists
 * first or keep the cached list object and wait until a new one replaces it. Waits go through
 * shows, which needs the exact rows in order.
 */
package com.tornevo.core.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.activity.CourseActivity;
import com.tornevo.core.activity.ExampurStyleCourseActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.fragment.CourseDetailFragment;
import com.tornevo.core.fragment.CourseFragment;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.CourseViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    @Before
    public void start() {
        Screens.freshServer();
        LoginManager.getInstance().setUserId("101");
        LoginManager.getInstance().setToken("t");
    }

    @After
    public void stop() {
        Screens.stopServer();
    }

    static void click(RecyclerView list, String text) {
        Screens.row(list, text).performClick();
        // Idles after the click so the fragment or activity it starts is in place before the next
        // lookup.
        Screens.idle();
    }

    static boolean shows(RecyclerView list, String... names) {
        // True only when the adapter holds exactly names.length items and the row texts equal
        // names in order; with no names it matches an empty adapter.
        return list.getAdapter() != null && list.getAdapter().getItemCount() == names.length && Screens.rows(list).equals(Arrays.asList(names));
    }

    static Fragment content(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The course list of the tab page at index (selecting it). */
    static View tab(CourseActivity a, int index) {
        CourseFragment tabs = (CourseFragment) content(a);
        tabs.selectTab(index);
        // Idling after the selection lets the page's child fragment attach before the lookup by
        // tag, for example tab2 for index 2; a page not yet created gives a null fragment here.
        Screens.idle();
        return tabs.getChildFragmentManager().findFragmentByTag("tab" + index).getView();
    }

    @Test
    public void paidCoursesTileShowsFeaturedCoursesAndCategoriesThenACategoryAndADetail() {
        // The paid courses screen draws its categories from the cache the home screen's fetchCategories fills.
        new CourseViewModel().getCourseCategoriesFromCache().clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile is clicked only after the cache is filled, so the paid screen has categories to
        // draw.
        assertTrue(Screens.waitFor(() -> !new CourseViewModel().getCourseCategoriesFromCache().isEmpty()));
        click(main.findViewById(R.id.recyclegrid), "Paid Courses");
        ExampurStyleCourseActivity paid = Screens.next(main);
        RecyclerView featured = paid.findViewById(R.id.featuredVideosRecycler);
        assertTrue(Screens.waitFor(() -> shows(featured, "SSC CGL Complete Batch", "Bank PO Foundation")));
        RecyclerView grid = paid.findViewById(R.id.examCategoryRecycler);
        // The categories come from the cache, so they are read without a wait, unlike the featured
        // courses.
        assertEquals(Arrays.asList("SSC", "Banking", "UPSC", "School"), Screens.rows(grid));

        click(grid, "SSC");
        RecyclerView list = content(paid).getView().findViewById(R.id.course_list);
        assertTrue(Screens.waitFor(() -> shows(list, "SSC CGL Complete Batch", "Current Affairs Free Batch", "SSC CHSL Crash Course")));
        click(list, "SSC CHSL Crash Course");
        // Clicking a course replaces the list fragment in content with the course's detail.
        assertTrue(content(paid) instanceof CourseDetailFragment);
        assertTrue(Screens.texts(paid).contains("SSC CHSL Crash Course"));
    }

    @Test
    public void courseTabsListAllCoursesMyPurchasesPlansClassAndFreeCourses() {
        // The tabs draw the cached lists first: only the server's answers may meet the waits.
        new CourseViewModel().getAllCourse().clear();
        CourseActivity a = Screens.open(CourseActivity.class, new Intent());
        RecyclerView all = tab(a, 0).findViewById(R.id.course_list);
        assertTrue(Screens.waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 11));
        // Keeps the cached list object: the wait below passes only once the view model returns a
        // different list, which comes from the server's answer.
        List<CourseModel> cached = new CourseViewModel().getMyCourse();
        RecyclerView mine = tab(a, 1).findViewById(R.id.course_list);
        assertTrue(Screens.waitFor(() -> shows(mine, "Bank PO Foundation") && new CourseViewModel().getMyCourse() != cached));
        assertTrue(Screens.texts(mine).contains("Purchased"));
        assertTrue(Screens.waitFor(() -> shows(tab(a, 2).findViewById(R.id.course_list), "UPSC Prelims Subscription")));

        CourseActivity free = Screens.open(CourseActivity.class, new Intent().putExtra("is_paid_free_course", true));
        RecyclerView freeList = tab(free, 3).findViewById(R.id.course_list);
        assertTrue(Screens.waitFor(() -> shows(freeList, "Current Affairs Free Batch")));

        // A class extra limits the activity to that class's courses; tab 1 is selected before
        // recreating, to check what the restored activity shows on tab 0.
        ActivityController<CourseActivity> restored = Robolectric.buildActivity(CourseActivity.class, new Intent().putExtra("class", 7)).setup();
        tab(restored.get(), 1);
        CourseActivity seventh = restored.recreate().get();
        RecyclerView classList = tab(seventh, 0).findViewById(R.id.course_list);
        // A loading dialog was shown for the class list and must be dismissed once its courses
        // arrive.
        assertTrue(ShadowDialog.getLatestDialog() != null);
        assertTrue(Screens.waitFor(() -> shows(classList, "Class 7 Science")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View myClass = tab(seventh, 1);
        // This class has no purchases, so my class shows the empty layout, and its browse button
        // goes back to tab 0.
        assertTrue(Screens.waitFor(() -> myClass.findViewById(R.id.no_course_layout).getVisibility() == View.VISIBLE));
        myClass.findViewById(R.id.browse_course).performClick();
        Screens.idle();
        assertEquals(0, ((TabLayout) content(seventh).getView().findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    @Test
    public void subCategoryKeepsItsCoursesAndAllKeepsTheWholeCategory() {
        Intent intent = new Intent().putExtra("category", "School").putExtra("sub_category", "Class 7");
        CategorizedCourseActivity a = Screens.open(CategorizedCourseActivity.class, intent);
        assertTrue(Screens.waitFor(() -> content(a) != null && shows(a.findViewById(R.id.recycler), "Class 7 Science")));
        // putExtra changes the same intent; a is already open, so only b sees sub category all and
        // lists the whole School category.
        CategorizedCourseActivity b = Screens.open(CategorizedCourseActivity.class, intent.putExtra("sub_category", "all"));
        assertTrue(Screens.waitFor(() -> content(b) != null && shows(b.findViewById(R.id.recycler),
                "Class 7 Science", "Class 8 Maths", "Class 9 Science", "Class 10 Maths", "Class 6 Maths")));
    }

    @Test
    public void noCoursesShowsTheEmptyLayoutAndNoServerTheNoNetworkLayout() {
        // User 102 has no purchased courses, so once the server's answer replaces the cached list,
        // tab 1 shows the empty layout and hides the list.
        LoginManager.getInstance().setUserId("102");
        List<CourseModel> cached = new CourseViewModel().getMyCourse();
        View mine = tab(Screens.open(CourseActivity.class, new Intent()), 1);
        assertTrue(Screens.waitFor(() -> mine.findViewById(R.id.no_course_layout).getVisibility() == View.VISIBLE
                && new CourseViewModel().getMyCourse() != cached));
        assertEquals(View.GONE, mine.findViewById(R.id.course_list).getVisibility());

        // With the server stopped, the failed requests show the no network layout, not the empty
        // one, both on the class tab and on the paid screen.
        Screens.stopServer();
        View eighth = tab(Screens.open(CourseActivity.class, new Intent().putExtra("class", 8)), 0);
        assertTrue(Screens.waitFor(() -> eighth.findViewById(R.id.no_network_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, eighth.findViewById(R.id.no_course_layout).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ExampurStyleCourseActivity paid = Screens.open(ExampurStyleCourseActivity.class, new Intent());
        assertTrue(Screens.waitFor(() -> paid.findViewById(R.id.no_network_layout).getVisibility() == View.VISIBLE));

        // A category page: pull to refresh brings the list back once the server answers, and a
        // re-created page keeps its category.
        ActivityController<CategorizedCourseActivity> ssc = Robolectric.buildActivity(CategorizedCourseActivity.class, new Intent().putExtra("category", "SSC")).setup();
        View page = content(ssc.get()).getView();
        assertTrue(Screens.waitFor(() -> page.findViewById(R.id.no_network_layout).getVisibility() == View.VISIBLE));
        Screens.freshServer();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page.findViewById(R.id.course_swipe_refresh), "mListener")).onRefresh();
        String[] sscCourses = {"SSC CGL Complete Batch", "Current Affairs Free Batch", "SSC CHSL Crash Course"};
        RecyclerView list = page.findViewById(R.id.course_list);
        assertTrue(Screens.waitFor(() -> list.getVisibility() == View.VISIBLE && shows(list, sscCourses)));
        assertEquals(View.GONE, page.findViewById(R.id.no_network_layout).getVisibility());
        // After recreate the page loads again with the same category, so the SSC list comes back.
        RecyclerView again = content(ssc.recreate().get()).getView().findViewById(R.id.course_list);
        assertTrue(Screens.waitFor(() -> shows(again, sscCourses)));
    }

    @Test
    public void shareGoesOnWithoutAskingForStorageAccess() {
        new CourseViewModel().getAllCourse().clear();
        CourseActivity a = Screens.open(CourseActivity.class, new Intent());
        RecyclerView list = tab(a, 0).findViewById(R.id.course_list);
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11
                && Screens.rows(list).get(0).equals("Class 7 Science")));
        list.getChildAt(0).findViewById(R.id.course_share).performClick();
        // Sharing works with no storage permission granted in this test; the text is the course
        // name, a newline, then the base url with the course's share path.
        assertEquals("Class 7 Science\n" + a.getString(R.string.base_url) + "share?type=course&id=27", Screens.shared(a));

        ((DynamicLinkListener) ((CourseFragment) content(a)).getChildFragmentManager().findFragmentByTag("tab0")).shareWithoutLink("Bank PO Foundation");
        assertTrue(Screens.shared(a).contains(a.getString(R.string.course_get) + " \"Bank PO Foundation\""));
    }
}
