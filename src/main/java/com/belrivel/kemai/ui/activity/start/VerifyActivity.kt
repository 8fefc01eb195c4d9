/*
 * Checks the SMS code typed by the user against the code passed in the intent. On a match it
 * forwards the phone number and code to the password screen when the behavior extra is 1, or to
 * the reset-password screen when it is 2, and any other behavior shows the network-busy warning.
 * All three extras are read lazily on first use, from the intent that started the screen. Every
 * touch also hides the soft keyboard.
 */
package com.belrivel.kemai.ui.activity.start

import android.content.Intent
import android.view.MotionEvent

import cc.runa.rsupport.base.activity.BaseActivity
import cc.runa.rsupport.utils.KeyboardUtil
import cc.runa.rsupport.utils.StringUtils

import com.belrivel.kemai.R
import com.belrivel.kemai.cons.CacheKey

import kotlinx.android.synthetic.main.activity_verify.*

/**
 * 短信验证码的验证界面
 *
 */
class VerifyActivity : BaseActivity() {

    /**
     * 行为参数
     */
    private val mBehavior: Int by lazy { intent.getIntExtra(CacheKey.ACCOUNT_BEHAVIOR, 0) }
    // Each of these is null when the starting intent did not carry that extra.
    private val mCheckCode: String? by lazy { intent.getStringExtra(CacheKey.SMS_CODE) }
    private val mPhoneNumber: String? by lazy { intent.getStringExtra(CacheKey.SMS_PHONE) }

    override fun bindLayoutID(): Int {
        // Styles the window while returning the layout: the login background fills the decor view
        // and status bar text stays light.
        window.decorView.setBackgroundResource(R.mipmap.bg_login)
        mImmersionBar
            .statusBarDarkFont(false)
            .init()
        return R.layout.activity_verify
    }

    override fun initResView() {
        iv_back.setOnClickListener { finish() }

        tv_next.setOnClickListener { startActivity(Intent(mContext, PasswordActivity::class.java)) }

        tv_next.setOnClickListener {
            val mVerifyCode = et_verify_code.text.toString()
            if (StringUtils.isEmpty(mVerifyCode)) {
                showToast("请填写验证码")
            } else {
                if (StringUtils.equals(mVerifyCode, mCheckCode)) {
                    when (mBehavior) {
                        1 -> {
                            startActivity(
                                Intent(mContext, PasswordActivity::class.java)
                                    .putExtra(CacheKey.SMS_PHONE, mPhoneNumber)
                                    .putExtra(CacheKey.SMS_CODE, mCheckCode)
                            )
                        }
                        2 -> {
                            startActivity(
                                Intent(mContext, ResetPwdActivity::class.java)
                                    .putExtra(CacheKey.SMS_PHONE, mPhoneNumber)
                                    .putExtra(CacheKey.SMS_CODE, mCheckCode)
                            )
                        }
                        else -> showToast(getString(R.string.warn_network_busy))
                    }
                } else {
                    showToast("验证码错误")
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The keyboard helper sees every touch first, and the event is still dispatched unchanged.
        ev?.let { KeyboardUtil.hideSoftInput(this, it) }
        return super.dispatchTouchEvent(ev)
    }

}
