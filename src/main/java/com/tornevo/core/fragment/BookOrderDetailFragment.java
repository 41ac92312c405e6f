/*
 * Builds an order summary from its arguments: the course name, an amount line, a book note when
 * isBookSelected is 1, and an order button. Missing values fall back to "", "0" and 0. The button
 * needs a HostActivity host and passes id, itemType, name, amount and the book flag to its
 * startPayment.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;

import com.tornevo.core.R;
import com.tornevo.core.activity.HostActivity;

/** Order summary of a course with its book; "Order" starts the host's payment. */
public class BookOrderDetailFragment extends ItemsFragment {
    public BookOrderDetailFragment() {
    }

    @Override
    protected void fill() {
        Bundle args = requireArguments();
        String name = args.getString("courseName", "");
        String amount = args.getString("amount", "0");
        int book = args.getInt("isBookSelected", 0);
        addText(name, 18);
        addText(getString(R.string.book_amount, amount), 16);
        if (book == 1) addText(getString(R.string.book_included), 14);
        addButton(R.string.book_order, v -> ((HostActivity) requireActivity())
                .startPayment(args.getInt("id"), args.getInt("itemType"), name, amount, requireActivity(), 0, book));
    }
}
