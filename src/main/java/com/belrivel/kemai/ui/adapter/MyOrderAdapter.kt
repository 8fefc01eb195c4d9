/*
 * Renders orders from a flat list in which each order is a header row, one row per goods item and
 * a footer row, all carrying the order's id and status. Tapping any row opens the order detail for
 * that id. On the footer row the order status picks up to three action buttons. Their taps go to
 * an OrderFuncListener, and the listener does the actual work. The header row maps status codes to
 * labels.
 */
package com.belrivel.kemai.ui.adapter

import android.content.Intent

import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.mine.order.SplitOrderResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.cons.style.OrderStyle
import com.belrivel.kemai.ui.activity.order.OrderDetailActivity
import com.belrivel.kemai.widget.common.OrderButton

/**
 * 我的订单Adapter：0 订单头，1 商品，2 合计与操作按钮
 */
class MyOrderAdapter(data: MutableList<SplitOrderResult>) : BaseMultiItemQuickAdapter<SplitOrderResult, RViewHolder>(data) {

    /**
     * Null until setOnFuncListener is called; button taps are ignored until then.
     */
    private var mListener: OrderFuncListener? = null

    init {
        addItemType(OrderStyle.HEADER, R.layout.item_my_order_header)
        addItemType(OrderStyle.CONTENT, R.layout.item_my_order_goods)
        addItemType(OrderStyle.FOOTER, R.layout.item_my_order_footer)
        // 点击订单的任一行进入订单详情
        setOnItemClickListener { _, _, position ->
            context.startActivity(Intent(context, OrderDetailActivity::class.java)
                    .putExtra(CacheKey.ORDER_ID, getItem(position).id))
        }
    }

    interface OrderFuncListener {
        fun onRemind()
        fun onCancel(orderID: String)
        /**
         * Gets the order id, the order number and the total from the footer, so the host can pay
         * by either identifier.
         */
        fun onPayment(orderID: String, orderNumber: String, finallyPrice: String)
        fun onConfirm(orderID: String)
        fun onDelete(orderID: String)
        fun onViewLogistics(orderID: String)
        fun onEvaluation(orderID: String)
        /**
         * gParams and sParams are comma-joined goods and specification ids; the same position in
         * each belongs to one goods item.
         */
        fun onBuyAgain(gParams: String, sParams: String)
    }

    fun setOnFuncListener(listener: OrderFuncListener) {
        mListener = listener
    }

    override fun convert(holder: RViewHolder, item: SplitOrderResult) {
        when (item.itemType) {
            OrderStyle.HEADER -> {
                holder.setText(R.id.tv_order_date, item.date)
                // Codes "0" to "6" have labels; any other value leaves the label empty.
                holder.setText(R.id.tv_order_status, when (item.status) {
                    "0" -> "待付款"
                    "1" -> "待发货"
                    "2" -> "待收货"
                    "3" -> "交易成功"
                    "4" -> "交易关闭"
                    "5" -> "退款退货中"
                    "6" -> "已取消"
                    else -> ""
                })
            }
            OrderStyle.CONTENT -> {
                holder.setImageResource(context, R.id.iv_order_cover, item.goods?.cover, DesignUtils.dp2px(context, 2F))
                holder.setText(R.id.tv_order_name, item.goods?.title)
                holder.setText(R.id.tv_order_price, "¥${item.goods?.price}")
                holder.setText(R.id.tv_order_num, "x${item.goods?.num}")
            }
            OrderStyle.FOOTER -> {
                holder.setText(R.id.tv_total_num, "共${item.totalNum}件  合计  ")
                holder.setText(R.id.tv_total_price, "¥${item.totalPrice}")
                val left = holder.getView<OrderButton>(R.id.tv_operation_left)
                val center = holder.getView<OrderButton>(R.id.tv_operation_center)
                val right = holder.getView<OrderButton>(R.id.tv_operation_right)
                // All three buttons are hidden first on every bind, because a recycled footer view
                // may still show buttons from another order's status.
                left.hideButton()
                center.hideButton()
                right.hideButton()
                // Example: status "2" with refine "3" shows 查看物流 and 确认收货, but with any other
                // refine only 确认收货. Status "5" and unknown statuses leave all buttons hidden.
                when (item.status) {
                    "0" -> {
                        center.setTips("取消订单").switchButton(OrderButton.BTN_NORMAL)
                                .setOnClickListener { mListener?.onCancel(item.id) }
                        // Payment passes the order id, the order number and the footer's total
                        // price.
                        right.setTips("立即付款").switchButton(OrderButton.BTN_PAY)
                                .setOnClickListener { mListener?.onPayment(item.id, item.orderNumber, item.totalPrice) }
                    }
                    "1" -> {
                        right.setTips("提醒发货").switchButton(OrderButton.BTN_NORMAL)
                                .setOnClickListener { mListener?.onRemind() }
                    }
                    "2" -> {
                        // 只有快递配送的订单有物流
                        if (item.refine == "3") center.setTips("查看物流").switchButton(OrderButton.BTN_NORMAL)
                                .setOnClickListener { mListener?.onViewLogistics(item.id) }
                        right.setTips("确认收货").switchButton(OrderButton.BTN_CONFIRM)
                                .setOnClickListener { mListener?.onConfirm(item.id) }
                    }
                    "3" -> {
                        // Uses the comma-joined goods and specification ids stored on the footer
                        // row.
                        left.setTips("再次购买").switchButton(OrderButton.BTN_NORMAL)
                                .setOnClickListener { mListener?.onBuyAgain(item.goodsID, item.specificationID) }
                        if (item.refine == "3") center.setTips("查看物流").switchButton(OrderButton.BTN_NORMAL)
                                .setOnClickListener { mListener?.onViewLogistics(item.id) }
                        // Completed orders can be evaluated by id; the host decides what happens
                        // next.
                        right.setTips("评价").switchButton(OrderButton.BTN_CONFIRM)
                                .setOnClickListener { mListener?.onEvaluation(item.id) }
                    }
                    "4", "6" -> {
                        // Closed and cancelled orders offer only deletion.
                        right.setTips("删除订单").switchButton(OrderButton.BTN_NORMAL)
                                .setOnClickListener { mListener?.onDelete(item.id) }
                    }
                }
            }
        }
    }
}
