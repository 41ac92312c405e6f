/*
 * Two callbacks: onPaymentSuccess with a payment id string, and onPaymentError with a message
 * string.
 */
package com.tornevo.core.listener;

public interface PaymentListener {
    void onPaymentSuccess(String paymentId);
    void onPaymentError(String message);
}
