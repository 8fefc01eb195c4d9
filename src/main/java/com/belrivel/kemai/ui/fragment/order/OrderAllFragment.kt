/*
 * Shows all orders in a paged, refreshable list and carries out the actions MyOrderAdapter offers.
 * getOrderList turns each page into header, goods and footer rows, creates or updates the adapter,
 * and on the last page adds a recommended-goods grid as a list footer. Confirmed actions store the
 * order in mOrderID and call the presenter. Cancel and confirm results are broadcast as events
 * that come back through onEventBus and reload the list; delete reloads directly. Balance payment
 * uses password screens answered in onActivityResult, while the other methods fetch signed data
 * for the WeChat or Alipay SDK.
 */
package com.belrivel.kemai.ui.fragment.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import com.belrivel.kemai.base.KMApplication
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
import com.belrivel.kemai.ui.activity.mine.InputPaymentActivity
import com.belrivel.kemai.ui.activity.mine.SetPaymentActivity
import com.belrivel.kemai.ui.activity.order.EvaluationActivity
import com.belrivel.kemai.ui.activity.order.PayResultActivity
import com.belrivel.kemai.ui.activity.order.ViewLogisticsActivity
import com.belrivel.kemai.ui.adapter.GuessAdapter
import com.belrivel.kemai.ui.adapter.MyOrderAdapter
import com.belrivel.kemai.utils.AliPayHelper
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.widget.dialog.ConfirmDialog
import com.belrivel.kemai.widget.window.PaymentWindow
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * 类描述：全部订单
 */
class OrderAllFragment : BaseLazyFragment<MyOrderPresenter>(), MyOrderContract.View, OnRefreshListener, OnLoadMoreListener {
    /**
     * Created on the first response and reused after that; whether it exists selects setup or
     * update in getOrderList.
     */
    private var mAdapter: MyOrderAdapter? = null
    private var mGuessAdapter: GuessAdapter? = null
    /**
     * Page cursor counted from 1, shared by refresh, load-more, search, deletion and the response
     * handler.
     */
    private var mCurrentPage = 1
    /**
     * Keyword sent with every list request; empty until an EVENT_ORDER_SEARCH event sets it.
     */
    private var mKeyword = ""
    /**
     * Order targeted by the last dialog or payment action. It is also the data of the cancel,
     * confirm and payment refresh events.
     */
    private var mOrderID = ""
    /**
     * Order number for balance payment, passed to the password entry screen.
     */
    private var mFinallyOrder = ""
    /**
     * Footer total of the order being paid, shown on the pay result screen.
     */
    private var mFinallyPrice = ""
    /**
     * Starts true and is then recomputed from each list response. It decides whether balance
     * payment first opens password setup.
     */
    private var mNotSetPayCode = true
    /**
     * The three dialogs are created on first use, and their listeners are attached in initResView.
     */
    private val mCancelDialog: ConfirmDialog by lazy { ConfirmDialog("是否确定取消？") }
    private val mConfirmDialog: ConfirmDialog by lazy { ConfirmDialog("是否确认收货？") }
    private val mDeleteDialog: ConfirmDialog by lazy { ConfirmDialog("是否删除订单？") }
    /**
     * Wraps the order list view; the value its refresh returns becomes mCurrentPage everywhere a
     * reload starts.
     */
    private val mHelper: DataStateHelper by lazy {
        DataStateHelper.Builder(mContext)
                .initPage(requireView().findViewById<RecyclerView>(R.id.rv_order_list))
                .create()
    }

    // 支付方式：0 余额（支付密码），1 微信，2 支付宝
    private val payWindow: PaymentWindow by lazy {
        // Built on the first show. requireView and requireActivity make that valid only while the
        // fragment's view exists.
        PaymentWindow(mContext, requireActivity().window, requireView() as ViewGroup).apply {
            setPayListener(object : PaymentWindow.OnPayListener {
                override fun onPayNow(payType: Int) {
                    when (payType) {
                        0 -> {
                            // Setup answers with request code 102 and password entry with 103;
                            // both are handled in onActivityResult, which reopens this window when
                            // needed.
                            if (mNotSetPayCode) {
                                startActivityForResult(Intent(mContext, SetPaymentActivity::class.java), 102)
                            } else {
                                startActivityForResult(Intent(mContext, InputPaymentActivity::class.java).putExtra(CacheKey.ORDER_ID, mFinallyOrder), 103)
                            }
                        }
                        1 -> {
                            // WeChat payment is requested only when the client is installed;
                            // otherwise a toast is shown and nothing is requested.
                            if (KMApplication.getWXManager().isWXAppInstalled) {
                                mPresenter.getWxPayInfo(mOrderID)
                            } else showToast("请先安装微信客户端")
                        }
                        2 -> mPresenter.getAliPayInfo(mOrderID)
                    }
                }

                override fun onCancel() {}
            })
        }
    }

