/*
 * The fragment shows one test series' package card and its paged list of test titles, and runs the
 * purchase and test-start flows for it. In onViewCreated it reads its arguments and a one-time
 * series id from shared preferences. It then asks TestSeriesViewModel for the selected series,
 * builds the adapter and shows the cached titles. The view model, the adapter and the offline form
 * call back into the fragment through the listener interfaces it implements. The full filtered
 * list lives in recyclerList while the adapter holds only a shown prefix, and scrolling to the
 * bottom appends 15 more rows at a time. The payment bottom sheet is rebuilt on each show, and
 * coupon results are written into its current binding.
 */
package com.tornevo.core.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tornevo.core.R
import com.tornevo.core.activity.TestActivity
import com.tornevo.core.activity.TestSectionActivity
import com.tornevo.core.adapter.TestTitleAdapter
import com.tornevo.core.databinding.DialogMaxTestAttemptBinding
import com.tornevo.core.databinding.DialogPaymentsBinding
import com.tornevo.core.databinding.FragmentNewTestTitleLayoutBinding
import com.tornevo.core.listener.OfflineTestFormListener
import com.tornevo.core.listener.PaymentDiscountListener
import com.tornevo.core.listener.TestSeriesListener
import com.tornevo.core.listener.TestTitleFragmentListener
import com.tornevo.core.model.DiscountModel
import com.tornevo.core.model.DiscountRequestModel
import com.tornevo.core.model.PurchaseType
import com.tornevo.core.model.QuizTestSeriesDataModel
import com.tornevo.core.model.TestPaperModel
import com.tornevo.core.model.TestPdfModel
import com.tornevo.core.model.TestSeriesModel
import com.tornevo.core.model.TestSubjectiveModel
import com.tornevo.core.model.TestTitleModel
import com.tornevo.core.retrofit.RetrofitClient
import com.tornevo.core.utils.AppUtil
import com.tornevo.core.utils.FragmentHelper
import com.tornevo.core.viewmodel.PaymentViewModel
import com.tornevo.core.viewmodel.TestSeriesViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.bottomsheet.BottomSheetDialog

import timber.log.Timber

/**
 * Implements four callback interfaces so the view model, the adapter and OfflineTestFormFragment
 * can all be handed this same instance and report back into it.
 */
