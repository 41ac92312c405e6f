// Stand-in for a payment gateway checkout (billing), written for this project: answers unpaid unless a test says otherwise.
package com.payment.checkout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Checkout {
    public static final int PAYMENT_CANCELLED = 0;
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

    /** Answers on the main thread: unpaid (onPaymentError(0, ...)) unless a test set paid. */
    public static void open(Activity activity, String orderId, String amount, String description, Listener listener) {
        boolean paid = testAnswerPaid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!paid) listener.onPaymentError(PAYMENT_CANCELLED, "Payment not completed");
            else listener.onPaymentSuccess("pay_" + orderId);
        });
    }
}
