/*
 * Immutable request with a coupon code, a purchase type and an item id, all strings, set once in
 * the constructor and read through getters.
 */
package com.tornevo.core.model;

public class DiscountRequestModel {
    private String couponCode;
    private String purchaseType;
    private String itemId;

    public DiscountRequestModel(String couponCode, String referralCode, String purchaseType, String itemId) {
        this.couponCode = couponCode;
        this.purchaseType = purchaseType;
        this.itemId = itemId;
    }

    public String getCouponCode() { return couponCode; }
    public String getPurchaseType() { return purchaseType; }
    public String getItemId() { return itemId; }
}
