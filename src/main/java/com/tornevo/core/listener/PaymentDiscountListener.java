/*
 * Three callbacks: showCouponMessage receives a DiscountModel, and the two dialog methods take
 * nothing.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.DiscountModel;

public interface PaymentDiscountListener {
    void showCouponMessage(DiscountModel discountModel);
    void showDialog();
    void dismissDialog();
}
