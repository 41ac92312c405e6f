/*
 * Loads store products from the server into a StoreListener and toggles its loading state around
 * each request. The list fetched without a category is kept in a static cache shared by every
 * instance, and getProducts replays it at once without a request. Results filtered by category are
 * shown but not cached.
 */
package com.tornevo.core.viewmodel;

import androidx.lifecycle.ViewModel;

import com.tornevo.core.listener.StoreListener;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

public class StoreViewModel extends ViewModel {

    private static List<ProductDataItem> products = new ArrayList<>();

    /** The products of a category and sub category. */
    public void getNewBooks(StoreListener listener, String category, String subCategory) {
        fetch(listener, category, subCategory);
    }

    /** Shows the cached products at once. */
    public void getProducts(StoreListener listener) {
        listener.setProducts(products);
    }

    /** Fetches every product, caches and shows them. */
    public void fetchProducts(StoreListener listener) {
        fetch(listener, null, null);
    }

    private void fetch(StoreListener listener, String category, String subCategory) {
        listener.loadingData(true);
        RetrofitClient.enqueue(RetrofitClient.getInstance().getApi().getProducts(category, subCategory), data -> {
            // A null answer keeps the previous cache but is still passed to setProducts.
            if (category == null && data != null) products = data;
            listener.setProducts(data);
            listener.loadingData(false);
        }, () -> listener.loadingData(false));
    }
}
