/*
 * Shows a course's text lines, price and buy button from arguments packed by newInstance; buying
 * calls ContentActivity.showPaymentSheet.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;

import com.tornevo.core.R;
import com.tornevo.core.activity.ContentActivity;
import com.tornevo.core.utils.AppUtil;

/** A Drive or teacher course's detail: title, lines, price, and buy opening the host's payment sheet. */
public class ContentCourseFragment extends ItemsFragment {

    /**
     * lines[0] is the title: it is drawn larger and passed to the payment sheet as the name.
     */
    public static ContentCourseFragment newInstance(String id, int itemType, String price, String... lines) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putInt("itemType", itemType);
        args.putString("price", price);
        args.putStringArray("lines", lines);
        ContentCourseFragment fragment = new ContentCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void fill() {
        Bundle args = requireArguments();
        String[] lines = args.getStringArray("lines");
        // Null or empty lines are skipped, but index 0 still sets the 20sp size, so a blank title
        // leaves every later line at 15sp.
        for (int i = 0; i < lines.length; i++) if (!AppUtil.isNullOrEmpty(lines[i])) addText(lines[i], i == 0 ? 20 : 15);
        String price = args.getString("price");
        addText(AppUtil.getPriceSymbol(price), 18);
        // The host must be a ContentActivity and id must be a decimal string, or the tap throws a
        // cast or number-format exception.
        addButton(R.string.buy_course, v -> ((ContentActivity) requireActivity())
                .showPaymentSheet(Integer.parseInt(args.getString("id")), args.getInt("itemType"), lines[0], price));
    }
}
