/*
 * Last step of password recovery: takes the phone number and verification code from extras and the
 * new password twice from the form. All four go to AccountPresenter.forgetPwd. On modifySuccess it
 * shows the server message and opens LoginActivity. registerSuccess, if reported, opens
 * InterestActivity. The other contract callbacks do nothing.
 */
package com.belrivel.kemai.ui.activity.start

import android.content.Intent
import android.view.MotionEvent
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
import kotlinx.android.synthetic.main.activity_pwd_reset.*

class ResetPwdActivity : BaseRxActivity<AccountPresenter>(),  AccountContract.View {
    // Lazily read at the first Finish tap; null when the extra is absent.
    private val mVerifyCode by lazy { intent.getStringExtra(CacheKey.SMS_CODE) }
    private val mPhoneNumber by lazy { intent.getStringExtra(CacheKey.SMS_PHONE) }

    override fun createPresenter() = AccountPresenter()

    override fun bindLayoutID(): Int {
        window.decorView.setBackgroundResource(R.mipmap.bg_login)
        mImmersionBar
            .statusBarDarkFont(false)
            .init()
        return R.layout.activity_pwd_reset
    }

    override fun initResView() {
        iv_back.setOnClickListener { finish() }
        tv_finish.setOnClickListener {
            val password = et_pwd_set.text.toString()
            val confirm = et_pwd_confirm.text.toString()
            // The order differs from register's: here it is phone, code, password, confirmation.
            // Matching of the two entries is left to the presenter.
            mPresenter.forgetPwd(mPhoneNumber, mVerifyCode, password, confirm)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each touch goes to KeyboardUtil first, so it can hide the soft keyboard.
        ev?.let { KeyboardUtil.hideSoftInput(this, it) }
        return super.dispatchTouchEvent(ev)
    }

    // Required by AccountContract.View; not acted on in this screen.
    override fun sendSuccess(result: SMSResult?, phoneNumber: String?) {

    }

    override fun loginSuccess(result: UserInfoResult?) {

    }

    override fun registerSuccess(result: UserInfoResult?) {
        showToast(result?.msg)
        startActivity(Intent(mContext, InterestActivity::class.java))
    }

    override fun modifySuccess(result: BaseResult?) {
        // This screen is not finished, so Back from the login page returns here.
        showToast(result?.msg)
        startActivity(Intent(mContext, LoginActivity::class.java))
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
