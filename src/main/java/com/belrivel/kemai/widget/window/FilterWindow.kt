/*
 * Bottom popup for filtering products: a RecyclerView with an optional header of three toggle
 * labels and one row of tags per filter group. The label toggles live in three booleans, and the
 * group picks live in the mBrandPos and mOriginPos sets of classIDs. FilterAdapter reads those
 * sets to preselect tags, and FilterTagClickListener edits them. Reset clears everything and
 * rebinds. Confirm passes the state to the OnClickListener as booleans and comma-joined IDs, then
 * dismisses. show dims the host window's alpha and dismiss restores it.
 */
package com.belrivel.kemai.widget.window

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.runa.rsupport.utils.RViewHolder
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.mall.FilterEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 介绍：底部弹窗，商品筛选
 *
 * 第一行是热卖、新品、折扣标签（showLabel 为 false 时隐藏），其后每组筛选条件一行：
 * 第一组品牌，第二组产地。
 */
class FilterWindow(val context: Context, window: Window, val parent: ViewGroup, showLabel: Boolean) : PopupWindow() {

    private var mListener: OnClickListener? = null
    /**
     * Kept so setBackGroundLevel can change the host window's alpha.
     */
    private var mWindow: Window? = window
    private var mAdapter: FilterAdapter? = null
    private var mLabelTf: TagFlowLayout? = null

    private var mIsHot = false
    private var mIsNew = false
    private var mIsDiscover = false

    /** 选中的品牌 classID */
    val mBrandPos = mutableSetOf<String>()

    /** 选中的产地 classID */
    val mOriginPos = mutableSetOf<String>()

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.window_store_filter, parent, false)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A background drawable lets outside touches dismiss the popup on older platform versions.
        // A ColorDrawable with no color is transparent.
        setBackgroundDrawable(ColorDrawable())
        animationStyle = R.style.share_window_anim
        isFocusable = true
        isOutsideTouchable = true
        isTouchable = true
        bindView(contentView, showLabel)
    }

    fun setOnClickListener(listener: OnClickListener): FilterWindow {
        mListener = listener
        return this
    }

    private fun bindView(view: View, showLabel: Boolean) {
        val filterRv = view.findViewById<RecyclerView>(R.id.rv_filter)
        filterRv.layoutManager = LinearLayoutManager(context)
        mAdapter = FilterAdapter(mutableListOf())
        // The label row is the header, so the brand group sits at adapter position 1 and the
        // origin group at 2.
        val header = LayoutInflater.from(context).inflate(R.layout.item_store_filter, filterRv, false)
        header.findViewById<TextView>(R.id.tv_filter_title).text = "标签"
        mLabelTf = header.findViewById(R.id.tf_filter_tags)
        // Tag positions follow the label order in bindLabels: 0 toggles hot, 1 new, 2 discount,
        // and any other position changes nothing. Returning true consumes the tap.
        mLabelTf?.setOnTagClickListener { _, position, _ ->
            when (position) {
                0 -> mIsHot = !mIsHot
                1 -> mIsNew = !mIsNew
                2 -> mIsDiscover = !mIsDiscover
            }
            true
        }
        // Runs before the header is added, so the label tags start from the current booleans,
        // which are all false at first.
        bindLabels()
        // GONE hides the header but keeps it in the adapter, so the group rows stay at positions 1
        // and 2 either way.
        header.visibility = if (showLabel) View.VISIBLE else View.GONE
        mAdapter?.addHeaderView(header)
        filterRv.adapter = mAdapter

        view.findViewById<View>(R.id.tv_filter_reset).setOnClickListener {
            mIsHot = false
            mIsNew = false
            mIsDiscover = false
            mBrandPos.clear()
            mOriginPos.clear()
            // Rebuilding the label adapter clears the tags' visual selection, not just the
            // booleans. notifyDataSetChanged reruns convert, so the group tags lose their
            // selection too.
            bindLabels()
            mAdapter?.notifyDataSetChanged()
        }
        view.findViewById<View>(R.id.tv_filter_sure).setOnClickListener {
            // Several picks in a group are joined with commas, e.g. "3,7"; none gives "".
            mListener?.onSureClick(mIsHot, mIsNew, mIsDiscover, mBrandPos.joinToString(","), mOriginPos.joinToString(","))
            dismiss()
        }
    }

    private fun bindLabels() {
        val labels = listOf(context.getString(R.string.label_hot), context.getString(R.string.label_new), "折扣")
        val labelAdapter = object : TagAdapter<String>(labels) {
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val tv = LayoutInflater.from(context).inflate(R.layout.tag_store_filter, parent, false) as TextView
                tv.text = t
                return tv
            }
        }
        // Preselection comes from the booleans; for example, only mIsNew true gives {1}.
        labelAdapter.setSelectedList(mutableSetOf<Int>().apply {
            if (mIsHot) add(0)
            if (mIsNew) add(1)
            if (mIsDiscover) add(2)
        })
        mLabelTf?.adapter = labelAdapter
    }

    fun setData(data: MutableList<FilterEntity>) {
        // Replaces all group rows. convert then preselects tags from the current ID sets, so
        // earlier picks survive a reload when the classIDs match.
        mAdapter?.setList(data)
    }

    fun show() {
        // Dims the host window to half opacity; dismiss() restores it.
        setBackGroundLevel(0.5f)
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    override fun dismiss() {
        setBackGroundLevel(1.0f)
        super.dismiss()
    }

    private fun setBackGroundLevel(level: Float) {
        // With no window, layoutParams stays null and nothing changes. Assigning attributes back
        // is what applies the new alpha.
        val layoutParams: WindowManager.LayoutParams? = mWindow?.attributes
        layoutParams?.alpha = level
        mWindow?.attributes = layoutParams
    }

    /**
     * 筛选条件，一组一行
     */
    inner class FilterAdapter(data: MutableList<FilterEntity>) : BaseQuickAdapter<FilterEntity, RViewHolder>(R.layout.item_store_filter, data) {

        val filterWindow: FilterWindow
            get() = this@FilterWindow

        override fun convert(holder: RViewHolder, item: FilterEntity) {
            holder.setText(R.id.tv_filter_title, item.title)
            // The first group holds brands, the second origins.
            val checked = if (getItemPosition(item) == 0) mBrandPos else mOriginPos
            val tagAdapter = FilterTagAdapter(this, item, item.filters)
            // Turns the checked classIDs into tag indices; for example, filters with IDs [5,7,9]
            // and checked {9} give {2}.
            tagAdapter.setSelectedList(item.filters.indices.filter { checked.contains(item.filters[it].classID) }.toSet())
            val tagsTf = holder.getView<TagFlowLayout>(R.id.tf_filter_tags)
            tagsTf.adapter = tagAdapter
            // A fresh listener is set on each bind because a recycled TagFlowLayout may have shown
            // another group.
            tagsTf.setOnTagClickListener(FilterTagClickListener(this, holder, item))
        }
    }

    interface OnClickListener {
        /**
         * 确定筛选
         *
         * @param brandID  选中的品牌，逗号分隔
         * @param originID 选中的产地，逗号分隔
         */
        fun onSureClick(isHot: Boolean, isNew: Boolean, isDiscover: Boolean, brandID: String, originID: String)
    }
}
