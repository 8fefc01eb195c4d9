/*
 * Lets the user set a login password. Tapping finish trims the typed text and passes it to the
 * account presenter, whose answer comes back through the AccountContract.View callbacks. Only
 * modifySuccess acts: it shows the returned message and closes the screen. The other callbacks are
 * empty because this view contract is also implemented by screens such as SettingActivity.
 */
package com.belrivel.kemai.ui.activity.mine

import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView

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
import com.belrivel.kemai.contract.AccountContract
import com.belrivel.kemai.presenter.AccountPresenter
import com.belrivel.kemai.widget.common.CommonTitleBar

class SetPasswordActivity : BaseRxActivity<AccountPresenter>(), AccountContract.View {

    override fun bindLayoutID(): Int {
        return R.layout.activity_set_password
    }

    override fun initResView() {
        // 标题栏设置
        findViewById<CommonTitleBar>(R.id.ctb_set_password)
            .setTitle("设置登录密码")
            .setButtonVisible(true, false)
            .setOnTitleListener(object : CommonTitleBar.OnClickListener {
                override fun onBackClick() {
                    finish()
                }

                override fun onDeputyClick() {
                }

                override fun onOtherClick() {
                }
            })
        // 完成设置按钮处理
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            // The field is not checked here, so an empty or all-space entry is sent as an empty
            // string. Trimming means leading and trailing spaces never reach the presenter.
            mPresenter.setLoginPassword(findViewById<EditText>(R.id.et_password).text.toString().trim())
        }
    }

    override fun createPresenter(): AccountPresenter {
        return AccountPresenter()
    }

    override fun registerSuccess(result: UserInfoResult?) {
    }

    override fun loginSuccess(result: UserInfoResult?) {
    }

    override fun onLogoutSuccess(result: BaseResult?) {
    }

    override fun refreshSuccess(result: UserResult?) {
    }

    override fun pullSuccess(result: PersonalResult?) {
    }

    override fun setAvatarSuccess(result: UserAvatarResult?) {
    }

    override fun modifySuccess(result: BaseResult?) {
        // result may be null, and then a null message is handed to showToast.
        showToast(result?.msg)
        // The screen closes right after the toast, and the toast stays on screen after the
        // activity is gone.
        finish()
    }

    override fun getSafeInfo(result: SafeInfoResult?) {
    }

    override fun sendSuccess(result: SMSResult?, phoneNumber: String?) {
    }

    /** 强制键盘的输入区域之外收起 */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch is offered to hideSoftInput before normal dispatch, so the keyboard check
        // runs even when a child view consumes the event. A null event skips the check but still
        // goes to super.
        ev?.let { KeyboardUtil.hideSoftInput(this, it) }
        return super.dispatchTouchEvent(ev)
    }
}
