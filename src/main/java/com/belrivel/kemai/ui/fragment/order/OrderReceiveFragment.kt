/*
 * Shows a paged, searchable list of orders, always requested from MyOrderPresenter with status
 * "2", and lets the user confirm receipt of an order. Loads start from getLazyData, onRefresh,
 * onLoadMore and the search event, all sending mKeyword and mCurrentPage to getOrderList. The
 * getOrderList callback flattens each order into header, goods and total rows, then builds,
 * appends to or replaces the list depending on mAdapter and mCurrentPage. Confirming receipt goes
 * from the adapter's onConfirm through the dialog to orderConfirm and confirmSuccess, whose event
 * makes onEventBus remove that order's rows. mCurrentPage, mKeyword and mOrderID are the state
 * these paths share.
 */
package com.belrivel.kemai.ui.fragment.order

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.fragment.BaseLazyFragment
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.DesignUtils
import cc.runa.rsupport.utils.EventBusUtils
import cc.runa.rsupport.utils.RLog
import cc.runa.rsupport.widget.recycler.GridItemDecoration

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.MyOrderResult
import com.belrivel.kemai.bean.mine.order.OrderDetailResult
import com.belrivel.kemai.bean.mine.order.SplitGoodsEntity
import com.belrivel.kemai.bean.mine.order.SplitOrderResult
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.MyOrderContract
import com.belrivel.kemai.presenter.MyOrderPresenter
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.activity.order.ViewLogisticsActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter
import com.belrivel.kemai.ui.adapter.MyOrderAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.widget.dialog.ConfirmDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 类描述：待收货
 */
class OrderReceiveFragment : BaseLazyFragment<MyOrderPresenter>(), MyOrderContract.View, OnRefreshListener, OnLoadMoreListener {
    /**
     * Null until the first result arrives, and getOrderList uses that null to decide between
     * creating the list and updating it.
     */
    private var mAdapter: MyOrderAdapter? = null
    /**
     * Replaced every time a last page with recommendations arrives, and onActivityResult and
     * onCollect update favourite state through it.
     */
    private var mGuessAdapter: GuessAdapter? = null
    /**
     * Page sent with each request: 1 makes getOrderList replace the rows and any higher value
     * makes it append them.
     */
    private var mCurrentPage = 1
    /**
     * Empty until an EVENT_ORDER_SEARCH event sets it, then kept for every later refresh and
     * load-more request.
     */
    private var mKeyword = ""
    /**
     * Set in the adapter's onConfirm before the dialog opens, then read by the dialog's confirm
     * handler and by confirmSuccess.
     */
    private var mOrderID = ""
    /**
     * Lazy, so one dialog instance keeps the listener attached in initResView.
     */
    private val mConfirmDialog: ConfirmDialog by lazy { ConfirmDialog("是否确认收货？") }
    /**
     * Lazy because requireView only works once the view exists; it is first used by a refresh or a
     * search event.
     */
    private val mHelper: DataStateHelper by lazy {
        DataStateHelper.Builder(mContext)
                .initPage(requireView().findViewById<RecyclerView>(R.id.rv_order_list))
                .create()
    }

    companion object {
        /**
         * Request code used when opening goods detail from the recommendation footer.
         */
        const val REQUEST_CODE_COLLECT = 110
    }

    override fun createPresenter(): MyOrderPresenter {
        return MyOrderPresenter()
    }

    override fun initResView(view: View) {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).setOnLoadMoreListener(this)
        // With auto load more off, the next page is fetched only when the user triggers
        // onLoadMore.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).setEnableAutoLoadMore(false)
        mConfirmDialog.setOnClickListener(object : ConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // Sends whatever mOrderID holds at that moment, so the id must be stored before
                // the dialog is shown.
                mPresenter.orderConfirm(mOrderID)
            }

