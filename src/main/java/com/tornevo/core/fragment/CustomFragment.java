package com.tornevo.core.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.activity.CustomAppCompatActivity;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.PaymentViewModel;

public class CustomFragment extends Fragment {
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public void showPleaseWaitDialog() {
        if (getActivity() instanceof CustomAppCompatActivity) ((CustomAppCompatActivity) getActivity()).showPleaseWaitDialog();
    }

    public void dismissPleaseWaitDialog() {
        if (getActivity() instanceof CustomAppCompatActivity) ((CustomAppCompatActivity) getActivity()).dismissPleaseWaitDialog();
    }
}
