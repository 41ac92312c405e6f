/*
 * Robolectric tests of the titles screen of one series, reached through Ts.open or, in the last
 * test, from a bought course. For a series user 102 has not bought, they check the short title
 * list, the prices with a strikethrough, and the buy flows: a payment sheet that ends unpaid, or
 * an offline form posted before the sheet appears. For an owned series they check paging on scroll
 * and the no-network and no-data states after pull-to-refresh.
 */
package com.tornevo.core.testseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.CourseActivity;
import com.tornevo.core.activity.NewTestTitleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TestTitlesTest {
    @After
    public void stop() {
        Screens.stopServer();
    }

    @Test
    public void unboughtSeriesListsFreeTitlesAndBuyingEndsUnpaid() {
        NewTestTitleActivity n = Ts.open("102", 0, "SSC CGL Mock Test Series");
        // User 102 sees a single title here; Ts.open has already waited for the list to fill.
        assertEquals(Collections.singletonList("SSC CGL Mock 1"), Screens.rows(Ts.titleList(n)));
        assertTrue(Screens.texts(n).containsAll(Arrays.asList("SSC CGL Mock Test Series", "₹ 299", "₹ 499", "Full-length mocks", "Start test")));
        CharSequence struck = ((TextView) n.findViewById(R.id.price)).getText();
        // The price text must be a Spanned with exactly one StrikethroughSpan; plain text would
        // fail the cast.
        assertEquals(1, ((Spanned) struck).getSpans(0, struck.length(), StrikethroughSpan.class).length);
        assertEquals(View.VISIBLE, n.findViewById(R.id.mock_test_layout).getVisibility());
        // Buy now must open a showing BottomSheetDialog; tapping the razorpay_layout row then has
        // to end in the exact failure toast.
        n.findViewById(R.id.buy_now).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        sheet.findViewById(R.id.razorpay_layout).performClick();
        assertTrue(Screens.waitFor(() -> "Payment failed: Payment not completed".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void offlineSeriesPostsTheFormThenOffersPayment() {
        NewTestTitleActivity n = Ts.open("102", 3, "Live All-India Railway Mock");
        // For this series Buy now shows the form in fragment_container instead of the payment
        // sheet.
        n.findViewById(R.id.buy_now).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, n.findViewById(R.id.fragment_container).getVisibility());
        ((EditText) n.findViewById(R.id.offline_name)).setText("Ravi Kumar");
        ((EditText) n.findViewById(R.id.offline_phone)).setText("9000000002");
        // Submitting must bring up the payment sheet and hide the form again.
        n.findViewById(R.id.offline_submit).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog));
        assertEquals(View.GONE, n.findViewById(R.id.fragment_container).getVisibility());
    }

    @Test
    public void ownedSeriesPagesFifteenTitlesAtATime() {
        NewTestTitleActivity n = Ts.open("101", 1, "Bank PO Mock Test Series");
        RecyclerView list = Ts.titleList(n);
        // User 101 owns this series: the first page holds 15 titles, and the price and mock-test
        // layout are hidden.
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(View.GONE, n.findViewById(R.id.mock_test_layout).getVisibility());
        assertEquals(View.GONE, n.findViewById(R.id.price).getVisibility());
        NestedScrollView scroll = n.findViewById(R.id.nested_scroll);
        // A manual 480 by 800 measure and layout gives the content a height, so scrolling to that
        // height minus 800 reaches the bottom.
        scroll.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 800);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - 800);
        // Calls the hidden ViewTreeObserver.dispatchOnScrollChanged through reflection so scroll
        // listeners run at once.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Reaching the bottom adds one item at once (15 to 16). One second of main-looper time
        // later there are 17, and row index 16 reads Bank PO Mock 17.
        assertEquals(16, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals("Bank PO Mock 17", Screens.rows(list).get(16));

        // Pull to refresh: first with no server, then with one that lists no titles.
        Screens.stopServer();
        SwipeRefreshLayout swipe = n.findViewById(R.id.swipe_refresh);
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        pull.onRefresh();
        assertTrue(Screens.waitFor(() -> n.findViewById(R.id.no_network_layout).getVisibility() == View.VISIBLE));
        Screens.freshServer();
        // The new server answers with an empty testTitles array, which must give the no-data
        // state.
        Screens.server().data.add("testTitles", new JsonArray());
        // Set by hand so the last assertion shows that finishing the refresh stops the spinner.
        swipe.setRefreshing(true);
        pull.onRefresh();
        assertTrue(Screens.waitFor(() -> n.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, n.findViewById(R.id.no_network_layout).getVisibility());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void purchasedCourseListsItsTestSeriesWhichOpenTheirTitles() {
        // The server is stopped right after Ts.start so the course screen's first load lands in
        // the no-network state.
        Ts.start("101");
        Screens.stopServer();
        Intent in = new Intent().putExtra("courseid", "2").putExtra("testid", "2").putExtra("isPurchased", "1");
        CourseActivity c = Robolectric.buildActivity(CourseActivity.class, in).setup().get();
        Screens.idle();
        RecyclerView rv = c.findViewById(R.id.test_series_recycler);
        assertTrue(Screens.waitFor(() -> c.findViewById(R.id.no_network_layout).getVisibility() == View.VISIBLE));
        Screens.freshServer();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(c.findViewById(R.id.swipe_refresh), "mListener")).onRefresh();
        assertTrue(Screens.waitFor(() -> rv.getVisibility() == View.VISIBLE && Screens.rows(rv).equals(Collections.singletonList("Bank PO Mock Test Series"))));
        Screens.row(rv, "Bank PO Mock Test Series").performClick();
        NewTestTitleActivity n = Screens.next(c);
        // Tapping the series opens its titles screen, which shows the same 15-title first page as
        // the owned-series test.
        assertTrue(Screens.waitFor(() -> Screens.rows(Ts.titleList(n)).size() == 15));
        assertEquals("Bank PO Mock Test Series", ((TextView) n.findViewById(R.id.name)).getText().toString());
    }
}
