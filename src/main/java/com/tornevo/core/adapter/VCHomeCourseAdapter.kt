/*
 * Shows course cards in a RecyclerView, binding each item's name, thumbnail, formatted price and
 * five feature lines. Items arrive only through addList, which appends, and clearList, and each
 * call redraws the whole list. A caller that wants to replace the data calls clearList first. A
 * tap on a card's explore button hands that card's CourseModel to the listener.
 */
package com.tornevo.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tornevo.core.R
import com.tornevo.core.databinding.NewHomeCourseItemLayoutBinding
import com.tornevo.core.listener.DynamicLinkListener
import com.tornevo.core.model.CourseModel
import com.tornevo.core.utils.AppUtil
import com.tornevo.core.utils.Tools

class VCHomeCourseAdapter(private val listener:VCHomeCourseAdapterListener, private val dynamicLinkListener: DynamicLinkListener): RecyclerView.Adapter<VCHomeCourseAdapter.ViewHolder>() {
    /**
     * Position indexes this list directly, so it must only change through addList and clearList,
     * which notify the RecyclerView.
     */
    private val adapterList = ArrayList<CourseModel>()

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        // The binding is made once per holder, so rebinding a recycled row does no new view
        // lookups.
        val binding = NewHomeCourseItemLayoutBinding.bind(itemView)
    }

    interface VCHomeCourseAdapterListener {
        fun onClick(model: CourseModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.new_home_course_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = adapterList[position]
        with(holder.binding) {
            // A TextView set to marquee ellipsizing only scrolls while it is selected, so the
            // title is selected on every bind.
            courseTitle.isSelected = true
            courseTitle.text = item.courseName

            Tools.displayImageOriginal(root, courseImage, item.courseThumbnail)
            coursePrice.text = AppUtil.getPriceSymbol(item.price)

            courseFeature1.text = item.courseFeature1
            courseFeature2.text = item.courseFeature2
            courseFeature3.text = item.courseFeature3
            courseFeature4.text = item.courseFeature4
            courseFeature5.text = item.courseFeature5

            // The lambda captures the item of this bind, and a later rebind replaces it, so a
            // recycled row always reports the course it currently shows.
            courseExplore.setOnClickListener {
                listener.onClick(item)
            }
            shareLayout.visibility = View.GONE
            shareLayout.setOnClickListener {
                val msg = "${root.resources.getString(R.string.course_get)} \"${item.courseName}\" ${
                    root.resources.getString(R.string.course_get_from, "Sample Learning Hub")
                }\n  Download the Sample Learning Hub app now: https://play.google.com/store/apps/details?id=com.samplelearninghub.app"
                AppUtil.share(root.context, msg)
            }
        }
    }

    override fun getItemCount(): Int = adapterList.size

    /**
     * Appends without dropping anything, so passing the same list twice shows each course twice.
     */
    fun addList(list: List<CourseModel>) {
        adapterList.addAll(list)
        notifyDataSetChanged()
    }

    fun clearList() {
        adapterList.clear()
        notifyDataSetChanged()
    }
}
