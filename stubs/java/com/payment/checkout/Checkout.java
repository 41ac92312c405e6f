// Stand-in for a payment gateway checkout (billing), written for this project: answers unpaid unless a test says otherwise.
// Only when a test has set it paid does it issue a payment id, random and not to be guessed, recorded against its order;
// the backend stand-in asks approved(paymentId, orderId) before it confirms a payment, as a server asks its gateway.
package com.payment.checkout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Checkout {
    public static final int PAYMENT_CANCELLED = 0;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> APPROVED_ORDERS = new ConcurrentHashMap<>();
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
        String paymentId = testAnswerPaid ? "pay_" + new BigInteger(128, RANDOM).toString(36) : null;
        if (paymentId != null) APPROVED_ORDERS.put(paymentId, orderId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paymentId == null) listener.onPaymentError(PAYMENT_CANCELLED, "Payment not completed");
            else listener.onPaymentSuccess(paymentId);
        });
    }

    /** Whether this checkout approved the payment for the order. */
    public static boolean approved(String paymentId, String orderId) {
        return orderId.equals(APPROVED_ORDERS.get(paymentId));
    }
}
