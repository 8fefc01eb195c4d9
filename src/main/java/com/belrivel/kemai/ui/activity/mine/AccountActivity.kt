/*
 * Lists the account's security items and sends each tap to the matching SMS or setup screen. The
 * presenter is asked for the safety state on every onResume. getSafeInfo stores that state in
 * mSafeInfo and fills the three status labels. All three click handlers read mSafeInfo, so taps
 * before the first non-null result do nothing. Coming back from a launched screen runs onResume
 * again, so the labels pick up changes made there. The other callbacks of the shared account
 * contract are empty here.
 */
package com.belrivel.kemai.ui.activity.mine

import android.content.Intent
import android.view.View
import android.widget.TextView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.PhoneUtil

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
import com.belrivel.kemai.widget.common.CommonTitleBar

/**
 * 账户安全：登录密码、手机号、支付密码
 */
class AccountActivity : BaseRxActivity<AccountPresenter>(), AccountContract.View {

    /**
     * Last non-null safety state; it stays null until the first result arrives, and while it is
     * null all three rows ignore taps.
     */
    private var mSafeInfo: SafeInfoResult? = null

    override fun bindLayoutID(): Int = R.layout.activity_account

    override fun createPresenter(): AccountPresenter = AccountPresenter()

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_account)
            .setTitle("账户安全")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() = finish()
                override fun onDeputyClick() = Unit
                override fun onOtherClick() = Unit
            })
        // 登录密码：已设置为修改(5)，未设置为设置(4)
        findViewById<View>(R.id.ll_account_password).setOnClickListener {
            mSafeInfo?.let {
                // Only the exact string "1" counts as set. Any other value, including an empty
                // one, sends SMS type 4.
                startActivity(Intent(mContext, SendSMSActivity::class.java)
                    .putExtra(CacheKey.SMS_TYPE, if (it.result.password_state == "1") 5 else 4))
            }
        }
        // 修改手机号(3)
        findViewById<View>(R.id.ll_account_phone).setOnClickListener {
            // The state is not read here; the null check only holds the action back until safety
            // info has loaded.
            mSafeInfo?.let {
                startActivity(Intent(mContext, SendSMSActivity::class.java).putExtra(CacheKey.SMS_TYPE, 3))
            }
        }
        // 支付密码：已设置为找回(1)，未设置直接设置
        findViewById<View>(R.id.ll_account_payment).setOnClickListener {
            mSafeInfo?.let {
                if (it.result.pay_state == "1") {
                    startActivity(Intent(mContext, SendSMSActivity::class.java).putExtra(CacheKey.SMS_TYPE, 1))
                } else {
                    // With no payment password yet, setup opens directly without an SMS step.
                    startActivity(Intent(mContext, SetPaymentActivity::class.java))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Queried on each resume rather than once at setup, so the labels refresh after a password
        // or phone change.
        mPresenter.querySafeInfo()
    }

    override fun getSafeInfo(result: SafeInfoResult?) {
        // A null result keeps the previous state and labels unchanged.
        if (result == null) return
        mSafeInfo = result
        findViewById<TextView>(R.id.tv_password_state).text = if (result.result.password_state == "1") "修改" else "未设置"
        // The phone number is passed through PhoneUtil.fuzzyPhone before it is displayed.
        findViewById<TextView>(R.id.tv_phone_state).text = PhoneUtil.fuzzyPhone(result.result.phone)
        findViewById<TextView>(R.id.tv_payment_state).text = if (result.result.pay_state == "1") "找回" else "未设置"
    }

    /**
     * This callback and the ones below it are unused by this screen.
     */
    override fun loginSuccess(result: UserInfoResult?) = Unit

    override fun registerSuccess(result: UserInfoResult?) = Unit

    override fun sendSuccess(result: SMSResult?, phoneNumber: String?) = Unit

    override fun modifySuccess(result: BaseResult?) = Unit

    override fun pullSuccess(result: PersonalResult?) = Unit

    override fun setAvatarSuccess(result: UserAvatarResult?) = Unit

    override fun refreshSuccess(result: UserResult?) = Unit

    override fun onLogoutSuccess(result: BaseResult?) = Unit
}
