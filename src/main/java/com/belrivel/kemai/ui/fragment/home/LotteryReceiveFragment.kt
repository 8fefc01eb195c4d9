/*
 * Shows a paged list of lottery records fetched with the query value "2", each split into two or
 * three adapter rows, and lets the user confirm an order from a row. Loading follows the same path
 * as LotteryFinishFragment: lazy start, refresh and load-more call checkLotteryRecord, and
 * onCheckSuccess creates, appends to or replaces the adapter's list according to mCurrentPage. A
 * row's confirm action stores its order id in mOrderID and opens mConfirmDialog. Confirming calls
 * orderConfirm, and on success the fragment broadcasts "prizeConfirm" with that id. The event
 * handler then updates that order's rows or reloads the list.
 */
package com.belrivel.kemai.ui.fragment.home

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cc.runa.rsupport.base.fragment.BaseLazyFragment
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.EventBusUtils

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.LotteryResult
import com.belrivel.kemai.bean.home.lottery.LotteryDetailResult
import com.belrivel.kemai.bean.home.lottery.LotteryPrizeResult
import com.belrivel.kemai.bean.home.lottery.LotteryRecordResult
import com.belrivel.kemai.bean.home.lottery.SplitRecordResult
import com.belrivel.kemai.contract.LotteryContract
import com.belrivel.kemai.presenter.LotteryPresenter
import com.belrivel.kemai.ui.adapter.LotteryRecordAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.widget.dialog.ConfirmDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_lottery_record.*

class LotteryReceiveFragment : BaseLazyFragment<LotteryPresenter>(),
    LotteryContract.View, OnRefreshListener, OnLoadMoreListener {

    // Page last requested; a value above 1 makes onCheckSuccess append, otherwise replace.
    private var mCurrentPage: Int = 1
    // Order id from the last row confirm tap; the dialog's confirm and onConfirmSuccess both read
    // it, so it must be set before the dialog shows.
    private var mOrderID = ""
    private var mAdapter: LotteryRecordAdapter? = null

    private val mHelper: DataStateHelper by lazy {
        DataStateHelper.Builder(mContext).initPage(rv_record_lottery).create()
    }

    // Created once and reused for every confirm tap; its listener is attached in initResView.
    private val mConfirmDialog: ConfirmDialog by lazy {
        ConfirmDialog("是否确认收货？")
    }

    override fun bindLayoutID(): Int = R.layout.fragment_lottery_record

    override fun registerEvent(): Boolean = true

    override fun initResView(view: View) {
        srl_record_lottery.setOnRefreshListener(this)
        srl_record_lottery.setOnLoadMoreListener(this)
        srl_record_lottery.setEnableAutoLoadMore(false)

        // Attached here, before any row can open the dialog. Confirming sends the stored mOrderID;
        // cancel does nothing, and mOrderID stays until the next tap overwrites it.
        mConfirmDialog.setOnClickListener(object : ConfirmDialog.OnClickListener {
            override fun onConfirm() {
                mPresenter.orderConfirm(mOrderID)
            }

            override fun onCancel() {

            }
        })
    }

    override fun createPresenter(): LotteryPresenter = LotteryPresenter()

    override fun getLazyData() {
        mPresenter.checkLotteryRecord("2", mCurrentPage.toString())
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // mHelper.refresh gives the page to restart from, which makes the reply replace the list.
        mCurrentPage = mHelper.refresh(rv_record_lottery)
        mPresenter.checkLotteryRecord("2", mCurrentPage.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request, so the reply is appended.
        mCurrentPage += 1
        mPresenter.checkLotteryRecord("2", mCurrentPage.toString())
    }

    override fun onLotteryInfo(result: LotteryResult?) {

    }

    override fun onLotterySuccess(result: LotteryPrizeResult?) {

    }

    override fun onCheckSuccess(result: LotteryRecordResult?) {
        // Splits each record into a dated kind-0 row, a kind-1 row with cover, title and
        // goods_type, and a kind-2 row only for goods_type "1"; every row shares the record's
        // order_id, which onEventBus later matches.
        val splitResult = arrayListOf<SplitRecordResult>()
        result?.data?.data?.forEach {
            val upper = SplitRecordResult(0, it.order_id, it.status)
            upper.date = it.create_time
            splitResult.add(upper)
            val mid = SplitRecordResult(1, it.order_id, it.status)
            mid.cover = it.file
            mid.title = it.prize_title
            mid.type = it.goods_type
            splitResult.add(mid)
            if (it.goods_type == "1") {
                val lower = SplitRecordResult(2, it.order_id, it.status)
                lower.type = it.goods_type
                splitResult.add(lower)
            }
        }
        // The layout manager, adapter and row listener are set up only on the first reply.
        if (mAdapter == null) {
            rv_record_lottery.layoutManager = LinearLayoutManager(mContext)
            mAdapter =
                LotteryRecordAdapter(splitResult)
            mAdapter?.setOnFuncListener(object :
                LotteryRecordAdapter.RecordFuncListener {
                override fun onSubmit(operatingPos: Int, orderID: String) {

                }

                // Remembers the order before opening the dialog, since the dialog callback carries
                // no order id of its own.
                override fun onConfirm(operatingPos: Int, orderID: String) {
                    mOrderID = orderID
                    mConfirmDialog.show(childFragmentManager, "confirm")
                }
            })
            rv_record_lottery.adapter = mAdapter
            srl_record_lottery.finishRefresh()
        } else {
            // Load-more pages are appended; a refresh replaces the rows, drops the footers and
            // clears no-more-data so paging can resume.
            if (mCurrentPage > 1) {
                mAdapter?.addData(splitResult)
                srl_record_lottery.finishLoadMore()

            } else {
                mAdapter?.setList(splitResult)
                mAdapter?.removeAllFooterView()
                srl_record_lottery.finishRefresh()
                srl_record_lottery.resetNoMoreData()
            }
        }
        // Equal page numbers, e.g. 2 and 2, end paging; a null result also matches, as null ==
        // null.
        if (result?.data?.current_page == result?.data?.last_page) {
            srl_record_lottery.finishLoadMoreWithNoMoreData()
        }
        mHelper.check(mAdapter)
    }

    override fun onGetDetailFinish(result: LotteryDetailResult?) {

    }

    override fun onFillSuccess(msg: String) {

    }

    override fun onConfirmSuccess() {
        // Broadcasts the confirmed order; this fragment's own onEventBus and
        // LotteryFinishFragment's both handle "prizeConfirm".
        EventBusUtils.sendEvent(DefaultEvent("prizeConfirm", mOrderID))
    }

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        when (event?.action) {
            "prizeConfirm", "prizeFill" -> {
                // first and last row positions belonging to the event's order
                var pos = -1
                var subPos = -1
                // pos takes the first row with the event's order id and subPos the last: an order
                // on rows 0, 1, 2 gives pos 0 and subPos 2, and a two-row order gives subPos 1.
                mAdapter?.data?.forEachIndexed { index, item ->
                    if (item.id == event.data) {
                        if (pos == -1)
                            pos = index
                        else
                            subPos = index
                    }
                }
                // The order is not loaded here, so the list is reloaded from the restart page
                // instead of patching rows.
                if (pos == -1) {
                    mCurrentPage = mHelper.refresh(rv_record_lottery)
                    mPresenter.checkLotteryRecord("2", mCurrentPage.toString())
                } else {
                    // Passes true where LotteryFinishFragment passes false, for the same row
                    // range.
                    mAdapter?.refreshStatus(pos, subPos, true)
                }
                mHelper.check(mAdapter)
            }
        }
    }
}
