/*
 * Runs the daily lottery screen: it loads the activity info on start, allows a draw when
 * permitted, shows a prize dialog chosen by prize type, and for physical prizes collects a
 * shipping address. onLotteryInfo fills mHasParticipate, mLotteryID and mLotteryTime, which gate
 * and parameterize startLottery. onLotterySuccess stores mOrderID, which fillPrizeAddress uses
 * after AddressListActivity returns an address. The title bar's share icon opens a ShareWindow,
 * and the back button dismisses that window before leaving the screen.
 */
package com.belrivel.kemai.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import cc.runa.rsupport.base.activity.BaseRxActivity
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.goods.AddressListEntity
import com.belrivel.kemai.bean.home.LotteryResult
import com.belrivel.kemai.bean.home.lottery.LotteryDetailResult
import com.belrivel.kemai.bean.home.lottery.LotteryPrizeResult
import com.belrivel.kemai.bean.home.lottery.LotteryRecordResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.LotteryContract
import com.belrivel.kemai.presenter.LotteryPresenter
import com.belrivel.kemai.ui.activity.order.AddressListActivity
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.dialog.LuckyDrawDialog
import com.belrivel.kemai.widget.window.ShareWindow

class DailyLotteryActivity : BaseRxActivity<LotteryPresenter>(), LotteryContract.View {
    /**
     * Starts true, so taps on the draw area only show a toast until onLotteryInfo reports
     * draw_type "0".
     */
    private var mHasParticipate = true
    /**
     * Replaced on each draw; empty means there is no order to attach an address to.
     */
    private var mOrderID = ""
    private var mLotteryID = ""
    /**
     * Sent together with mLotteryID when starting a draw.
     */
    private var mLotteryTime = ""

    /**
     * Lazy so the parent view is looked up only after the layout is bound.
     */
    private val mShareWindow: ShareWindow by lazy {
        ShareWindow(this, findViewById(R.id.ll_parent_lottery), 2)
    }

    override fun bindLayoutID(): Int {
        return R.layout.activity_daily_lottery
    }

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_daily_lottery).setTitle("每日抽奖", -1).setBackIconRes(R.mipmap.ic_back_white).setOtherIconRes(R.mipmap.ic_share_white).setOnTitleListener(object : CommonTitleBar.OnClickListener {
            override fun onBackClick() {
                finish()
            }

            override fun onDeputyClick() {

            }

            override fun onOtherClick() {
                mShareWindow.showAtLocation(findViewById<View>(R.id.ll_parent_lottery), Gravity.BOTTOM, 0, 0)
            }
        })
        // 分享信息
        mShareWindow.bindShareInfo("每日抽奖", "点击参与每日抽奖", "https://share.example/download/index.html", R.drawable.ic_lottery_picture)
        // 抽奖
        findViewById<ImageView>(R.id.iv_lottery_area).setOnClickListener {
            if (mHasParticipate) {
                showToast("您已参与抽奖")
            } else {
                mPresenter.startLottery(mLotteryID, mLotteryTime)
            }
        }
        // 中奖记录
        findViewById<LinearLayoutCompat>(R.id.ll_winning_record).setOnClickListener {
            startActivity(Intent(mContext, LotteryRecordActivity::class.java))
        }
        // 活动信息
        mPresenter.getLotteryInfo()
    }

    override fun onBackPressed() {
        if (mShareWindow.isShowing) {
            mShareWindow.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    override fun createPresenter(): LotteryPresenter = LotteryPresenter()

    override fun onLotteryInfo(result: LotteryResult?) {
        result?.run {
            // Any draw_type other than "0", null included, counts as already drawn and blocks the
            // draw tap.
            mHasParticipate = draw_type != "0"
            mLotteryID = result.data.activity_id
            mLotteryTime = result.data.update_time
            val stringBuilder = StringBuilder()
            // Each rule goes on its own line with a trailing newline, e.g. ["a","b"] becomes
            // "a\nb\n".
            for (rule in result.data.action_rule) {
                stringBuilder.append(rule).append("\n")
            }
            findViewById<TextView>(R.id.tv_lottery_rules).text = stringBuilder.toString()
        }
    }

    override fun onLotterySuccess(result: LotteryPrizeResult?) {
        result?.run {
            // Refreshed from the draw result, so a second tap is blocked unless the server still
            // reports "0".
            mHasParticipate = result.data.draw_type != "0"
            mOrderID = result.order_id
            // "1" is a physical prize with an address step, "2" shows points from integral, "3"
            // shows an image prize, "4" is no prize, and anything else only toasts the message.
            when (result.data.prize_type) {
                "1" -> {
                    // 实物
                    LuckyDrawDialog.Builder(mContext).setTitle(result.msg).setContentUrl(result.data.file).setLeftButton("立即兑换") { dialog, which ->
                        dialog.dismiss()
                        // Without an order ID the user is sent to the winning records instead of
                        // the address picker.
                        if (mOrderID.isEmpty()) {
                            showToast("请在中将记录中查看")
                        } else {
                            // The chosen address comes back in onActivityResult under
                            // REQUEST_CODE_ADDRESS.
                            startActivityForResult(Intent(mContext, AddressListActivity::class.java), REQUEST_CODE_ADDRESS)
                        }
                    }.create().show()
                }
                "2" -> {
                    // 积分
                    LuckyDrawDialog.Builder(mContext).setTitle(result.msg).setContentPicBg(R.drawable.icon_dialog_lucky_draw_center_bg).setCenterValue(result.data.integral).setUnit("积分").setLeftButton("立即领取") { dialog, _ ->
                        dialog.dismiss()
                        showToast("领取成功")
                    }.create().show()
                }
                "3" -> {
                    LuckyDrawDialog.Builder(mContext).setTitle(result.msg).setContentUrl(result.data.file).setLeftButton("立即领取") { dialog, _ ->
                        dialog.dismiss()
                        showToast("领取成功")
                    }.create().show()
                }
                "4" -> {
                    // 一贫如洗
                    LuckyDrawDialog.Builder(mContext).setTitle(result.msg).setContentPicBg(R.drawable.icon_dialog_lucky_draw_not).setLeftButton("确认") { dialog, _ ->
                        dialog.dismiss()
                    }.create().show()
                }
                else -> {
                    showToast(result.msg)
                }
            }
        }
    }

    /**
     * Confirm, detail and check callbacks are unused on this screen.
     */
    override fun onConfirmSuccess() {

    }

    override fun onGetDetailFinish(result: LotteryDetailResult?) {

    }

    override fun onCheckSuccess(result: LotteryRecordResult?) {

    }

    /**
     * Shows the server message once the prize address has been submitted.
     */
    override fun onFillSuccess(msg: String) {
        showToast(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_ADDRESS -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // The address arrives as a Serializable extra and is cast to
                        // AddressListEntity. Its member_address_id is sent as text with the stored
                        // order ID. If the extra is missing, nothing is sent.
                        data?.getSerializableExtra(CacheKey.ADDRESS_INFO)?.let {
                            val addressInfo = it as AddressListEntity
                            mPresenter.fillPrizeAddress(mOrderID, addressInfo.member_address_id.toString())
                        }
                    }
                    else -> {
                        // Any non-OK result, backing out included, points the user to the winning
                        // records.
                        showToast("请在中将记录中查看")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Request code for the address picker, matched in onActivityResult.
         */
        const val REQUEST_CODE_ADDRESS = 0x64
    }
}
