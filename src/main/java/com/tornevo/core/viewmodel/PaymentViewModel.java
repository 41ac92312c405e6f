package com.tornevo.core.viewmodel;

import android.app.Activity;

import androidx.lifecycle.ViewModel;

import com.payment.checkout.Checkout;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;

public class PaymentViewModel extends ViewModel {

    private static DiscountModel discountModel;
    private static String discountedPrice;

    /** The price to charge: the coupon price while a coupon is applied, else the given price. */
    public String getTransactionPrice(String price) {
        if (discountedPrice != null) return discountedPrice;
        return price == null || price.trim().isEmpty() ? "0" : price.trim();
    }

    public boolean isDiscountEnabled() {
        return true;
    }

    public static DiscountModel getDiscountModel() {
        return discountModel;
    }

    static void setDiscount(DiscountModel model, String price) {
        discountModel = model;
        discountedPrice = price;
    }

    public void discount(PaymentDiscountListener listener, DiscountRequestModel request) {
        resetDiscountModel();
        listener.showCouponMessage(null);
    }

    public void resetDiscountModel() {
        setDiscount(null, null);
    }

    /** Opens the checkout for the item; its answer goes to the listener (the checkout stand-in answers unpaid). */
    public void generateChecksum(Activity activity, PaymentListener listener, String price, int itemId, int itemType,
                                 int x, int isStudyMaterialSelected, int isBookSelected) {
        String orderId = "order_" + itemType + "_" + itemId + "_" + System.currentTimeMillis();
        Checkout.open(activity, orderId, getTransactionPrice(price), "Item " + itemId, new Checkout.Listener() {
            @Override
            public void onPaymentSuccess(String paymentId) {
                listener.onPaymentSuccess(paymentId);
            }

            @Override
            public void onPaymentError(int code, String message) {
                listener.onPaymentError(message);
            }
        });
    }
}
