/*
 * Shows one prize order and moves it through its redemption steps by way of the presenter.
 * initResView reads the order id from the launching intent and requests the details.
 * onGetDetailFinish fills the views and picks the action button from the status code. Filling an
 * address (picked through AddressListActivity) and confirming receipt each call the presenter.
 * Both success callbacks send an event tagged with the order id and then reload the details, so
 * the screen redraws after each change. mOrderID is the key that every request shares.
 */
package com.belrivel.kemai.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.utils.EventBusUtils
import cc.runa.rsupport.utils.RViewHolder

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.AddressListEntity
import com.belrivel.kemai.bean.home.LotteryResult
import com.belrivel.kemai.bean.home.lottery.LotteryDetailResult
import com.belrivel.kemai.bean.home.lottery.LotteryPrizeResult
import com.belrivel.kemai.bean.home.lottery.LotteryRecordResult
import com.belrivel.kemai.bean.mine.order.LogisticsResult.ExpressBean
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.LotteryContract
import com.belrivel.kemai.presenter.LotteryPresenter
import com.belrivel.kemai.ui.activity.order.AddressListActivity
import com.belrivel.kemai.ui.activity.start.LoginActivity
import com.belrivel.kemai.utils.SupportHelper
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.decoration.ExpressItemDecoration
import com.belrivel.kemai.widget.dialog.ConfirmDialog

import kotlinx.android.synthetic.main.activity_lottery_detail.*

/**
 * Desc: 中奖详情
 */

class LotteryDetailActivity : BaseRxActivity<LotteryPresenter>(), LotteryContract.View {

    // Created on the first detail result that has express entries. Later results reuse it through
    // setList, so the layout manager and item decoration are set up only once.
    private var mAdapter: ExpressAdapter? = null
    // Set in initResView from the intent; a missing extra falls back to an empty string, which is
    // still passed to each presenter call.
    private var mOrderID: String = ""

    override fun bindLayoutID() = R.layout.activity_lottery_detail

