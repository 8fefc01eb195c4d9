/*
 * Shows a paged list of bills from BillsPresenter, always requested with the fixed first argument
 * "5", and flattens each bill into rows for BillsAdapter. Pull-to-refresh asks DataStateHelper for
 * the page to load, and load-more increments it. onGetBills then builds, appends or replaces the
 * list, depending on whether the adapter exists and on mCurrentPage. Choosing delete stores the
 * order ID in mOrderID before the confirm dialog opens. The dialog's confirm and deleteSuccess
 * both read that shared field, so a deletion always applies to the most recently chosen bill.
 */
package com.belrivel.kemai.ui.fragment.member

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cc.runa.rsupport.base.fragment.BaseRxFragment
import cc.runa.rsupport.utils.RLog
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.member.BillsResult
import com.belrivel.kemai.bean.mine.order.SplitGoodsEntity
import com.belrivel.kemai.bean.mine.order.SplitOrderResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.BillsContract
import com.belrivel.kemai.presenter.BillsPresenter
import com.belrivel.kemai.ui.activity.order.EvaluationActivity
import com.belrivel.kemai.ui.activity.order.ViewLogisticsActivity
import com.belrivel.kemai.ui.adapter.BillsAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.widget.dialog.ConfirmDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_bill.*

class OfflineFragment : BaseRxFragment<BillsPresenter>(), BillsContract.View,
    OnRefreshListener, OnLoadMoreListener {

    // Page sent to the presenter; starts at 1, is replaced on refresh and incremented on
    // load-more, and onGetBills treats any value above 1 as an append.
    private var mCurrentPage = 1
    // Lazy because rv_bills exists only after the layout is inflated; its first use comes in
    // onGetBills or onRefresh.
    private val mHelper: DataStateHelper by lazy {
        DataStateHelper.Builder(mContext)
            .initPage(rv_bills)
            .create()
    }
    private var mAdapter: BillsAdapter? = null
    // Bill awaiting deletion; empty until onDeleteBill sets it.
    private var mOrderID = ""
    private val mDeleteDialog: ConfirmDialog by lazy {
        ConfirmDialog("是否确定删除？")
    }

    override fun createPresenter(): BillsPresenter = BillsPresenter()

    override fun bindLayoutID(): Int = R.layout.fragment_bill

    override fun initResView(view: View?) {
        srl_order_bills.setOnRefreshListener(this)
        srl_order_bills.setOnLoadMoreListener(this)
        srl_order_bills.setEnableAutoLoadMore(false)
        mDeleteDialog.setOnClickListener(object : ConfirmDialog.OnClickListener {
            override fun onConfirm() {
                mPresenter.orderDelete(mOrderID)
            }

            override fun onCancel() {
                // no-opt
            }

        })
        // The first page is requested once the refresh listeners and dialog callbacks are in
        // place.
        mPresenter.getBills("5", mCurrentPage.toString())
    }

    override fun onGetBills(result: BillsResult?) {
        // Each bill yields a type 0 header row, one type 1 row per goods item, then a type 2
        // summary row, all carrying the same order_attach_id.
        val allData = ArrayList<SplitOrderResult>()
        if (result?.result != null) {
            // A null result only shows a toast, and the empty allData still flows into the adapter
            // code below.
            for (billsEntity in result.result!!.data) {
                // 该层级是订单信息
                val orderInfoDomain = SplitOrderResult(
                    0, billsEntity.order_attach_id,
                    billsEntity.order_attach_number, billsEntity.status
                )
                orderInfoDomain.date = (billsEntity.create_time)
                orderInfoDomain.refine = (billsEntity.distribution_type)
                val goodsIDBuilder = StringBuilder()
                val specIDBuilder = StringBuilder()
                allData.add(orderInfoDomain)
                for (goods in billsEntity.order_goods_list) {
                    // 该层级是订单中的商品信息
                    val goodsDomain = SplitOrderResult(
                        1, billsEntity.order_attach_id,
                        billsEntity.order_attach_number, billsEntity.status
                    )
                    goodsDomain.goods = (
                        SplitGoodsEntity(
                            goods.file, goods.goods_name, goods.quantity, goods.single_price
                        )
                    )
                    // Goods with an empty goods_id are still shown but left out of both ID lists,
                    // so the goods and spec lists stay aligned index by index.
                    if (goods.goods_id.isNotEmpty()) {
                        goodsIDBuilder.append(goods.goods_id).append(",")
                        specIDBuilder.append(goods.products_id).append(",")
                    }
                    allData.add(goodsDomain)
                }
                // 该层级表示这些商品的总评信息
                // 主体部分必须在循环结束后添加
                val ordersInfoDomain = SplitOrderResult(
                    2, billsEntity.order_attach_id,
                    billsEntity.order_attach_number, billsEntity.status
                )
                ordersInfoDomain.totalNum = (billsEntity.number)
                ordersInfoDomain.totalPrice = (billsEntity.subtotal_price)
                ordersInfoDomain.refine = (billsEntity.distribution_type)
                // Drops the trailing comma, so "12,15," becomes "12,15"; if no goods had an ID,
                // goodsID and specificationID are not set.
                if (goodsIDBuilder.isNotEmpty()) {
                    ordersInfoDomain.goodsID = (
                        goodsIDBuilder.substring(0, goodsIDBuilder.length - 1)
                    )
                    ordersInfoDomain.specificationID = (
                        specIDBuilder.substring(0, specIDBuilder.length - 1)
                    )
                }
                allData.add(ordersInfoDomain)
            }
        } else {
            showToast(getString(R.string.warn_network_busy))
        }
        // The first response builds the adapter and listener whatever page it is for.
        if (mAdapter == null) {
            rv_bills.layoutManager = LinearLayoutManager(mContext)
            mAdapter = BillsAdapter(allData)
            mAdapter!!.setFunctionListener(object : BillsAdapter.FunctionListener {
                override fun onDeleteBill(orderID: String) {
                    mOrderID = orderID
                    mDeleteDialog.show(childFragmentManager, "delete")
                }

                // The two lists are parallel: "12,15" with "3,7" gives addCart("12","3") then
                // addCart("15","7").
                override fun onBuyAgain(gParams: String, sParams: String) {
                    val goodsIDs = gParams.split(",")
                    val specIDs = sParams.split(",")
                    for (i in goodsIDs.indices) {
                        mPresenter.addCart(goodsIDs[i], specIDs[i])
                    }
                }

                override fun onCheckLogistics(orderID: String) {
                    startActivity(
                        Intent(mContext, ViewLogisticsActivity::class.java)
                            .putExtra(CacheKey.ORDER_ID, orderID)
                    )
                }

                override fun onGoEvaluate(orderID: String) {
                    startActivity(
                        Intent(mContext, EvaluationActivity::class.java)
                            .putExtra(CacheKey.ORDER_ID, orderID)
                    )
                }
            })
            rv_bills.adapter = mAdapter
            srl_order_bills.finishRefresh()
        } else {
            // Later pages are appended; page 1 after a refresh replaces the list and clears
            // footers and the no-more-data state.
            if (mCurrentPage > 1) {
                mAdapter!!.addData(allData)
                srl_order_bills.finishLoadMore()
            } else {
                mAdapter!!.setList(allData)
                mAdapter?.removeAllFooterView()
                srl_order_bills.finishRefresh()
                srl_order_bills.resetNoMoreData()
            }
        }
        // When result or result.result is null, both sides are null and compare equal, so
        // load-more is also marked as finished.
        if (result?.result?.current_page ==
            result?.result?.last_page
        ) {
            srl_order_bills.finishLoadMoreWithNoMoreData()
        }
        mHelper.check(mAdapter)
    }

    override fun deleteSuccess() {
        showToast("订单已删除")
        if (mAdapter?.data != null) {
            var firstIndex = -1    // 相同ID从第一个删到末尾时，第一次保存条目下标
            // 相同ID从第不是一个删到末尾时，多余的删除位
            var diff = 0
            // Records the first row whose id matches mOrderID and counts every further match in
            // diff.
            for ((index, entity) in mAdapter!!.data.withIndex()) {
                if (entity.id == mOrderID) {
                    if (index < mAdapter!!.data.size) {
                        if (firstIndex == -1) {
                            // 既找到相同ID，同时范围小于当前集合坐标时开始赋值下标(前闭)
                            firstIndex = index
                        } else {
                            ++diff  // 否则增加
                        }
                    }
                }
            }
            // Rows of one bill are added one after another by onGetBills, so the matches form a
            // run. Removing them from last to first keeps earlier positions valid: firstIndex 4
            // with diff 2 removes 6, 5, then 4.
            if (firstIndex != -1) {
                // 无论上次删除和当前删除的条目是否连续，本次删到结尾删除时，倒序则不会有问题
                for (i in 0..diff) {
                    val pos = diff - i + firstIndex
                    RLog.d("pos", "当前删除关键帧 $pos")
                    mAdapter?.removeAt(pos)
                }
                if (mAdapter!!.data.isEmpty()) mHelper.showEmpty()
            }
        }
    }

    // The helper supplies the page for the refresh, and that page is requested at once.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mCurrentPage = mHelper.refresh(rv_bills)
        mPresenter.getBills("5", mCurrentPage.toString())
    }

    // The next page is requested, and because mCurrentPage is now above 1, onGetBills appends the
    // response.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mCurrentPage++
        mPresenter.getBills("5", mCurrentPage.toString())
    }
}
