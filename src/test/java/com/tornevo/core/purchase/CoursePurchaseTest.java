/*
 * Opens a course's detail screen inside ExampurStyleCourseActivity for a given user and course
 * from the local server. It then drives the buy sheet, coupon entry, plan list, book dialog and
 * payment options, and checks what the server records in its orders, purchases, demo and EMI
 * request lists. Checkout answers "not paid" unless a test switches it, so most payments end in
 * "Payment failed: Payment not completed". Teardown stops the server, resets that answer and
 * clears PaymentViewModel's discount so that a coupon never carries into the next test.
 */
package com.tornevo.core.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.payment.checkout.Checkout;
import com.tornevo.core.R;
import com.tornevo.core.Screens;
import com.tornevo.core.activity.CourseActivity;
import com.tornevo.core.activity.EmiActivity;
import com.tornevo.core.activity.ExampurStyleCourseActivity;
import com.tornevo.core.fragment.BookOrderDetailFragment;
import com.tornevo.core.fragment.CompletePurchasedCourseFragment;
import com.tornevo.core.fragment.CourseDetailFragment;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.PaymentViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoursePurchaseTest {
    /**
     * Activity built by the latest open(); v() looks up views in it.
     */
    private ExampurStyleCourseActivity host;

    @After
    public void stop() {
        Screens.stopServer();
        Checkout.setTestAnswerPaid(false);
        new PaymentViewModel().resetDiscountModel();
    }

    /** As a course tap does: the course (with isPaid as the list computed it) is selected and its detail shown. */
    private void open(String user, String courseId, String isPaid) throws Exception {
        // The server starts only if none is running. A second open() in the same test therefore
        // reuses it, and earlier orders stay in its lists.
        if (Screens.server() == null) Screens.freshServer();
        LoginManager.getInstance().setUserId(user);
        LoginManager.getInstance().setToken("t");
        // The copy lets isPaid be overridden without changing the course stored on the server.
        JsonObject c = Screens.server().find("courses", "id", courseId).deepCopy();
        c.addProperty("isPaid", isPaid);
        // The course is selected before the activity is built, so the detail fragment reads it
        // when shown.
        new CourseViewModel().setSelectedCourse(new Gson().fromJson(c, CourseModel.class));
        host = Robolectric.buildActivity(ExampurStyleCourseActivity.class).setup().get();
        host.moveToNextFragment(new CourseDetailFragment());
        Screens.idle();
    }

    private View v(int id) {
        return host.findViewById(id);
    }

    private static View in(Dialog d, int id) {
        return d.findViewById(id);
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private JsonObject lastOrder() {
        JsonArray orders = Screens.server().list("orders");
        // Returns null when no order has been recorded yet.
        return orders.size() == 0 ? null : orders.get(orders.size() - 1).getAsJsonObject();
    }

    /**
     * Compares only against the latest toast, so earlier toasts do not count.
     */
    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Applies a coupon on the open payment sheet and returns the message shown. */
    private static String coupon(Dialog sheet, String code) {
        in(sheet, R.id.apply_coupon).performClick();
        ((EditText) in(sheet, R.id.coupon_text)).setText(code);
        // Hiding the message first means the wait below ends only when a new answer shows it
        // again. The wait's result is not checked, so a missing answer surfaces as stale text in
        // the returned message.
        in(sheet, R.id.coupon_message_layout).setVisibility(View.GONE);
        in(sheet, R.id.submit_coupon).performClick();
        Screens.waitFor(() -> shown(in(sheet, R.id.coupon_message_layout)));
        return ((TextView) in(sheet, R.id.coupon_message)).getText().toString();
    }

    private static void pickPlan(int index) {
        RecyclerView plans = ShadowDialog.getLatestDialog().findViewById(R.id.pricing_plan_recycler);
        // The plan list creates its rows only after measure and layout; the index is a row
        // position in the list.
        plans.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        plans.layout(0, 0, 480, 2000);
        plans.getChildAt(index).performClick();
    }

    @Test
    public void unboughtCourseWithoutPlansCouponsAndUnpaidCheckout() throws Exception {
        // User 102 has not bought course 1, and isPaid "0" keeps the detail in its buy state. 1000
        // off a 1999 MRP is just over 50 percent, shown as "50% off".
        open("102", "1", "0");
        assertEquals("SSC CGL Complete Batch", ((TextView) v(R.id.name)).getText().toString());
        assertEquals("999", ((TextView) v(R.id.price)).getText().toString());
        assertEquals("1999", ((TextView) v(R.id.mrp)).getText().toString());
        assertEquals("50% off", ((TextView) v(R.id.discount_range)).getText().toString());
        assertEquals("Live classes", ((TextView) v(R.id.feature_1)).getText().toString());
        assertTrue(shown(v(R.id.webViewlayout)) && !shown(v(R.id.player_layout)) && !shown(v(R.id.view_course)));

        v(R.id.buy_course).performClick();
        // A course with no plans stores "-1" as the selected plan id.
        assertEquals("-1", AppUtil.getAppPreferences(host).getString("COURSE_SELECTED_PRICE_PLAN_ID", ""));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Submitting with an empty code gives the coupon_alert toast and no server answer.
        in(sheet, R.id.apply_coupon).performClick();
        in(sheet, R.id.submit_coupon).performClick();
        assertTrue(toast(host.getString(R.string.coupon_alert)));
        assertEquals("Invalid coupon", coupon(sheet, "NOPE"));
        // BANK100 is rejected on course 1 here but accepted on course 2 in a later test, so the
        // assertions tie coupons to courses. save200 also shows the code is matched regardless of
        // letter case.
        assertEquals("Invalid coupon", coupon(sheet, "BANK100"));
        assertEquals("Coupon applied successfully - \u20B9200 off", coupon(sheet, "save200"));
        // 999 minus the 200 coupon gives a transaction price of 799.
        assertEquals("799", new PaymentViewModel().getTransactionPrice("999"));

        in(sheet, R.id.razorpay_layout).performClick();
        assertTrue(Screens.waitFor(() -> toast("Payment failed: Payment not completed")));
        assertEquals("799", lastOrder().get("amount").getAsString());
        String order = lastOrder().get("orderId").getAsString();
        // Confirming the order directly with a made-up payment id gets error 402, and the order
        // stays "created". The purchase count stays at the three that were already there.
        assertEquals(402, RetrofitClient.getInstance().getApi().confirmPayment("102", order, "pay_" + order).execute().body().getError());
        assertEquals("created", lastOrder().get("status").getAsString());
        assertEquals(3, Screens.server().list("purchases").size());
        assertFalse(shown(v(R.id.view_course)));
    }

    @Test
    public void planThenChosenBookGoesToBookOrderAndCheckout() throws Exception {
        // Course 7 shows image_outline and has plans. Picking plan row 1 leads to the book dialog.
        open("102", "7", "0");
        assertTrue(shown(v(R.id.image_outline)));
        v(R.id.buy_course).performClick();
        pickPlan(1);
        Dialog book = ShadowDialog.getLatestDialog();
        assertEquals("GD Practice Set", ((TextView) in(book, R.id.combo_book_title)).getText().toString());
        in(book, R.id.combo_book_proceed).performClick();
        Screens.idle();
        assertFalse(book.isShowing());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.content) instanceof BookOrderDetailFragment);
        List<String> texts = Screens.texts(v(R.id.content));
        assertTrue(texts.toString(), texts.contains("Defence GD Constable Batch") && texts.contains("Book included") && texts.contains("Amount: \u20B91049"));

        ViewGroup items = host.findViewById(R.id.items);
        // The last child of items is the payment option tapped here.
        items.getChildAt(items.getChildCount() - 1).performClick();
        assertTrue(Screens.waitFor(() -> toast("Payment failed: Payment not completed")));
        // The order keeps plan 22, and its amount of 1049 matches the amount the book order screen
        // showed.
        assertEquals("22", lastOrder().get("planId").getAsString());
        assertEquals("1049", lastOrder().get("amount").getAsString());

        // Course 6 goes straight to the book dialog without a plan list, and its book order shows
        // 999.
        open("102", "6", "0");
        v(R.id.buy_course).performClick();
        in(ShadowDialog.getLatestDialog(), R.id.combo_book_proceed).performClick();
        Screens.idle();
        assertTrue(Screens.texts(v(R.id.content)).contains("Amount: \u20B9999"));
    }

    @Test
    public void studyMaterialCompulsoryOrChosenIsCharged() throws Exception {
        // Course 5 has no plan step. Paying through the paytm option records an order of 3599.
        open("102", "5", "0");
        v(R.id.buy_course).performClick();
        in(ShadowDialog.getLatestDialog(), R.id.paytm_layout).performClick();
        assertTrue(Screens.waitFor(() -> toast("Payment failed: Payment not completed")));
        assertEquals("3599", lastOrder().get("amount").getAsString());

        open("102", "2", "0");
        v(R.id.buy_course).performClick();
        pickPlan(1);
        in(ShadowDialog.getLatestDialog(), R.id.combo_book_proceed).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Coupon applied successfully - \u20B9100 off", coupon(sheet, "BANK100"));
        in(sheet, R.id.razorpay_layout).performClick();
        // Until the new order arrives, the last order is still course 5's, so the wait is on
        // itemId 2. The 100 coupon comes off course 2's plan and book total, giving 2649.
        assertTrue(Screens.waitFor(() -> lastOrder().get("itemId").getAsString().equals("2")));
        assertEquals("2649", lastOrder().get("amount").getAsString());
    }

    @Test
    public void paidCheckoutRecordsPurchaseAndViewCourseOpensItsContent() throws Exception {
        // User 103 pays with Checkout set to answer "paid".
        open("103", "1", "0");
        Checkout.setTestAnswerPaid(true);
        v(R.id.buy_course).performClick();
        in(ShadowDialog.getLatestDialog(), R.id.razorpay_layout).performClick();
        assertTrue(Screens.waitFor(() -> toast("Payment successful")));
        assertEquals("paid", lastOrder().get("status").getAsString());
        assertEquals("999", lastOrder().get("amount").getAsString());
        // Index 3 is the first purchase after the three that were already stored, and it belongs
        // to user 103.
        JsonObject bought = Screens.server().list("purchases").get(3).getAsJsonObject();
        assertEquals("103 1 1", bought.get("userId").getAsString() + " " + bought.get("itemType").getAsInt() + " " + bought.get("itemId").getAsString());

        // Once the course is bought, view_course replaces the price and buy controls. Tapping it
        // finishes the detail host and starts CourseActivity with courseid, testid and isPurchased
        // all set to "1".
        assertTrue(shown(v(R.id.view_course)) && !shown(v(R.id.price_layout)) && !shown(v(R.id.buy_course)));
        v(R.id.view_course).performClick();
        assertTrue(host.isFinishing());
        CourseActivity course = Screens.next(host);
        assertEquals("1 1 1", course.getIntent().getStringExtra("courseid") + " " + course.getIntent().getStringExtra("testid") + " " + course.getIntent().getStringExtra("isPurchased"));
        assertTrue(course.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CompletePurchasedCourseFragment);
        List<String> tabs = Screens.texts(course);
        assertTrue(tabs.toString(), tabs.containsAll(java.util.Arrays.asList("Test Series", "Discussion", "My Doubts")));
        // The purchased-course fragment sets both static doubts fragments when it builds its tabs.
        assertNotNull(CompletePurchasedCourseFragment.allDoubtsFragment);
        assertNotNull(CompletePurchasedCourseFragment.myDoubtsFragment);
    }

    @Test
    public void demoRequestWithOtpAndEmiRequest() throws Exception {
        open("102", "3", "0");
        assertTrue(shown(v(R.id.request_demo)));
        v(R.id.request_demo).performClick();
        Dialog request = ShadowDialog.getLatestDialog();
        EditText number = (EditText) in(request, R.id.number);
        // The phone checks run in order: an empty number gives one toast, a number shorter than 10
        // digits gives another, and only a 10-digit number closes the dialog.
        in(request, R.id.submit_request).performClick();
        assertTrue(toast(host.getString(R.string.please_enter_your_phone_number_to_continue)));
        number.setText("98765");
        in(request, R.id.submit_request).performClick();
        assertTrue(toast(host.getString(R.string.please_enter_10_digit_number)));
        number.setText("9876543210");
        in(request, R.id.submit_request).performClick();
        assertFalse(request.isShowing());
        // The OTP dialog opens only after the server answers the request, so the test waits for a
        // new latest dialog.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != request));
        Dialog otp = ShadowDialog.getLatestDialog();
        JsonObject demo = Screens.server().list("demoRequests").get(0).getAsJsonObject();
        assertEquals("9876543210", demo.get("phone").getAsString());
        String right = demo.get("otp").getAsString();
        ((EditText) in(otp, R.id.otp_view)).setText(right.equals("0000") ? "1111" : "0000");
        in(otp, R.id.otp_submit).performClick();
        assertTrue(Screens.waitFor(() -> toast("Incorrect OTP")));
        assertTrue(otp.isShowing());
        ((EditText) in(otp, R.id.otp_view)).setText(right);
        in(otp, R.id.otp_submit).performClick();
        assertTrue(Screens.waitFor(() -> !otp.isShowing()));
        assertTrue(toast(host.getString(R.string.demo_request_confirmed)));
        // demo is the server's own stored object, so it shows the verification made after it was
        // read.
        assertTrue(demo.get("verified").getAsBoolean());

        // Tapping the first EMI option finishes EmiActivity with a confirmation toast. The server
        // records the request under user 102.
        v(R.id.request_emi).performClick();
        EmiActivity emi = Screens.next(host);
        ViewGroup content = emi.findViewById(R.id.content);
        content.getChildAt(0).performClick();
        assertTrue(Screens.waitFor(emi::isFinishing));
        assertEquals("EMI request received for Class 6 Maths. We will call you.", ShadowToast.getTextOfLatestToast());
        assertEquals("102", Screens.server().list("emiRequests").get(0).getAsJsonObject().get("userId").getAsString());
    }
}
