/*
 * Lists the test series of a course whose id comes from the fragment arguments, loading them
 * through TestSeriesViewModel, which calls back into setData or setNoDataLayout; a
 * swipe-to-refresh repeats the fetch. The fragment also handles share requests from the adapter. A
 * link share or a plain-text share needs storage access. When access is missing, the request is
 * kept in the share fields, permission is asked under code 9, and onRequestPermissionsResult
 * replays it. Tapping a row stores it in the view model and opens NewTestTitleActivity.
 */
package com.tornevo.core.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tornevo.core.R
import com.tornevo.core.activity.NewTestTitleActivity
import com.tornevo.core.adapter.CourseTestSeriesAdapter
import com.tornevo.core.databinding.CourseTestSeriesLayoutBinding
import com.tornevo.core.listener.CourseTestSeriesListener
import com.tornevo.core.listener.DynamicLinkListener
import com.tornevo.core.model.CourseTestSeriesDataModel
import com.tornevo.core.utils.AppUtil
import com.tornevo.core.viewmodel.DynamicLinksViewModel
import com.tornevo.core.viewmodel.TestSeriesViewModel
import timber.log.Timber

class CourseTestSeriesFragment: CustomFragment(), CourseTestSeriesListener, DynamicLinkListener, CourseTestSeriesAdapter.CourseTestSeriesAdapterListener {
    private lateinit var binding: CourseTestSeriesLayoutBinding
    private lateinit var adapter: CourseTestSeriesAdapter
    /**
     * A non-null value here marks the pending share as plain text. A null value sends the retry
     * down the link path.
     */
    private var shareTitle: String? = null
    private var shareID: String? = null
    private var shareName: String? = null
    private var shareLinkType: String? = null
    private lateinit var viewModel: TestSeriesViewModel
    private lateinit var dynamicLinksViewModel: DynamicLinksViewModel

    /**
     * Holds "-1" when the fragment was given no arguments at all.
     */
    private var courseID: String? = null
    private var testID: String? = null
    private var isPurchased: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CourseTestSeriesLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // requireArguments throws only when there is no bundle. A bundle that lacks one of
            // these keys leaves that field null instead.
            courseID = requireArguments().getString("courseid")
            testID = requireArguments().getString("testid")
            isPurchased = requireArguments().getString("isPurchased")
        }catch (e: Exception) {
            Timber.e(e)
            courseID="-1"
        }

        // Both view models are scoped to this fragment and created before the first fetch, since
        // the callbacks reach them.
        viewModel = ViewModelProvider(this)[TestSeriesViewModel::class.java]
        dynamicLinksViewModel  = ViewModelProvider(this)[DynamicLinksViewModel::class.java]

        initAdapter()

        // Passes the fragment as the listener, so results land in setData or setNoDataLayout.
        viewModel.fetchTestSeriesByCourseID(this, courseID)

        binding.swipeRefresh.setOnRefreshListener {
            viewModel.fetchTestSeriesByCourseID(this, courseID)
        }
    }

    private fun initAdapter() {
        adapter = CourseTestSeriesAdapter(this, this)
        binding.testSeriesRecycler.adapter = adapter
        binding.testSeriesRecycler.setHasFixedSize(true)
        binding.testSeriesRecycler.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Hides the no-data view that a previous empty result may have left up, and stops the refresh
     * spinner.
     */
    override fun setData(list: List<CourseTestSeriesDataModel>) {
        binding.noNetworkLayout.visibility = View.GONE
        binding.testSeriesRecycler.visibility = View.VISIBLE
        binding.swipeRefresh.isRefreshing = false

        // Clears the rows before adding the new ones, so a refresh shows only the latest result.
        adapter.clearData()
        adapter.addData(list)
    }

    /**
     * Also stops the spinner, so a refresh ends the same way whichever callback arrives. The
     * no-data case reuses the no-network layout.
     */
    override fun setNoDataLayout() {
        binding.swipeRefresh.isRefreshing = false

        binding.testSeriesRecycler.visibility = View.GONE
        binding.noNetworkLayout.visibility = View.VISIBLE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // 9 is the storage permission request made before sharing
        if (requestCode == 9) {
            // A cancelled permission dialog delivers an empty result array, which falls to the
            // toast just as a denial does.
            if (grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // The link path runs only while shareTitle is null; a link request clears it. The
                // thumbnail was not kept, so the retry passes null.
                if (shareTitle == null && shareID != null && shareName != null && shareLinkType != null) {
                    dynamicLinksViewModel.generateDynamicLink(shareID, shareName, shareLinkType, null)
                } else {
                    // Builds the same text as shareWithoutLink, using the title that method
                    // stored.
                    val msg = requireActivity().resources.getString(R.string.course_get) + " \"" + shareTitle + "\" " + requireActivity().resources.getString(R.string.course_get_from, "Sample Learning Hub") + " " + requireActivity().resources.getString(R.string.download_app)
                    AppUtil.share(activity, msg)
                }
            } else Toast.makeText(context, requireActivity().resources.getString(R.string.storage_premisison_req), Toast.LENGTH_SHORT).show()
        }
        // Passes every result on, including request codes other than 9.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * With permission, or from Android 13 on where it is never granted, the link is made at once.
     * Otherwise id, name and type are kept for the retry under request code 9.
     */
    override fun generateDynamicLink(id: String?, name: String?, type: String?, thumbnail: Bitmap?) {
        if (AppUtil.hasStorageAccess(requireContext()))
            dynamicLinksViewModel.generateDynamicLink(id, name, type, thumbnail)
        else {
            shareID = id
            shareName = name
            shareLinkType = type
            shareTitle = null
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 9)
        }
    }

    /**
     * Shares plain text without a link, and is held to the same storage check as the link path.
     */
    override fun shareWithoutLink(title: String?) {
        if (AppUtil.hasStorageAccess(requireContext())) {
            val msg = requireActivity().resources.getString(R.string.course_get) + " \"" + title + "\" " + requireActivity().resources.getString(R.string.course_get_from, "Sample Learning Hub") + " " + requireActivity().resources.getString(R.string.download_app)
            AppUtil.share(activity, msg)
        }
        else {
            // Setting the title steers the retry to the text branch, even if an earlier link
            // request left shareID and the other fields set.
            shareTitle = title
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 9)
        }
    }

    /**
     * Stores the tapped series in the view model, then opens the test-title screen with the
     * purchase flag from this fragment's arguments and a testid of -1.
     */
    override fun adapterOnClick(singleItem: CourseTestSeriesDataModel) {
        viewModel.setSelectedCourseTestSeries(singleItem)
        startActivity(Intent(activity, NewTestTitleActivity::class.java).apply {
            putExtra("isPurchased", isPurchased)
            putExtra("testid", -1)
        })
    }
}
