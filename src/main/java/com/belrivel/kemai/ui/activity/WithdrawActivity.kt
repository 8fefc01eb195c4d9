/*
 * Collects a withdrawal amount and a payout channel, confirms them on a second screen, then
 * submits the withdrawal through the wallet presenter. The balance passed in the launching intent
 * labels the screen and fills the field on "withdraw all". A payment window sets mWithdrawChannel
 * and the channel row's icon and label. Submitting checks the amount, dims the window and starts
 * DoubleConfirmActivity for a result. On RESULT_OK, onActivityResult calls applyWithdraw, and
 * onApplySuccess hands RESULT_OK back to the caller and closes.
 */
package com.belrivel.kemai.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.KeyboardUtil
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.WalletResult
import com.belrivel.kemai.bean.mine.order.AlipayInfoEntity
import com.belrivel.kemai.bean.mine.order.WxPayInfoEntity
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.WalletContract
import com.belrivel.kemai.presenter.WalletPresenter
import com.belrivel.kemai.ui.activity.mine.DoubleConfirmActivity
import com.belrivel.kemai.utils.MoneyValueFilter
import com.belrivel.kemai.widget.common.CommonTitleBar
import com.belrivel.kemai.widget.window.PaymentWindow

class WithdrawActivity : BaseRxActivity<WalletPresenter>(), WalletContract.View {
    /**
     * Selected channel: 1 for WeChat, 2 for Alipay. It starts at 1 and is read both when the
     * confirm screen is launched and when the request is submitted.
     */
    private var mWithdrawChannel = 1
    /**
     * Built on first use, when the channel row is tapped, so the parent view lookup runs after the
     * layout is bound; its balance line is hidden.
     */
    private val mPayWindow: PaymentWindow by lazy {
        PaymentWindow(mContext, window, findViewById(R.id.rv_withdraw_parent)).apply {
            hideBalance()
            setWindowTitle("选择到账方式")
            setPayListener(object : PaymentWindow.OnPayListener {
                override fun onCancel() {}

                override fun onPayNow(channel: Int) {
                    // Any channel value other than 1 or 2 leaves the previous selection and labels
                    // unchanged.
                    when (channel) {
                        1 -> {
                            mWithdrawChannel = 1
                            findViewById<ImageView>(R.id.iv_withdraw_channel).setImageResource(R.mipmap.ic_wallet_wechat)
                            findViewById<TextView>(R.id.tv_withdraw_channel).text = "微信"
                        }
                        2 -> {
                            mWithdrawChannel = 2
                            findViewById<ImageView>(R.id.iv_withdraw_channel).setImageResource(R.mipmap.ic_wallet_alipay)
                            findViewById<TextView>(R.id.tv_withdraw_channel).text = "支付宝"
                        }
                    }
                }
            })
        }
    }

    override fun bindLayoutID(): Int = R.layout.activity_withdraw

    override fun initResView() {
        // 标题栏
        findViewById<CommonTitleBar>(R.id.ctb_withdraw).setTitle(getString(R.string.label_withdraw), -1).setButtonVisible(true,false).setBackIconRes(R.mipmap.ic_back_white).setOnTitleListener(object : CommonTitleBar.OnClickListener {
            override fun onBackClick() {
                finish()
            }

            override fun onDeputyClick() {
            }

            override fun onOtherClick() {
            }
        })
        // 零钱余额
        val balance = intent.getStringExtra(CacheKey.CHANGE_BALANCE) ?: "0.00"
        findViewById<TextView>(R.id.tv_change_balance).text = "零钱余额¥$balance，"
        // 提现金额过滤
        findViewById<EditText>(R.id.et_withdraw_amount).filters = arrayOf(object : MoneyValueFilter() {})
        // 全部提现
        findViewById<TextView>(R.id.tv_withdraw_all).setOnClickListener {
            findViewById<EditText>(R.id.et_withdraw_amount).setText(balance)
            // Puts the cursor after the inserted balance, e.g. at index 4 for "0.00".
            findViewById<EditText>(R.id.et_withdraw_amount).setSelection(balance.length)
        }
        // 到账方式
        findViewById<LinearLayout>(R.id.ll_withdraw_channel).setOnClickListener {
            mPayWindow.show()
        }
        // 立即提现
        findViewById<TextView>(R.id.tv_withdraw_submit).setOnClickListener {
            val withdrawAmount = findViewById<EditText>(R.id.et_withdraw_amount).text.toString()
            // Empty and non-positive amounts are rejected with a toast; "0" or "0.00" parse to 0.0
            // and hit the second check. The amount is not compared with the balance here.
            if (withdrawAmount.isEmpty()) {
                showToast("请输入提现金额")
            } else {
                if (withdrawAmount.toDouble() <= 0) {
                    showToast("请输入正确的金额")
                } else {
                    // Half alpha stays while the confirm screen is open and is restored in
                    // onActivityResult.
                    setBackGroundLevel(0.5f)
                    startActivityForResult(Intent(mContext, DoubleConfirmActivity::class.java).putExtra(CacheKey.CONFIRM_TYPE, DoubleConfirmActivity.CONFIRM_WITHDRAW).putExtra(CacheKey.CONFIRM_CHANNEL, mWithdrawChannel).putExtra(CacheKey.CONFIRM_PRICE, withdrawAmount), REQUEST_CONFIRM)
                }
            }
        }
    }

    /**
     * Every touch is first passed to KeyboardUtil.hideSoftInput, then dispatched normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            KeyboardUtil.hideSoftInput(this, it)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun createPresenter(): WalletPresenter = WalletPresenter()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CONFIRM -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // The amount is read from the field again rather than from the result.
                        // Channel 1 is sent as "2" and any other as "1". The Alipay phone and name
                        // from the result default to empty strings.
                        mPresenter.applyWithdraw(findViewById<EditText>(R.id.et_withdraw_amount).text.toString(),if (mWithdrawChannel==1) "2" else "1",data?.getStringExtra(CacheKey.ALIPAY_PHONE)?:"",data?.getStringExtra(CacheKey.ALIPAY_NAME)?:"")
                    }
                    Activity.RESULT_CANCELED -> {
                    }
                    else -> {
                        showToast(getString(R.string.warn_network_busy))
                    }
                }
                // Opacity is restored for every result of this request, cancel included.
                setBackGroundLevel(1.0f)
            }
        }
    }

    override fun onApplySuccess(result: BaseResult?) {
        showToast(result?.msg)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The altered attributes must be written back to the window for the alpha to take effect.
     */
    private fun setBackGroundLevel(alpha: Float) {
        val lp = window?.attributes
        lp?.alpha = alpha
        window?.attributes = lp
    }

    /**
     * These contract callbacks are not used by this screen.
     */
    override fun getWalletFinish(result: WalletResult?) {

    }

    override fun getAliPayInfo(result: AlipayInfoEntity?) {

    }

    override fun getWxPayInfo(result: WxPayInfoEntity?) {

    }

    companion object {
        /**
         * Ties startActivityForResult to the matching branch in onActivityResult.
         */
        const val REQUEST_CONFIRM = 0x0064
    }
}
