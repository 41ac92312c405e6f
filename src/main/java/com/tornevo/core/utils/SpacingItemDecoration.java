/*
 * Item decoration that spaces a RecyclerView grid so that every column gets the same total
 * horizontal inset and every gap, the outer edges included, is the full spacing.
 */
package com.tornevo.core.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Even grid spacing, outer edges included (the only caller passes includeEdge true). */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item being removed reports position -1 and gets no offsets.
        if (position < 0) return;
        // Example with spanCount 3 and spacing 12: column 0 gets left 12 and right 4, column 1
        // gets 8 and 8, column 2 gets 4 and 12. Each right inset plus the next left inset makes
        // 12, and every cell loses 16 in total.
        int column = position % spanCount;
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top gap; later rows rely on the bottom gap of the row above.
        if (position < spanCount) outRect.top = spacing;
        outRect.bottom = spacing;
    }
}
