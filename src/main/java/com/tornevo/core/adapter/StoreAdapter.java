/*
 * Binds store products into rows showing name, price and image, over a list given once at
 * construction. Price text comes from AppUtil.getPriceSymbol, and the image goes to
 * Tools.displayImageOriginal. The share button hands the product's id and name, with type
 * "product", to the listener as a DynamicLinkListener.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.databinding.ItemStoreBinding;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.listener.StoreListener;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/** Store products (image, name, price); share asks the listener for a link. */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {

    private final List<ProductDataItem> products;
    private final StoreListener listener;

    public StoreAdapter(List<ProductDataItem> products, Context context, StoreListener listener) {
        // Null becomes an empty list; a given list is kept by reference, so the caller must call a
        // notify method after changing it.
        this.products = products == null ? new ArrayList<>() : products;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemStoreBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductDataItem p = products.get(position);
        ItemStoreBinding b = holder.binding;
        b.productName.setText(p.getName());
        b.productPrice.setText(AppUtil.getPriceSymbol(p.getPrice()));
        Tools.displayImageOriginal(b.getRoot().getContext(), b.productImage, p.getImage());
        // The StoreListener is cast at click time, so whatever is passed as listener must also
        // implement DynamicLinkListener, or the share tap throws ClassCastException.
        b.productShare.setOnClickListener(v -> ((DynamicLinkListener) listener).generateDynamicLink(p.getId(), p.getName(), "product", null));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemStoreBinding binding;

        ViewHolder(ItemStoreBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
