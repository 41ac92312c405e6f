/*
 * Read-only coupon message and discount, with the discount kept as a string rather than a number.
 */
package com.tornevo.core.model;

public class DiscountModel {
    private String couponMessage;
    private String discount;

    public DiscountModel() {}

    public String getCouponMessage() { return couponMessage; }
    public String getDiscount() { return discount; }
}
