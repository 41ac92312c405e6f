/*
 * A base fragment that, once attached, holds the context, app preferences and a LoginManager for
 * subclasses, and forwards wait-dialog calls to the host activity.
 */
package com.tornevo.core.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tornevo.core.activity.CustomAppCompatActivity;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.PaymentViewModel;

public class CustomFragment extends Fragment {
    /**
     * These stay null until onAttach runs, so subclasses may use them only from onAttach onward.
     */
    protected Context context;
    protected SharedPreferences sharedPreferences;
    protected LoginManager loginManager;
    protected PaymentViewModel paymentViewModel;

    public CustomFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        sharedPreferences = AppUtil.getAppPreferences(context);
        loginManager = new LoginManager(context);
    }

    public void showPleaseWaitDialog() {
        // Does nothing when the host is not a CustomAppCompatActivity or the fragment is detached;
        // the same holds for dismissPleaseWaitDialog.
        if (getActivity() instanceof CustomAppCompatActivity) ((CustomAppCompatActivity) getActivity()).showPleaseWaitDialog();
    }

    public void dismissPleaseWaitDialog() {
        if (getActivity() instanceof CustomAppCompatActivity) ((CustomAppCompatActivity) getActivity()).dismissPleaseWaitDialog();
    }
}
