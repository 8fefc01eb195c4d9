/*
 * Shows a dropdown list of the numbers 1 to 999 next to an anchor view. It highlights the number
 * passed to show and passes the tapped number, as text, to a listener before closing. Position p
 * in the list holds p + 1, which is why show subtracts one: show("5") highlights position 4, the
 * row reading "5". The adapter's convert compares each row with the stored position on every
 * rebind. A tap stores the new position, calls the listener and dismisses.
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

class NumberWindow(val context: Context, private val anchor: View, val parent: ViewGroup) : PopupWindow() {

    private var mSelectorRv: RecyclerView? = null
    private var mAdapter: SelectorAdapter? = null
    private var mSelectIndex = 0

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.window_num_selector, parent, false)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = context.resources.getDimensionPixelSize(R.dimen.view_147_dp)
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
            // Starting at 0 and skipping it yields 999 entries, "1" to "999".
            for (i in 0 until 1000) {
                if (i > 0) add(i.toString())
            }
        }
        mSelectorRv = view.findViewById(R.id.rv_num_selector)
        mSelectorRv?.layoutManager = LinearLayoutManager(context)
        if (mAdapter == null) {
            mAdapter = SelectorAdapter(list)
        }
        mSelectorRv?.adapter = mAdapter
    }

    fun show(num: String, isBottom: Boolean = true) {
        // A number outside 1 to 999 gives a position with no row, so nothing is highlighted; a
        // non-numeric string makes toInt throw NumberFormatException.
        mSelectIndex = num.toInt() - 1
        mAdapter?.notifyDataSetChanged()
        // Scrolling brings the highlighted number into view in the fixed-height list.
        mSelectorRv?.scrollToPosition(mSelectIndex)
        if (isBottom) {
            // Offsets are in pixels: 15 to the left and 10 below the anchor, or 10 above it when
            // isBottom is false.
            showAsDropDown(anchor, -15, 10, Gravity.BOTTOM)
        } else {
            showAsDropDown(anchor, -15, -10, Gravity.TOP)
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
        fun onSelect(num: String)
    }
}
