/*
 * Shows a paged list of orders, turning each order into header, goods and total rows for
 * MyOrderAdapter, and appends a two-column recommendation grid below them once the last page
 * arrives. Paging state (mCurrentPage, mKeyword) is shared by lazy loading, pull-to-refresh,
 * load-more and event-bus handlers. Each of these calls the presenter's getOrderList with the
 * fixed argument "1" and the current page. The reply comes back through the getOrderList callback,
 * which builds the adapter, appends a page, or replaces the list. Opening a recommended item uses
 * REQUEST_CODE_COLLECT so that onActivityResult can copy its favorite state back into the grid.
 */
package com.belrivel.kemai.ui.fragment.order

import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.fragment.BaseLazyFragment
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.DesignUtils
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
import com.belrivel.kemai.cons.style.OrderStyle
import com.belrivel.kemai.contract.MyOrderContract
import com.belrivel.kemai.presenter.MyOrderPresenter
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.activity.order.ViewLogisticsActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter
import com.belrivel.kemai.ui.adapter.MyOrderAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * The fragment is its own refresh and load-more listener, and initResView registers it on the
 * SmartRefreshLayout.
 */
class OrderShipFragment : BaseLazyFragment<MyOrderPresenter>(), MyOrderContract.View, OnRefreshListener, OnLoadMoreListener {


    private var mAdapter: MyOrderAdapter? = null

    private var mGuessAdapter: GuessAdapter? = null

    /**
     * Starts at 1. Load-more raises it before requesting, refresh and search reset it through
     * mHelper, and getOrderList treats any value above 1 as a page to append.
     */
    private var mCurrentPage: Int = 1
    /**
     * Empty until EVENT_ORDER_SEARCH sets it, then kept for every later refresh and load-more, so
     * all pages share one filter.
     */
    private var mKeyword: String = ""

    override fun createPresenter(): MyOrderPresenter {
        return MyOrderPresenter()
    }

    /**
     * Built on first access and calls requireView(), so it must not be touched before the
     * fragment's view exists.
     */
    private val mHelper: DataStateHelper by lazy {
        DataStateHelper.Builder(mContext)
                .initPage(requireView().findViewById(R.id.rv_order_list))
                .create()
    }

