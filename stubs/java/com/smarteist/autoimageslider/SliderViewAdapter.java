// Stand-in for com.smarteist.autoimageslider.SliderViewAdapter (smarteist image slider), written for this project.
package com.smarteist.autoimageslider;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {
    private final SparseArray<VH> holders = new SparseArray<>();
    Runnable observer;

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    public final void notifyDataSetChanged() {
        holders.clear();
        if (observer != null) observer.run();
    }

    /** The bound page view for this position (holders are made once per position until the data changes). */
    View pageView(ViewGroup parent, int position) {
        VH h = holders.get(position);
        if (h == null) {
            h = onCreateViewHolder(parent);
            onBindViewHolder(h, position);
            holders.put(position, h);
        }
        return h.itemView;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }
}
