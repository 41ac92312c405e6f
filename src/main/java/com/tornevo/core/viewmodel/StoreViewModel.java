package com.tornevo.core.viewmodel;

import androidx.lifecycle.ViewModel;

import com.tornevo.core.listener.StoreListener;
import com.tornevo.core.model.ProductDataItem;

import java.util.ArrayList;
import java.util.List;

public class StoreViewModel extends ViewModel {

    private static List<ProductDataItem> products = new ArrayList<>();

    public void getNewBooks(StoreListener listener, String category, String subCategory) {
        listener.loadingData(false);
    }

    /** Shows the cached products at once. */
    public void getProducts(StoreListener listener) {
        listener.setProducts(products);
    }

    public void fetchProducts(StoreListener listener) {
        listener.loadingData(false);
    }
}
