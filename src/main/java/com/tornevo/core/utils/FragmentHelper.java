/*
 * Wraps fragment transactions on the activity behind a Context; add and replace both push the
 * transaction onto the back stack under the fragment's tag, so popBackStack undoes the most recent
 * one.
 */
package com.tornevo.core.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class FragmentHelper {
    private static FragmentManager manager(Context context) {
        // The context must be a FragmentActivity; any other context throws ClassCastException.
        return ((FragmentActivity) context).getSupportFragmentManager();
    }

    public static void addFragment(Context context, int containerId, Fragment fragment, String tag) {
        // commitAllowingStateLoss lets this run after the activity has saved its state, but the
        // change is then lost if the activity is recreated.
        manager(context).beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public static void replaceFragment(Context context, int containerId, Fragment fragment, String tag) {
        manager(context).beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public static void popBackStack(Context context) {
        manager(context).popBackStack();
    }
}
