/*
 * Changes the account's phone number in two steps. The send button asks the presenter to text a
 * code to the typed number; the finish button submits a number and the entered code. sendSuccess
 * records the number the code went to in mNewPhone and starts the 60-second countdown on the send
 * button. modifySuccess then stores that number locally and closes the screen. Because submission
 * uses mNewPhone, editing the number field after sending does not change what is submitted.
 */
package com.belrivel.kemai.ui.activity.mine

import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView

import cc.runa.rsupport.base.activity.BaseRxActivity
import cc.runa.rsupport.network.BaseResult
import cc.runa.rsupport.utils.KeyboardUtil
import cc.runa.rsupport.widget.timer.VerifyCodeTimer

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.SafeInfoResult
import com.belrivel.kemai.bean.mine.PersonalResult
import com.belrivel.kemai.bean.mine.SMSResult
import com.belrivel.kemai.bean.mine.UserAvatarResult
import com.belrivel.kemai.bean.mine.UserInfoResult
import com.belrivel.kemai.bean.mine.UserResult
import com.belrivel.kemai.contract.AccountContract
import com.belrivel.kemai.presenter.AccountPresenter
import com.belrivel.kemai.utils.UserInfoUtils
import com.belrivel.kemai.widget.common.CommonTitleBar

/**
 * 修改手机号：向新手机号发送验证码，提交新手机号和验证码
 */
class ChangePhoneActivity : BaseRxActivity<AccountPresenter>(), AccountContract.View {

    /**
     * Number of the last successful code request. It stays empty until then, and while empty the
     * finish button only shows a toast.
     */
    private var mNewPhone = ""
    /**
     * Created on first use, with 60000 ms in total and a 1000 ms tick.
     */
    private val mTimer by lazy { VerifyCodeTimer(60000, 1000) }

    override fun bindLayoutID(): Int = R.layout.activity_change_phone

    override fun createPresenter(): AccountPresenter = AccountPresenter()

    override fun initResView() {
        findViewById<CommonTitleBar>(R.id.ctb_change_phone)
            .setTitle("修改手机")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() = finish()
                override fun onDeputyClick() = Unit
                override fun onOtherClick() = Unit
            })
        findViewById<TextView>(R.id.tv_send_verify).setOnClickListener {
            // The typed number is trimmed but not checked here; the other two arguments are passed
            // to the presenter as written.
            mPresenter.sentSMS(findViewById<EditText>(R.id.et_phone_number).text.toString().trim(), "10", "")
        }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            val code = findViewById<EditText>(R.id.et_input_code).text.toString().trim()
            // A missing code request is reported before an empty code field, so only one toast
            // shows per tap.
            if (mNewPhone.isEmpty()) showToast("请获取验证码")
            else if (code.isEmpty()) showToast("请填写验证码")
            else mPresenter.changePhone(mNewPhone, code)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs for every touch before normal dispatch, and the event is still passed on
        // afterwards.
        ev?.let { KeyboardUtil.hideSoftInput(this, it) }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // Released before super.onDestroy. Because of the lazy delegate, this also creates the
        // timer if no code was ever sent.
        mTimer.releaseTimer()
        super.onDestroy()
    }

    override fun sendSuccess(result: SMSResult?, phoneNumber: String?) {
        if (null != result) {
            showToast(result.msg)
            // A null phoneNumber is stored as empty, which keeps the finish button blocked.
            mNewPhone = phoneNumber ?: ""
            mTimer.sendVerification(this, findViewById<TextView>(R.id.tv_send_verify))
        } else showToast("验证码发送失败")
    }

    /**
     * 修改成功后保存新手机号并关闭
     */
    override fun modifySuccess(result: BaseResult?) {
        // The result is not checked: whenever this runs, the number is saved locally and the
        // screen closes.
        showToast(result?.msg)
        UserInfoUtils.bindPhone(mNewPhone)
        finish()
    }

    override fun loginSuccess(result: UserInfoResult?) = Unit

    override fun registerSuccess(result: UserInfoResult?) = Unit

    override fun getSafeInfo(result: SafeInfoResult?) = Unit

    override fun pullSuccess(result: PersonalResult?) = Unit

    override fun setAvatarSuccess(result: UserAvatarResult?) = Unit

    override fun refreshSuccess(result: UserResult?) = Unit

    override fun onLogoutSuccess(result: BaseResult?) = Unit
}