    override fun initResView(view: View) {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).setOnLoadMoreListener(this)
        // With auto load-more off, the next page is requested only when the user pulls up at the
        // end of the list.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).setEnableAutoLoadMore(false)
    }

    override fun getLazyData() {
        mPresenter.getOrderList(mKeyword, "1", mCurrentPage.toString())
    }

    override fun registerEvent(): Boolean {
        return true
    }

    /**
     * Example: an order with two goods yields four rows (header, content, content, footer), and
     * each row carries that order's id, number and status.
     */
    override fun getOrderList(result: MyOrderResult?) {
        //1.处理原数据生成订单头、商品、合计三种item
        val list = mutableListOf<SplitOrderResult>()
        // A null result or body leaves the list empty, and the adapter steps below still run with
        // it.
        result?.result?.let { resultBean ->
            resultBean.data.forEach {
                val firstSplitOrderResult = SplitOrderResult(OrderStyle.HEADER, it.order_attach_id, it.order_attach_number, it.status)
                firstSplitOrderResult.date = it.create_time
                firstSplitOrderResult.refine = it.distribution_type
                list.add(firstSplitOrderResult)
                it.order_goods_list.forEach { good ->
                    val secondSplitOrderResult = SplitOrderResult(OrderStyle.CONTENT, it.order_attach_id, it.order_attach_number, it.status)
                    secondSplitOrderResult.goods = SplitGoodsEntity(good.file, good.goods_name, good.quantity, good.single_price)
                    list.add(secondSplitOrderResult)
                }
                val lastSplitOrderResult = SplitOrderResult(OrderStyle.FOOTER, it.order_attach_id, it.order_attach_number, it.status)
                lastSplitOrderResult.totalNum = it.number
                lastSplitOrderResult.totalPrice = it.subtotal_price
                lastSplitOrderResult.refine = it.distribution_type
                list.add(lastSplitOrderResult)
            }
        }

        //2.初始化适配器
        if (mAdapter == null) {
            requireView().findViewById<RecyclerView>(R.id.rv_order_list).layoutManager = LinearLayoutManager(mContext)
            mAdapter = MyOrderAdapter(list)
            mAdapter?.setOnFuncListener(object : MyOrderAdapter.OrderFuncListener {


                override fun onPayment(orderID: String, orderNumber: String, finallyPrice: String) {
                }

                // Passes only the order id to the logistics screen.
                override fun onViewLogistics(orderID: String) {
                    startActivity(Intent(mContext, ViewLogisticsActivity::class.java)
                            .putExtra(CacheKey.ORDER_ID, orderID))
                }

                // Only shows a toast and sends no request.
                override fun onRemind() {
                    showToast("已帮您提醒商家")
                }

                override fun onDelete(orderID: String) {

                }

                override fun onCancel(orderID: String) {

                }

                override fun onConfirm(orderID: String) {

                }

                override fun onBuyAgain(gParams: String, sParams: String) {

                }

                override fun onEvaluation(orderID: String) {


                }

            })
            requireView().findViewById<RecyclerView>(R.id.rv_order_list).adapter = mAdapter
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishRefresh()
        } else {
            when {
                // Pages after the first are appended and close the load-more animation.
                mCurrentPage > 1 -> {
                    mAdapter?.addData(list)
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishLoadMore()
                }
                else -> {
                    // Page 1 replaces all rows and removes the recommendation footer added
                    // earlier. resetNoMoreData re-enables load-more after a previous last page
                    // disabled it.
                    mAdapter?.setList(list)
                    mAdapter?.removeAllFooterView()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).resetNoMoreData()
                }
            }
        }
        // Example: current_page 3 and last_page 3 ends paging. If the result or its body is null,
        // both sides are null and compare equal, so this branch also runs.
        if (result?.result?.current_page == result?.result?.last_page) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishLoadMoreWithNoMoreData()
            //3.猜你喜欢
            if (result?.recommend_list != null) {
                // Inflated without a parent each time the last page arrives, so every pass builds
                // a new footer view and adapter.
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_cart_guess, null)
                mGuessAdapter = GuessAdapter(result.recommend_list)
                mGuessAdapter?.setOnClickListener(object : GuessAdapter.OnClickListener {
                    override fun onGuessClick(goodsID: String) {
                        Intent(mContext, GoodsDetailActivity::class.java).apply {
                            putExtra(CacheKey.GOODS_ID, goodsID)
                            startActivityForResult(this, REQUEST_CODE_COLLECT)
                        }
                    }

                    // Sends the collect request and updates the grid at once, without waiting for
                    // the reply.
                    override fun onCollect(goodsID: String, isCollect: Boolean) {
                        mPresenter.collectGoods(goodsID, isCollect)
                        mGuessAdapter?.setFavoriteStatus(goodsID, isCollect)
                    }

                })
                view.findViewById<RecyclerView>(R.id.rv_guess).apply {
                    layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
                    // Adds the 10dp spacing decoration only when none is present, so spacing is
                    // not applied twice.
                    if (itemDecorationCount == 0) {
                        val vGap = DesignUtils.dp2px(mContext, 10f)
                        addItemDecoration(GridItemDecoration(2, vGap, true))
                    }
                    adapter = mGuessAdapter
                    // The grid is added as a footer of the order adapter, so it scrolls beneath
                    // the last order rows.
                    mAdapter?.addFooterView(view)
                    itemAnimator = null
                }
            }
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // mHelper.refresh returns the page to restart from, and that value replaces any load-more
        // progress.
        mCurrentPage = mHelper.refresh(requireView().findViewById(R.id.rv_order_list))
        mPresenter.getOrderList(mKeyword, "1", mCurrentPage.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request, so the reply reaches getOrderList with a page above 1
        // and is appended.
        ++mCurrentPage
        mPresenter.getOrderList(mKeyword, "1", mCurrentPage.toString())
    }

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        if (event == null) return
        when (event.action) {
            "EVENT_ORDER_SEARCH" -> {
                // The event data must be a String; any other type makes this cast throw.
                mKeyword = event.data as String
                mCurrentPage = mHelper.refresh(requireView().findViewById(R.id.rv_order_list))
                mPresenter.getOrderList(mKeyword, "1", mCurrentPage.toString())
            }
            "EVENT_ORDER_REFRESH_PAYMENT" -> {
                // Reloads from the first page but keeps the current search keyword.
                mCurrentPage = mHelper.refresh(requireView().findViewById(R.id.rv_order_list))
                mPresenter.getOrderList(mKeyword, "1", mCurrentPage.toString())
            }
            else -> {
                RLog.d("order", "事件还未开放")
            }
        }
    }

    override fun getDetailSuccess(result: OrderDetailResult?) {
    }

    override fun cancelSuccess() {
    }

    override fun confirmSuccess() {
    }

    override fun deleteSuccess() {
    }

    override fun getWxPayInfo(result: WxPayInfoEntity?) {
    }

    override fun getAliPayInfo(result: AlipayInfoEntity?) {
    }

    override fun bindLayoutID(): Int {
        return R.layout.fragment_my_order
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any returning activity that sets result data updates
        // the grid's favorite state.
        if (data != null) {
            mGuessAdapter?.setFavoriteStatus(data.getStringExtra(CacheKey.GOODS_ID)
                    ?: "", data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false))
        }
    }

    companion object {
        //猜你喜欢的请求码
        const val REQUEST_CODE_COLLECT = 110
    }

}
