/*
 * Shows a paged list of orders requested from MyOrderPresenter with the fixed status argument "3",
 * turning each order into several adapter rows for MyOrderAdapter. Pull-to-refresh, load-more and
 * event-bus events all change mCurrentPage and mKeyword, and every request sends both.
 * getOrderList builds the adapter on the first response; after that it appends or replaces rows
 * depending on the page number. When the last page arrives, a two-column recommendation grid is
 * added as the list footer, and its favorite marks are updated from the goods detail screen's
 * result. An evaluation event removes one order's rows locally, without reloading.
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
import com.belrivel.kemai.contract.MyOrderContract
import com.belrivel.kemai.presenter.MyOrderPresenter
import com.belrivel.kemai.ui.activity.home.GoodsDetailActivity
import com.belrivel.kemai.ui.activity.order.EvaluationActivity
import com.belrivel.kemai.ui.activity.order.ViewLogisticsActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter
import com.belrivel.kemai.ui.adapter.MyOrderAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_my_order.*

class OrderEvaluateFragment : BaseLazyFragment<MyOrderPresenter>(), MyOrderContract.View,
    OnRefreshListener, OnLoadMoreListener {

    companion object {
        /**
         * Passed when opening goods detail from the recommendation grid, but onActivityResult does
         * not compare requestCode and acts on any returned Intent.
         */
        const val REQUEST_CODE_COLLECT = 110
    }

    // Stays null until the first getOrderList response, and that null check decides between
    // building the list and updating it.
    private var mAdapter: MyOrderAdapter? = null
    // Replaced by a new instance each time a last page arrives with a recommend_list.
    private var mGuessAdapter: GuessAdapter? = null

    // The page number sent with each request; onLoadMore increments it, while refresh paths take
    // it from mHelper.refresh.
    private var mCurrentPage = 1
    // Set only by EVENT_ORDER_SEARCH and reused by every later request, including refresh and
    // load-more.
    private var mKeyword = ""
    private var mOrderID = ""

    // Built on first access and reads rv_order_list then, so it must not be touched before the
    // layout exists; only the refresh paths use it.
    private val mHelper by lazy {
        DataStateHelper.Builder(mContext)
            .initPage(rv_order_list)
            .create()
    }

    override fun createPresenter(): MyOrderPresenter = MyOrderPresenter()

    override fun bindLayoutID(): Int = R.layout.fragment_my_order

    override fun initResView(view: View?) {
        // Both listeners are this fragment, so a pull-down goes to onRefresh and a pull-up goes to
        // onLoadMore.
        srl_order_list.setOnRefreshListener(this)
        srl_order_list.setOnLoadMoreListener(this)
        //禁用滑到底部时自动加载更多
        srl_order_list.setEnableAutoLoadMore(false)
    }

    override fun getLazyData() {
        mPresenter.getOrderList(mKeyword, "3", mCurrentPage.toString())
    }

    // Each order becomes one type-0 row, one type-1 row per goods and one type-2 row, all carrying
    // the order id; an order with two goods gives four consecutive rows.
    override fun getOrderList(result: MyOrderResult?) {
        val mData = arrayListOf<SplitOrderResult>()
        result?.result?.data?.forEach {
            mData.add(
                SplitOrderResult(
                    0,
                    it.order_attach_id,
                    it.order_attach_number,
                    it.status
                ).also { o ->
                    //订单创建时间
                    o.date = it.create_time
                    //精品专柜标识
                    o.refine = it.distribution_type
                })

            // These collect comma-terminated id lists. Goods with an empty goods_id are skipped in
            // both, so the two lists always have the same count.
            var goodsID: StringBuilder = StringBuilder()
            var specificationID: StringBuilder = StringBuilder()

            it.order_goods_list.forEach { og ->
                mData.add(
                    SplitOrderResult(
                        1,
                        it.order_attach_id,
                        it.order_attach_number,
                        it.status
                    ).also { o ->
                        o.goods = SplitGoodsEntity(og.file, og.goods_name, og.quantity, og.single_price)
                    })

                if (og.goods_id.isNotEmpty()) {
                    //订单里面的所有商品ID
                    goodsID.append(og.goods_id).append(",")
                    //订单里面的所有商品规格ID
                    specificationID.append(og.products_id).append(",")
                }
            }

            mData.add(
                SplitOrderResult(
                    2,
                    it.order_attach_id,
                    it.order_attach_number,
                    it.status
                ).also { o ->
                    o.totalNum = it.number
                    o.totalPrice = it.subtotal_price
                    o.refine = it.distribution_type
                    // Drops the trailing comma, for example "12,15," becomes "12,15". If no goods
                    // had an id, the footer row keeps its default ids.
                    if (goodsID.isNotEmpty()) {
                        o.goodsID = goodsID.substring(0, goodsID.length - 1)
                        o.specificationID = specificationID.substring(0, specificationID.length - 1)
                    }

                })
        }

        // Only the first response creates the adapter and its listener. Later responses use the
        // page number to tell a load-more from a refresh.
        if (mAdapter == null) {
            rv_order_list.layoutManager = LinearLayoutManager(mContext)
            mAdapter = MyOrderAdapter(mData)
            mAdapter?.setOnFuncListener(object : MyOrderAdapter.OrderFuncListener {
                override fun onRemind() {

                }

                override fun onCancel(orderID: String) {
                }

                override fun onPayment(orderID: String, orderNumber: String, finallyPrice: String) {
                }

                override fun onConfirm(orderID: String) {
                }

                override fun onDelete(orderID: String) {
                }

                override fun onViewLogistics(orderID: String) {
                    startActivity(
                        Intent(mContext, ViewLogisticsActivity::class.java)
                            .putExtra(CacheKey.ORDER_ID, orderID)
                    )
                }

                override fun onEvaluation(orderID: String) {
                    startActivity(
                        Intent(mContext, EvaluationActivity::class.java)
                            .putExtra(CacheKey.ORDER_ID, orderID)
                    )
                }

                // Splits the footer's two lists back apart and adds each goods/spec pair to the
                // cart in order. For example, "12,15" with "7,9" calls addCart("12","7") and then
                // addCart("15","9").
                override fun onBuyAgain(gParams: String, sParams: String) {
                    var gID = gParams.split(",")
                    var sID = sParams.split(",")
                    for (index in gID.indices) {
                        mPresenter.addCart(gID[index], sID[index])
                    }
                }

            })
            rv_order_list.adapter = mAdapter
            srl_order_list.finishRefresh()
        } else {
            // A page above 1 comes from load-more, so its rows are appended. Page 1 replaces the
            // whole list, removes the old recommendation footer and clears the no-more-data state
            // so load-more works again.
            if (mCurrentPage > 1) {
                mAdapter?.addData(mData)
                srl_order_list.finishLoadMore()
            } else {
                mAdapter?.setList(mData)
                mAdapter?.removeAllFooterView()
                srl_order_list.finishRefresh()
                srl_order_list.resetNoMoreData()
            }
        }

        // If result or result.result is null, both sides are null and compare equal, so that case
        // is also treated as the last page.
        if (result?.result?.current_page == result?.result?.last_page) {
            srl_order_list.finishLoadMoreWithNoMoreData()

            // A fresh footer view is inflated each time. The removeAllFooterView call on refresh
            // keeps these footers from piling up.
            result?.recommend_list?.let {
                val footer = LayoutInflater.from(mContext).inflate(R.layout.item_cart_guess, null)
                mGuessAdapter = GuessAdapter(it)
                mGuessAdapter?.setOnClickListener(object : GuessAdapter.OnClickListener {
                    override fun onGuessClick(goodsID: String) {
                        val intent = Intent(mContext, GoodsDetailActivity::class.java)
                        intent.putExtra(CacheKey.GOODS_ID, goodsID)
                        startActivityForResult(intent, REQUEST_CODE_COLLECT)
                    }

                    // The grid is updated at once, without waiting for the presenter's reply.
                    override fun onCollect(goodsID: String, isCollect: Boolean) {
                        mPresenter.collectGoods(goodsID, isCollect)
                        mGuessAdapter?.setFavoriteStatus(goodsID, isCollect)
                    }
                })

                footer.findViewById<RecyclerView>(R.id.rv_guess).apply {
                    layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
                    // The footer is freshly inflated, so this normally adds one 10dp spacing
                    // decoration; the check stops a second one being added.
                    if (itemDecorationCount == 0) {
                        val grid = DesignUtils.dp2px(mContext, 10f)
                        addItemDecoration(
                            GridItemDecoration(2, grid, true)
                        )
                    }
                    adapter = mGuessAdapter
                    mAdapter?.addFooterView(footer)
                    // With no item animator, favorite changes redraw in place instead of
                    // animating.
                    setItemAnimator(null)
                }
            }
        }
    }

    override fun deleteSuccess() {
    }

    override fun cancelSuccess() {
    }

    override fun confirmSuccess() {
    }

    override fun getDetailSuccess(result: OrderDetailResult?) {
    }

    override fun getAliPayInfo(result: AlipayInfoEntity?) {
    }

    override fun getWxPayInfo(result: WxPayInfoEntity?) {
    }

    // Restarts from whatever page mHelper.refresh returns and keeps the current keyword.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mCurrentPage = mHelper.refresh(rv_order_list)
        mPresenter.getOrderList(mKeyword, "3", mCurrentPage.toString())
    }

    // The page is raised before the request, so each pull-up asks for the next page.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mCurrentPage++
        mPresenter.getOrderList(mKeyword, "3", mCurrentPage.toString())
    }

    override fun registerEvent(): Boolean = true

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        if (event != null) {
            when (event.action) {
                //EVENT_ORDER_SEARCH 模糊搜索
                "EVENT_ORDER_SEARCH" -> {
                    // event.data is cast straight to String, so any other type throws here.
                    mKeyword = event.data as String
                    mCurrentPage = mHelper.refresh(rv_order_list)
                    mPresenter.getOrderList(mKeyword, "3", mCurrentPage.toString())
                }
                "EVENT_ORDER_REFRESH_CONFIRM" -> {
                    mCurrentPage = mHelper.refresh(rv_order_list)
                    mPresenter.getOrderList(mKeyword, "3", mCurrentPage.toString())
                }
                "EVENT_ORDER_REFRESH_EVALUATION" -> {
                    // Removes the evaluated order's rows from the adapter without reloading.
                    mOrderID = event.data.toString()
                    //先找到当前关键帧的数组位置
                    val data = mAdapter?.data ?: return
                    var keyPos = -1
                    //计算当前关键帧除第一项外的数量
                    var keySize = 0
                    // keyPos is the first row with a matching id, and keySize counts the matching
                    // rows after it. Rows 4 to 7 give keyPos 4 and keySize 3. This assumes an
                    // order's rows sit next to each other, as getOrderList builds them.
                    data.forEachIndexed { index, result ->
                        if (result.id == mOrderID) {
                            if (index < data.size) {
                                if (keyPos == -1) {
                                    //记录第一个数组
                                    keyPos = index
                                } else {
                                    keySize += 1
                                }
                            }
                        }
                    }
                    if (keyPos != -1) {
                        // Deletes from the highest position down so the earlier positions do not
                        // shift; the example removes rows 7, 6, 5 and then 4.
                        for (index in 0..keySize) {
                            //从后往前执行删除动作
                            val pos = keyPos + keySize - index
                            RLog.d("pos", "当前删除关键帧 $pos")
                            mAdapter?.removeAt(pos)
                        }
                    }
                }
                else -> {
                    RLog.d("order", "事件还未开放")
                }
            }
        }
    }

    // Copies the favorite state returned by the detail screen into the grid. A missing goods id is
    // passed as an empty string, and a missing state is passed as false.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            mGuessAdapter?.setFavoriteStatus(
                data.getStringExtra(CacheKey.GOODS_ID) ?: "",
                data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false)
            )
        }
    }
}
