/*
 * First sign-up screen: sends the typed phone number to AccountPresenter.sentSMS. When the
 * presenter reports the code as sent, it opens VerifyActivity with the phone number, the returned
 * code and behaviour flag 1. The screen also colours and wires a text link back to LoginActivity,
 * and hides the keyboard on touches. Of the contract callbacks, only sendSuccess does any work.
 */
package com.belrivel.kemai.ui.activity.start

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.KeyboardUtil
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
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseRxActivity<AccountPresenter>(),  AccountContract.View {
    override fun createPresenter() = AccountPresenter()

    override fun bindLayoutID(): Int {
        window.decorView.setBackgroundResource(R.mipmap.bg_login)
        mImmersionBar
            .statusBarDarkFont(false)
            .init()
        return R.layout.activity_register
    }

    override fun initResView() {
        iv_back.setOnClickListener { finish() }
        tv_next.setOnClickListener {
            // The phone number is sent as typed, with no local check.
            mPresenter.sentSMS(et_phone_number.text.toString(), "1", "")
        }

        // Highlight the text after the question mark as the login link
        val xPos = if(isChinese(mContext)) tv_register_2_login.text.indexOf("？") else tv_register_2_login.text.indexOf("?")
        // If the text reads "Account?Login", indexOf gives 7 and the colour runs from 8 to 13.
        // When the mark is missing, indexOf returns -1, so the whole text is coloured from 0.
        tv_register_2_login.setForeground(xPos + 1, tv_register_2_login.length(), ContextCompat.getColor(mContext, R.color.color0850FC))
        tv_register_2_login.setOnClickListener { startActivity(Intent(mContext, LoginActivity::class.java)) }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { KeyboardUtil.hideSoftInput(this, it) }
        return super.dispatchTouchEvent(ev)
    }

    private fun isChinese(context: Context): Boolean {
        val local = context.resources.configuration.locale
        val language = local.language
        // A language code such as "zh" matches, which selects the full-width question mark.
        return language.endsWith("zh")
    }

    override fun sendSuccess(result: SMSResult?, phoneNumber: String) {
        showToast("验证码已发送")
        // If sms_code is null, Kotlin's toString on the nullable value yields the string "null",
        // and that is what gets passed on.
        startActivity(Intent(mContext, VerifyActivity::class.java)
            .putExtra(CacheKey.SMS_PHONE, phoneNumber)
            .putExtra(CacheKey.SMS_CODE, (result?.sms_code).toString())
            .putExtra(CacheKey.ACCOUNT_BEHAVIOR, 1))
    }

    // Required by AccountContract.View; not acted on in this screen.
    override fun loginSuccess(result: UserInfoResult?) {

    }

    override fun registerSuccess(result: UserInfoResult?) {

    }

    override fun modifySuccess(result: BaseResult?) {

    }

    override fun onLogoutSuccess(result: BaseResult?) {

    }

    override fun pullSuccess(result: PersonalResult?) {

    }

    override fun setAvatarSuccess(result: UserAvatarResult?) {

    }

    override fun refreshSuccess(result: UserResult?) {

    }
    override fun getSafeInfo(result: SafeInfoResult?) {

    }

}