class NewTestTitleFragment : CustomFragment(),
    TestTitleFragmentListener,
    PaymentDiscountListener,
    TestTitleAdapter.TestTitleAdapterListener,
    OfflineTestFormListener {
    private lateinit var binding: FragmentNewTestTitleLayoutBinding
    /**
     * Re-inflated on every showBottomPaymentDialog call; showCouponMessage writes into it, so a
     * coupon result before the sheet is first shown would hit an uninitialised lateinit.
     */
    private lateinit var paymentsBinding: DialogPaymentsBinding
    private lateinit var testSeriesViewModel: TestSeriesViewModel
    private lateinit var testSeriesModel: TestSeriesModel
    private lateinit var testSeriesListener: TestSeriesListener
    private lateinit var testTitleFragmentListener: TestTitleFragmentListener
    /**
     * Both this and testTitleFragmentListener hold the fragment itself; they are what is passed to
     * paymentViewModel.discount and getTestAttempt.
     */
    private lateinit var testTitleFragment: NewTestTitleFragment
    private lateinit var recyclerAdapter: TestTitleAdapter
    /**
     * The whole filtered title list. The adapter shows a prefix of it, and paging keeps going
     * while the adapter's count differs from this size.
     */
    private lateinit var recyclerList: List<TestTitleModel>
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * True during the one-second gap between inserting the placeholder row and appending a page,
     * so repeated scroll events at the bottom do not start overlapping loads.
     */
    private var isLoading: Boolean = false
    /**
     * -1 means no series id was handed over through preferences; the value decides which fetch
     * call refresh and onResume use.
     */
    private var testID: Int = -1
    /**
     * Set by mainOnClick and cleared in onResume, which re-fetches the titles exactly once per
     * flag.
     */
    private var attemptingTest = false
    private var isPurchased: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNewTestTitleLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        testSeriesListener = activity as TestSeriesListener
        testTitleFragmentListener = this
        testTitleFragment = this
        paymentViewModel = ViewModelProvider(this)[PaymentViewModel::class.java]
        testSeriesViewModel =
            ViewModelProvider(this)[TestSeriesViewModel::class.java]
        // requireArguments throws when no arguments were set; the empty catch then leaves
        // isPurchased null and skips the preference read, so testID stays -1.
        try {
            isPurchased = requireArguments().getString("isPurchased")
            this.testID = sharedPreferences.getInt("TEST_SERIES_ID", -1)
            // Writes -1 back so the stored id is consumed once and a later opening of this
            // fragment does not pick up a stale series id.
            sharedPreferences.edit().putInt("TEST_SERIES_ID",-1).apply()
        } catch (_: Exception) {
        }
        // initAdapter on the next line reads testSeriesModel, so by then it must have been set
        // through setView, or the lateinit read throws.
        testSeriesViewModel.getSelectedTestSeries(this)
        initAdapter()
        // First fill uses the titles already cached in the view model, with empty pdf and
        // subjective lists since this fragment ignores those.
        setTestTitle(
            testSeriesViewModel.testTitles,
            ArrayList(),
            ArrayList(),
        )
        // The fetch result comes back through setTestTitle or setLayoutForNoConnection, and both
        // of them stop the refresh spinner.
        binding.swipeRefresh.setOnRefreshListener {
            if (testID == -1) {
                testSeriesViewModel.fetchTestTitle(this, testSeriesModel, true)
            } else {
                testSeriesViewModel.fetchTestTitleByTestSeriesId(
                    this,
                    testID.toString()
                )
            }
        }
        // Offline series (offlineTest "1") swap the list for a container holding the offline form;
        // any other value restores the list and opens the payment sheet.
        binding.buyNow.setOnClickListener {
                if (testSeriesModel.offlineTest == "1") {
                    binding.swipeRefresh.visibility = View.GONE
                    binding.fragmentContainer.visibility = View.VISIBLE
                    FragmentHelper.addFragment(
                        requireContext(),
                        binding.fragmentContainer.id,
                        OfflineTestFormFragment(this,testSeriesModel.id),
                        "OfflineTestFormFragment"
                    )
                } else {
                    binding.swipeRefresh.visibility = View.VISIBLE
                    binding.fragmentContainer.visibility = View.GONE
                    showBottomPaymentDialog()
                }
        }
        // The share text is the intro string, the quoted title, then a previous-paper phrase if
        // the title contains the upper-case word PREVIOUS (case-sensitive) or the test-series
        // phrase otherwise, then the download line.
        binding.shareLayout.setOnClickListener {
            AppUtil.share(
                activity, StringBuilder().append(resources.getString(R.string.test_series_get))
                    .append(" \"").append(testSeriesModel.title).append("\" ")
                    .append(
                        if (testSeriesModel.title?.contains("PREVIOUS") == true)
                            resources.getString(
                                R.string.prev_paper_from,
                                "Example Learning Hub"
                            )
                        else
                            resources.getString(
                                R.string.test_series_from, "Example Learning Hub"
                            )
                    ).append('\n')
                    .append(requireActivity().resources.getString(R.string.download_app))
                    .toString()
            )
        }
        // Loads the next page once the list is scrolled to the bottom.
        binding.nestedScroll.viewTreeObserver.addOnScrollChangedListener {
            // The diff is the distance from the viewport's bottom to the last child's bottom edge.
            // For a child bottom of 2400, a height of 800 and a scrollY of 1600, the diff is 0,
            // which means the end is reached and the next page is requested.
            val view = binding.nestedScroll.getChildAt(binding.nestedScroll.childCount - 1)
            val diff = (view.bottom - (binding.nestedScroll.height + binding.nestedScroll.scrollY))
            if (diff == 0) {
                if (!isLoading) {
                    addData()
                }
            }
        }
    }

    /**
     * Appends the next page after a visible one-second delay. With 40 items and 15 shown, 40 > 30
     * fails, so subList(15, 30) is added. The next call has 40 > 45 fail, so subList(30, 40) is
     * added, and after that the counts match and nothing happens.
     */
    private fun addData() {
        try {
            if (recyclerAdapter.itemCount != recyclerList.size) {
                recyclerAdapter.insertNullData()
                isLoading = true
                // The placeholder is removed before itemCount is read, so the sub-list starts at
                // the count left after removal.
                Handler(Looper.getMainLooper()).postDelayed({
                    recyclerAdapter.removeNullData()
                    isLoading = false
                    val list: List<TestTitleModel> = if (recyclerList.size > recyclerAdapter.itemCount + 15) {
                        recyclerList.subList(
                            recyclerAdapter.itemCount,
                            recyclerAdapter.itemCount + 15
                        )
                    } else {
                        recyclerList.subList(
                            recyclerAdapter.itemCount,
                            recyclerList.size
                        )
                    }
                    // recyclerList was already filtered in setTestTitle, so filtering again here
                    // leaves the slice unchanged.
                    recyclerAdapter.appendData(getFilteredList(list))
                }, 1000)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * The adapter gets testSeriesModel and isPurchased at construction; reassigning either field
     * later does not change the references the adapter already holds.
     */
    private fun initAdapter() {
        recyclerAdapter =
            TestTitleAdapter(
                activity,
                this,
                testSeriesModel,
                this, isPurchased
            )
        recyclerAdapter.setHasStableIds(true)
        binding.testTitleList.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.testTitleList.adapter = recyclerAdapter
    }

    /**
     * When mainOnClick flagged that a test was opened, the titles are fetched again on return so
     * attempt state is refreshed, and the flag is cleared first so this happens once.
     */
    override fun onResume() {
        super.onResume()
        paymentViewModel.resetDiscountModel()
        if (attemptingTest) {
            attemptingTest = false
            if (testID == -1) {
                testSeriesViewModel.fetchTestTitle(this, testSeriesModel, true)
            } else {
                testSeriesViewModel.fetchTestTitleByTestSeriesId(
                    this,
                    testID.toString()
                )
            }
        }
    }

    /**
     * A non-empty list shows the rows. The mock-test layout stays visible only when isPaid is "0"
     * and offerPrice is above zero, so isPaid "0" with offerPrice "0" hides it. An empty list
     * shows the no-data layout instead.
     */
    override fun setTestTitle(
        testTitleModelList: List<TestTitleModel>,
        testPdfModelList: List<TestPdfModel>,
        testSubjectiveModelList: List<TestSubjectiveModel>,
    ) {
        if (!AppUtil.isNullOrEmpty(testTitleModelList)) {
            binding.testTitleList.visibility = View.VISIBLE
            binding.noNetworkLayout.visibility = View.GONE
            binding.noDataLayout.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false
            if (testSeriesModel.isPaid == "0") {
                binding.mockTestLayout.visibility = View.VISIBLE
            } else {
                binding.mockTestLayout.visibility = View.GONE
            }
            if(testSeriesModel.offerPrice.toInt() <= 0){
                binding.mockTestLayout.visibility = View.GONE
            }
            updateRecycler(
                getFilteredList(
                    testTitleModelList
                )
            )
        } else {
            binding.testTitleList.visibility = View.GONE
            binding.noNetworkLayout.visibility = View.GONE
            binding.swipeRefresh.isRefreshing = false
            binding.noDataLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Free series (isPaid "0") keep only titles with freeFlag "1"; any other isPaid value keeps
     * every title. For example, a free series of five titles with two flagged keeps those two.
     */
    private fun getFilteredList(testTitleModelList: List<TestTitleModel>): List<TestTitleModel> {
        val list: MutableList<TestTitleModel> = ArrayList()
        for (testTitleModel in testTitleModelList) {
            if (testSeriesModel.isPaid == "0") {
                if (testTitleModel.freeFlag == "1") {
                    list.add(testTitleModel)
                }
            } else {
                list.add(testTitleModel)
            }
        }
        return list
    }

    /**
     * Replaces the adapter content. With more than 15 items only the first 15 are added and paging
     * supplies the rest; 15 or fewer are set in one go.
     */
    private fun updateRecycler(filteredTestTitleModelList: List<TestTitleModel>) {
        recyclerList = filteredTestTitleModelList
        recyclerAdapter.clearData()
        if (recyclerList.size > 15) {
            recyclerAdapter.appendData(recyclerList.subList(0, 15))
        } else {
            recyclerAdapter.setInitialList(recyclerList)
        }
    }

    override fun setLayoutForNoConnection() {
        binding.swipeRefresh.isRefreshing = false
        binding.testTitleList.visibility = View.GONE
        binding.noNetworkLayout.visibility = View.VISIBLE
        binding.noDataLayout.visibility = View.GONE
        binding.mockTestLayout.visibility = View.GONE
    }

    /**
     * Receives the series from the view model and fills the header. The old price is shown with a
     * strikethrough span over its whole text only when price > offerPrice as doubles, for example
     * 499 over 199; otherwise it is hidden.
     */
    override fun setView(testSeriesModel: TestSeriesModel) {
        Timber.e("Test Series : %s", testSeriesModel.toString())
        this.testSeriesModel = testSeriesModel
        binding.name.text = testSeriesModel.title
        binding.offerPrice.text = "%s %s".format(
            requireActivity().resources.getString(R.string.rs),
            testSeriesModel.offerPrice,
        )
        if (testSeriesModel.price.toDouble() > testSeriesModel.offerPrice.toDouble()) {
            binding.price.visibility = View.VISIBLE
            val span = StrikethroughSpan()
            binding.price.setText(
                "%s %s".format(
                    requireActivity().resources.getString(R.string.rs),
                    testSeriesModel.price,
                ), TextView.BufferType.SPANNABLE
            )
            (binding.price.text as Spannable).setSpan(
                span,
                0,
                binding.price.text.toString().length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            binding.price.visibility = View.GONE
        }
        binding.feature1.text = testSeriesModel.feature1
        binding.feature2.text = testSeriesModel.feature2
        binding.feature3.text = testSeriesModel.feature3
        // Caches the logo on disk but skips the memory cache.
        Glide
            .with(this)
            .load(testSeriesModel.logo)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .into(binding.packageImage)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Left empty without calling super, so no state is saved.
    }

    /**
     * The selection is stored in the view model for the next screen to read. Only mode 1 with
     * showSectionSelector "1" opens the section screen; every other case opens TestActivity, with
     * isdeeplink set when that preference holds "true".
     */
    override fun selectTestTitle(testTitleModel: TestTitleModel) {
        testSeriesViewModel.selectedTestTitle = testTitleModel
        dismissPleaseWaitDialog()
        if ("1" == testTitleModel.showSectionSelector) {
            if (testSeriesViewModel.testMode == 1) {
                val sectionIntent = Intent(context, TestSectionActivity::class.java)
                context.startActivity(sectionIntent)
                return
            }
        }
        val intent = Intent(context, TestActivity::class.java)
        if ("true" == requireActivity().getSharedPreferences(
                "IS_DEEP_LINK",
                Context.MODE_PRIVATE
            ).getString("isdeeplink", "false")
        ) {
            intent.putExtra("isdeeplink", true)
        }
        context.startActivity(intent)
    }

    override fun setTestMode(testMode: Int) {
        testSeriesViewModel.testMode = testMode
    }

    override fun postedSuccessfully() {
    }

    override fun reattemptTest(testTitleModel: TestTitleModel) {
        testSeriesViewModel.reattemptTest(testTitleModel, this)
    }

    /**
     * Only free series send a lead; the request is enqueued asynchronously with
     * InsertLeadCallback.
     */
    override fun insertLead(remarks: String) {
        if (testSeriesModel.isPaid != "0") {
            return
        }
        RetrofitClient.getInstance().api.insertLeads(
            loginManager.userId,
            testSeriesModel.id.toInt(),
            PurchaseType.TestSeries.key,
            remarks
        ).enqueue(InsertLeadCallback())
    }

    override fun loadingData(value: Boolean) {
        if (value) {
            showPleaseWaitDialog()
        } else {
            dismissPleaseWaitDialog()
        }
    }

    override fun getTestAttemptsCount(testTitleModel: TestTitleModel, isReattempt: Boolean) {
        testSeriesViewModel.getTestAttemptsCount(this, testTitleModel, isReattempt)
    }

    /**
     * A reattempt goes straight to reattemptTest. A first attempt needs network, then picks mode 3
     * for a completed saved paper, 2 for an unfinished one and 1 for none, before selectTestTitle
     * reads that mode.
     */
    override fun testAttemptCountSuccess(testTitleModel: TestTitleModel, isReattempt: Boolean) {
        if (isReattempt) {
            showPleaseWaitDialog()
            reattemptTest(testTitleModel)
        } else {
            if (!AppUtil.isNetworkAvailable(context)) {
                return
            }
            showPleaseWaitDialog()
            // The && short-circuit means getTestPaperPresent, which uses !!, runs only after
            // isTestPaperPresent returned true.
            if (isTestPaperPresent(testTitleModel) && getTestPaperPresent(testTitleModel).isCompleted) {
                setTestMode(3)
            } else if (isTestPaperPresent(testTitleModel)) {
                setTestMode(2)
            } else {
                setTestMode(1)
            }
            dismissPleaseWaitDialog()

            selectTestTitle(testTitleModel)
        }
    }

    override fun moveToTestSubjective(testSubjectiveModel: TestSubjectiveModel) {

    }

    override fun testAttemptCountFailure(testTitleModel: TestTitleModel) {
        showMaxTestAttemptDialog(testTitleModel)
    }

    /**
     * Shown when the attempt limit is reached; View Result fetches the last attempt only when
     * showResult is "1", and otherwise shows a toast. The dialog closes in both cases.
     */
    private fun showMaxTestAttemptDialog(testTitleModel: TestTitleModel) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dialogBinding: DialogMaxTestAttemptBinding =
            DialogMaxTestAttemptBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.viewResult.setOnClickListener {
            if ("1" == testTitleModel.showResult) {
                testSeriesViewModel.getTestAttempt(testTitleFragmentListener, testTitleModel)
            } else {
                Toast.makeText(
                    context,
                    resources.getString(R.string.show_result_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun isTestPaperPresent(testTitleModel: TestTitleModel): Boolean {
        return testSeriesViewModel.isTestAttemptPresent(testTitleModel)
    }

    /**
     * The !! throws if no paper exists, so callers must check isTestPaperPresent first.
     */
    override fun getTestPaperPresent(testTitleModel: TestTitleModel): TestPaperModel {
        return testSeriesViewModel.getTestAttemptPresent(testTitleModel)!!
    }

    /**
     * Called from onPause, onStop and onDestroy; the isShowing check makes later calls skip the
     * sheet once it is dismissed.
     */
    fun hideDialog() {
        if (bottomSheetDialog != null && bottomSheetDialog!!.isShowing) {
            bottomSheetDialog!!.dismiss()
        }
        dismissPleaseWaitDialog()
    }

    override fun onPause() {
        super.onPause()
        hideDialog()
    }

    override fun onStop() {
        super.onStop()
        hideDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideDialog()
    }

    /**
     * Creates a new sheet and binding on each call, replacing the previous references. When
     * discounts are enabled, the coupon text and message are cleared and the apply button is
     * shown.
     */
    fun showBottomPaymentDialog() {
        bottomSheetDialog = BottomSheetDialog(context)
        paymentsBinding = DialogPaymentsBinding.inflate(layoutInflater)
        bottomSheetDialog!!.setContentView(paymentsBinding.root)
        bottomSheetDialog!!.setCanceledOnTouchOutside(true)
        if (paymentViewModel.isDiscountEnabled) {
            paymentsBinding.couponText.setText("")
            paymentsBinding.couponMessage.text = ""
            paymentsBinding.couponMessageLayout.visibility = View.GONE
            paymentsBinding.applyCoupon.visibility = View.VISIBLE
        } else {
            paymentsBinding.applyCoupon.visibility = View.GONE
        }
        // The coupon entry row appears only after applyCoupon is tapped.
        paymentsBinding.applyCoupon.setOnClickListener {
            paymentsBinding.couponLayout.visibility = View.VISIBLE
        }
        paymentsBinding.submitCoupon.setOnClickListener {
            // An empty coupon shows a toast and sends no discount request.
            if (paymentsBinding.couponText.text.toString().isEmpty()) {
                Toast.makeText(
                    context,
                    resources.getString(R.string.coupon_alert),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                paymentViewModel.discount(
                    testTitleFragment,
                    DiscountRequestModel(
                        paymentsBinding.couponText.text.toString(),
                        "",
                        PurchaseType.TestSeries.key.toString(),
                        testSeriesModel.id
                    )
                )
            }
        }
        // Both payment rows dismiss the sheet and start the same transaction at paymentViewModel's
        // computed price, differing only in the last argument, 0 or 1.
        paymentsBinding.razorpayLayout.setOnClickListener {
            bottomSheetDialog!!.dismiss()
            testSeriesListener.startTransaction(
                testSeriesModel.id.toInt(),
                PurchaseType.TestSeries.key, testSeriesModel.title,
                paymentViewModel.getTransactionPrice(testSeriesModel.offerPrice),
                0
            )
        }
        paymentsBinding.paytmLayout.setOnClickListener {
            bottomSheetDialog!!.dismiss()
            testSeriesListener.startTransaction(
                testSeriesModel.id.toInt(),
                PurchaseType.TestSeries.key, testSeriesModel.title,
                paymentViewModel.getTransactionPrice(testSeriesModel.offerPrice),
                1
            )
        }
        if (!bottomSheetDialog!!.isShowing) {
            bottomSheetDialog!!.show()
        }
    }

    /**
     * Result of the discount request. Null shows the red invalid-coupon message; otherwise it
     * shows the green success text followed by the model's couponMessage. The entry row is hidden
     * in both cases.
     */
    override fun showCouponMessage(discountModel: DiscountModel?) {
        dismissDialog()
        if (discountModel == null) {
            paymentsBinding.couponLayout.visibility = View.GONE
            paymentsBinding.couponMessageLayout.visibility = View.VISIBLE
            paymentsBinding.couponIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_clear_red,
                    context.theme
                )
            )
            paymentsBinding.couponMessage.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.red_900
                )
            )
            paymentsBinding.couponMessage.text = requireActivity().resources
                .getString(R.string.invalid_coupon)
        } else {
            paymentsBinding.couponLayout.visibility = View.GONE
            paymentsBinding.couponMessageLayout.visibility = View.VISIBLE
            paymentsBinding.couponIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_check_green,
                    context.theme
                )
            )
            paymentsBinding.couponMessage.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.success
                )
            )
            paymentsBinding.couponMessage.text = "%s - %s".format(
                requireActivity().resources.getString(R.string.coupon_applied_successfully),
                discountModel.couponMessage,
            )
        }
    }

    override fun setView(quizTestSeriesDataModel: QuizTestSeriesDataModel) {

    }

    override fun showDialog() {
        showPleaseWaitDialog()
    }

    override fun dismissDialog() {
        dismissPleaseWaitDialog()
    }

    /**
     * Only sets the flag; onResume acts on it.
     */
    override fun mainOnClick() {
        attemptingTest = true
    }

    /**
     * Same steps as the non-offline buyNow branch, letting the offline form return to the list and
     * open the payment sheet.
     */
    override fun showPayment() {
        binding.swipeRefresh.visibility = View.VISIBLE
        binding.fragmentContainer.visibility = View.GONE
        showBottomPaymentDialog()
    }
}
