/*
 * Renders prize-draw records as a flat list of date, prize and action rows, and opens the prize
 * order detail for any tapped row using that row's id. The action row's button depends on status.
 * Its taps go to a RecordFuncListener with the row's current position and id. refreshStatus lets a
 * caller act on the rows of one record after such an action: it either removes them or advances
 * their status and redraws them.
 */
package com.belrivel.kemai.ui.adapter

import android.content.Intent

import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.lottery.SplitRecordResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.ui.activity.home.LotteryDetailActivity
import com.belrivel.kemai.widget.common.OrderButton

/**
 * 中奖记录Adapter：0 日期，1 奖品，2 申请发货/确认收货
 */
class LotteryRecordAdapter(data: MutableList<SplitRecordResult>) : BaseMultiItemQuickAdapter<SplitRecordResult, RViewHolder>(data) {

    /**
     * Optional; button taps are dropped while it is null.
     */
    private var mListener: RecordFuncListener? = null

    init {
        addItemType(0, R.layout.item_record_date)
        addItemType(1, R.layout.item_record_prize)
        addItemType(2, R.layout.item_record_func)
        // 点击记录进入奖品订单详情
        setOnItemClickListener { _, _, position ->
            context.startActivity(Intent(context, LotteryDetailActivity::class.java)
                    .putExtra(CacheKey.ORDER_ID, getItem(position).id))
        }
    }

    interface RecordFuncListener {
        /**
         * operatingPos is the tapped row's position in the data, looked up at click time.
         */
        fun onSubmit(operatingPos: Int, orderID: String)
        fun onConfirm(operatingPos: Int, orderID: String)
    }

    fun setOnFuncListener(listener: RecordFuncListener) {
        mListener = listener
    }

    override fun convert(holder: RViewHolder, item: SplitRecordResult) {
        when (item.itemType) {
            0 -> holder.setText(R.id.tv_record_date, item.date)
            1 -> {
                holder.setImageResource(context, R.id.iv_record_cover, item.cover, DesignUtils.dp2px(context, 2F))
                holder.setText(R.id.tv_record_title, item.title)
                holder.setText(R.id.tv_record_status, when (item.status) {
                    "0" -> "待领取"
                    "1" -> "待发货"
                    "2" -> "已发货"
                    "3" -> "已完成"
                    else -> ""
                })
            }
            2 -> {
                val func = holder.getView<OrderButton>(R.id.tv_record_func)
                // Only statuses "0" and "2" get a button. The position is looked up inside the
                // click lambda, so it stays correct after rows are inserted or removed.
                when (item.status) {
                    "0" -> func.setTips("填写地址").switchButton(OrderButton.BTN_CONFIRM)
                            .setOnClickListener { mListener?.onSubmit(getItemPosition(item), item.id) }
                    "2" -> func.setTips("确认收货").switchButton(OrderButton.BTN_CONFIRM)
                            .setOnClickListener { mListener?.onConfirm(getItemPosition(item), item.id) }
                    else -> func.hideButton()
                }
            }
        }
    }

    /**
     * 同一订单的记录行为 pos..subPos（subPos 为 -1 时只有 pos）。
     * isRemove 为 true 时移除这些行，否则状态前进一步：待领取→待发货，已发货→已完成。
     */
    fun refreshStatus(pos: Int, subPos: Int, isRemove: Boolean) {
        // Example: pos 3 with subPos 5 covers rows 3 to 5; subPos -1 covers row 3 alone.
        val last = if (subPos == -1) pos else subPos
        if (isRemove) {
            // Removing from the end backwards keeps the lower indices valid while rows are taken
            // out.
            for (index in last downTo pos) removeAt(index)
        } else {
            for (index in pos..last) {
                // Example: statuses "0", "0", "0" become "1", "1", "1", and "2" becomes "3"; any
                // other status stays as it is.
                data[index].status = when (data[index].status) {
                    "0" -> "1"
                    "2" -> "3"
                    else -> data[index].status
                }
            }
            // Data indices are shifted by the header count to get adapter positions, and the count
            // is the inclusive range size.
            notifyItemRangeChanged(pos + headerLayoutCount, last - pos + 1)
        }
    }
}
