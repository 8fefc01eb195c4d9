/*
 * Shows a paged list of lottery records fetched with the query value "3", turning each record into
 * two or three adapter rows. The presenter loads a page on lazy start, on pull-to-refresh and on
 * load-more, and replies through onCheckSuccess. That method builds the adapter on the first
 * reply, then appends rows for later pages or replaces the list after a refresh. mCurrentPage is
 * the state all these paths share: load-more raises it and refresh resets it from mHelper. The
 * "prizeConfirm" and "prizeFill" events update the matching order's rows in place, or reload the
 * list when that order is not loaded.
 */
package com.belrivel.kemai.ui.fragment.home

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cc.runa.rsupport.base.fragment.BaseLazyFragment
import cc.runa.rsupport.bean.DefaultEvent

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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_lottery_record.*

class LotteryFinishFragment : BaseLazyFragment<LotteryPresenter>(),
    LotteryContract.View, OnRefreshListener, OnLoadMoreListener {

    // Page last requested; onCheckSuccess reads it to choose between appending and replacing rows.
    private var mCurrentPage: Int = 1
    private var mAdapter: LotteryRecordAdapter? = null

    // Built on first use around rv_record_lottery, and re-checked after each reply and each event
    // update.
    private val mHelper: DataStateHelper by lazy {
        DataStateHelper.Builder(mContext).initPage(rv_record_lottery).create()
    }

    override fun bindLayoutID(): Int = R.layout.fragment_lottery_record

    override fun registerEvent(): Boolean = true

    override fun initResView(view: View) {
        srl_record_lottery.setOnRefreshListener(this)
        srl_record_lottery.setOnLoadMoreListener(this)
        // Turns off automatic load-more at the list end, so onLoadMore fires only from the user's
        // pull.
        srl_record_lottery.setEnableAutoLoadMore(false)
    }

    override fun createPresenter(): LotteryPresenter = LotteryPresenter()

    override fun getLazyData() {
        mPresenter.checkLotteryRecord("3", mCurrentPage.toString())
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // mHelper.refresh supplies the page to restart from; onCheckSuccess replaces the list only
        // when this value is not above 1.
        mCurrentPage = mHelper.refresh(rv_record_lottery)
        mPresenter.checkLotteryRecord("3", mCurrentPage.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request, so onCheckSuccess sees a page above 1 and appends instead of
        // replacing.
        mCurrentPage += 1
        mPresenter.checkLotteryRecord("3", mCurrentPage.toString())
    }

    override fun onLotteryInfo(result: LotteryResult?) {

    }

    override fun onLotterySuccess(result: LotteryPrizeResult?) {

    }

    override fun onCheckSuccess(result: LotteryRecordResult?) {
        // Each record becomes a kind-0 row with its date and a kind-1 row with cover, title and
        // type, plus a kind-2 row only when goods_type is "1"; all rows carry the record's
        // order_id and status. For example, two records with goods_type "1" and "2" give five
        // rows.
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
        // The first reply builds the layout manager and adapter once; later replies reuse them.
        if (mAdapter == null) {
            rv_record_lottery.layoutManager = LinearLayoutManager(mContext)
            mAdapter =
                LotteryRecordAdapter(splitResult)
            mAdapter?.setOnFuncListener(object :
                LotteryRecordAdapter.RecordFuncListener {
                override fun onSubmit(operatingPos: Int, orderID: String) {

                }

                override fun onConfirm(operatingPos: Int, orderID: String) {

                }
            })
            rv_record_lottery.adapter = mAdapter
            srl_record_lottery.finishRefresh()
        } else {
            // A page above 1 means a load-more reply, so rows are appended; otherwise a refresh
            // replaces the data and resets the footers and the no-more-data flag.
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
        // Equal pages, e.g. 3 and 3, end paging; this also holds when both are null, since null
        // equals null in Kotlin.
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

    }

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        when (event?.action) {
            "prizeConfirm", "prizeFill" -> {
                // first and last row positions belonging to the event's order
                var pos = -1
                var subPos = -1
                // Matches rows by order id: pos keeps the first match and subPos the last, so an
                // order on rows 4, 5, 6 gives pos 4 and subPos 6; with a single match subPos stays
                // -1.
                mAdapter?.data?.forEachIndexed { index, item ->
                    if (item.id == event.data) {
                        if (pos == -1)
                            pos = index
                        else
                            subPos = index
                    }
                }
                // The order is not among the loaded rows, so the list is reloaded from the page
                // mHelper.refresh returns.
                if (pos == -1) {
                    mCurrentPage = mHelper.refresh(rv_record_lottery)
                    mPresenter.checkLotteryRecord("3", mCurrentPage.toString())
                } else {
                    // This screen passes false as the third argument, where LotteryReceiveFragment
                    // passes true.
                    mAdapter?.refreshStatus(pos, subPos, false)
                }
                mHelper.check(mAdapter)
            }
        }
    }
}
