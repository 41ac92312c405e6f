/*
 * Base for screens that host fragments in R.id.content. onCreate adds the subclass's firstFragment
 * only on a fresh start, because after recreation the fragment manager restores its own fragments.
 * Navigation pushes onto the back stack, and purchased courses open CourseActivity with the course
 * extras. Payments go through PaymentViewModel's checksum step, with this activity receiving the
 * success or error callback.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.fragment.CompletePurchasedCourseFragment;
import com.tornevo.core.fragment.CourseDetailFragment;
import com.tornevo.core.fragment.DoubtFragment;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.PaymentViewModel;

/**
 * A screen that shows fragments in R.id.content and answers the calls its fragments make on it:
 * moving to the next fragment, opening a purchased course, paying, and the image picker result.
 */
public abstract class HostActivity extends TitleActivity implements PaymentListener, TestSeriesListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation so no second copy lands over the restored one; null from
        // firstFragment means the subclass fills the content itself.
        Fragment first = savedInstanceState == null ? firstFragment() : null;
        if (first != null)
            getSupportFragmentManager().beginTransaction().add(R.id.content, first).commit();
    }

    /**
     * Default: no first fragment.
     */
    protected Fragment firstFragment() {
        return null;
    }

    public void moveToNextFragment(Fragment fragment) {
        // The back stack entry lets Back return to the previous fragment. Allowing state loss lets
        // the commit run after onSaveInstanceState, though the step can then be lost on
        // recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public void nextActivity(String courseId, String testSeriesId, String isPaid) {
        // Key names match what CourseActivity reads: courseid, testid, isPurchased.
        startActivity(new Intent(this, CourseActivity.class).putExtra("courseid", courseId)
                .putExtra("testid", testSeriesId).putExtra("isPurchased", isPaid));
    }

    public void startPayment(int itemId, int itemType, String name, String price, Activity act, int isStudyMaterialSelected, int isBookSelected) {
        // Passing this as the listener routes the result to onPaymentSuccess or onPaymentError
        // below.
        new ViewModelProvider(this).get(PaymentViewModel.class).generateChecksum(act, this, price, itemId, itemType, 0, isStudyMaterialSelected, isBookSelected);
    }

    @Override
    public void startTransaction(int testSeriesId, int purchaseTypeKey, String title, String price, int paymentOption) {
        // A test series purchase goes to startPayment with no study material or book;
        // paymentOption is not used.
        startPayment(testSeriesId, purchaseTypeKey, title, price, this, 0, 0);
    }

    /** A shown course detail is built again, so the bought course shows "view course". */
    @Override
    public void onPaymentSuccess(String paymentId) {
        Toast.makeText(this, R.string.payment_success, Toast.LENGTH_SHORT).show();
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content);
        if (shown instanceof CourseDetailFragment) {
            // Detaching and then attaching with immediate commits recreates the fragment's view,
            // so it is built again.
            getSupportFragmentManager().beginTransaction().detach(shown).commitNowAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().attach(shown).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onPaymentError(String message) {
        Toast.makeText(this, getString(R.string.payment_failed, message), Toast.LENGTH_SHORT).show();
    }

    /** Hands a picked image to the DoubtFragment that asked for it ("CURRENT_FRAGMENT"/"IS_MY_DOUBT"). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancel, or no picked URI is ignored.
        if (requestCode != DoubtFragment.PICK_IMAGE_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        SharedPreferences prefs = AppUtil.getAppPreferences(this);
        if (!"DoubtFragment".equals(prefs.getString("CURRENT_FRAGMENT", ""))) return;
        DoubtFragment fragment = prefs.getBoolean("IS_MY_DOUBT", false)
                ? CompletePurchasedCourseFragment.myDoubtsFragment : CompletePurchasedCourseFragment.allDoubtsFragment;
        // Nothing happens if that fragment has not been created.
        if (fragment == null) return;
        // Keeps the fragment's resumes from clearing the form while the image waits to be sent
        // (DoubtsViewModel.isImageUploaded clears it).
        prefs.edit().putBoolean("IS_IMAGE", true).apply();
        fragment.onUriUpdate(data.getData(), this);
    }
}
