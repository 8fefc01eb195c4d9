/*
 * Sets a payment password in two steps. The first entry goes to the presenter's cachePaymentCode,
 * and cacheCodeSuccess stores the returned code in mCacheCode. Whether mCacheCode is empty decides
 * which step drawPageStep shows, what the submit button does and how back behaves. On
 * confirmation, resetPaymentCode (with the stored user's phone) or setPaymentCode is called,
 * depending on how the screen was launched.
 */
package com.belrivel.kemai.ui.activity.mine

import android.app.Activity
import android.os.Handler
import android.widget.TextView

import cc.runa.rsupport.base.activity.BaseRxActivity

import com.belrivel.kemai.R
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.PaymentContract
import com.belrivel.kemai.presenter.PaymentPresenter
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CodeEditText
import com.belrivel.kemai.widget.common.CommonTitleBar

class SetPaymentActivity : BaseRxActivity<PaymentPresenter>(), PaymentContract.View {

    /**
     * True only when the PAY_CHANNEL extra equals 1, which selects the reset call with the phone
     * number. A missing extra defaults to 0, so it is false.
     */
    private var mIsRetrieve = false
    /**
     * Empty means the first step. Otherwise it holds the first code as returned to
     * cacheCodeSuccess.
     */
    private var mCacheCode = ""

    override fun bindLayoutID(): Int {
        return R.layout.activity_payment_set
    }

    override fun createPresenter(): PaymentPresenter {
        return PaymentPresenter()
    }

    override fun initResView() {
        // 初始化状态
        mIsRetrieve = intent.getIntExtra(CacheKey.PAY_CHANNEL, 0) == 1
        // 标题栏设置
        findViewById<CommonTitleBar>(R.id.ctb_set_payment)
            .setTitle("设置支付密码")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    onBackPressed()
                }

                override fun onDeputyClick() {
                }

                override fun onOtherClick() {
                }
            })
        // 页面的步骤处理
        drawPageStep()
    }

    override fun cacheCodeSuccess(code: String) {
        mCacheCode = code
        // The field is cleared so the confirmation entry starts blank.
        findViewById<CodeEditText>(R.id.et_payment_code).setText("")
        // 重新绘制页面步骤
        drawPageStep()
    }

    override fun setCodeSuccess(msg: String) {
        hideLoading(false, msg)
        // The 500 ms delay gives hideLoading's message time to show before RESULT_OK is returned
        // and the screen closes.
        Handler().postDelayed({
            setResult(Activity.RESULT_OK)
            finish()
        },500)
    }

    override fun setCodeFailure(msg: String) {
        hideLoading(true, msg)
    }

    override fun onBalancePay(isFailure: Boolean, msg: String?) {
    }

    override fun onFailure(msg: String?) {
        super.onFailure(msg)
        // Any failure clears the field but keeps mCacheCode, so the user stays on the same step.
        findViewById<CodeEditText>(R.id.et_payment_code).setText("")
    }

    private fun drawPageStep() {
        // Each call rebinds the submit listener and replaces the previous one, so the button
        // always matches the current step.
        if (mCacheCode.isEmpty()) {
            findViewById<TextView>(R.id.tv_set_tips).text = "请输入新支付密码"
            findViewById<TextView>(R.id.tv_set_submit).text = "下一步"
            findViewById<TextView>(R.id.tv_set_submit).setOnClickListener {
                mPresenter.cachePaymentCode(findViewById<CodeEditText>(R.id.et_payment_code).text.toString())
            }
        } else {
            findViewById<TextView>(R.id.tv_set_tips).text = "请再次输入新支付密码"
            findViewById<TextView>(R.id.tv_set_submit).text = "完成"
            findViewById<TextView>(R.id.tv_set_submit).setOnClickListener {
                if (mIsRetrieve) {
                    mPresenter.resetPaymentCode(mCacheCode,
                        findViewById<CodeEditText>(R.id.et_payment_code).text.toString(),
                        UserInfoUtils.getUser().data.phone)
                } else {
                    mPresenter.setPaymentCode(mCacheCode,
                        findViewById<CodeEditText>(R.id.et_payment_code).text.toString())
                }
            }
        }
    }

    override fun onBackPressed() {
        if (mCacheCode.isEmpty()) {
            super.onBackPressed()
        } else {
            // Back from the confirmation step puts the first code back into the field and clears
            // the cache, returning to step one. For example, entering 123456 and then pressing
            // back shows 123456 again.
            findViewById<CodeEditText>(R.id.et_payment_code).setText(mCacheCode)
            mCacheCode = ""
            drawPageStep()
        }
    }
}