            override fun onCancel() {

            }
        })
    }

    override fun getLazyData() {
        // The first load uses the current keyword and page, which start as empty and 1.
        mPresenter.getOrderList(mKeyword, "2", mCurrentPage.toString())
    }

    override fun bindLayoutID(): Int {
        return R.layout.fragment_my_order
    }

    @SuppressLint("InflateParams")
    override fun getOrderList(result: MyOrderResult?) {
        // Each order becomes a type 0 header, one type 1 row per goods and a type 2 total, all
        // with the same order_attach_id; for example, an order with 2 goods gives 4 rows.
        val list = arrayListOf<SplitOrderResult>()
        // A null result or null inner result leaves the list empty, and that empty list is still
        // shown.
        result?.result?.let { resultBean ->
            resultBean.data.forEach {
                //order
                list.add(
                        SplitOrderResult(
                                0,
                                it.order_attach_id,
                                it.order_attach_number,
                                it.status
                        ).apply {
                            date = it.create_time
                            refine = it.distribution_type
                        }
                )

                //goods
                it.order_goods_list.forEach { goods ->
                    list.add(
                            SplitOrderResult(
                                    1,
                                    it.order_attach_id,
                                    it.order_attach_number,
                                    it.status
                            ).apply {
                                this.goods = (SplitGoodsEntity(
                                        goods.file,
                                        goods.goods_name,
                                        goods.quantity,
                                        goods.single_price
                                ))
                            }
                    )
                }
                //total
                list.add(
                        SplitOrderResult(
                                2,
                                it.order_attach_id,
                                it.order_attach_number,
                                it.status
                        ).apply {
                            totalNum = it.number
                            totalPrice = it.subtotal_price
                            refine = it.distribution_type
                        }
                )
            }
        }

        // The first response creates the adapter whatever the page number, so it always finishes a
        // refresh rather than a load more.
        if (mAdapter == null) {
            requireView().findViewById<RecyclerView>(R.id.rv_order_list).run {
                layoutManager = LinearLayoutManager(mContext)
                mAdapter = MyOrderAdapter(list)
                // Only confirm and view logistics do anything; the other callbacks are left empty.
                mAdapter?.setOnFuncListener(object : MyOrderAdapter.OrderFuncListener {
                    override fun onBuyAgain(gParams: String, sParams: String) {

                    }

                    override fun onCancel(orderID: String) {

                    }

                    override fun onDelete(orderID: String) {

                    }

                    override fun onConfirm(orderID: String) {
                        mOrderID = orderID
                        mConfirmDialog.show(childFragmentManager, "confirm")
                    }

                    override fun onPayment(orderID: String, orderNumber: String, finallyPrice: String) {

                    }

                    override fun onViewLogistics(orderID: String) {
                        startActivity(
                                Intent(mContext, ViewLogisticsActivity::class.java)
                                        .putExtra(CacheKey.ORDER_ID, orderID)
                        )
                    }

                    override fun onEvaluation(orderID: String) {

                    }

                    override fun onRemind() {

                    }

                })
                adapter = mAdapter
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishRefresh()
        } else {
            when {
                // Above page 1 the new rows are appended after the existing ones.
                mCurrentPage > 1 -> {
                    mAdapter?.addData(list)
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishLoadMore()
                }
                else -> {
                    mAdapter?.setList(list)
                    // On a fresh first page, the footer added by an earlier last page is dropped
                    // and no-more-data is reset so load more works again.
                    mAdapter?.removeAllFooterView()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).resetNoMoreData()
                }
            }
        }

        //已到最后一页
        if (result?.result?.current_page == result?.result?.last_page) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishLoadMoreWithNoMoreData()
            result?.recommend_list?.let {
                // Inflated without a parent, which is why InflateParams is suppressed.
                val footer = LayoutInflater.from(mContext).inflate(R.layout.item_cart_guess, null)
                mGuessAdapter = GuessAdapter(it).apply {
                    setOnClickListener(object : GuessAdapter.OnClickListener {
                        override fun onGuessClick(goodsID: String) {
                            // Opened for a result so onActivityResult can copy back the favourite
                            // state changed on the detail screen.
                            startActivityForResult(Intent(mContext, GoodsDetailActivity::class.java).putExtra(CacheKey.GOODS_ID, goodsID), REQUEST_CODE_COLLECT)
                        }

                        override fun onCollect(goodsID: String, isCollect: Boolean) {
                            mPresenter.collectGoods(goodsID, isCollect)
                            // The local favourite flag changes right away and does not wait for
                            // the collect request to finish.
                            mGuessAdapter?.setFavoriteStatus(goodsID, isCollect)
                        }
                    })
                }
                footer.findViewById<RecyclerView>(R.id.rv_guess).run {
                    layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
                    if (itemDecorationCount == 0) {
                        // Two columns spaced 10dp apart, matching the GridLayoutManager span
                        // count.
                        addItemDecoration(GridItemDecoration(2, DesignUtils.dp2px(mContext, 10f), true))
                    }
                    adapter = mGuessAdapter
                }
                mAdapter?.addFooterView(footer)
                footer.findViewById<RecyclerView>(R.id.rv_guess).itemAnimator = null
            }
        }
    }

    override fun getDetailSuccess(result: OrderDetailResult?) {

    }

    override fun getWxPayInfo(result: WxPayInfoEntity?) {

    }

    override fun getAliPayInfo(result: AlipayInfoEntity?) {

    }

    override fun deleteSuccess() {

    }

    override fun confirmSuccess() {
        // This fragment also receives the event because registerEvent returns true, so its own
        // rows for mOrderID are removed in onEventBus.
        EventBusUtils.sendEvent(DefaultEvent("EVENT_ORDER_REFRESH_CONFIRM", mOrderID))
    }

    override fun cancelSuccess() {

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // mHelper.refresh returns the page to reload from, and that value becomes the new current
        // page.
        mCurrentPage = mHelper.refresh(requireView().findViewById<RecyclerView>(R.id.rv_order_list))
        mPresenter.getOrderList(mKeyword, "2", mCurrentPage.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request, so getOrderList sees a page above 1 and appends.
        mCurrentPage++
        mPresenter.getOrderList(mKeyword, "2", mCurrentPage.toString())
    }

    override fun registerEvent(): Boolean {
        return true
    }

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        if (event == null) return
        when (event.action) {
            "EVENT_ORDER_SEARCH" -> {
                // The event data must be a String, or the cast throws.
                mKeyword = event.data as String
                mCurrentPage = mHelper.refresh(requireView().findViewById<RecyclerView>(R.id.rv_order_list))
                mPresenter.getOrderList(mKeyword, "2", mCurrentPage.toString())
            }
            "EVENT_ORDER_REFRESH_CONFIRM" -> {
                // The id is taken from the event, which may come from a confirmation made by
                // another fragment instance.
                mOrderID = event.data.toString()
                var mPos = -1
                var lenPos = 0
                var curPos = 0
                // The loop finds the first matching row index mPos and counts the further matches
                // in lenPos. For example, rows 3 to 6 give mPos 3 and lenPos 3.
                mAdapter?.data?.forEach {
                    if (it.id == mOrderID && curPos < (mAdapter?.data?.size ?: 0)) {
                        if (mPos == -1) {
                            mPos = curPos
                        } else {
                            ++lenPos
                        }
                    }
                    curPos++
                }
                if (mPos != -1) {
                    // Removes from the last position down to the first so earlier positions do not
                    // shift; in the example that is 6, 5, 4, 3. This relies on an order's rows
                    // being next to each other, as getOrderList builds them.
                    for (index in 0..lenPos) {
                        val pos = (lenPos - index) + mPos
                        RLog.d("pos", "当前删除关键帧 $pos")
                        mAdapter?.removeAt(pos)
                    }
                }
            }
            else -> {
                // Any other action is only logged.
                RLog.d("order", "事件还未开放")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.apply {
            // A missing goods id becomes an empty string and a missing status becomes false;
            // nothing changes when data is null.
            mGuessAdapter?.setFavoriteStatus(getStringExtra(CacheKey.GOODS_ID) ?: "", getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false))
        }
    }
}
