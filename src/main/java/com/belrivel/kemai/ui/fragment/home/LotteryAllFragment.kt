/*
 * Lists the user's lottery prize records in the "all" category as a paged, pull-to-refresh list,
 * and lets the user submit a shipping address or confirm receipt for a prize order. getLazyData,
 * onRefresh and onLoadMore each request the page held in mCurrentPage. onCheckSuccess flattens
 * each record into display rows, then creates the adapter, appends to it or replaces its list.
 * mOrderID is shared state: it is set when a row's button is tapped and then used by the address
 * result, the confirm dialog, and the "prizeFill"/"prizeConfirm" events sent after a success.
 * onEventBus handles those events by updating the matching rows in place, or by reloading from the
 * page mHelper gives when no row matches.
 */
package com.belrivel.kemai.ui.fragment.home

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.runa.rsupport.base.fragment.BaseLazyFragment
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.EventBusUtils

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.AddressListEntity
import com.belrivel.kemai.bean.home.LotteryResult
import com.belrivel.kemai.bean.home.lottery.LotteryDetailResult
import com.belrivel.kemai.bean.home.lottery.LotteryPrizeResult
import com.belrivel.kemai.bean.home.lottery.LotteryRecordResult
import com.belrivel.kemai.bean.home.lottery.SplitRecordResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.LotteryContract
import com.belrivel.kemai.presenter.LotteryPresenter
import com.belrivel.kemai.ui.activity.order.AddressListActivity
import com.belrivel.kemai.ui.adapter.LotteryRecordAdapter
import com.belrivel.kemai.utils.DataStateHelper
import com.belrivel.kemai.widget.dialog.ConfirmDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class LotteryAllFragment : BaseLazyFragment<LotteryPresenter>(), LotteryContract.View,
    OnRefreshListener, OnLoadMoreListener {

    /**
     * onActivityResult acts only on results that carry this code.
     */
    companion object {
        // 地址选择REQUEST_CODE
        const val REQUEST_CODE_ADDRESS = 100
    }

    /**
     * Lazy because requireView is valid only after the view exists; refresh returns the page
     * number to restart from, and check re-evaluates the list after each change.
     */
    private val mHelper: DataStateHelper by lazy {
        DataStateHelper.Builder(mContext)
            .initPage(requireView().findViewById(R.id.rv_record_lottery))
            .create()
    }
    /**
     * One-based page number, sent to the presenter as a string.
     */
    private var mCurrentPage = 1
    /**
     * A single dialog is reused, and its confirm acts on whichever mOrderID is current when it is
     * tapped.
     */
    private val mConfirmDialog by lazy {
        ConfirmDialog("是否确认收货？")
    }
    private var mAdapter: LotteryRecordAdapter? = null
    /**
     * Order id of the most recent submit or confirm tap; it stays empty until one happens.
     */
    private var mOrderID = ""

    override fun bindLayoutID(): Int {
        return R.layout.fragment_lottery_record
    }

    override fun initResView(view: View) {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_record_lottery).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_record_lottery).setOnLoadMoreListener(this)
        // With auto load disabled, the next page loads only when the user pulls up.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_record_lottery).setEnableAutoLoadMore(false)
        mConfirmDialog.setOnClickListener(object : ConfirmDialog.OnClickListener {
            override fun onConfirm() {
                mPresenter.orderConfirm(mOrderID)
            }

            override fun onCancel() {
            }

        })
    }

    override fun createPresenter(): LotteryPresenter {
        return LotteryPresenter()
    }

    override fun getLazyData() {
        mPresenter.checkLotteryRecord("all", mCurrentPage.toString())
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mCurrentPage = mHelper.refresh(requireView().findViewById(R.id.rv_record_lottery))
        mPresenter.checkLotteryRecord("all", mCurrentPage.toString())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page advances before the request, and onCheckSuccess reads mCurrentPage greater than
        // 1 as an append.
        mCurrentPage += 1
        mPresenter.checkLotteryRecord("all", mCurrentPage.toString())
    }

    /**
     * Broadcasts the order id so that onEventBus can update that order's rows.
     */
    override fun onFillSuccess(msg: String) {
        EventBusUtils.sendEvent(DefaultEvent("prizeFill", mOrderID))
    }

    override fun onCheckSuccess(result: LotteryRecordResult?) {
        // Each record expands to a date row (type 0) and an item row (type 1), plus a
        // shipping-request row (type 2) only when goods_type is "1". For example, two records with
        // goods_type "1" and "2" give 3 + 2 = 5 rows. Every row carries the record's order_id and
        // status, which is how onEventBus finds them later.
        val list = ArrayList<SplitRecordResult>()
        if (result != null && result.data != null) {
            for (record in result.data!!.data) {
                // 日期
                val date = SplitRecordResult(0, record.order_id, record.status)
                date.date = record.create_time
                list.add(date)
                // Item
                val item = SplitRecordResult(1, record.order_id, record.status)
                item.cover = record.file
                item.title = record.prize_title
                item.type = record.goods_type
                list.add(item)
                // 申请发货
                if (record.goods_type == "1") {
                    val send = SplitRecordResult(2, record.order_id, record.status)
                    send.type = record.goods_type
                    list.add(send)
                }
            }
        }
        // The first response builds the layout manager, the adapter and the row listeners, and
        // ends the refresh that getLazyData or onRefresh triggered.
        if (mAdapter == null) {
            requireView().findViewById<RecyclerView>(R.id.rv_record_lottery).layoutManager = LinearLayoutManager(mContext)
            mAdapter = LotteryRecordAdapter(list)
            mAdapter?.setOnFuncListener(object : LotteryRecordAdapter.RecordFuncListener {
                override fun onSubmit(operatingPos: Int, orderID: String) {
                    this@LotteryAllFragment.mOrderID = orderID
                    val intent = Intent(mContext, AddressListActivity::class.java)
                    startActivityForResult(intent, REQUEST_CODE_ADDRESS)
                }

                override fun onConfirm(operatingPos: Int, orderID: String) {
                    this@LotteryAllFragment.mOrderID = orderID
                    mConfirmDialog.show(childFragmentManager, "confirm")
                }

            })
            requireView().findViewById<RecyclerView>(R.id.rv_record_lottery).adapter = mAdapter
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_record_lottery).finishRefresh()
        } else {
            // When mCurrentPage is above 1, the new rows are appended. Otherwise page 1 replaces
            // the whole list, clears footers and re-enables loading more.
            if (mCurrentPage > 1) {
                mAdapter?.addData(list)
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_record_lottery).finishLoadMore()
            } else {
                mAdapter?.setList(list)
                mAdapter?.removeAllFooterView()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl_record_lottery).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id
                    .srl_record_lottery).resetNoMoreData()
            }
        }
        // For example, page 3 of 3 stops further loading. A null result or null data also makes
        // both sides null and therefore equal, which likewise marks no more data.
        if (result?.data?.current_page == result?.data?.last_page) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_record_lottery).finishLoadMoreWithNoMoreData()
        }
        mHelper.check(mAdapter)
    }

    override fun onConfirmSuccess() {
        EventBusUtils.sendEvent(DefaultEvent("prizeConfirm", mOrderID))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the address picker that carries an intent is used, and the chosen
        // address id is filed against mOrderID.
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            val addressData = data.getSerializableExtra(CacheKey.ADDRESS_INFO)
            if (addressData != null) {
                val addressBean = addressData as AddressListEntity
                mPresenter.fillPrizeAddress(mOrderID, addressBean.member_address_id.toString())
            }
        }
    }

    override fun registerEvent(): Boolean {
        return true
    }

    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        if (event != null) {
            if (event.action == "prizeFill" || event.action == "prizeConfirm") {
                // Scans the adapter rows for ids equal to the event's order id. The first match
                // goes to targetPos and each later match overwrites similarPos, so a type "1"
                // record at rows 4, 5 and 6 gives targetPos 4 and similarPos 6.
                var targetPos = -1
                var similarPos = -1
                mAdapter?.data?.forEachIndexed { index, result ->
                    if (result.id == event.data) {
                        if (targetPos == -1) {
                            targetPos = index
                        } else {
                            similarPos = index
                        }
                    }
                }
                // When no row matches, for example because the order is not loaded, the list
                // reloads from the page that mHelper.refresh returns; otherwise only the matched
                // rows change status.
                if (targetPos == -1) {
                    mCurrentPage = mHelper.refresh(requireView().findViewById(R.id.rv_record_lottery))
                    mPresenter.checkLotteryRecord("all", mCurrentPage.toString())
                } else {
                    mAdapter?.refreshStatus(targetPos, similarPos, false)
                }
                mHelper.check(mAdapter)
            }
        }
    }

    override fun onGetDetailFinish(result: LotteryDetailResult?) {
    }

    override fun onLotterySuccess(result: LotteryPrizeResult?) {
    }

    override fun onLotteryInfo(result: LotteryResult?) {
    }
}
