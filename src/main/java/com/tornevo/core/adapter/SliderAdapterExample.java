/*
 * Supplies pages to an auto image slider: each page binds one SliderModel's title and passes its
 * image to Tools.displayImageOriginal.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.tornevo.core.databinding.ItemSliderBinding;
import com.tornevo.core.model.SliderModel;
import com.tornevo.core.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/** Home slider pages: the slide's image and title. */
public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private final List<SliderModel> items;

    public SliderAdapterExample(Context context, List<SliderModel> items) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing; a non-null
        // list is kept as given, not copied.
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(ItemSliderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH holder, int position) {
        SliderModel slide = items.get(position);
        holder.binding.slideTitle.setText(slide.getTitle());
        // The context comes from the bound view, because the constructor's context is not stored.
        Tools.displayImageOriginal(holder.binding.getRoot().getContext(), holder.binding.slideImage, slide.getImage());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Holds the generated binding so bind calls reach the title and image views without view
     * lookups.
     */
    public static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        final ItemSliderBinding binding;

        SliderAdapterVH(ItemSliderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
