/*
 * Base for screens whose list comes from the server. onCreate calls the subclass's loadList, which
 * usually goes through fetchList: the please-wait dialog shows and the call is queued. The data
 * then reaches the subclass's callback only while the activity lives; on failure a toast appears
 * instead. Rows call back into openPdf, openDriveCourse or the setSelected methods, which record
 * the chosen course for showDriveDetail and showCourseDetail to push a ContentCourseFragment.
 * Buying goes through showPaymentSheet, and a successful payment pops the detail page and reloads
 * the list.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tornevo.core.R;
import com.tornevo.core.databinding.DialogPaymentsBinding;
import com.tornevo.core.fragment.ContentCourseFragment;
import com.tornevo.core.fragment.WebViewFragment;
import com.tornevo.core.listener.GoogleDriveCourseListListener;
import com.tornevo.core.listener.TeacherCourseListListener;
import com.tornevo.core.model.ApiResponse;
import com.tornevo.core.model.CaModel;
import com.tornevo.core.model.GoogleDriveCourseModel;
import com.tornevo.core.model.TeacherPaidCourseModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.PaymentViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/** A content list loaded from the server; opens PDFs and bought Drive courses, shows a course's detail and payment sheet. */
public abstract class ContentActivity extends ListHostActivity implements TeacherCourseListListener, GoogleDriveCourseListListener {
    /**
     * The order of the list's sections, daily first and then monthly; byKind treats only the
     * second one as monthly.
     */
    protected static final String[] KINDS = {"Daily", "Monthly"};
    protected final Api api = RetrofitClient.getInstance().getApi();
    /**
     * Filled by a subclass when its list arrives; openDriveCourse searches it, so it must hold the
     * last loaded courses.
     */
    protected List<GoogleDriveCourseModel> driveCourses = new ArrayList<>();
    private GoogleDriveCourseModel selectedDrive;
    private TeacherPaidCourseModel selectedCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after ListHostActivity's onCreate has set up the list that loadList implementations
        // fill.
        loadList();
    }

    protected abstract void loadList();

    protected String userId() {
        return LoginManager.getInstance().getUserId();
    }

    protected void listFailed() {
        Toast.makeText(this, R.string.server_response_failed, Toast.LENGTH_SHORT).show();
    }

    protected <T> void fetchList(Call<ApiResponse<T>> call, RetrofitClient.OnData<T> ok) {
        showPleaseWaitDialog();
        RetrofitClient.enqueue(call, data -> {
            dismissPleaseWaitDialog();
            // A late answer after the screen is gone must not touch its views, and a null payload
            // is dropped with the dialog already closed.
            if (!isDestroyed() && data != null) ok.onData(data);
        }, () -> {
            dismissPleaseWaitDialog();
            listFailed();
        });
    }

    /** The items of one kind; anything not "Monthly" is daily. */
    protected static List<CaModel> byKind(List<CaModel> items, String kind) {
        List<CaModel> out = new ArrayList<>();
        for (CaModel item : items)
            if ("Monthly".equalsIgnoreCase(item.getKind()) == "Monthly".equals(kind)) out.add(item);
        return out;
    }

    protected void openPdf(CaModel item) {
        startActivity(new Intent(this, PdfViewerActivity.class).putExtra("url", item.getPdfLink()).putExtra("title", item.getTitle()));
    }

    /** Opens a bought Drive course's folder: the server sends the link to its owners only. */
    protected void openDriveCourse(String id) {
        // Each matching course with a link pushes a WebViewFragment; with no match or an empty
        // link nothing happens.
        for (GoogleDriveCourseModel c : driveCourses)
            if (c.getId().equals(id) && !AppUtil.isNullOrEmpty(c.getLink()))
                moveToNextFragment(WebViewFragment.newInstance(c.getLink()));
    }

    @Override
    public void setSelectedGoogleDriveCourse(GoogleDriveCourseModel course) {
        selectedDrive = course;
    }

    @Override
    public void setSelectedPaidCourse(TeacherPaidCourseModel course) {
        selectedCourse = course;
    }

    protected void showDriveDetail() {
        // Needs setSelectedGoogleDriveCourse to have run first, otherwise c is null here.
        GoogleDriveCourseModel c = selectedDrive;
        moveToNextFragment(ContentCourseFragment.newInstance(c.getId(), 6, c.getPrice(), c.getTitle(), "by " + c.getTeacherName(), c.getFeatures()));
    }

    protected void showCourseDetail() {
        // Likewise needs setSelectedPaidCourse first; the five feature fields go over as separate
        // arguments.
        TeacherPaidCourseModel c = selectedCourse;
        moveToNextFragment(ContentCourseFragment.newInstance(c.getId(), 1, c.getPrice(), c.getCourseName(), c.getCourseFeature1(),
                c.getCourseFeature2(), c.getCourseFeature3(), c.getCourseFeature4(), c.getCourseFeature5()));
    }

    /** The payment sheet: either way of paying goes to the checkout through PaymentViewModel.generateChecksum. */
    public void showPaymentSheet(int id, int itemType, String name, String price) {
        DialogPaymentsBinding b = DialogPaymentsBinding.inflate(getLayoutInflater());
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(b.getRoot());
        b.applyCoupon.setVisibility(View.GONE);
        PaymentViewModel payment = new ViewModelProvider(this).get(PaymentViewModel.class);
        // The coupon row is hidden and the view model's discount is reset, so no discount from an
        // earlier sheet stays there.
        payment.resetDiscountModel();
        View.OnClickListener pay = v -> {
            // The sheet closes before checkout starts; the name argument is not used.
            sheet.dismiss();
            payment.generateChecksum(this, this, price, id, itemType, 0, 0, 0);
        };
        b.razorpayLayout.setOnClickListener(pay);
        b.paytmLayout.setOnClickListener(pay);
        sheet.show();
    }

    /** A Drive course row's buy button (GoogleDriveCourseAdapter, in Drive and teacher lists). */
    public void showBottomPaymentDialog(int id, int itemType, String name, GoogleDriveCourseModel course, GoogleDriveCourseActivity activity) {
        // Only the course's price is used; the activity argument is ignored.
        showPaymentSheet(id, itemType, name, course.getPrice());
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        super.onPaymentSuccess(paymentId);
        // After HostActivity's toast, pops the detail page pushed by showDriveDetail or
        // showCourseDetail, then reloads the list after the purchase.
        getSupportFragmentManager().popBackStack();
        loadList();
    }
}
