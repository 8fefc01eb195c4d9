/*
 * Shows the refund and after-sales list with pull-to-refresh and load-more paging. Each page
 * arrives in getRefundList. That method flattens every record into a header row and a goods row,
 * then creates the adapter, appends rows for later pages, or replaces the list on page 1.
 * mCurrentPage is the shared paging cursor: onLoadMore increments it, onRefresh sets it from
 * DataStateHelper, and getRefundList reads it to choose append or replace. An EVENT_REFUND_STATUS
 * event reruns the refresh path. The inner RefundAdapter draws both row types.
 */
package com.belrivel.kemai.ui.activity.order

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.RViewHolder

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.UploadResult
import com.belrivel.kemai.bean.mine.CompanyResult
import com.belrivel.kemai.bean.mine.order.SplitGoodsEntity
import com.belrivel.kemai.bean.mine.order.SplitOrderResult
import com.belrivel.kemai.bean.mine.order.refund.RefundDetailResult
import com.belrivel.kemai.bean.mine.order.refund.RefundInitiateResult
import com.belrivel.kemai.bean.mine.order.refund.RefundResult
import com.belrivel.kemai.cons.style.OrderStyle
import com.belrivel.kemai.contract.RefundContract
import com.belrivel.kemai.presenter.RefundPresenter
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 售后列表
 */
class RefundActivity : BaseRxActivity<RefundPresenter>(), RefundContract.View, OnRefreshListener, OnLoadMoreListener {

    /**
     * Null until the first response. Whether it exists decides if getRefundList sets up the list
     * view or updates it.
     */
    private var mAdapter: RefundAdapter? = null
    /**
     * Page last requested, counted from 1; it is sent to the presenter as a string.
     */
    private var mCurrentPage = 1
    /**
     * Built on first use around the list view, which is either the first check in getRefundList or
     * the first refresh.
     */
    private val mHelper: DataStateHelper by lazy {
        DataStateHelper.Builder(mContext).initPage(findViewById<RecyclerView>(R.id.rv_refund)).create()
    }

    override fun bindLayoutID(): Int = R.layout.activity_refund