    companion object {
        /**
         * Request code for a goods detail opened from the recommendation grid; its result brings
         * the favourite state back.
         */
        const val REQUEST_CODE_COLLECT = 110
    }

    override fun createPresenter(): MyOrderPresenter {
        return MyOrderPresenter()
    }

    override fun bindLayoutID(): Int {
        return R.layout.fragment_my_order
    }

    override fun initResView(view: View) {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).setOnLoadMoreListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).setEnableAutoLoadMore(false)
        // Each dialog acts on mOrderID as it is when confirm is pressed, which is the order that
        // opened it.
        mCancelDialog.setOnClickListener(object : ConfirmDialog.OnClickListener {
            override fun onConfirm() {
                mPresenter.orderCancel(mOrderID)
            }

            override fun onCancel() {
            }
        })
        mConfirmDialog.setOnClickListener(object : ConfirmDialog.OnClickListener {
            override fun onConfirm() {
                mPresenter.orderConfirm(mOrderID)
            }

            override fun onCancel() {
            }
        })
        mDeleteDialog.setOnClickListener(object : ConfirmDialog.OnClickListener {
            override fun onConfirm() {
                mPresenter.orderDelete(mOrderID)
            }

            override fun onCancel() {
            }
        })
    }

    override fun getLazyData() {
        // The first lazy load uses the current keyword and page, with the same empty second
        // argument as every list request here.
        mPresenter.getOrderList(mKeyword, "", mCurrentPage.toString())
    }

    override fun getOrderList(result: MyOrderResult?) {
        // Recomputed on every page. Only has_pay_password "0" sets it true, and a null result sets
        // it false.
        mNotSetPayCode = result?.has_pay_password == "0"
        // 每个订单拆成订单头(0)、商品(1)、合计(2)三种行
        val list = arrayListOf<SplitOrderResult>()
        // Example: an order with two goods becomes four rows, a header, two goods rows and a
        // footer, all with the same id, number and status.
        result?.result?.data?.forEach {
            list.add(SplitOrderResult(OrderStyle.HEADER, it.order_attach_id, it.order_attach_number, it.status).apply {
                date = it.create_time
                refine = it.distribution_type
            })
            // 订单内商品ID与规格ID按位置对应，供再次购买使用
            val goodsID = arrayListOf<String>()
            val specificationID = arrayListOf<String>()
            it.order_goods_list.forEach { goods ->
                list.add(SplitOrderResult(OrderStyle.CONTENT, it.order_attach_id, it.order_attach_number, it.status).apply {
                    this.goods = SplitGoodsEntity(goods.file, goods.goods_name, goods.quantity, goods.single_price)
                })
                // Goods with an empty goods_id still get a row but are left out of both id lists
                // together, so the two lists stay the same length.
                if (goods.goods_id.isNotEmpty()) {
                    goodsID.add(goods.goods_id)
                    specificationID.add(goods.products_id)
                }
            }
            list.add(SplitOrderResult(OrderStyle.FOOTER, it.order_attach_id, it.order_attach_number, it.status).apply {
                totalNum = it.number
                totalPrice = it.subtotal_price
                refine = it.distribution_type
                // Example: goods ids a and b with specifications x and y are stored as "a,b" and
                // "x,y", then split again in onBuyAgain.
                this.goodsID = goodsID.joinToString(",")
                this.specificationID = specificationID.joinToString(",")
            })
        }

        // The first response builds the view and always ends a refresh. Later responses append
        // when the page is above 1, and otherwise replace the list.
        if (mAdapter == null) {
            requireView().findViewById<RecyclerView>(R.id.rv_order_list).run {
                layoutManager = LinearLayoutManager(mContext)
                mAdapter = MyOrderAdapter(list)
                mAdapter?.setOnFuncListener(object : MyOrderAdapter.OrderFuncListener {
                    override fun onCancel(orderID: String) {
                        mOrderID = orderID
                        // The tags tell apart the three confirm dialogs in the child fragment
                        // manager.
                        mCancelDialog.show(childFragmentManager, "cancel")
                    }

                    override fun onPayment(orderID: String, orderNumber: String, finallyPrice: String) {
                        // 微信、支付宝用订单ID，余额支付用订单号
                        mOrderID = orderID
                        mFinallyOrder = orderNumber
                        mFinallyPrice = finallyPrice
                        // The window reads these fields when a payment method is chosen, so they
                        // must be set before it is shown.
                        payWindow.show()
                    }

                    override fun onRemind() {
                        showToast("已帮您提醒商家")
                    }

                    override fun onConfirm(orderID: String) {
                        mOrderID = orderID
                        mConfirmDialog.show(childFragmentManager, "confirm")
                    }

                    override fun onDelete(orderID: String) {
                        mOrderID = orderID
                        mDeleteDialog.show(childFragmentManager, "delete")
                    }

                    override fun onViewLogistics(orderID: String) {
                        startActivity(Intent(mContext, ViewLogisticsActivity::class.java).putExtra(CacheKey.ORDER_ID, orderID))
                    }

                    override fun onEvaluation(orderID: String) {
                        startActivity(Intent(mContext, EvaluationActivity::class.java).putExtra(CacheKey.ORDER_ID, orderID))
                    }

                    override fun onBuyAgain(gParams: String, sParams: String) {
                        // Adds one cart entry per position. If no goods had an id, both strings
                        // are empty and split gives one empty entry, so addCart runs once with
                        // empty ids.
                        val gID = gParams.split(",")
                        val sID = sParams.split(",")
                        for (index in gID.indices) {
                            mPresenter.addCart(gID[index], sID[index])
                        }
                    }
                })
                adapter = mAdapter
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishRefresh()
        } else {
            if (mCurrentPage > 1) {
                mAdapter?.addData(list)
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishLoadMore()
            } else {
                mAdapter?.setList(list)
                // A refresh removes the recommendation footer, which is added again only when a
                // page turns out to be the last.
                mAdapter?.removeAllFooterView()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).resetNoMoreData()
            }
        }

        //已到最后一页
        if (result?.result?.current_page == result?.result?.last_page) {
            // A null result also compares as equal here, closing load-more.
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishLoadMoreWithNoMoreData()
            // The footer and a new mGuessAdapter are built each time the last page arrives with a
            // recommendation list.
            result?.recommend_list?.let {
                val footer = LayoutInflater.from(mContext).inflate(R.layout.item_cart_guess, null)
                mGuessAdapter = GuessAdapter(it).apply {
                    setOnClickListener(object : GuessAdapter.OnClickListener {
                        override fun onGuessClick(goodsID: String) {
                            // Opened for a result so that favourite changes made on the detail
                            // screen come back to the grid.
                            startActivityForResult(Intent(mContext, GoodsDetailActivity::class.java).putExtra(CacheKey.GOODS_ID, goodsID), REQUEST_CODE_COLLECT)
                        }

                        override fun onCollect(goodsID: String, isCollect: Boolean) {
                            // The grid's favourite state is updated at once, without waiting for
                            // the presenter's response.
                            mPresenter.collectGoods(goodsID, isCollect)
                            mGuessAdapter?.setFavoriteStatus(goodsID, isCollect)
                        }
                    })
                }
                footer.findViewById<RecyclerView>(R.id.rv_guess).run {
                    layoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
                    // Adds the 10 dp grid spacing only if this view has no decoration yet.
                    if (itemDecorationCount == 0) {
                        addItemDecoration(GridItemDecoration(2, DesignUtils.dp2px(mContext, 10f), true))
                    }
                    adapter = mGuessAdapter
                    // With the item animator off, favourite updates redraw in place without
                    // animation.
                    itemAnimator = null
                }
                mAdapter?.addFooterView(footer)
            }
        }
    }

    override fun cancelSuccess() {
        // No reload happens here; it happens when this event comes back through onEventBus.
        EventBusUtils.sendEvent(DefaultEvent("EVENT_ORDER_REFRESH_CANCEL", mOrderID))
    }

    override fun getAliPayInfo(result: AlipayInfoEntity?) {
        // Hands the signed order data and total from the presenter to AliPayHelper, with the host
        // activity.
        AliPayHelper.getInstance().startPayment(requireActivity(), result?.result, result?.total_amount)
    }

    override fun getWxPayInfo(result: WxPayInfoEntity?) {
        // A null result sends nothing. The request is filled from the prepay fields returned by
        // the server, and the total goes into extData.
        if (result != null) {
            val req = PayReq()
            req.appId = "YOUR_WECHAT_APP_ID"
            req.partnerId = result.result?.partnerid
            req.prepayId = result.result?.prepayid
            req.packageValue = result.result?.packageX
            req.nonceStr = result.result?.noncestr
            req.timeStamp = result.result?.timestamp.toString()
            req.sign = result.result?.sign
            req.extData = result.total_amount
            KMApplication.getWXManager().sendReq(req)
        }
    }

    override fun getDetailSuccess(result: OrderDetailResult?) {}

    override fun deleteSuccess() {
        // Deletion broadcasts no event: it resets paging through the helper and reloads directly.
        mCurrentPage = mHelper.refresh(requireView().findViewById<RecyclerView>(R.id.rv_order_list))
        mPresenter.getOrderList(mKeyword, "", mCurrentPage.toString())
    }

    override fun confirmSuccess() {
        EventBusUtils.sendEvent(DefaultEvent("EVENT_ORDER_REFRESH_CONFIRM", mOrderID))
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The helper's page becomes the cursor; if it is 1, the response replaces the list and
        // clears no-more-data.
        mCurrentPage = mHelper.refresh(requireView().findViewById<RecyclerView>(R.id.rv_order_list))
        mPresenter.getOrderList(mKeyword, "", mCurrentPage.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The cursor moves before the request, so the response handler sees a page above 1 and
        // appends.
        mCurrentPage++
        mPresenter.getOrderList(mKeyword, "", mCurrentPage.toString())
    }

    override fun registerEvent(): Boolean {
        return true
    }

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        if (event == null) return
        when (event.action) {
            "EVENT_ORDER_SEARCH" -> {
                // The search event's data is cast to String, so it must carry a String.
                mKeyword = event.data as String
                mCurrentPage = mHelper.refresh(requireView().findViewById<RecyclerView>(R.id.rv_order_list))
                mPresenter.getOrderList(mKeyword, "", mCurrentPage.toString())
            }
            // 订单状态有变化时重新加载
            "EVENT_ORDER_REFRESH_CANCEL", "EVENT_ORDER_REFRESH_PAYMENT",
            "EVENT_ORDER_REFRESH_CONFIRM", "EVENT_ORDER_REFRESH_EVALUATION" -> {
                // These events, including the ones this fragment broadcasts itself, reset the
                // cursor through the helper and reload with the current keyword.
                mCurrentPage = mHelper.refresh(requireView().findViewById<RecyclerView>(R.id.rv_order_list))
                mPresenter.getOrderList(mKeyword, "", mCurrentPage.toString())
            }
            else -> {
                RLog.d("order", "事件还未开放")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_COLLECT -> {
                // A null data intent leaves the grid unchanged; a missing goods id becomes an
                // empty string and the favourite flag defaults to false.
                if (data != null) mGuessAdapter?.setFavoriteStatus(data.getStringExtra(CacheKey.GOODS_ID) ?: "", data.getBooleanExtra(CacheKey.GOODS_FAVORITE_STATUS, false))
            }
            //设置支付密码返回
            102 -> {
                // RESULT_OK means a password was just set. The window reopens in both cases so the
                // user can choose again.
                mNotSetPayCode = resultCode != Activity.RESULT_OK
                payWindow.show()
            }
            //输入支付密码返回
            103 -> {
                // Only RESULT_OK counts as paid: the payment refresh event is sent and the result
                // screen opens with PAY_RESULT 0 and the stored price. Any other result reopens
                // the payment window.
                if (resultCode == Activity.RESULT_OK) {
                    EventBusUtils.sendEvent(DefaultEvent("EVENT_ORDER_REFRESH_PAYMENT", mOrderID))
                    val bundle = Bundle()
                    bundle.putInt(CacheKey.PAY_RESULT, 0)
                    bundle.putString(CacheKey.PAY_PRICE, mFinallyPrice)
                    startActivity(Intent(mContext, PayResultActivity::class.java).putExtras(bundle))
                } else payWindow.show()
            }
        }
    }
}
