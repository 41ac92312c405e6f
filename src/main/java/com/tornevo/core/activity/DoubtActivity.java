/*
 * Hosts a single DoubtFragment built with false; HostActivity handles image picks and payments.
 */
package com.tornevo.core.activity;

import androidx.fragment.app.Fragment;

import com.tornevo.core.fragment.DoubtFragment;

/** Discussion: all doubts. */
public class DoubtActivity extends HostActivity {
    @Override
    protected Fragment firstFragment() {
        return new DoubtFragment(false);
    }
}
