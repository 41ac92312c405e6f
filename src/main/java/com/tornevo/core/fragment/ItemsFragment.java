/*
 * Inflates fragment_items, keeps its items container, and calls the subclass's fill from
 * onViewCreated, so fill runs on each new view after the container exists. The helpers append a
 * text, a Glide-loaded image or a button to the end of the column, in call order.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.tornevo.core.R;

/** A scrolling column of texts, images and buttons filled by the subclass. */
public abstract class ItemsFragment extends CustomFragment {
    protected LinearLayout items;

    protected abstract void fill();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_items, container, false);
        items = view.findViewById(R.id.items);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fill();
    }

    /**
     * Returns the view so callers can adjust it; the padding of 8 is in pixels, not dp.
     */
    protected TextView addText(CharSequence text, float sizeSp) {
        TextView textView = new TextView(requireContext());
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setPadding(0, 8, 0, 8);
        items.addView(textView);
        return textView;
    }

    protected void addImage(String url) {
        // A null or empty URL adds nothing, so no blank image takes up space.
        if (url == null || url.isEmpty()) return;
        ImageView image = new ImageView(requireContext());
        image.setAdjustViewBounds(true);
        items.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
        Glide.with(this).load(url).into(image);
    }

    /**
     * text must be a string resource id, not a literal string.
     */
    protected void addButton(int text, View.OnClickListener listener) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(listener);
        items.addView(button);
    }
}
