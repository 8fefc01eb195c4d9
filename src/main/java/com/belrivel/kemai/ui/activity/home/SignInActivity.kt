/*
 * Shows a monthly sign-in calendar where the user can sign in for today or make up (reissue) an
 * earlier day of the current month after confirming a points cost. initResView attaches the
 * listeners and then asks the presenter for sign info. onGetInfoSuccess builds the confirm dialog
 * and fills the calendar. A day click stores the pending day in mReissueDay, confirming sends it
 * to the presenter, and onReissueOrSign refreshes the calendar and clears it. A failed load shows
 * a toast and closes the screen.
 */
package com.belrivel.kemai.ui.activity.home

import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import cc.runa.rsupport.base.activity.BaseRxActivity
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.SignInfoResult
import com.belrivel.kemai.contract.SignContract
import com.belrivel.kemai.presenter.SignPresenter
import com.belrivel.kemai.widget.calendar.CalendarListView
import com.belrivel.kemai.widget.dialog.ConfirmDialog
import kotlinx.android.synthetic.main.activity_sign_in.*
import java.util.Date

class SignInActivity : BaseRxActivity<SignPresenter>(), SignContract.View  {

    /**
     * Exists only after sign info loads, so a reissuable day clicked before then ends in the busy
     * toast.
     */
    private var mConfirmDialog: ConfirmDialog? = null
    /**
     * Day of month waiting for confirmation, where -1 means none. onConfirm skips the presenter
     * call while it is -1.
     */
    private var mReissueDay = -1

    override fun bindLayoutID(): Int = R.layout.activity_sign_in

    override fun initResView() {
        iv_sign_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        tv_calendar_title.setShadowLayer(resources.getDimension(R.dimen.view_3_dp), 0f,
            resources.getDimension(R.dimen.view_2_dp), ContextCompat.getColor(mContext, R.color.colorBlack50))

        tv_sign_in.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.signIn()
            }

        })

        lv_calendar_date.setOnDateClickListener(object : CalendarListView.OnDateClickListener {
            override fun onDateClick(view: View, date: Date) {
                // Date.month is zero-based and the year is not compared, so only days in the same
                // calendar month as today react.
                if (date.month == Date().month) {
                    // null when sign info is not loaded yet or the dialog is missing
                    val toast = lv_calendar_date.getDateAdapter().getSignInfo()?.let { it ->
                        mReissueDay = date.date
                        // Days are 1-based and the list is 0-based, so day 5 reads entry 4. Both
                        // branches yield Unit, so toast is null only when there is no sign info or
                        // no dialog.
                        return@let if (it[mReissueDay - 1].isReissue) {
                            mConfirmDialog?.show(supportFragmentManager, "sign")
                        } else {
                            mReissueDay = -1
                        }
                    }
                    if (toast == null) showToast(getString(R.string.warn_network_busy))
                }

            }
        })

        // Runs only after every listener is attached. The result arrives in onGetInfoSuccess or
        // onGetInfoFail.
        mPresenter.getSignInfo()
    }

    override fun finish() {
        super.finish()
        // Placed after super.finish so the fade applies to every close, including the close button
        // and the delayed close on failure.
        overridePendingTransition(R.anim.picture_anim_fade_in, R.anim.picture_anim_fade_out)
    }

    override fun createPresenter(): SignPresenter {
        return SignPresenter()
    }

    override fun onGetInfoSuccess(result: SignInfoResult?) {
        if (result != null) {
            // The message includes consume_sign, the points a reissue costs. Each successful load
            // replaces the previous dialog.
            mConfirmDialog = ConfirmDialog(
                "是否确认补签\n补签需要消耗${result.data.consume_sign}积分",
                false)
            mConfirmDialog?.setOnClickListener(object : ConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    if (mReissueDay != -1) mPresenter.reissue(mReissueDay)
                }

                override fun onCancel() {

                }

            })

            lv_calendar_date.getDateAdapter().bindSignInfo(result.data.sign_list)

            // day of month is the last "-" separated part of the date parameter
            val dateParam = mPresenter.getDateParam()
            // For a value ending in "-07", the text after the last dash is "07", which parses to
            // 7. A value without "-" is parsed whole, and non-digits throw NumberFormatException.
            val day = dateParam.substring(dateParam.lastIndexOf("-") + 1, dateParam.length).toInt()

            result.data.sign_list.forEach {
                if (it.day == day)
                    // With no matching day, the button keeps its layout text.
                    tv_sign_in.text = if (it.is_sign) "已签到" else "签到"
            }
        } else {
            // A null result is treated as a failure with no message, so the default busy warning
            // shows and the screen closes.
            onGetInfoFail(null)
        }
    }

    override fun onGetInfoFail(msg: String?) {
        showToast(msg?: getString(R.string.warn_network_busy))
        // Handler() uses the calling thread's looper. finish runs one second after the toast.
        Handler().postDelayed(object : Runnable{
            override fun run() {
                finish()
            }
        }, 1000)
    }

    override fun onReissueOrSign(day: Int, fromSign: Boolean) {
        // Only a sign-in changes the button. A reissue only refreshes that day's calendar entry.
        if (fromSign) tv_sign_in.text = "已签到"
        lv_calendar_date.getDateAdapter().updateSignInfo(day)
        // Cleared so that a later confirm without a new day click sends nothing.
        mReissueDay = -1
    }

}
