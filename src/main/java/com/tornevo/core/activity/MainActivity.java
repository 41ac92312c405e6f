/*
 * Hosts the home screen and handles what the home fragments ask of it. It opens a purchased course
 * in CourseActivity and starts a payment through PaymentViewModel, with itself as listener for the
 * result. Payment results only show a toast.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.fragment.HomeFragment;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.viewmodel.PaymentViewModel;

/**
 * Home screen host: HomeFragment in R.id.content, with the please-wait dialog shown until the
 * dashboard data has loaded.
 */
public class MainActivity extends CustomAppCompatActivity implements PaymentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores HomeFragment, so neither the dialog nor a
        // new fragment is added.
        if (savedInstanceState == null) {
            showPleaseWaitDialog();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new HomeFragment(), HomeFragment.TAG).commit();
        }
    }

    public void nextActivity(String courseId, String testSeriesId, String isPaid) {
        // Same extras as HostActivity.nextActivity, read by CourseActivity.
        startActivity(new Intent(this, CourseActivity.class).putExtra("courseid", courseId)
                .putExtra("testid", testSeriesId).putExtra("isPurchased", isPaid));
    }

    public void nextActivity(CourseModel courseModel, String courseId, String testSeriesId, String isPaid) {
        // The course model is dropped; only the ids and the paid flag are passed on.
        nextActivity(courseId, testSeriesId, isPaid);
    }

    public void startPayment(int itemId, int itemType, String name, String price, Activity activity, int isStudyMaterialSelected, int isBookSelected) {
        new ViewModelProvider(this).get(PaymentViewModel.class).generateChecksum(activity, this, price, itemId, itemType, 0, isStudyMaterialSelected, isBookSelected);
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        // Unlike HostActivity, nothing is rebuilt or reloaded after a successful payment.
        Toast.makeText(this, R.string.payment_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPaymentError(String message) {
        Toast.makeText(this, getString(R.string.payment_failed, message), Toast.LENGTH_SHORT).show();
    }
}
