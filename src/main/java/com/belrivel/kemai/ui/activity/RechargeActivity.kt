/*
 * Lets the user enter a recharge amount, choose WeChat or Alipay, confirm it on a second screen
 * and then pay through that channel's SDK. The chosen channel lives in mRechargeChannel, which
 * both the confirm intent and the result handler read. Submitting validates the amount, dims the
 * window and starts DoubleConfirmActivity. On RESULT_OK the presenter fetches order info for the
 * channel, and its callbacks pass that info to the matching payment SDK. The outcome then arrives
 * as a "recharge" event, which on success returns RESULT_OK and closes the activity after one
 * second.
 */
package com.belrivel.kemai.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.MotionEvent

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.bean.DefaultEvent
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.KeyboardUtil

import com.gyf.immersionbar.ImmersionBar
import com.belrivel.kemai.R
import com.belrivel.kemai.base.KMApplication
import com.belrivel.kemai.bean.WalletResult
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.WalletContract
import com.belrivel.kemai.presenter.WalletPresenter
import com.belrivel.kemai.ui.activity.mine.DoubleConfirmActivity
import com.belrivel.kemai.utils.AliPayHelper
import com.belrivel.kemai.utils.MoneyValueFilter
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.window.PaymentWindow
import com.tencent.mm.opensdk.modelpay.PayReq

import kotlinx.android.synthetic.main.activity_recharge.*

class RechargeActivity : BaseRxActivity<WalletPresenter>(), WalletContract.View {

    // 1 = WeChat, 2 = Alipay
    private var mRechargeChannel = 1

    // Built on first show only; the listener swaps the channel icon and label along with
    // mRechargeChannel, and any channel other than 1 or 2 leaves the current choice unchanged.
    private val mPayWindow: PaymentWindow by lazy {
        PaymentWindow(mContext, window, ll_recharge_parent).apply {
            hideBalance()
            setPayListener(object : PaymentWindow.OnPayListener {

                override fun onPayNow(channel: Int) {
                    when (channel) {
                        1 -> {
                            mRechargeChannel = 1
                            iv_recharge_channel.setImageResource(R.mipmap.ic_wallet_wechat)
                            tv_recharge_channel.text = "微信"
                        }
                        2 -> {
                            mRechargeChannel = 2
                            iv_recharge_channel.setImageResource(R.mipmap.ic_wallet_alipay)
                            tv_recharge_channel.text = "支付宝"
                        }
                    }
                }

                override fun onCancel() {
                }
            })
        }
    }

    // The status bar is set to transparent with dark text and the keyboard is excluded, alongside
    // returning the layout id.
    override fun bindLayoutID(): Int {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .flymeOSStatusBarFontColor(android.R.color.black)
            .fullScreen(true)
            .keyboardEnable(false).init()
        return R.layout.activity_recharge
    }

    override fun initResView() {
        ctb_recharge.setTitle(getString(R.string.label_recharge), -1).setButtonVisible(true, false).setBackIconRes(R.mipmap.ic_back_white).setOnTitleListener(object: CommonTitleBar.OnClickListener {

            override fun onBackClick() {
                finish()
            }

            override fun onDeputyClick() {}

            override fun onOtherClick() {}
        })

        ll_recharge_channel.setOnClickListener {
            mPayWindow.show()
        }

        // The anonymous subclass overrides nothing, so input is limited exactly as
        // MoneyValueFilter limits it.
        et_recharge_amount.filters = arrayOf(object : MoneyValueFilter() {

        })

        tv_recharge_submit.setOnClickListener {
            // The amount is kept as text and passed on unchanged; it is only parsed here for
            // checking, so "0.00" parses to 0.0 and is rejected.
            val amount = et_recharge_amount.text.toString()
            if (amount.isEmpty()) {
                showToast("请输入充值金额")
                return@setOnClickListener
            }
            if (amount.toDouble() <= 0) {
                showToast("请输入正确的金额")
                return@setOnClickListener
            }
            // The window stays dimmed while the confirm screen is on top and is restored in
            // onActivityResult.
            setBackGroundLevel(0.5f)
            startActivityForResult(
                Intent(mContext, DoubleConfirmActivity::class.java)
                    .putExtra(CacheKey.CONFIRM_TYPE, DoubleConfirmActivity.CONFIRM_RECHARGE)
                    .putExtra(CacheKey.CONFIRM_CHANNEL, mRechargeChannel)
                    .putExtra(CacheKey.CONFIRM_PRICE, amount),
                REQUEST_CONFIRM)
        }
    }

