/*
 * Shows one course's detail screen: a demo video (a YouTube id or a progressive stream played with
 * ExoPlayer) or a thumbnail, the price with a struck-out MRP, the features, and buttons to buy,
 * request a demo, request EMI or open an already paid course. onViewCreated asks CourseViewModel
 * for the selected course, and the data comes back through setView, which stores courseModel; most
 * click handlers read that field, so they rely on setView having run. Buying goes from the pricing
 * plan sheet (if plans exist) to proceedToPayment, then an optional study material or book offer,
 * then the payment sheet with coupon entry, and on through the view model to startPayment or
 * startPayTMTransaction, which hand off to the host activity. Two 0/1 add-on flags are set along
 * this path and sent with every payment call. The lifecycle methods release and rebuild the player
 * and dismiss the payment sheet.
 */
package com.tornevo.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tornevo.core.R;
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.activity.CourseActivity;
import com.tornevo.core.activity.CustomAppCompatActivity;
import com.tornevo.core.activity.EmiActivity;
import com.tornevo.core.activity.ExampurStyleCourseActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.PdfViewerActivity;
import com.tornevo.core.adapter.CoursePricingPlanAdapter;
import com.tornevo.core.databinding.CourseEBookLayoutBinding;
import com.tornevo.core.databinding.CoursePricingPlansDialogLayoutBinding;
import com.tornevo.core.databinding.DialogOtpCheckBinding;
import com.tornevo.core.databinding.DialogPaymentsBinding;
import com.tornevo.core.databinding.DialogRequestDemoBinding;
import com.tornevo.core.databinding.FragmentCourseDetailBinding;
import com.tornevo.core.listener.CourseDetailListener;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.CoursePricingPlansModel;
import com.tornevo.core.model.DemoRequestResponseDataModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.PurchaseNotificationModel;
import com.tornevo.core.model.PurchaseType;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.YouTubePlayerConfig;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CourseDetailFragment extends CustomFragment implements CourseDetailListener, PaymentDiscountListener, CoursePricingPlanAdapter.CoursePricingPlanListener {
    private static final String TAG = "CourseDetailFragment";
    
    /**
     * View binding for the fragment layout, created in onCreateView and used by every method that
     * touches the screen.
     */
    private FragmentCourseDetailBinding binding;
    /**
     * Payment mode sheet; showBottomPaymentDialog replaces it on every call, and hideDialog
     * dismisses whichever one was built last.
     */
    private BottomSheetDialog bottomSheetDialog;

    private Dialog requestDialog;
    private DialogRequestDemoBinding requestDemoBinding;
    /**
     * Binding of the most recent payment sheet; showCouponMessage writes the coupon result into
     * it, so a coupon reply only has somewhere to go after showBottomPaymentDialog has run.
     */
    private DialogPaymentsBinding paymentsBinding;

    private DialogOtpCheckBinding otpBinding;
    private Dialog checkOTPDialog;
    private List<DemoRequestResponseDataModel> demoCourses;

    private List<String> demoCourseIds = new ArrayList<>();
    /**
     * ExoPlayer for non-YouTube demo videos; it is set back to null whenever onPause or onDestroy
     * releases it, so a null value means no live player.
     */
    private SimpleExoPlayer player;
    /**
     * True after setLandscape and false after setPortrait; the fullscreen button reads it to
     * decide which of the two to call next.
     */
    private boolean fullscreen = false;
    private ImageView fullScreenButton;
    private LoginManager loginManager;
    private ProgressDialog pDialog;
    private YouTubePlayerSupportFragmentX youTubePlayerSupportFragmentX;
    /**
     * Kept in a field so onResume can initialise the YouTube fragment again with the same
     * callbacks that setView built.
     */
    private YouTubePlayer.OnInitializedListener onInitializedListener;
    private Type type;
    private SharedPreferences sharedPreferences;
    /**
     * Host activity captured in onViewCreated; its runtime type decides which navigation and
     * payment method is called, and unknown host types fall through and do nothing.
     */
    private Activity courseActivity;
    /**
     * Null until setView runs; click handlers and onResume read it after that.
     */
    private CourseModel courseModel;
    /**
     * Same object as this; passed to the view models as the listener that receives their
     * callbacks.
     */
    private CourseDetailFragment courseDetailFragment;
    private CourseViewModel courseViewModel;
    private PaymentViewModel paymentViewModel;
    private SharedPreferences deepLinkSharedPref;

    /**
     * 0 or 1: whether the study material add-on is bought with the course. It keeps its last value
     * until proceedToPayment or the offer popup sets it again, and is sent with every payment
     * call.
     */
    private int isStudyMaterialSelected = 0;
    /**
     * 0 or 1: whether the printed book add-on is included; it is set the same way as
     * isStudyMaterialSelected and is also passed on to the book order screen.
     */
    private int isBookSelected = 0;
    /**
     * Pricing plan sheet; selectedPlan dismisses it before the purchase goes on.
     */
    private BottomSheetDialog pricingPlansDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCourseDetailBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The YouTube player is a child fragment declared in the layout, so it is looked up in the
        // child fragment manager rather than created here.
        youTubePlayerSupportFragmentX = (YouTubePlayerSupportFragmentX) getChildFragmentManager().findFragmentById(R.id.youtube_player_view);
        courseDetailFragment = this;
        pDialog = new ProgressDialog(getActivity());
        deepLinkSharedPref = getContext().getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE);
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        courseActivity = getActivity();
        ((CustomAppCompatActivity) courseActivity).dismissPleaseWaitDialog();
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        // The fullscreen icon is part of the player's controller layout, so it is found through
        // playerView and not through the fragment binding.
        fullScreenButton =binding.playerView.findViewById(R.id.exo_fullscreen_icon);
        fullScreenButton.setOnClickListener(v -> {
            if (fullscreen) {
                setPortrait();
            }
            else {
                setLandscape();
            }
        });

        sharedPreferences = AppUtil.getAppPreferences(getContext());
        // Loads the course selected elsewhere; the model comes back through setView on this
        // listener and fills courseModel.
        courseViewModel.getSelectedCourse(courseDetailFragment);
        loginManager = new LoginManager(getContext());

        "0".equals(String.valueOf(courseModel.getIsPaid()));
        // With no pricing plans the flow goes straight to payment with "-1" as the stored plan id;
        // otherwise the user picks a plan and selectedPlan continues with that plan's id.
        binding.buyCourse.setOnClickListener(v -> {
            if (AppUtil.isNullOrEmpty(courseModel.getPricingPlans())) {
                proceedToPayment("-1");
            } else {
                showPricingPlansDialog();
            }
        });
        binding.requestDemo.setOnClickListener(v -> openRequestDemoDialog());

        // The EMI screen gets the course id under the extra "itemId".
        binding.requestEmi.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), EmiActivity.class);
            intent.putExtra("itemId", courseModel.getId());
            startActivity(intent);
        });
        binding.showDemoPdf.setOnClickListener(v -> {
                // The PDF viewer receives the demo PDF address under the extra "url".
                Intent intent = new Intent(getContext(), PdfViewerActivity.class);
                intent.putExtra("url", courseModel.getCourseDemoPdf());
                getActivity().startActivity(intent);
        });

    }

    /**
     * Opens the course content through the host activity, passing "0" as the paid flag; only the
     * CourseActivity and MainActivity hosts are handled.
     */
    private void nextActivityForFreeCourse(View view) {
        if (courseActivity instanceof CourseActivity) {
            ((CourseActivity) courseActivity).nextActivity(courseModel.getId(), courseModel.getTest_series_id(), "0");
        } else if (courseActivity instanceof MainActivity) {
            ((MainActivity) courseActivity).nextActivity(courseModel.getId(), courseModel.getTest_series_id(), "0");
        }
    }

    /**
     * Builds a new sheet on each call. The local binding here shadows the fragment's binding
     * field, and the adapter gets this fragment as listener, so tapping a plan calls selectedPlan.
     */
    public void showPricingPlansDialog() {
        CoursePricingPlanAdapter adapter = new CoursePricingPlanAdapter(courseModel, this);
        pricingPlansDialog = new BottomSheetDialog(getActivity(), R.style.SheetDialog);
        CoursePricingPlansDialogLayoutBinding binding = CoursePricingPlansDialogLayoutBinding.inflate(getLayoutInflater());
        pricingPlansDialog.setContentView(binding.getRoot());
        binding.pricingPlanRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.pricingPlanRecycler.setAdapter(adapter);
        if (!pricingPlansDialog.isShowing())
            pricingPlansDialog.show();
    }

    /**
     * Stores the plan id and a purchase notification model, then routes the purchase. Study
     * material is checked first, so a course that has both study material and a book is only ever
     * offered the study material here. If the add-on is compulsory ("1"), its flag is forced to 1
     * with no popup; for example, a compulsory study material sets isStudyMaterialSelected to 1
     * and opens the payment sheet at once. A compulsory book goes straight to the book order
     * screen. A course with neither add-on goes directly to the payment sheet.
     */
    private void proceedToPayment(String id) {
        sharedPreferences.edit().putString("COURSE_SELECTED_PRICE_PLAN_ID", id).apply();
        AppUtil.saveModelForNotification(courseActivity, new PurchaseNotificationModel(courseModel.getCourseName(), courseModel.getId(), courseModel.getCourseThumbnail(), courseModel.getTest_series_id(), PurchaseType.Course));
        if (AppUtil.isStudyMaterialPresent(courseModel)) {
            if (courseModel.getStudyMaterialCompulsory() != null && courseModel.getStudyMaterialCompulsory().equals("1")) {
                isStudyMaterialSelected = 1;
                showBottomPaymentDialog();
            } else {
                showEBookSelectionPopup(courseModel);
            }
        } else if (AppUtil.isCourseBookPresent(courseModel)) {
            if (courseModel.getBookCompulsory() != null && courseModel.getBookCompulsory().equals("1")) {
                isBookSelected = 1;
                redirectToDetailFragment();
            } else {
                showNormalBookSelectionPopup(courseModel);
            }
        } else {
            showBottomPaymentDialog();
        }
    }

    /**
     * Hands the purchase to BookOrderDetailFragment with item type 1, the book flag and the price
     * from AppUtil.getPriceWithCourseBook. The course id must be numeric, or Integer.parseInt
     * throws. Only two host types are given a tag and a navigation call here, so any other host
     * shows nothing.
     */
    private void redirectToDetailFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", Integer.parseInt(courseModel.getId()));
        bundle.putInt("itemType", 1);
        bundle.putInt("isBookSelected", isBookSelected);
        bundle.putString("courseName", courseModel.getCourseName());
        bundle.putString("amount", AppUtil.getPriceWithCourseBook(courseModel));
        if (courseActivity instanceof CourseActivity) {
            bundle.putString("activity", "CourseActivity");
        } else if (courseActivity instanceof ExampurStyleCourseActivity) {
            bundle.putString("activity", "ExampurStyleCourseActivity");
        }
        BookOrderDetailFragment bookOrderDetailFragment = new BookOrderDetailFragment();
        bookOrderDetailFragment.setArguments(bundle);
        if (courseActivity instanceof CourseActivity) {
            ((CourseActivity) courseActivity).moveToNextFragment(bookOrderDetailFragment);
        } else if (courseActivity instanceof ExampurStyleCourseActivity) {
            ((ExampurStyleCourseActivity) courseActivity).moveToNextFragment(bookOrderDetailFragment);
        }
    }

    /**
     * Shows a new demo request dialog on each call. A request is sent only when the phone field
     * holds exactly 10 characters; for example, "98765" shows the 10-digit prompt and keeps the
     * dialog open. Only the length is checked in this code. The dialog is dismissed before the
     * request, and an OTP dialog may follow through openOTPDialog.
     */
    public void openRequestDemoDialog() {
        requestDemoBinding = DialogRequestDemoBinding.inflate(getLayoutInflater());
        requestDialog = new Dialog(courseActivity);
        requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestDialog.setContentView(requestDemoBinding.getRoot());
        requestDialog.show();
        requestDemoBinding.cancelRequest.setOnClickListener(v -> requestDialog.dismiss());

        requestDemoBinding.submitRequest.setOnClickListener(view -> {
            if (requestDemoBinding.number.getText().toString().isEmpty()) {
                Toast.makeText(courseActivity, courseActivity.getResources().getString(R.string.please_enter_your_phone_number_to_continue), Toast.LENGTH_LONG).show();
            } else if (requestDemoBinding.number.getText().toString().length() == 10) {
                requestDialog.dismiss();
                courseViewModel.requestDemo(courseDetailFragment, courseModel.getId(), requestDemoBinding.number.getText().toString());
            } else {
                Toast.makeText(courseActivity, courseActivity.getResources().getString(R.string.please_enter_10_digit_number), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Enters fullscreen: swaps the icon to the exit icon, hides the action bar, applies sticky
     * immersive flags, locks landscape and makes the player and its container fill the parent.
     * fullscreen is set last so the next tap on the button calls setPortrait.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void setLandscape() {
        fullScreenButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.exo_icon_fullscreen_exit));
        if (((CustomAppCompatActivity)getActivity()).getSupportActionBar()!=null){
            ((CustomAppCompatActivity)getActivity()).getSupportActionBar().hide();
        }

        // IMMERSIVE_STICKY together with FULLSCREEN and HIDE_NAVIGATION hides the status and
        // navigation bars; a swipe shows them only for a moment.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.playerView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        binding.playerView.setLayoutParams(params);
        binding.playerLayout.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        binding.playerLayout.requestLayout();

        fullscreen = true;
    }

    /**
     * Undoes setLandscape. The orientation goes back to UNSPECIFIED rather than being locked to
     * portrait, so the system picks it again, and the player and its container both go back to the
     * potrairtsize3 height.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void setPortrait() {
        fullScreenButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.exo_controls_fullscreen_enter));
        if (((CustomAppCompatActivity)getActivity()).getSupportActionBar()!=null){
            ((CustomAppCompatActivity)getActivity()).getSupportActionBar().show();
        }

        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.playerView.getLayoutParams();
        params.width =  RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelSize(R.dimen.potrairtsize3);
        binding.playerView.setLayoutParams(params);
        binding.playerLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.potrairtsize3);
        binding.playerLayout.requestLayout();

        fullscreen = false;
    }

    /**
     * Forwards the purchase to whichever of the four host activity types is present, with item
     * type 1, the course id parsed to an int, the price from paymentViewModel.getTransactionPrice
     * and both add-on flags. Any exception, such as a non-numeric id, is caught, shown as a
     * payment-init toast and logged.
     */
    @Override
    public void startPayment() {
        try {
            if (courseActivity instanceof CourseActivity) {
                ((CourseActivity) courseActivity).startPayment(Integer.parseInt(courseModel.getId()), 1, courseModel.getCourseName(), paymentViewModel.getTransactionPrice(courseModel.getPrice()), getActivity(), isStudyMaterialSelected, isBookSelected);
            } else if (courseActivity instanceof CategorizedCourseActivity) {
                ((CategorizedCourseActivity) courseActivity).startPayment(Integer.parseInt(courseModel.getId()), 1, courseModel.getCourseName(), paymentViewModel.getTransactionPrice(courseModel.getPrice()), getActivity(), isStudyMaterialSelected, isBookSelected);
            } else if (courseActivity instanceof MainActivity) {
                ((MainActivity) courseActivity).startPayment(Integer.parseInt(courseModel.getId()), 1, courseModel.getCourseName(), paymentViewModel.getTransactionPrice(courseModel.getPrice()), getActivity(), isStudyMaterialSelected, isBookSelected);
            } else if (courseActivity instanceof ExampurStyleCourseActivity) {
                ((ExampurStyleCourseActivity) courseActivity).startPayment(Integer.parseInt(courseModel.getId()), 1, courseModel.getCourseName(), paymentViewModel.getTransactionPrice(courseModel.getPrice()), getActivity(), isStudyMaterialSelected, isBookSelected);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), getActivity().getResources().getString(R.string.error_payment_init), Toast.LENGTH_SHORT).show();
            Timber.e("Error: %s", e.getMessage());
        }
    }

    @Override
    public void startPayTMTransaction() {
        // Unlike startPayment there is no try/catch, so a non-numeric id throws from here, and the
        // host activity must implement PaymentListener or the cast fails. The arguments are the
        // transaction price, the id, item type 1, a fixed 0 and both add-on flags.
        paymentViewModel.generateChecksum(getActivity(), (PaymentListener) getActivity(), paymentViewModel.getTransactionPrice(courseModel.getPrice()), Integer.parseInt(courseModel.getId()), 1, 0, isStudyMaterialSelected, isBookSelected);
    }

    /**
     * Offers the optional study material add-on with its original price struck through and the
     * discounted price beside it. Skip sets the flag to 0 and Proceed sets it to 1, and both then
     * open the payment sheet. Closing the sheet by tapping outside leaves the flag unchanged and
     * opens no payment sheet.
     */
    public void showEBookSelectionPopup(CourseModel singleItem) {
        final CourseEBookLayoutBinding binding = CourseEBookLayoutBinding.inflate(getLayoutInflater());
        final BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.SheetDialog);
        dialog.setContentView(binding.getRoot());
        dialog.setCanceledOnTouchOutside(true);
        binding.comboBookTitle.setText(singleItem.getStudyMaterial().getTitle());
        binding.comboBookPrice.setText(singleItem.getStudyMaterial().getPrice());
        // STRIKE_THRU_TEXT_FLAG is added to the flags already on the view, so the other paint
        // flags stay as they were.
        binding.comboBookPrice.setPaintFlags(binding.comboBookPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.comboBookOfferPrice.setText(singleItem.getStudyMaterial().getDiscountPrice());
        Glide.with(this).load(singleItem.getStudyMaterial().getImage()).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, requireActivity().getTheme()))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, requireActivity().getTheme())).into(binding.comboBookImage);
        binding.comboBookSkip.setOnClickListener(view -> {
            dialog.dismiss();
            isStudyMaterialSelected = 0;
            showBottomPaymentDialog();
        });

        binding.comboBookProceed.setOnClickListener(view -> {
            dialog.dismiss();
            isStudyMaterialSelected = 1;
            showBottomPaymentDialog();
        });
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * Reuses the study material layout for the printed book, hiding the offer price and the second
     * price image because only one price is shown. Skip goes to the payment sheet with the book
     * flag set to 0, while Proceed sets it to 1 and opens the book order screen instead.
     */
    public void showNormalBookSelectionPopup(CourseModel singleItem) {
        final CourseEBookLayoutBinding binding = CourseEBookLayoutBinding.inflate(getLayoutInflater());
        final BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.SheetDialog);
        dialog.setContentView(binding.getRoot());
        dialog.setCanceledOnTouchOutside(true);
        binding.comboBookTitle.setText(singleItem.getBookModel().getTitle());
        binding.comboBookPrice.setText(singleItem.getBookModel().getPrice());
        binding.comboBookOfferPrice.setVisibility(View.GONE);
        binding.comboBookPriceImage2.setVisibility(View.GONE);
        Glide.with(this).load(singleItem.getBookModel().getImage()).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, requireActivity().getTheme()))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, requireActivity().getTheme())).into(binding.comboBookImage);
        binding.comboBookSkip.setOnClickListener(view -> {
            isBookSelected = 0;
            dialog.dismiss();
            showBottomPaymentDialog();
        });

        binding.comboBookProceed.setOnClickListener(view -> {
            isBookSelected = 1;
            dialog.dismiss();
            redirectToDetailFragment();
        });

        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * Builds a new payment sheet and binding on each call and stores both in fields, so hideDialog
     * and showCouponMessage always work on the latest sheet. The two payment options call
     * callPaymentApi with mode 0 and mode 1 and the current add-on flags.
     */
    public void showBottomPaymentDialog() {
        paymentsBinding = DialogPaymentsBinding.inflate(getLayoutInflater());
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(paymentsBinding.getRoot());
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        paymentsBinding.razorpayLayout.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            courseViewModel.callPaymentApi(courseDetailFragment, courseModel, 0, isStudyMaterialSelected, isBookSelected);
        });
        paymentsBinding.paytmLayout.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            courseViewModel.callPaymentApi(courseDetailFragment, courseModel, 1, isStudyMaterialSelected, isBookSelected);
        });

        // When discounts are enabled, any earlier coupon text and message are cleared so a
        // reopened sheet starts empty; otherwise the Apply Coupon entry is hidden.
        if (paymentViewModel.isDiscountEnabled()) {
            paymentsBinding.couponMessage.setText("");
            paymentsBinding.couponText.setText("");
            paymentsBinding.couponMessageLayout.setVisibility(View.GONE);
            paymentsBinding.applyCoupon.setVisibility(View.VISIBLE);
        } else {
            paymentsBinding.applyCoupon.setVisibility(View.GONE);
        }
        paymentsBinding.applyCoupon.setOnClickListener(view -> {
            Timber.e("Apply Coupon");
            paymentsBinding.couponLayout.setVisibility(View.VISIBLE);
        });

        // An empty code only shows an alert. Otherwise the request carries the code, an empty
        // second field, the Course purchase type key and the course id, and the answer comes back
        // through showCouponMessage.
        paymentsBinding.submitCoupon.setOnClickListener(view -> {
            if (paymentsBinding.couponText.getText().toString().isEmpty()) {
                Toast.makeText(courseActivity, getActivity().getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
            } else {
                paymentViewModel.discount(courseDetailFragment, new DiscountRequestModel(paymentsBinding.couponText.getText().toString(), "", String.valueOf(PurchaseType.Course.getKey()), courseModel.getId()));
            }
        });

        if (!bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
        }
    }

    @Override
    public void setView(CourseModel model) {
        courseModel = model;
        if (model.getCourseDemoVideo() != null && !model.getCourseDemoVideo().isEmpty()) {
            if (isCourseDemoAYoutubeVideo(model.getCourseDemoVideo())) {
                binding.playerLayout.setVisibility(View.GONE);
                binding.webViewlayout.setVisibility(View.VISIBLE);
                // Takes the text after the last "=". With no "=" present lastIndexOf gives -1 and
                // substring(0) returns the whole string, so the equal-length test falls back to
                // the text after the last "/". For example, "AbCdEfGhIjK" has neither character,
                // so finalVideoId is the whole value.
                String videoId = model.getCourseDemoVideo().substring(model.getCourseDemoVideo().lastIndexOf("=") + 1);
                String finalVideoId = (videoId.length() == model.getCourseDemoVideo().length() || videoId.isEmpty()) ? model.getCourseDemoVideo().substring(model.getCourseDemoVideo().lastIndexOf("/") + 1) : videoId;

                // On success the video is loaded and played. The overlay play button resumes it
                // and is hidden while playing and shown again when playback pauses or stops.
                // Initialisation failure does nothing.
                onInitializedListener = new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                        youTubePlayer.loadVideo(finalVideoId);
                        youTubePlayer.play();
                        binding.playVideo.setOnClickListener(view -> youTubePlayer.play());
                        youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                            @Override
                            public void onPlaying() {
                                binding.playVideo.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPaused() {
                                binding.playVideo.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onStopped() {
                                binding.playVideo.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onBuffering(boolean isBuffering) {
                            }

                            @Override
                            public void onSeekTo(int newPositionMillis) {
                            }
                        });
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                    }
                };
                youTubePlayerSupportFragmentX.initialize(YouTubePlayerConfig.getApiKey(), onInitializedListener);
            } else {
                binding.webViewlayout.setVisibility(View.GONE);
                binding.playerLayout.setVisibility(View.VISIBLE);
                initializePlayer(model.getCourseDemoVideo());
            }
        } else {
            binding.webViewlayout.setVisibility(View.GONE);
            binding.playerLayout.setVisibility(View.GONE);
            binding.imageOutline.setVisibility(View.VISIBLE);

            Glide.with(getActivity()).load(model.getCourseThumbnail()).diskCacheStrategy(DiskCacheStrategy.ALL).into(binding.thumbnail);
        }

        if ("0".equals(model.getIsPaid())) {
            boolean isDemoPdf = !model.getCourseDemoPdf().isEmpty();
        }
        binding.showDemoPdf.setVisibility(View.GONE);

        // A paid course ("1") shows View Course in place of the price and buy button. That button
        // opens the content through the host, with the MainActivity version also given the model,
        // and then finishes the host activity.
        if ("1".equals(model.getIsPaid())) {
            binding.priceLayout.setVisibility(View.GONE);
            binding.buyCourse.setVisibility(View.GONE);
            binding.showDemoPdf.setVisibility(View.GONE);
            binding.viewCourse.setVisibility(View.VISIBLE);
            binding.viewCourse.setOnClickListener(view -> {
                Activity activity = getActivity();
                if (activity instanceof CourseActivity) {
                    ((CourseActivity) activity).nextActivity(model.getId(), model.getTest_series_id(), model.getIsPaid());
                } else if (activity instanceof MainActivity) {
                    ((MainActivity) activity).nextActivity(model, model.getId(), model.getTest_series_id(), model.getIsPaid());
                } else if (activity instanceof ExampurStyleCourseActivity) {
                    ((ExampurStyleCourseActivity) activity).nextActivity(model.getId(), model.getTest_series_id(), model.getIsPaid());
                }
                activity.finish();
            });
        } else {
            binding.priceLayout.setVisibility(View.VISIBLE);
            binding.buyCourse.setVisibility(View.VISIBLE);
            binding.viewCourse.setVisibility(View.GONE);
        }
        binding.name.setText(model.getCourseName());
        binding.description.setText(model.getCourseDescription());

        // Descriptions longer than 200 characters are cut to three lines with a link to show the
        // full text.
        if (binding.description.length() > 200) {
            AppUtil.makeTextViewResizable(binding.description, 3, getString(R.string.view_full_description), true);
        }
        binding.price.setText(String.format("%s", AppUtil.getOptimalCoursePrice(model)));

        // The struck-out MRP and the discount range appear only when both values are present, both
        // are positive and MRP is greater than price; for example MRP "999" with price "499" shows
        // 999 struck out and the range from AppUtil.getDiscountRange. Both strings must be
        // integers, or Integer.parseInt throws.
        if (model.getMrp() != null && !model.getMrp().isEmpty() && !model.getPrice().isEmpty()) {
            if (Integer.parseInt(model.getMrp()) > Integer.parseInt(model.getPrice()) && Integer.parseInt(model.getMrp()) > 0 && Integer.parseInt(model.getPrice()) > 0) {
                if (model.getPrice().equals("-3")) {
                    binding.buyCourse.setVisibility(View.GONE);
                } else if (!"1".equals(model.getIsPaid())) {
                    binding.buyCourse.setVisibility(View.VISIBLE);
                }
                binding.mrp.setVisibility(View.VISIBLE);
                binding.rupeeMrp.setVisibility(View.VISIBLE);
                binding.discountRange.setVisibility(View.VISIBLE);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // Setting the text as SPANNABLE is what makes the cast of getText() to Spannable
                // valid; the strike span then covers the whole MRP string.
                binding.mrp.setText(model.getMrp(), TextView.BufferType.SPANNABLE);
                ((Spannable) binding.mrp.getText()).setSpan(strikethroughSpan, 0, model.getMrp().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                binding.discountRange.setText(AppUtil.getDiscountRange(model.getMrp(), model.getPrice()));
            } else {
                binding.mrp.setVisibility(View.GONE);
                binding.rupeeMrp.setVisibility(View.GONE);
                binding.discountRange.setVisibility(View.GONE);
            }
        } else {
            binding.mrp.setVisibility(View.GONE);
            binding.rupeeMrp.setVisibility(View.GONE);
            binding.discountRange.setVisibility(View.GONE);
        }
        binding.feature1.setText(model.getCourseFeature1());
        binding.feature2.setText(model.getCourseFeature2());
        binding.feature3.setText(model.getCourseFeature3());
        binding.feature4.setText(model.getCourseFeature4());
        binding.feature5.setText(model.getCourseFeature5());
        binding.feature1.setSelected(true);
        binding.feature2.setSelected(true);
        binding.feature3.setSelected(true);
        binding.feature4.setSelected(true);
        binding.feature5.setSelected(true);
    }

    /**
     * Any earlier player is released first so only one instance holds the decoder. The new player
     * is bound to the view, plays as soon as it is prepared, and its source is set before
     * prepare() starts loading.
     */
    private void initializePlayer(String url) {
        Log.e(TAG, "initializePlayer : " + url);
        if (player!=null){
            player.release();
        }
        player = new SimpleExoPlayer.Builder(getContext()).build();
        binding.playerView.setPlayer(player);

        Uri uri = Uri.parse(url);
        MediaSource mediaSource = buildMediaSource(uri);

        player.setPlayWhenReady(true);
        binding.playerView.setUseController(true);

        player.setMediaSource(mediaSource,false);
        player.prepare();
        binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    /**
     * A progressive source handles a single media file at a URI; the second argument to the data
     * source factory is the user agent sent with each request.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(),"udaicareer_academy");
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    // A value of exactly 11 characters is treated as a YouTube video id
    private boolean isCourseDemoAYoutubeVideo(String courseDemoVideo) {
        return courseDemoVideo.length() == 11;
    }

    /**
     * Dismisses only the payment sheet; the pricing plan sheet, the add-on popups and the request
     * and OTP dialogs are not affected.
     */
    public void hideDialog() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (courseModel != null && courseModel.getCourseDemoVideo() != null && !courseModel.getCourseDemoVideo().isEmpty()) {
            if (isCourseDemoAYoutubeVideo(courseModel.getCourseDemoVideo())) {
                youTubePlayerSupportFragmentX.initialize(YouTubePlayerConfig.getApiKey(), onInitializedListener);
            } else {
                initializePlayer(courseModel.getCourseDemoVideo());
            }
        }
        paymentViewModel.resetDiscountModel();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.release();
            player= null;
        }
        hideDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
          if (courseModel != null && courseModel.getCourseDemoVideo() != null && !courseModel.getCourseDemoVideo().isEmpty()) {
              if (isCourseDemoAYoutubeVideo(courseModel.getCourseDemoVideo())) {
                  youTubePlayerSupportFragmentX.onDestroy();
              }
          }

        hideDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.getAppPreferences(getActivity()).edit().putString("CURRENT_INSTRUCTOR", "").apply();
        hideDialog();

        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void showCouponMessage(DiscountModel discountModel) {
        dismissDialog();
        if (discountModel == null) {
            paymentsBinding.couponLayout.setVisibility(View.GONE);
            paymentsBinding.couponMessageLayout.setVisibility(View.VISIBLE);
            paymentsBinding.couponIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_clear_red));
            paymentsBinding.couponMessage.setTextColor(getActivity().getResources().getColor(R.color.red_900));
            paymentsBinding.couponMessage.setText(getActivity().getResources().getString(R.string.invalid_coupon));
        } else {
            paymentsBinding.couponLayout.setVisibility(View.GONE);
            paymentsBinding.couponMessageLayout.setVisibility(View.VISIBLE);
            paymentsBinding.couponIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_check_green));
            paymentsBinding.couponMessage.setTextColor(getActivity().getResources().getColor(R.color.success));
            paymentsBinding.couponMessage.setText(String.format("%s - %s", getResources().getString(R.string.coupon_applied_successfully), discountModel.getCouponMessage()));
        }
    }

    @Override
    public void showDialog() {
        pDialog.show();
        pDialog.setMessage(getResources().getString(R.string.please_wait));
        pDialog.setCancelable(false);
    }

    @Override
    public void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void openOTPDialog() {
        otpBinding = DialogOtpCheckBinding.inflate(getLayoutInflater());
        checkOTPDialog = new Dialog(courseActivity);
        checkOTPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        checkOTPDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkOTPDialog.setContentView(otpBinding.getRoot());
        checkOTPDialog.setCancelable(false);
        otpBinding.txtOtpNumber.setText(getResources().getString(R.string.otp_message));
        checkOTPDialog.show();

        otpBinding.otpSubmit.setOnClickListener(view -> {
            courseViewModel.requestDemoVerification(courseDetailFragment, courseModel.getId(), otpBinding.otpView.getOTP(), courseActivity);
        });

        otpBinding.cancel.setOnClickListener(view -> checkOTPDialog.dismiss());
    }

    @Override
    public void hideOTPDialog() {
        checkOTPDialog.dismiss();
    }

    @Override
    public void selectedPlan(CourseModel courseModel, CoursePricingPlansModel selectedPlan) {
        if (pricingPlansDialog != null && pricingPlansDialog.isShowing()) {
            pricingPlansDialog.dismiss();
        }

        proceedToPayment(selectedPlan.getId());
    }
}
