/*
 * OfflineTestFormFragment calls it after a successful post, with postedSuccessfully first and then
 * showPayment.
 */
package com.tornevo.core.listener;

public interface OfflineTestFormListener {
    void showPayment();
    void postedSuccessfully();
}
