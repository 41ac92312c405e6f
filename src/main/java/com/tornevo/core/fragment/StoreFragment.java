/*
 * Shows a list of store products. onViewCreated reads category and subCategory from the arguments
 * and asks StoreViewModel for new books. If that step throws, it asks for products in general
 * instead. The view model answers through setProducts, which puts the list into the RecyclerView,
 * and loadingData, which switches between the empty layout and the list. Sharing a product uses
 * the same storage-permission flow with request code 9, keeping the request in fields until
 * onRequestPermissionsResult resumes it.
 */
package com.tornevo.core.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tornevo.core.R;
import com.tornevo.core.adapter.StoreAdapter;
import com.tornevo.core.databinding.FragmentStoreBinding;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.listener.StoreListener;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;
import com.tornevo.core.viewmodel.StoreViewModel;

import java.util.List;

public class StoreFragment extends CustomFragment implements StoreListener, DynamicLinkListener {

    public static final String TAG = "StoreFragment";

    private FragmentStoreBinding binding;
    private StoreViewModel storeViewModel;
    private DynamicLinksViewModel dynamicLinksViewModel;

    private String id, name, linkType, title;
    /**
     * Set in onAttach and cleared in onDetach. setProducts and the layout manager read this field.
     */
    private Context context;

    private String category, subCategory;

    private StoreAdapter storeAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStoreBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dynamicLinksViewModel = new ViewModelProvider(StoreFragment.this).get(DynamicLinksViewModel.class);

        storeViewModel = new ViewModelProvider(StoreFragment.this).get(StoreViewModel.class);

        // Any exception here, including a NullPointerException when the fragment has no arguments,
        // switches to the general product requests.
        try {
            this.category = getArguments().getString("category");
            this.subCategory = getArguments().getString("subCategory");
            storeViewModel.getNewBooks(StoreFragment.this, category, subCategory);
        } catch (Exception e) {
            storeViewModel.getProducts(StoreFragment.this);
            storeViewModel.fetchProducts(StoreFragment.this);
        }

        binding.storeRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Tells RecyclerView that its size does not change with adapter content.
        binding.storeRecycler.setHasFixedSize(true);
    }


    @Override
    public void setProducts(List<ProductDataItem> products) {
        // Each callback builds a new adapter that replaces the previous one, rather than updating
        // it.
        storeAdapter = new StoreAdapter(products, context, this);
        binding.storeRecycler.setAdapter(storeAdapter);
    }

    @Override
    public void loadingData(boolean isLoading) {
        // true shows the no-item layout in place of the list, and false shows the list again.
        if (isLoading) {
            binding.noItemLayout.setVisibility(View.VISIBLE);
            binding.storeRecycler.setVisibility(View.GONE);
        } else {
            binding.noItemLayout.setVisibility(View.GONE);
            binding.storeRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The payment callbacks in this fragment do nothing.
     */
    @Override
    public void validateAndCheckout() {
    }

    @Override
    public void startPayment(int id, int price, String et_referralCode, String coupon, Activity activity) {

    }

    @Override
    public void startPayTMTransaction(int id, String callbackUrl, int price) {

    }

    @Override
    public void kill() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap) {
        // With access the link is made at once with the bitmap. Otherwise the bitmap is dropped,
        // so the link made after the permission prompt carries a null image.
        if (AppUtil.hasStorageAccess(getContext())) {
            dynamicLinksViewModel.generateDynamicLink(id, name, linkType, bitmap);
        } else {
            this.id = id;
            this.name = name;
            this.linkType = linkType;
            this.title = null;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }

    /**
     * Granted code 9 shares plain text when a title is set or any link field is missing, and
     * otherwise makes a link from the stored fields. A denial shows a toast, and super runs for
     * every code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 9:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (title != null || id == null || name == null || linkType == null) {
                        // The message ends with a fixed download line written in the code rather
                        // than taken from a string resource.
                        String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \"" + title + "\" " + getActivity().getResources().getString(R.string.books_get_from) + "\n  Download the Northwind Classes app now: https://play.google.com/store/apps/details?id=com.northwind.classes";
                        AppUtil.share(getActivity(), shareMessage);
                    } else {
                        dynamicLinksViewModel.generateDynamicLink(id, name, linkType, null);
                    }
                } else {
                    Toast.makeText(getContext(), getActivity().getResources().getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show();
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void shareWithoutLink(String title) {
        if (AppUtil.hasStorageAccess(getContext())) {
            String shareMessage = getActivity().getResources().getString(R.string.course_get) + " \"" + title + "\" " + getActivity().getResources().getString(R.string.books_get_from) + "\n  Download the Northwind Classes app now: https://play.google.com/store/apps/details?id=com.northwind.classes";
            AppUtil.share(getActivity(), shareMessage);
        } else {
            this.title = title;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        }
    }
}
