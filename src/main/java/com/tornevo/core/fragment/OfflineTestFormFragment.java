/*
 * Collects a name and a phone number, posts them through RetrofitClient with the user id from the
 * inherited loginManager and the test series id, then closes itself and calls its
 * OfflineTestFormListener. Both fields are trimmed, and an empty field is sent as an empty string.
 * The submit button stays disabled while a request is pending.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;
import com.tornevo.core.databinding.FragmentOfflineTestFormBinding;
import com.tornevo.core.listener.OfflineTestFormListener;
import com.tornevo.core.retrofit.RetrofitClient;

/** Name and phone form for an offline test series, posted to the server before its payment. */
public class OfflineTestFormFragment extends CustomFragment {
    /**
     * Null when the no-argument constructor is used, and the success path then only pops the form.
     */
    private OfflineTestFormListener listener;
    private String testSeriesId;
    private FragmentOfflineTestFormBinding formBinding;

    public OfflineTestFormFragment() {
    }

    public OfflineTestFormFragment(OfflineTestFormListener listener, String testSeriesId) {
        this.listener = listener;
        this.testSeriesId = testSeriesId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        formBinding = FragmentOfflineTestFormBinding.inflate(inflater, container, false);
        return formBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        formBinding.offlineSubmit.setOnClickListener(v -> submit());
    }

    private void submit() {
        String name = formBinding.offlineName.getText().toString().trim();
        String phone = formBinding.offlinePhone.getText().toString().trim();
        // Disabled before the request so that more taps cannot post again. Only the second
        // callback turns it back on, because the first one removes the form.
        formBinding.offlineSubmit.setEnabled(false);
        RetrofitClient.enqueue(RetrofitClient.getInstance().getApi().postOfflineTestForm(loginManager.getUserId(), testSeriesId, name, phone), data -> {
            // A reply can arrive after the fragment is detached, and getParentFragmentManager and
            // requireContext would then throw, so both callbacks stop early.
            if (!isAdded()) return;
            getParentFragmentManager().popBackStack();
            // postedSuccessfully always runs before showPayment.
            if (listener == null) return;
            listener.postedSuccessfully();
            listener.showPayment();
        }, () -> {
            if (!isAdded()) return;
            formBinding.offlineSubmit.setEnabled(true);
            Toast.makeText(requireContext(), R.string.offline_not_sent, Toast.LENGTH_SHORT).show();
        });
    }
}
