/*
 * Prices and pays for an item. A coupon is checked on the server and held, and getTransactionPrice
 * subtracts it. generateChecksum has the server create an order, opens the checkout with that
 * order, and confirms a successful payment on the server before telling the PaymentListener. The
 * coupon state is static, so every instance shares it until resetDiscountModel or the next
 * discount call. A coupon goes with an order only when its purchase type and item id match the
 * item being paid for.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.payment.checkout.Checkout;
import com.tornevo.core.R;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.PurchaseType;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

public class PaymentViewModel extends ViewModel {

    /**
     * These are set only after a successful coupon check, and the two fields are always cleared
     * and set together.
     */
    private static DiscountModel discountModel;
    private static DiscountRequestModel discountRequest;

    /** The price to charge: the given price less the applied coupon's discount (never below 0). */
    public String getTransactionPrice(String price) {
        // Example: price "500" with a discount of "120" makes p 380, while a discount of "600"
        // makes p 0 rather than -100.
        double p = AppUtil.number(price);
        if (discountModel != null) p = Math.max(0, p - AppUtil.number(discountModel.getDiscount()));
        return AppUtil.plain(p);
    }

    public boolean isDiscountEnabled() {
        return true;
    }

    /** The server checks the coupon for the request's item type and id; valid -> the model, else null. */
    public void discount(PaymentDiscountListener listener, DiscountRequestModel request) {
        // Clears any earlier coupon first, so a failed check leaves no discount applied.
        resetDiscountModel();
        listener.showDialog();
        RetrofitClient.enqueue(api().applyCoupon(LoginManager.getInstance().getUserId(), request.getCouponCode().trim(), request.getPurchaseType(), request.getItemId()), model -> {
            discountModel = model;
            discountRequest = request;
            listener.dismissDialog();
            listener.showCouponMessage(model);
        }, () -> {
            listener.dismissDialog();
            listener.showCouponMessage(null);
        });
    }

    public void resetDiscountModel() {
        discountModel = null;
        discountRequest = null;
    }

    /**
     * The server makes the order (it prices the item with the chosen course plan, add-ons and coupon), the
     * checkout is opened with it, and a paid answer is confirmed on the server before the listener hears of it.
     */
    public void generateChecksum(Activity activity, PaymentListener listener, String price, int itemId, int itemType,
                                 int x, int isStudyMaterialSelected, int isBookSelected) {
        String user = LoginManager.getInstance().getUserId();
        CourseViewModel courses = new CourseViewModel();
        // Only a course that CourseViewModel reports as selected sends the stored price plan id;
        // any other item sends "-1".
        boolean course = itemType == PurchaseType.Course.getKey() && courses.isSelected(String.valueOf(itemId));
        String plan = course ? AppUtil.getAppPreferences(activity).getString("COURSE_SELECTED_PRICE_PLAN_ID", "-1") : "-1";
        // Example: a coupon checked for type "1" and item "42" is sent only when itemType is 1 and
        // itemId is 42. Otherwise the order goes out with an empty coupon.
        String coupon = discountRequest != null && String.valueOf(itemType).equals(discountRequest.getPurchaseType())
                && String.valueOf(itemId).equals(discountRequest.getItemId()) ? discountRequest.getCouponCode().trim() : "";
        RetrofitClient.enqueue(api().createOrder(user, itemId, itemType, plan, isStudyMaterialSelected, isBookSelected, coupon), order ->
                Checkout.open(activity, order.get("orderId"), order.get("amount"), order.get("description"), new Checkout.Listener() {
                    @Override
                    public void onPaymentSuccess(String paymentId) {
                        // The listener hears of success only after the server confirms the payment
                        // id. A failed confirmation is reported as an error even though the
                        // checkout itself succeeded.
                        RetrofitClient.enqueue(api().confirmPayment(user, order.get("orderId"), paymentId), item -> {
                            // The confirmed item is parsed as a course and stored as the selected
                            // course only when this purchase was the selected course.
                            if (course) courses.setSelectedCourse(new Gson().fromJson(item, CourseModel.class));
                            listener.onPaymentSuccess(paymentId);
                        }, () -> listener.onPaymentError(activity.getString(R.string.payment_not_confirmed)));
                    }

                    @Override
                    public void onPaymentError(int code, String message) {
                        listener.onPaymentError(message);
                    }
                }), () -> listener.onPaymentError(activity.getString(R.string.error_payment_init)));
    }

    private static Api api() {
        return RetrofitClient.getInstance().getApi();
    }
}
