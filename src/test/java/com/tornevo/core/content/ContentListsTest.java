/*
 * Checks the content list screens (current affairs, blogs, job alerts, store, drive courses and
 * teacher courses) against a stub server restarted for each test, signed in as user 101. A test
 * opens an activity and uses loaded to wait for the expected row count and to lay the RecyclerView
 * out at a fixed size, so the rows exist as child views. It then reads columns of text with
 * column, clicks rows and checks the intents started, the shared text, web view URLs, dialogs and
 * toasts. folder, detail and buy serve the screens that show a course's folder or detail in a
 * fragment over the list.
 */
package com.tornevo.core.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.payment.checkout.Checkout;
import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.BlogActivity;
import com.tornevo.core.activity.ContentActivity;
import com.tornevo.core.activity.CurrentAffairsActivity;
import com.tornevo.core.activity.GoogleDriveCourseActivity;
import com.tornevo.core.activity.HomeStoreActivity;
import com.tornevo.core.activity.JobAlertActivity;
import com.tornevo.core.activity.PdfViewerActivity;
import com.tornevo.core.activity.TeacherDetailsActivity;
import com.tornevo.core.activity.UpTeacherDetailsActivity;
import com.tornevo.core.model.GoogleDriveCourseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentListsTest {
    @Before
    public void session() {
        Screens.freshServer();
        // User 101 matters: the drive course answers differ by user id, as
        // driveFolderLinkGoesToOwnersAndFreeCoursesOnly shows for users 101 and 102.
        LoginManager.getInstance().setUserId("101");
        LoginManager.getInstance().setToken("t");
    }

    @After
    public void stop() {
        // teacherCoursesOpenWhenBoughtElsePay sets the checkout to answer paid; resetting it here
        // keeps later tests' payments failing, which the drive course test expects.
        Checkout.setTestAnswerPaid(false);
        Screens.stopServer();
    }

    /** Waits until the list holds n rows, then lays it out h pixels tall. */
    static RecyclerView loaded(Activity a, int id, int n, int h) {
        RecyclerView list = a.findViewById(id);
        // Asserting the wait makes a list that never reaches n rows fail here instead of being
        // read half-filled; the count must match exactly, so extra rows fail too.
        assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n));
        // RecyclerView creates child views only for rows that fit the laid-out height, so h must
        // cover every row a test reads; the course lists pass 4000 where the others pass 2000.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, h);
        return list;
    }

    /**
     * Reads the text of view id from each child in child order, so it sees only the rows loaded
     * laid out, and every child must hold that view.
     */
    static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    @Test
    public void currentAffairsShowViewCountsOpenPdfsAndShare() throws Exception {
        CurrentAffairsActivity a = Screens.open(CurrentAffairsActivity.class, new Intent());
        RecyclerView list = loaded(a, R.id.list, 3, 2000);
        assertEquals(Arrays.asList("Current Affairs 2 March 2026", "Current Affairs 3 March 2026", "February 2026 Digest"), column(list, R.id.ca_item_name));
        // The expected view count is the row id plus days times 2245 at even positions or 2276 at
        // odd ones, shown as 100K+ from 100000 on. For example, 40 days at position 0 gives 89800,
        // so row 301 shows 90101; 45 days gives 101025 and so shows 100K+.
        long days = AppUtil.dateDiff(new SimpleDateFormat("dd/MM/yyyy").parse("01/06/2020"), new Date());
        long[] ids = {301, 302, 303};
        // The third row uses position 0, not its row index 2, so it also takes the even factor.
        int[] positions = {0, 1, 0};
        for (int i = 0; i < 3; i++) {
            long growth = days * (positions[i] % 2 == 0 ? 2245 : 2276);
            assertEquals(growth >= 100000 ? "100K+" : String.valueOf(ids[i] + growth), column(list, R.id.view_count).get(i));
        }

        list.getChildAt(2).performClick();
        PdfViewerActivity pdf = Screens.next(a);
        assertEquals("February 2026 Digest", ((TextView) pdf.findViewById(R.id.screen_title)).getText().toString());
        Screens.idle();
        // Checked after idling, so the work queued while the viewer started has run before the URL
        // is read.
        assertTrue(shadowOf((WebView) pdf.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("ca/2026-02.pdf"));

        // The share text depends on the row: the daily item gets the today wording, and the
        // monthly digest gets the month wording followed by its file link.
        list.getChildAt(0).findViewById(R.id.share_layout).performClick();
        assertTrue(Screens.shared(a).startsWith("Read today's current affairs from Example Coaching Institute: \"Current Affairs 2 March 2026\""));
        list.getChildAt(2).findViewById(R.id.share_layout).performClick();
        assertTrue(Screens.shared(a).startsWith("Read this month's current affairs: \"February 2026 Digest\" \nhttps://downloads.example.com/ca/2026-02.pdf"));
    }

    @Test
    public void blogRowsOpenTheirPdf() {
        BlogActivity a = Screens.open(BlogActivity.class, new Intent());
        RecyclerView list = loaded(a, R.id.list, 2, 2000);
        assertEquals(Arrays.asList("Five habits of SSC toppers", "A month of bank exam revision"), column(list, R.id.ca_item_name));
        list.getChildAt(0).performClick();
        // The blog row starts the next activity directly; only its url extra is checked, not the
        // target class.
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals("https://downloads.example.com/blogs/ssc-habits.pdf", pdf.getStringExtra("url"));
    }

    @Test
    public void jobAlertsPageOnScrollAndOpenLinks() throws InterruptedException {
        ActivityController<JobAlertActivity> c = Robolectric.buildActivity(JobAlertActivity.class).create();
        JobAlertActivity a = c.get();
        RecyclerView first = a.findViewById(R.id.list);
        // The height is set before the first layout, so only the top of the list fits on screen.
        first.getLayoutParams().height = 100;
        // The loading row is the last row shown: the end-of-list check runs once the list is on screen, after the first page came.
        Screens.rows(first);
        // Three items, with item 2 of view type 0, is the state after the first page arrives.
        assertTrue(Screens.waitFor(() -> first.getAdapter().getItemCount() == 3 && first.getAdapter().getItemViewType(2) == 0));
        c.start().postCreate(null).resume().visible();
        // About 300 ms of sleeping and idling after the screen turns visible; the count staying at
        // 3 shows that becoming visible alone loads no second page.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            Screens.idle();
        }
        assertEquals(3, first.getAdapter().getItemCount());
        // The scroll reaches the end of the list, and the next page brings the total to five named
        // rows.
        first.scrollBy(0, 500);
        RecyclerView list = loaded(a, R.id.list, 5, 2000);
        assertEquals(Arrays.asList("SSC CGL 2026 notification", "IBPS PO 2026 recruitment", "Railway NTPC 2026 vacancies",
                "State police constables 2026", "UPSC CSE 2026 notice"), column(list, R.id.name));
        assertTrue(Screens.waitFor(() -> first.getAdapter().getItemCount() == 5));
        assertEquals(5, list.getAdapter().getItemCount());

        // Rows differ in how their info opens: the first starts the PDF viewer with save_flag 0,
        // and the second puts a WebViewFragment over the screen and hides the list until back is
        // clicked.
        list.getChildAt(0).findViewById(R.id.info_button).performClick();
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("SSC CGL 2026 notification", pdf.getStringExtra("title"));
        assertEquals("0", pdf.getStringExtra("save_flag"));
        list.getChildAt(1).findViewById(R.id.info_button).performClick();
        Screens.idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("WebViewFragment"));
        assertEquals(View.GONE, list.getVisibility());
        a.findViewById(R.id.back).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, list.getVisibility());

        ((TabLayout) ((ViewGroup) a.findViewById(R.id.screen_title).getParent()).getChildAt(1)).getTabAt(1).select();
        RecyclerView results = a.findViewById(R.id.list);
        assertTrue(Screens.waitFor(() -> results.getAdapter().getItemCount() == 1 && results.getAdapter().getItemViewType(0) == 0));
        // loaded is needed again so that the single result row exists as a child before its share
        // is clicked.
        list = loaded(a, R.id.list, 1, 2000);
        list.getChildAt(0).findViewById(R.id.share_layout).performClick();
        assertEquals("Job results are out: \"SSC CHSL 2025 result \" For more results follow Sample Tutor Hub.\nhttps://ssc.example.org/results/chsl\nDownload the app now.", Screens.shared(a));
    }

    @Test
    public void storeListsProductsOrTheBooksOfACategory() {
        HomeStoreActivity a = Screens.open(HomeStoreActivity.class, new Intent());
        RecyclerView list = loaded(a, R.id.store_recycler, 4, 2000);
        assertEquals("SSC CGL Practice Book", column(list, R.id.product_name).get(0));
        // Empty permission and result arrays count as not granted, and the store fragment then
        // toasts the storage message.
        a.getSupportFragmentManager().findFragmentById(R.id.content).onRequestPermissionsResult(9, new String[0], new int[0]);
        assertEquals(a.getString(R.string.storage_premisison_req), ShadowToast.getTextOfLatestToast());
        // Once storage writing is granted, share goes through to a chooser, read from the
        // application's shadow, whose wrapped intent carries the product name.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.getChildAt(0).findViewById(R.id.product_share).performClick();
        Intent chooser = shadowOf(a.getApplication()).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("SSC CGL Practice Book"));
        // The category and subCategory extras narrow the store to the two products of that pair.
        HomeStoreActivity books = Screens.open(HomeStoreActivity.class, new Intent().putExtra("category", "SSC").putExtra("subCategory", "CGL"));
        list = loaded(books, R.id.store_recycler, 2, 2000);
        assertEquals(Arrays.asList("SSC CGL Practice Book", "SSC CGL Pen Drive Course"), column(list, R.id.product_name));
    }

    /**
     * Returns the URL that the course's folder loaded into the web view, then pops the back stack
     * so the list shows again; callers run loaded again before clicking the list.
     */
    static String folder(ContentActivity a) {
        Screens.idle();
        String url = shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
        a.getSupportFragmentManager().popBackStackImmediate();
        return url;
    }

    /**
     * The texts of the detail shown in the content container, in view order.
     */
    static List<String> detail(ContentActivity a) {
        Screens.idle();
        return Screens.texts(a.findViewById(R.id.content));
    }

    /**
     * The buy button is the last child of items, as each detail ends with Buy Course; way is the
     * id of the payment option to click in the dialog that opens.
     */
    static void buy(ContentActivity a, int way) {
        ViewGroup items = a.findViewById(R.id.items);
        items.getChildAt(items.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
        Screens.idle();
    }

    @Test
    public void driveCoursesOpenWhenBoughtElseShowDetailAndPay() {
        GoogleDriveCourseActivity a = Screens.open(GoogleDriveCourseActivity.class, new Intent());
        RecyclerView list = loaded(a, R.id.list, 3, 4000);
        assertEquals(Arrays.asList("SSC CGL Maths Drive", "Bank PO Reasoning Drive", "GK Starter Drive"), column(list, R.id.name));
        // The first course is the only one offering Buy Course; clicking a Purchased row opens its
        // folder in the web view.
        assertEquals(Arrays.asList("Buy Course", "Purchased", "Purchased"), column(list, R.id.course_button));
        list.getChildAt(1).performClick();
        assertEquals("https://drive.google.com/drive/folders/bank-po-reasoning", folder(a));

        loaded(a, R.id.list, 3, 4000).getChildAt(0).findViewById(R.id.view_details).performClick();
        assertEquals(Arrays.asList("SSC CGL Maths Drive", "by Anil Sharma", "120 PDF notes and 40 video lessons", "\u20B9 299", "Buy Course"), detail(a));
        buy(a, R.id.razorpay_layout);
        // String.valueOf turns a null toast text, from before any toast appears, into a string.
        // The checkout answers unpaid by default, so this payment fails.
        assertTrue(Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Payment failed")));

        // The subCategory extra PO leaves only the matching course.
        GoogleDriveCourseActivity po = Screens.open(GoogleDriveCourseActivity.class, new Intent().putExtra("subCategory", "PO"));
        assertEquals(Arrays.asList("Bank PO Reasoning Drive"), column(loaded(po, R.id.list, 1, 4000), R.id.name));
    }

    @Test
    public void driveFolderLinkGoesToOwnersAndFreeCoursesOnly() throws Exception {
        // Calls the API directly, without a screen. User 102 gets no link for the second course,
        // which is marked 0, but gets one for the third, marked 1, while user 101 gets the second
        // course's link.
        List<GoogleDriveCourseModel> owner = RetrofitClient.getInstance().getApi().getDriveCourses("101").execute().body().getData();
        List<GoogleDriveCourseModel> other = RetrofitClient.getInstance().getApi().getDriveCourses("102").execute().body().getData();
        assertEquals("Anil Sharma", other.get(0).getTeacherName());
        assertNotNull(owner.get(1).getLink());
        assertEquals("0", other.get(1).getIsPaid());
        assertNull(other.get(1).getLink());
        assertEquals("1", other.get(2).getIsPaid());
        assertNotNull(other.get(2).getLink());
    }

    @Test
    public void teacherCoursesOpenWhenBoughtElsePay() {
        TeacherDetailsActivity a = Screens.open(TeacherDetailsActivity.class, new Intent().putExtra("teacherId", "1"));
        RecyclerView list = loaded(a, R.id.list, 4, 4000);
        assertEquals("Anil Sharma", Screens.texts(a).get(0));
        assertEquals(Arrays.asList("SSC CGL Complete Batch", "Bank PO Foundation", "SSC CGL Maths Drive", "GK Starter Drive"), column(list, R.id.name));
        // View Course on row 1 starts the course screen with course id, test id and purchased flag
        // extras; the Purchased drive row opens its folder as the drive screen does.
        assertEquals(Arrays.asList("Buy Course", "View Course", "Buy Course", "Purchased"), column(list, R.id.course_button));
        list.getChildAt(1).findViewById(R.id.course_button).performClick();
        Intent course = shadowOf(a).getNextStartedActivity();
        assertEquals(Arrays.asList("2", "2", "1"), Arrays.asList(course.getStringExtra("courseid"), course.getStringExtra("testid"), course.getStringExtra("isPurchased")));
        list.getChildAt(3).performClick();
        assertEquals("https://drive.google.com/drive/folders/gk-starter", folder(a));

        // loaded runs again after each return to the list, so the clicks reach freshly laid-out
        // children.
        loaded(a, R.id.list, 4, 4000).getChildAt(2).performClick();
        assertTrue(detail(a).contains("by Anil Sharma"));
        a.getSupportFragmentManager().popBackStackImmediate();
        loaded(a, R.id.list, 4, 4000).getChildAt(0).performClick();
        assertEquals(Arrays.asList("SSC CGL Complete Batch", "Live classes", "Recorded lectures", "PDF notes", "Mock tests", "Doubt support", "\u20B9 999", "Buy Course"), detail(a));
        // With the checkout answering paid, the other payment option ends in the success toast.
        Checkout.setTestAnswerPaid(true);
        buy(a, R.id.paytm_layout);
        assertTrue(Screens.waitFor(() -> "Payment successful".equals(ShadowToast.getTextOfLatestToast())));

        // The other teacher screen shows View Course for both of its courses, and row 0 starts
        // course 1.
        UpTeacherDetailsActivity up = Screens.open(UpTeacherDetailsActivity.class, new Intent().putExtra("teacherId", "1"));
        list = loaded(up, R.id.list, 2, 4000);
        assertEquals(Arrays.asList("View Course", "View Course"), column(list, R.id.course_button));
        list.getChildAt(0).findViewById(R.id.course_button).performClick();
        assertEquals("1", shadowOf(up).getNextStartedActivity().getStringExtra("courseid"));

        // An unknown teacher id makes the server's answer fail, which the screen reports with a
        // toast.
        Screens.open(TeacherDetailsActivity.class, new Intent().putExtra("teacherId", "9"));
        assertTrue(Screens.waitFor(() -> "Server response failed".equals(ShadowToast.getTextOfLatestToast())));
    }
}