    // Each touch first gives KeyboardUtil a chance to hide the soft keyboard, then dispatches as
    // usual.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            KeyboardUtil.hideSoftInput(this, ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CONFIRM) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The amount is read again from the input field, not from the confirm screen's
                    // result.
                    when (mRechargeChannel) {
                        1 -> {
                            val wxManager = KMApplication.getWXManager()
                            // WeChat is only asked for order info when its app is installed;
                            // otherwise the user is only shown a toast.
                            if (wxManager.isWXAppInstalled()) {
                                mPresenter.getWxPayInfo(et_recharge_amount.text.toString())
                            } else {
                                showToast("请先安装微信客户端")
                            }
                        }
                        2 -> mPresenter.getAliPayInfo(et_recharge_amount.text.toString())
                        else -> showToast(getString(R.string.warn_network_busy))
                    }
                }
                Activity.RESULT_CANCELED -> {

                }
                else -> showToast(getString(R.string.warn_network_busy))
            }
            // Alpha goes back to 1 for every result of the confirm request, including a cancel.
            setBackGroundLevel(1f)
        }
    }

    /**
     * 设置屏幕背景透明度
     */
    private fun setBackGroundLevel(alpha: Float) {
        // The attributes are changed and then assigned back, because setting them on the window is
        // what applies the new alpha.
        val layoutParams = window?.attributes
        layoutParams?.alpha = alpha
        window?.attributes = layoutParams
    }

    override fun createPresenter(): WalletPresenter = WalletPresenter()

    override fun onApplySuccess(result: BaseResult?) {}

    override fun getAliPayInfo(result: AlipayInfoEntity?) {
        // The order info is passed on even when result is null, tagged "recharge".
        AliPayHelper.getInstance().startPayment(this, result?.result, "recharge")
    }

    override fun getWxPayInfo(result: WxPayInfoEntity?) {
        if (result != null) {
            // Each payment field is copied from the server's order info, and extData carries
            // "recharge", the same action string that onEventBus filters on.
            val req = PayReq()
            req.appId = "YOUR_WX_APP_ID"
            req.partnerId = result.result?.partnerid
            req.prepayId = result.result?.prepayid
            req.packageValue = result.result?.packageX
            req.nonceStr = result.result?.noncestr
            req.timeStamp = (result.result?.timestamp).toString()
            req.sign = result.result?.sign
            req.extData = "recharge"
            KMApplication.getWXManager().sendReq(req)
        }
    }

    override fun getWalletFinish(result: WalletResult?) {

    }

    // Only "recharge" events are handled, and their data is cast to Boolean. On success the
    // activity waits 1000 ms before setting RESULT_OK and finishing.
    override fun onEventBus(event: DefaultEvent<Any>?) {
        super.onEventBus(event)
        if (event != null) {
            if (event.action == "recharge") {
                if (event.data as Boolean) {
                    showToast("充值成功")
                    Handler().postDelayed({
                        setResult(Activity.RESULT_OK)
                        finish()
                    }, 1000)
                } else {
                    showToast("充值失败")
                }
            }
        }
    }

    override fun registerEvent(): Boolean = true

    companion object {
        /**
         * Lets onActivityResult tell the confirm screen's result apart from other requests.
         */
        const val REQUEST_CONFIRM = 100
    }
}
