// Stand-in for a payment gateway checkout (billing), written for this project: answers unpaid unless a test says otherwise.
package com.payment.checkout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Checkout {
    public static final int PAYMENT_CANCELLED = 0, INVALID_ARGUMENT = 1;
    private static volatile boolean testAnswerPaid;

    public interface Listener {
        void onPaymentSuccess(String paymentId);

        void onPaymentError(int code, String message);
    }

    private Checkout() {}

    /** Test hook only: makes later checkouts answer paid. */
    public static void setTestAnswerPaid(boolean paid) {
        testAnswerPaid = paid;
    }

    /** Answers on the main thread: unpaid (onPaymentError(0, ...)) unless a test set paid; a paid answer needs a positive amount. */
    public static void open(Activity activity, String orderId, String amount, String description, Listener listener) {
        if (listener == null) return;
        boolean paid = testAnswerPaid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!paid) listener.onPaymentError(PAYMENT_CANCELLED, "Payment not completed");
            else if (!validAmount(amount)) listener.onPaymentError(INVALID_ARGUMENT, "Invalid amount: " + amount);
            else listener.onPaymentSuccess("pay_" + (orderId == null ? "" : orderId));
        });
    }

    private static boolean validAmount(String amount) {
        if (amount == null) return false;
        try {
            return Double.parseDouble(amount.replaceAll("[^0-9.]", "")) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
