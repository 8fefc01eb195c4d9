/*
 * Renders bills in which each SplitOrderResult is one row of three kinds chosen by itemType. These
 * are a header with date and delete icon, a goods line with cover, title, price and count, and a
 * footer with totals and action buttons. Button taps go to the optional FunctionListener with the
 * order id or, for buy-again, the goods and specification ids.
 */
package com.belrivel.kemai.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.mine.order.SplitOrderResult

/**
 * 账单Adapter
 */
class BillsAdapter(data: MutableList<SplitOrderResult>) : BaseMultiItemQuickAdapter<SplitOrderResult, RViewHolder>(data) {

    /**
     * Type 0 is the header, 1 a goods line and 2 the footer; convert switches on the same numbers,
     * so any other itemType binds nothing.
     */
    init {
        addItemType(0, R.layout.item_bills_header)
        addItemType(1, R.layout.item_bills_content)
        addItemType(2, R.layout.item_bills_footer)
    }

    interface FunctionListener {
        fun onBuyAgain(gParams: String, sParams: String)
        fun onCheckLogistics(orderID: String)
        fun onGoEvaluate(orderID: String)
        fun onDeleteBill(orderID: String)
    }

    var mListener: FunctionListener? = null

    fun setFunctionListener(listener: FunctionListener) {
        mListener = listener
    }

    override fun convert(holder: RViewHolder, item: SplitOrderResult) {
        when (item.itemType) {
            0 -> {
                holder.setText(R.id.tv_bill_date, item.date)
                holder.setText(R.id.tv_bill_status, "交易成功")
                holder.getView<ImageView>(R.id.iv_bill_delete).setOnClickListener { mListener?.onDeleteBill(item.id) }
            }
            1 -> {
                // The cover's corner value is 2dp converted to pixels for the current screen.
                holder.setImageResource(context, R.id.iv_bills_cover, item.goods?.cover, DesignUtils.dp2px(context, 2F))
                holder.setText(R.id.tv_goods_info, item.goods?.title)
                holder.setText(R.id.tv_bill_price, "¥${item.goods?.price}")
                holder.setText(R.id.tv_bill_num, "x${item.goods?.num}")
            }
            2 -> {
                holder.setText(R.id.tv_bill_num, "共${item.totalNum}件  总金额  ")
                holder.setText(R.id.tv_bill_total, "¥${item.totalPrice}")
                holder.getView<TextView>(R.id.tv_buy_again).setOnClickListener { mListener?.onBuyAgain(item.goodsID, item.specificationID) }
                holder.getView<TextView>(R.id.tv_check_logistics).setOnClickListener { mListener?.onCheckLogistics(item.id) }
                holder.getView<TextView>(R.id.tv_go_evaluate).setOnClickListener { mListener?.onGoEvaluate(item.id) }
                // Logistics shows only when refine is "3" and evaluate only when status is "3"; a
                // true second argument hides the view.
                holder.setGone(R.id.tv_check_logistics, item.refine != "3")
                holder.setGone(R.id.tv_go_evaluate, item.status != "3")
            }
        }
    }
}
