/*
 * Links a phone number to the current user through AccountPresenter in two steps. First an SMS
 * request, whose sendSuccess callback stores the phone number and code and starts the countdown on
 * the code button; then a bind request that uses that stored number. The base class calls
 * bindLayoutID and initResView, and the presenter answers through the AccountContract.View
 * callbacks, most of which are empty here. onTips ends the flow by recording the number, draining
 * LoginActivity through the application monitor and finishing, while leaving with back clears the
 * stored user.
 */
package com.belrivel.kemai.ui.activity.start

import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.KeyboardUtil
import cc.runa.rsupport.widget.timer.VerifyCodeTimer

import com.belrivel.kemai.R
import com.belrivel.kemai.base.KMApplication
import com.belrivel.kemai.bean.SafeInfoResult
import com.belrivel.kemai.bean.mine.PersonalResult
import com.belrivel.kemai.bean.mine.SMSResult
import com.belrivel.kemai.bean.mine.UserAvatarResult
import com.belrivel.kemai.bean.mine.UserInfoResult
import com.belrivel.kemai.bean.mine.UserResult
import com.belrivel.kemai.contract.AccountContract
import com.belrivel.kemai.presenter.AccountPresenter
import com.belrivel.kemai.utils.UserInfoUtils

class BindActivity : BaseRxActivity<AccountPresenter>(), AccountContract.View {

    override fun bindLayoutID(): Int {
        window.decorView.setBackgroundResource(R.mipmap.bg_login)
        mImmersionBar.statusBarDarkFont(false).init()
        return R.layout.activity_bind
    }

    override fun initResView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_verify_code).setOnClickListener {
            mPresenter.sentSMS(
                findViewById<EditText>(R.id.et_account_number).text.toString(),
                "10", ""
            )
        }
        // Until sendSuccess has stored a code, this button requests the SMS again instead of
        // binding. After that it binds mPhoneNumber, which is the number from the last successful
        // send, so editing the number field afterwards does not change which number is bound.
        findViewById<TextView>(R.id.tv_bind).setOnClickListener {
            if (mVerifyCode.isNullOrEmpty())
                mPresenter.sentSMS(
                    findViewById<EditText>(R.id.et_account_number).text.toString(),
                    "10", ""
                )
            else
                mPresenter.bindPhone(
                    mPhoneNumber,
                    findViewById<EditText>(R.id.et_account_pwd).text.toString(),
                    UserInfoUtils.getUnionID(),
                    UserInfoUtils.getSinaID()
                )
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Hides the soft keyboard on every touch, then dispatches the event as usual.
        ev?.let { KeyboardUtil.hideSoftInput(this, it) }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Created lazily on first use; onDestroy also touches it, so it is built there if no code was
     * ever sent.
     */
    private val mTimer: VerifyCodeTimer by lazy { VerifyCodeTimer(60000, 1000) }
    private var mVerifyCode: String? = null
    private var mPhoneNumber: String? = null

    override fun onDestroy() {
        mTimer.releaseTimer()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The back arrow also routes here, so leaving the screen either way clears the stored user
        // after the normal back handling.
        UserInfoUtils.cleanUser()
    }

    override fun registerSuccess(result: UserInfoResult?) {
    }

    override fun loginSuccess(result: UserInfoResult?) {
    }

    override fun sendSuccess(result: SMSResult?, phoneNumber: String?) {
        showToast(result?.msg)
        mPhoneNumber = phoneNumber
        mVerifyCode = result?.sms_code.toString()
        mTimer.sendVerification(this, findViewById(R.id.tv_verify_code))
    }

    override fun refreshSuccess(result: UserResult?) {

    }

    override fun getSafeInfo(result: SafeInfoResult?) {
    }

    override fun modifySuccess(result: BaseResult?) {
    }

    override fun pullSuccess(result: PersonalResult?) {
    }

    override fun setAvatarSuccess(result: UserAvatarResult?) {
    }

    override fun onTips(msg: String?) {
        super.onTips(msg)

        UserInfoUtils.bindPhone(mPhoneNumber)

        KMApplication.getMonitor().drainActivity(LoginActivity::class.java)
        finish()
    }

    override fun onLogoutSuccess(result: BaseResult?) {

    }

    override fun createPresenter(): AccountPresenter {
        return AccountPresenter()
    }
}