    override fun createPresenter(): RefundPresenter = RefundPresenter()

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_refund)
            .setTitle("退款/售后")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() = finish()
                override fun onDeputyClick() = Unit
                override fun onOtherClick() = Unit
            })
        findViewById<SmartRefreshLayout>(R.id.srl_refund).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.srl_refund).setOnLoadMoreListener(this)
        // With auto load-more off, the next page is requested only when load-more is triggered on
        // the refresh layout.
        findViewById<SmartRefreshLayout>(R.id.srl_refund).setEnableAutoLoadMore(false)
        // The first page is requested directly at setup, without going through onRefresh.
        mPresenter.getRefundList(mCurrentPage.toString())
    }

    override fun getRefundList(result: RefundResult?) {
        // 每条售后拆成头部(0)和商品(1)两行，商品行点击进入售后详情
        val list = mutableListOf<SplitOrderResult>()
        // A null result or empty data gives an empty list, which still goes through the adapter
        // update below.
        result?.result?.data?.forEach {
            // Both rows carry the same refund id and status, which keeps the header and the goods
            // row of one record in step.
            list.add(SplitOrderResult(OrderStyle.HEADER, it.order_goods_refund_id, "", it.status).apply {
                date = it.update_time
                backType = it.type
                // return_type is kept as refine; together with backType it decides the label for
                // status "1" in the adapter.
                refine = it.return_type
            })
            list.add(SplitOrderResult(OrderStyle.CONTENT, it.order_goods_refund_id, "", it.status).apply {
                // Only the goods row gets order_goods_id.
                goodsID = it.order_goods_id
                goods = SplitGoodsEntity(it.file, it.goods_name, it.quantity, it.single_price)
            })
        }
        // The first response always creates the adapter, whatever the page. Later responses append
        // when mCurrentPage > 1 and replace otherwise. Example: after onRefresh sets the page to
        // 1, the list is replaced, the refresh ends and no-more-data is cleared.
        if (mAdapter == null) {
            findViewById<RecyclerView>(R.id.rv_refund).layoutManager = LinearLayoutManager(mContext)
            mAdapter = RefundAdapter(list)
            findViewById<RecyclerView>(R.id.rv_refund).adapter = mAdapter
            findViewById<SmartRefreshLayout>(R.id.srl_refund).finishRefresh()
        } else if (mCurrentPage > 1) {
            mAdapter?.addData(list)
            findViewById<SmartRefreshLayout>(R.id.srl_refund).finishLoadMore()
        } else {
            mAdapter?.setList(list)
            findViewById<SmartRefreshLayout>(R.id.srl_refund).finishRefresh()
            // Clears an earlier no-more-data state, so load-more works again after a refresh.
            findViewById<SmartRefreshLayout>(R.id.srl_refund).resetNoMoreData()
        }
        // When current_page equals last_page, load-more closes. A null result makes both sides
        // null, which also counts as equal and closes it.
        if (result?.result?.current_page == result?.result?.last_page) {
            findViewById<SmartRefreshLayout>(R.id.srl_refund).finishLoadMoreWithNoMoreData()
        }
        // The helper is given the adapter after every update, including pages that added nothing.
        mHelper.check(mAdapter)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The page returned by the helper becomes the cursor; if it is 1, the next response
        // replaces the list.
        mCurrentPage = mHelper.refresh(findViewById(R.id.rv_refund))
        mPresenter.getRefundList(mCurrentPage.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The cursor moves before the request, so the response handler sees a page above 1 and
        // appends.
        mCurrentPage++
        mPresenter.getRefundList(mCurrentPage.toString())
    }

    override fun registerEvent(): Boolean = true

    override fun onEventBus(event: DefaultEvent<Any>?) {
        // The base handling runs first; only EVENT_REFUND_STATUS is acted on here.
        super.onEventBus(event)
        // 售后详情里撤销或提交物流后刷新列表
        if (event?.action == "EVENT_REFUND_STATUS") onRefresh(findViewById<SmartRefreshLayout>(R.id.srl_refund))
    }

    /**
     * This callback and the other empty ones below belong to the shared refund contract and are
     * unused by the list.
     */
    override fun getDetailFinish(result: RefundDetailResult?) {}

    override fun getCompanyFinish(result: CompanyResult?) {}

    override fun onApplySuccess(result: BaseResult?) {}

    override fun uploadSuccess(result: UploadResult?) {}

    override fun uploadFailure(errorMsg: String) {}

    override fun onConfirmSuccess(result: BaseResult?) {}

    override fun initiateSuccess(result: RefundInitiateResult?) {}

    override fun onRevokeSuccess(result: BaseResult?) {}

    /**
     * Draws the header and goods rows built in getRefundList, reusing the order list layouts.
     */
    inner class RefundAdapter(data: MutableList<SplitOrderResult>) : BaseMultiItemQuickAdapter<SplitOrderResult, RViewHolder>(data) {

        init {
            addItemType(OrderStyle.HEADER, R.layout.item_my_order_header)
            addItemType(OrderStyle.CONTENT, R.layout.item_my_order_goods)
        }

        override fun convert(holder: RViewHolder, item: SplitOrderResult) {
            when (item.itemType) {
                OrderStyle.HEADER -> {
                    holder.setText(R.id.tv_order_date, item.date)
                    // type：1 仅退款，2 退货退款
                    val type = if (item.backType == "2") "退货退款" else "仅退款"
                    // Any backType other than "2" reads as refund only. Example: backType "2" with
                    // status "1" and refine "0" shows 退货退款  待寄回, while refine "1" shows 退货退款
                    // 退款成功. An unknown status shows only the type.
                    holder.setText(R.id.tv_order_status, type + "  " + when (item.status) {
                        "0" -> "待处理"
                        "1" -> if (item.backType == "2" && item.refine == "0") "待寄回" else "退款成功"
                        "2" -> "退款失败"
                        else -> ""
                    })
                }
                OrderStyle.CONTENT -> {
                    // Goods fields are read with ?., so a row without goods still binds and shows
                    // the text null in the price and count.
                    holder.setImageResource(context, R.id.iv_order_cover, item.goods?.cover, DesignUtils.dp2px(context, 2F))
                    holder.setText(R.id.tv_order_name, item.goods?.title)
                    holder.setText(R.id.tv_order_price, "¥${item.goods?.price}")
                    holder.setText(R.id.tv_order_num, "x${item.goods?.num}")
                    // The listener is set again on every bind, so a recycled view always refers to
                    // its current item.
                    holder.itemView.setOnClickListener(RefundItemClickListener(this, item))
                }
            }
        }
    }
}
