/*
 * Display helpers: one converts dp to pixels, and two load image URLs with Glide, showing a
 * placeholder drawable while loading and the same drawable on failure.
 */
package com.tornevo.core.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tornevo.core.R;

public class Tools {
    public static int dpToPx(Context context, int dp) {
        // Rounded, not truncated: 10 dp at density 2.75 is 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void displayImageOriginal(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).placeholder(R.drawable.sample_image_placeholder)
                .error(R.drawable.sample_image_placeholder).into(imageView);
    }

    public static void displayImageOriginal(View view, ImageView imageView, String url) {
        // Binding Glide to the view ties the request to the lifecycle of the fragment or activity
        // holding that view, so the request stops when that screen stops.
        Glide.with(view).load(url).placeholder(R.drawable.sample_image_placeholder)
                .error(R.drawable.sample_image_placeholder).into(imageView);
    }
}
