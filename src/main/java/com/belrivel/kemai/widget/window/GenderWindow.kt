/*
 * Shows a dropdown list of two fixed text labels next to an anchor view. It highlights the entry
 * chosen through show and passes the tapped label to a listener before closing. The constructor
 * inflates the layout and binds the list once. show then stores the selected position, which the
 * adapter's convert reads on every rebind to choose the grey or white background. A tap stores the
 * new position, calls the listener and dismisses, so the listener must be set before the first tap
 * to receive anything.
 */
package com.belrivel.kemai.widget.window

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.utils.RViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R

class GenderWindow(val context: Context, private val anchor: View, val parent: ViewGroup) : PopupWindow() {

    private var mSelectorRv: RecyclerView? = null
    private var mAdapter: SelectorAdapter? = null
    /**
     * Zero-based position of the highlighted item; show sets it from a one-based string, so "1"
     * highlights the first label.
     */
    private var mSelectIndex = 0

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.window_num_selector, parent, false)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = context.resources.getDimensionPixelSize(R.dimen.view_147_dp)
        // The transparent background, together with focus and outside touch, lets a tap outside
        // the popup close it.
        setBackgroundDrawable(ColorDrawable())
        isFocusable = true
        isOutsideTouchable = true
        isTouchable = true
        bindView(contentView)
    }

    private var mListener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        mListener = listener
    }

    private fun bindView(view: View) {
        val list = mutableListOf<String>().apply {
            add("男")
            add("女")
        }
        mSelectorRv = view.findViewById(R.id.rv_num_selector)
        mSelectorRv?.layoutManager = LinearLayoutManager(context)
        if (mAdapter == null) {
            mAdapter = SelectorAdapter(list)
        }
        mSelectorRv?.adapter = mAdapter
    }

    fun show(index: String, isBottom: Boolean = true) {
        // A string that is not an integer makes toInt throw NumberFormatException.
        // notifyDataSetChanged must come after this assignment so that rebinding rows compare
        // against the new index.
        mSelectIndex = index.toInt() - 1
        mAdapter?.notifyDataSetChanged()
        mSelectorRv?.scrollToPosition(mSelectIndex)
        if (isBottom) {
            // Offsets are in pixels: 100 to the left and 10 below the anchor, or 10 above it when
            // isBottom is false.
            showAsDropDown(anchor, -100, 10, Gravity.BOTTOM)
        } else {
            showAsDropDown(anchor, -100, -10, Gravity.TOP)
        }
    }

    inner class SelectorAdapter(data: MutableList<String>) : BaseQuickAdapter<String, RViewHolder>(R.layout.item_num_selector, data) {
        override fun convert(helper: RViewHolder, item: String) {
            val tv = helper.getView<TextView>(R.id.tv_num)
            if (helper.adapterPosition == mSelectIndex) {
                tv.setBackgroundColor(ContextCompat.getColor(context, R.color.colorE8E8E8))
            } else {
                tv.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
            }
            tv.text = item

            helper.itemView.setOnClickListener {
                mSelectIndex = helper.adapterPosition
                mListener?.onSelect(item)
                dismiss()
            }
        }
    }

    interface OnClickListener {
        fun onSelect(index: String)
    }
}
