/*
 * Checks the user with an SMS code before opening a follow-up screen. The SMS_TYPE extra picks the
 * title, the code type passed to sentSMS and the next screen: 1 opens SetPaymentActivity, 3
 * ChangePhoneActivity, 4 or 5 SetPasswordActivity. The code goes to the stored user's phone;
 * sendSuccess keeps the returned sms_code and starts the countdown, and the next button compares
 * the typed code with that copy on the device. The other AccountContract.View callbacks do nothing
 * here.
 */
package com.belrivel.kemai.ui.activity.mine

import android.content.Intent
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.KeyboardUtil
import cc.runa.rsupport.utils.PhoneUtil
import cc.runa.rsupport.widget.timer.VerifyCodeTimer

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.SafeInfoResult
import com.belrivel.kemai.bean.mine.PersonalResult
import com.belrivel.kemai.bean.mine.SMSResult
import com.belrivel.kemai.bean.mine.UserAvatarResult
import com.belrivel.kemai.bean.mine.UserInfoResult
import com.belrivel.kemai.bean.mine.UserResult
import com.belrivel.kemai.cons.CacheKey
import com.belrivel.kemai.contract.AccountContract
import com.belrivel.kemai.presenter.AccountPresenter
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CommonTitleBar

/**
 * 发送短信
 */
class SendSMSActivity : BaseRxActivity<AccountPresenter>(), AccountContract.View {

    /**
     * Stays empty until sendSuccess stores a code, which is how the next button knows no code has
     * been requested yet.
     */
    private var mCacheCode = ""
    /**
     * Falls back to 0 when the extra is absent; with 0 the title is "发送短信" and the send button
     * sends nothing.
     */
    private var mType = 0
    /**
     * 60000 ms total with a 1000 ms tick, so the send button counts down 60 steps.
     */
    private val mTimer by lazy { VerifyCodeTimer(60000, 1000) }

    override fun bindLayoutID(): Int = R.layout.activity_send_sms

    override fun createPresenter(): AccountPresenter = AccountPresenter()

    override fun initResView() {
        mType = intent.getIntExtra(CacheKey.SMS_TYPE, 0)
        findViewById<CommonTitleBar>(R.id.ctb_send_sms)
            .setTitle(when (mType) {
                5 -> "修改密码"
                3 -> "修改手机"
                1 -> "找回密码"
                4 -> "设置密码"
                else -> "发送短信"
            }).setButtonVisible(true, false).setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() = onBackPressed()
                override fun onDeputyClick() = Unit
                override fun onOtherClick() = Unit
            })
        findViewById<TextView>(R.id.tv_sms_tips).text = "验证码已发送到绑定手机号\n" + PhoneUtil.fuzzyPhone(UserInfoUtils.getUser().data.phone)
        findViewById<TextView>(R.id.tv_send_verify).setOnClickListener {
            when (mType) {
                // The second argument is the code type: type 1 sends "3", type 3 sends "10", types
                // 4 and 5 send "4". Any other type sends nothing.
                1 -> mPresenter.sentSMS(UserInfoUtils.getUser().data.phone, "3", "")
                3 -> mPresenter.sentSMS(UserInfoUtils.getUser().data.phone, "10", "")
                4, 5 ->
                    mPresenter.sentSMS(UserInfoUtils.getUser().data.phone, "4", "")
            }
        }
        findViewById<TextView>(R.id.tv_send_next).setOnClickListener {
            // Checks run in order: no code fetched, empty input, then mismatch. Input is trimmed,
            // so " 1234 " matches a stored "1234".
            if (0 == mCacheCode.length) showToast("请获取验证码")
            else {
                val input = findViewById<EditText>(R.id.et_input_code).text.toString().trim()
                if (0 == input.length) showToast("请填写验证码")
                else if (mCacheCode != input) showToast("验证码错误")
                else {
                    // Ends the countdown before leaving the screen.
                    mTimer?.onFinish()
                    when (mType) {
                        4, 5 -> {
                            startActivity(Intent(mContext, SetPasswordActivity::class.java))
                            finish()
                        }
                        3 -> {
                            startActivity(Intent(mContext, ChangePhoneActivity::class.java))
                            finish()
                        }
                        1 -> {
                            startActivity(Intent(mContext, SetPaymentActivity::class.java).putExtra(CacheKey.PAY_CHANNEL, 1))
                            finish()
                        }
                        else -> showToast(getString(R.string.warn_network_busy))
                    }
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch is first passed to KeyboardUtil.hideSoftInput, then dispatched as usual.
        ev?.let { KeyboardUtil.hideSoftInput(this, ev) }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // Releases the timer so it does not keep ticking on a destroyed activity's views.
        mTimer?.releaseTimer()
        super.onDestroy()
    }

    override fun sendSuccess(result: SMSResult?, phoneNumber: String?) {
        if (null != result) {
            showToast(result.msg)
            // The code is kept as a string because the next button compares it with the trimmed
            // EditText text.
            mCacheCode = result.sms_code.toString()
            // The countdown is tied to the send button, which shows the remaining time.
            mTimer?.sendVerification(this, findViewById<TextView>(R.id.tv_send_verify))
        } else showToast("验证码发送失败")
    }

    /**
     * The remaining AccountContract.View callbacks are not used by this screen and return Unit.
     */
    override fun registerSuccess(result: UserInfoResult?) = Unit

    override fun loginSuccess(result: UserInfoResult?) = Unit

    override fun pullSuccess(result: PersonalResult?) = Unit

    override fun refreshSuccess(result: UserResult?) = Unit

    override fun modifySuccess(result: BaseResult?) = Unit

    override fun setAvatarSuccess(result: UserAvatarResult?) = Unit

    override fun getSafeInfo(result: SafeInfoResult?) = Unit

    override fun onLogoutSuccess(result: BaseResult?) = Unit
}