    override fun initResView() {
        ctb_prize_detail.setTitle("中奖订单")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() = finish()
                override fun onDeputyClick() {}
                override fun onOtherClick() {}
            })
        // Support opens only for a logged-in user; otherwise the click opens the login screen
        // instead.
        ll_prize_support.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (UserInfoUtils.isLogged()) {
                    SupportHelper.launchSupport(mContext)
                } else {
                    startActivity(Intent(mContext, LoginActivity::class.java))
                }
            }
        })
        // 订单确认收货
        mConfirmDialog.setOnClickListener(object : ConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // Sends the current order id; a successful result arrives in onConfirmSuccess.
                mPresenter.orderConfirm(mOrderID)
            }

            override fun onCancel() {}
        })
        mOrderID = intent.getStringExtra(CacheKey.ORDER_ID) ?: ""
        mPresenter.getPrizeDetail(mOrderID)
    }

    override fun createPresenter() = LotteryPresenter()

    override fun registerEvent() = true

    // Runs after fillPrizeAddress succeeds. It sends a "prizeFill" event with the order id as
    // payload, then reloads the details so the new status is shown.
    override fun onFillSuccess(msg: String) {
        EventBusUtils.sendEvent(DefaultEvent<String>("prizeFill", mOrderID))
        mPresenter.getPrizeDetail(mOrderID)
    }

    override fun onGetDetailFinish(result: LotteryDetailResult?) {
        // A null result or null data skips the whole block, so the views keep whatever they showed
        // before.
        result?.data?.run {
            // Status is a string code; a value other than "0" to "3" matches no branch and leaves
            // the status text and button unchanged.
            when (status) {
                "0" -> { // 待领取
                    tv_prize_status.text = "待领取"
                    // The button opens the address list for a result; the chosen address comes
                    // back in onActivityResult under REQUEST_CODE_ADDRESS.
                    tv_prize_func.setTips("填写地址")
                        .switchButton(2)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                startActivityForResult(
                                    Intent(mContext, AddressListActivity::class.java),
                                    REQUEST_CODE_ADDRESS
                                )
                            }
                        })
                }
                "1" -> { // 待发货
                    tv_prize_status.text = "待发货"
                    tv_prize_func.visibility = View.GONE
                }
                "2" -> { // 已发货
                    tv_prize_status.text = "已发货"
                    tv_prize_func.setTips("确认收货")
                        .switchButton(2)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // The same lazily built dialog is shown each time; its confirm
                                // handler was attached in initResView.
                                mConfirmDialog.show(supportFragmentManager,"confirm")
                            }
                        })
                }
                "3" -> { // 已完成
                    tv_prize_status.text = "已完成"
                    tv_prize_func.visibility = View.GONE
                }
            }
            tv_prize_time.text = update_time
            Glide.with(mContext).load(file).into(iv_prize_cover)
            tv_prize_name.text = prize_title
            tv_order_number.text = "订单编号：$order_number"
            tv_order_time.text = "中奖时间：$create_time"
            // setForeground(0, 4, ...) colours the first four characters, the label "快递公司", and
            // leaves the colon and the value in their default colour; the number line below does
            // the same for "快递编号".
            tv_express_name.loadOrigin("快递公司：$express_name")
                .setForeground(0, 4, ContextCompat.getColor(mContext, R.color.color4D4D4D))
            tv_express_number.loadOrigin("快递编号：$express_number")
                .setForeground(0, 4, ContextCompat.getColor(mContext, R.color.color4D4D4D))
            // An empty express list leaves the recycler in its layout state; the first non-empty
            // list makes it visible.
            if (express.isNotEmpty()) {
                if (mAdapter == null) {
                    rv_logistics_detail.visibility = View.VISIBLE
                    rv_logistics_detail.isNestedScrollingEnabled = false
                    rv_logistics_detail.layoutManager = LinearLayoutManager(mContext)
                    rv_logistics_detail.addItemDecoration(ExpressItemDecoration(mContext, express))
                    mAdapter = ExpressAdapter(express)
                    rv_logistics_detail.adapter = mAdapter
                } else {
                    mAdapter?.setList(express)
                }
            }
        }
    }

    // Mirrors onFillSuccess with a "prizeConfirm" event, then reloads so the status moves on from
    // shipped.
    override fun onConfirmSuccess() {
        EventBusUtils.sendEvent(DefaultEvent<String>("prizeConfirm", mOrderID))
        mPresenter.getPrizeDetail(mOrderID)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or missing data is ignored; the nullable cast means a missing address
        // extra also sends no request.
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            (data.getSerializableExtra(CacheKey.ADDRESS_INFO) as AddressListEntity?)?.let {
                // Sends the address id as a string together with the current order id; the result
                // arrives in onFillSuccess.
                mPresenter.fillPrizeAddress(mOrderID, it.member_address_id.toString())
            }
        }
    }

    // Lazy, so the dialog is built when initResView first attaches its listener and is reused
    // afterwards.
    private val mConfirmDialog by lazy { ConfirmDialog("是否确认收货？") }

    companion object {
        /**
         * Matched in onActivityResult to tell the address pick apart from other results.
         */
        const val REQUEST_CODE_ADDRESS = 100
    }

    override fun onCheckSuccess(result: LotteryRecordResult?) {

    }

    override fun onLotteryInfo(result: LotteryResult?) {

    }

    override fun onLotterySuccess(result: LotteryPrizeResult?) {

    }

    // Binds each ExpressBean's status and context text into one row of the logistics list.
    inner class ExpressAdapter(data: MutableList<ExpressBean>) :
        BaseQuickAdapter<ExpressBean, RViewHolder>(R.layout.item_logistics_express, data) {

        override fun convert(holder: RViewHolder, item: ExpressBean) {
            holder.setText(R.id.tv_express_status, item.status)
            holder.setText(R.id.tv_express_detail, item.context)
        }

    }

}
