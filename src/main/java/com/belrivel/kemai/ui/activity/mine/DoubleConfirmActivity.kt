/*
 * Shows a confirmation screen for either a recharge or a withdrawal. The CONFIRM_TYPE extra picks
 * the texts and the leave-confirmation dialog, and CONFIRM_CHANNEL picks the channel icon and
 * label. Committing returns RESULT_OK; leaving goes through the dialog, whose onCancel callback
 * returns RESULT_CANCELED. An unknown type or channel shows a toast and finishes.
 */
package com.belrivel.kemai.ui.activity.mine

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import cc.runa.rsupport.base.activity.BaseActivity
import com.belrivel.kemai.R
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.widget.dialog.ConfirmDialog

/**
 * Description:二次确认界面
 */
class DoubleConfirmActivity : BaseActivity() {

    /**
     * Set only for the two known types; it stays null otherwise, and back presses then do nothing.
     */
    private var mConfirmDialog: ConfirmDialog? = null

    companion object {
        const val CONFIRM_RECHARGE = 0
        const val CONFIRM_WITHDRAW = 1
    }

    /**
     * Read once from the launch intent; a missing extra gives -1, which reaches the else branch
     * below.
     */
    private val mCurrentType: Int by lazy {
        intent.getIntExtra(CacheKey.CONFIRM_TYPE, -1)
    }

    override fun bindLayoutID(): Int = R.layout.activity_double_confirm

    override fun initResView() {
        findViewById<ImageView>(R.id.iv_close_confirm).setOnClickListener {
            this.onBackPressed()
        }

        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The launch intent itself is reused as result data, so the caller's extras come back
            // alongside the trimmed name and phone, which are read even when ll_alipay_info stays
            // hidden.
            setResult(RESULT_OK, intent.putExtra(CacheKey.ALIPAY_NAME, findViewById<AppCompatEditText>(R.id.et_confirm_name).text.toString().trim()).putExtra(CacheKey.ALIPAY_PHONE, findViewById<AppCompatEditText>(R.id.et_confirm_phone).text.toString().trim()))
            finish()
        }

        when (mCurrentType) {
            CONFIRM_RECHARGE -> {
                findViewById<TextView>(R.id.tv_confirm_title).text = "付款详情"
                findViewById<TextView>(R.id.tv_confirm_content).text = "充值"
                findViewById<TextView>(R.id.tv_confirm_type).text = "付款方式"

                mConfirmDialog = ConfirmDialog("是否放弃本次付款？", "放弃", "继续付款")
                findViewById<TextView>(R.id.tv_commit).text = "立即付款"
            }
            CONFIRM_WITHDRAW -> {
                findViewById<TextView>(R.id.tv_confirm_title).text = "提现详情"
                findViewById<TextView>(R.id.tv_confirm_content).text = "提现"
                findViewById<TextView>(R.id.tv_confirm_type).text = "到账方式"

                mConfirmDialog = ConfirmDialog("是否放弃本次提现？", "放弃", "继续提现")
                findViewById<TextView>(R.id.tv_commit).text = "立即提现"
            }
            else -> {
                showToast("参数异常，请稍后重试")
                // finish() does not return from initResView, so the channel setup below still
                // runs.
                finish()
            }
        }

        mConfirmDialog?.setOnClickListener(object : ConfirmDialog.OnClickListener {
            override fun onCancel() {
                // Waits 500 ms on the current thread's looper before returning RESULT_CANCELED and
                // closing.
                Handler().postDelayed({
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }, 500)
            }

            // Does nothing, so this choice leaves the user on the confirmation screen.
            override fun onConfirm() {
            }
        })

        findViewById<TextView>(R.id.tv_confirm_price).text = intent.getStringExtra(CacheKey.CONFIRM_PRICE)
        // channel: 1 = WeChat, 2 = Alipay
        when (intent.getIntExtra(CacheKey.CONFIRM_CHANNEL, -1)) {
            1 -> {
                findViewById<ImageView>(R.id.iv_confirm_channel).setImageResource(R.mipmap.ic_wallet_wechat)
                findViewById<TextView>(R.id.tv_confirm_channel).text = "微信"
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_confirm_channel).setImageResource(R.mipmap.ic_wallet_alipay)
                findViewById<TextView>(R.id.tv_confirm_channel).text = "支付宝"
                // Name and phone entry is shown only for Alipay withdrawals, with focus moved to
                // the name field.
                if (mCurrentType == CONFIRM_WITHDRAW) {
                    (findViewById<LinearLayout>(R.id.ll_alipay_info)).visibility = View.VISIBLE
                    findViewById<AppCompatEditText>(R.id.et_confirm_name).requestFocus()
                }
            }
            else -> {
                showToast("参数异常，请稍后重试")
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so back never closes the screen directly; only the dialog's
        // onCancel path does.
        mConfirmDialog?.show(supportFragmentManager, "back")
    }

}
