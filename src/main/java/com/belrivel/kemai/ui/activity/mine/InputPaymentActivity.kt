/*
 * Takes a payment code from a code-entry field and pays an order from balance, using the order id
 * passed in the launching intent. When the field reports a full entry, it shows a loading state
 * and, after 500 ms, either reports an order error and clears the field or hands the code to the
 * presenter. The presenter answers through onBalancePay, which returns RESULT_OK on success. The
 * keyboard flag set by the soft-input listener is read in finish to close the keyboard before
 * leaving.
 */
package com.belrivel.kemai.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Handler

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.utils.KeyboardUtil

import com.belrivel.kemai.R
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.PaymentContract
import com.belrivel.kemai.presenter.PaymentPresenter
import com.belrivel.kemai.widget.common.CodeEditText

import kotlinx.android.synthetic.main.activity_payment_input.*

class InputPaymentActivity : BaseRxActivity<PaymentPresenter>(), PaymentContract.View {

    // Kept in step by the soft-input listener so finish knows whether the keyboard is open.
    private var mInputShow = false
    // "-1" marks a missing order id
    internal var mPaymentID = "-1"
    // Created without a looper, so it posts to the creating thread's looper, the UI thread here.
    internal val mHandler = Handler()

    override fun createPresenter() = PaymentPresenter()

    override fun initResView() {
        // A missing extra falls back to "-1", which routes every entry to the error branch below.
        mPaymentID = intent.getStringExtra(CacheKey.ORDER_ID) ?: "-1"

        tv_input_cancel.setOnClickListener { finish() }
        tv_input_retrieve.setOnClickListener {
            startActivity(Intent(mContext, SendSMSActivity::class.java).putExtra(CacheKey.SMS_TYPE, 1))
        }
        KeyboardUtil.attachSoftInput(et_input_code, object : KeyboardUtil.ISoftInputChanged {
            override fun onChanged(isSoftInputShow: Boolean, softInputHeight: Int, viewOffset: Int) {
                mInputShow = isSoftInputShow
            }
        })
        et_input_code.setOnTextListener(object : CodeEditText.OnTextListener {
            override fun onTextFinish(sequence: CharSequence, start: Int) {
                showLoading("支付中")
                if (mPaymentID == "-1") {
                    mHandler.postDelayed({
                        hideLoading(true, "订单异常")
                        // Clearing the field lets the user enter the code again.
                        et_input_code.setText(null)
                    }, 500)
                } else {
                    mHandler.postDelayed({
                        mPresenter.balancePayment(sequence.toString(), mPaymentID)
                    }, 500)
                }
            }
        })
    }

    override fun onBalancePay(isFailure: Boolean, msg: String?) {
        hideLoading(isFailure, msg)
        if (isFailure) {
            // On failure, hideLoading shows the message and closing waits 500 ms.
            mHandler.postDelayed({ finish() }, 500)
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun finish() {
        if (mInputShow) {
            // Closed before super.finish so the input window is released with this screen.
            KeyboardUtil.closeKBoard(mContext, et_input_code)
        }
        super.finish()
        // Called after finish to replace the default exit animation with a fade.
        overridePendingTransition(R.anim.picture_anim_fade_in, R.anim.picture_anim_fade_out)
    }

    // This screen reacts only to onBalancePay, so these code callbacks do nothing.
    override fun setCodeFailure(msg: String) {}

    override fun setCodeSuccess(msg: String) {}

    override fun cacheCodeSuccess(code: String) {}

    override fun bindLayoutID(): Int = R.layout.activity_payment_input

}
