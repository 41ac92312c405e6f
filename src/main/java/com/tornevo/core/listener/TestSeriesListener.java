/*
 * One method, startTransaction, which takes ids and the payment option as ints but the title and
 * price as strings.
 */
package com.tornevo.core.listener;

public interface TestSeriesListener {
    void startTransaction(int testSeriesId, int purchaseTypeKey, String title, String price, int paymentOption);
}
