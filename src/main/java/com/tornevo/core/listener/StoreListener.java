/*
 * startPayment takes an item id, an int price, a referral code, a coupon and an Activity.
 * startPayTMTransaction takes an id, a callback URL and a price. The other four take a list, a
 * flag or nothing.
 */
package com.tornevo.core.listener;

import android.app.Activity;
import com.tornevo.core.model.ProductDataItem;
import java.util.List;

public interface StoreListener {
    void setProducts(List<ProductDataItem> products);
    void loadingData(boolean isLoading);
    void validateAndCheckout();
    void startPayment(int id, int price, String referralCode, String coupon, Activity activity);
    void startPayTMTransaction(int id, String callbackUrl, int price);
    void kill();
}
