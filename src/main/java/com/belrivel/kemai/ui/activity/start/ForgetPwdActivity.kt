/*
 * First step of password recovery: the user enters a phone number, and tapping next asks
 * AccountPresenter to send an SMS. The sendSuccess callback then opens VerifyActivity with the
 * phone number, the returned code and an ACCOUNT_BEHAVIOR value of 2. Every other
 * AccountContract.View callback is an empty stub, and the back arrow only finishes the activity
 * without touching stored user data.
 */
package com.belrivel.kemai.ui.activity.start

import android.content.Intent
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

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

class ForgetPwdActivity : BaseRxActivity<AccountPresenter>(), AccountContract.View {

    override fun createPresenter(): AccountPresenter {
        return AccountPresenter()
    }

    override fun bindLayoutID(): Int {
        val decorView = window.decorView
        decorView.setBackgroundResource(R.mipmap.bg_login)
        mImmersionBar.statusBarDarkFont(false).init()
        return R.layout.activity_pwd_forget
    }

    override fun initResView() {
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.tv_next).setOnClickListener {
            // The request type goes to the presenter as the string "2", while sendSuccess forwards
            // the integer 2 as ACCOUNT_BEHAVIOR.
            mPresenter.sentSMS(
                findViewById<AppCompatEditText>(R.id.et_phone_number).text.toString(),
                "2", ""
            )//forget
        }
    }

    override fun sendSuccess(result: SMSResult?, phoneNumber: String?) {
        showToast("验证码已发送")
        // sms_code is converted with toString, so a missing result or code reaches VerifyActivity
        // as the text "null" rather than as an absent extra.
        startActivity(
            Intent(mContext, VerifyActivity::class.java).putExtra(
                CacheKey.SMS_PHONE, phoneNumber
            ).putExtra(CacheKey.SMS_CODE, result?.sms_code.toString()).putExtra(
                CacheKey.ACCOUNT_BEHAVIOR, 2
            )
        )
    }

    override fun registerSuccess(result: UserInfoResult?) {

    }

    override fun loginSuccess(result: UserInfoResult?) {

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

    override fun onLogoutSuccess(result: BaseResult?) {

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Hides the soft keyboard on every touch before normal dispatch.
        ev?.let { KeyboardUtil.hideSoftInput(this, it) }
        return super.dispatchTouchEvent(ev)
    }

}
