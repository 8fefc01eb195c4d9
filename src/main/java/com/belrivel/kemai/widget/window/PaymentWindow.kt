/*
 * Presents a bottom popup for choosing one of three payment channels and dims the host window
 * while it is open. It reports either onPayNow with the checked channel or onCancel.
 * switchPayChannel keeps the radio buttons exclusive by setting all three, not through a group.
 * Every dismiss resets them to the default channel, which is WECHAT once hideBalance has run and
 * BALANCE otherwise. The mActiveClose flag carries the reason for closing into dismiss: the close
 * icon and touches above the popup set it so onCancel fires, while the pay button clears it.
 */
package com.belrivel.kemai.widget.window

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import cc.runa.rsupport.widget.roller.WheelView
import com.belrivel.kemai.R

class PaymentWindow(val context: Context, window: Window, val parent: ViewGroup) : PopupWindow() {

    private var mWindow: Window? = window
    private var mTitleTv: TextView? = null
    private var mBalanceLayout: LinearLayout? = null
    private var mBalanceDivider: View? = null
    private var mSortWv: WheelView<String>? = null
    private var mListener: OnPayListener? = null
    private var mHideBalance = false
    /**
     * True when the coming dismiss is a cancellation that must report onCancel; dismiss clears it
     * every time.
     */
    private var mActiveClose = false

    private var mBalanceRb: RadioButton? = null
    private var mWechatRb: RadioButton? = null
    private var mAlipayRb: RadioButton? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.window_pay_method, parent, false)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = context.resources.getDimensionPixelSize(R.dimen.view_416_dp)
        setBackgroundDrawable(ColorDrawable())
        animationStyle = R.style.selector_window_anim
        isFocusable = true
        isOutsideTouchable = false
        isTouchable = true
        // Lets the soft keyboard open while the popup is shown and resize it.
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        setTouchInterceptor { _, event ->
            if (event.y < 0) {
                activeClose()
                true
            } else {
                false
            }
        }
        bindView(contentView)
    }

    fun activeClose() {
        mActiveClose = true
        dismiss()
    }

    fun setWindowTitle(title: String) {
        mTitleTv?.text = title
    }

    fun setPayListener(listener: OnPayListener) {
        mListener = listener
    }

    fun hideBalance() {
        mHideBalance = true
        mBalanceLayout?.visibility = View.GONE
        mBalanceDivider?.visibility = View.GONE
        switchPayChannel(WECHAT)
    }

    private fun bindView(view: View) {
        mTitleTv = view.findViewById(R.id.tv_pay_title)
        mBalanceLayout = view.findViewById(R.id.ll_payment_balance)
        mBalanceDivider = view.findViewById(R.id.view_divider_balance)
        mBalanceRb = view.findViewById(R.id.rb_balance)
        mWechatRb = view.findViewById(R.id.rb_wechat)
        mAlipayRb = view.findViewById(R.id.rb_alipay)
        mBalanceRb?.setOnClickListener { switchPayChannel(BALANCE) }
        mWechatRb?.setOnClickListener { switchPayChannel(WECHAT) }
        mAlipayRb?.setOnClickListener { switchPayChannel(ALIPAY) }

        view.findViewById<TextView>(R.id.tv_pay_now).setOnClickListener {
            when {
                // The first checked button wins. If none is checked, no payment is reported but
                // the popup still closes.
                mBalanceRb?.isChecked == true -> mListener?.onPayNow(BALANCE)
                mWechatRb?.isChecked == true -> mListener?.onPayNow(WECHAT)
                mAlipayRb?.isChecked == true -> mListener?.onPayNow(ALIPAY)
            }
            // Cleared so that dismiss does not also report onCancel after a payment.
            mActiveClose = false
            dismiss()
        }
        view.findViewById<ImageView>(R.id.iv_close_pay).setOnClickListener {
            activeClose()
        }
    }

    private fun switchPayChannel(channel: Int) {
        when (channel) {
            BALANCE -> {
                mBalanceRb?.isChecked = true
                mWechatRb?.isChecked = false
                mAlipayRb?.isChecked = false
            }
            WECHAT -> {
                mBalanceRb?.isChecked = false
                mWechatRb?.isChecked = true
                mAlipayRb?.isChecked = false
            }
            ALIPAY -> {
                mBalanceRb?.isChecked = false
                mWechatRb?.isChecked = false
                mAlipayRb?.isChecked = true
            }
        }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        setBackGroundLevel(0.5f)
        // 滚动至第三项
        mSortWv?.setSelection(2)
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        // A back key press also closes the popup through dismiss; it is detected from the tracked
        // key state and reported as a cancel.
        if (isKeyDown(this)) {
            mListener?.onCancel()
        }
        if (mActiveClose) {
            mListener?.onCancel()
            mActiveClose = false
        } else {
            mActiveClose = false
        }
        setBackGroundLevel(1f)
        super.dismiss()
        // Reset after closing so the next show starts on the default channel.
        if (mHideBalance) {
            switchPayChannel(WECHAT)
        } else {
            switchPayChannel(BALANCE)
        }
    }

    fun show() {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    private fun setBackGroundLevel(alpha: Float) {
        // Assigning the attributes back is what applies the new alpha to the host window: 0.5 dims
        // it on show and 1 restores it on dismiss.
        val lp: WindowManager.LayoutParams? = mWindow?.attributes
        lp?.alpha = alpha
        mWindow?.attributes = lp
    }

    private fun isKeyDown(popupWindow: PopupWindow): Boolean {
        val contentView = popupWindow.contentView
        return if (contentView != null) {
            // The key dispatcher state is read from the view two levels above the content view; if
            // either level is missing, no back press is reported.
            val view = (contentView.parent as? View)?.parent as? View ?: return false
            val keyDispatcherState: KeyEvent.DispatcherState = view.keyDispatcherState
            val tr: Boolean = keyDispatcherState.isTracking(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            if (tr) {
                // Resetting stops the same back press from being seen again.
                keyDispatcherState.reset()
            }
            tr
        } else {
            false
        }
    }

    interface OnPayListener {
        fun onPayNow(payType: Int)
        fun onCancel()
    }

    companion object {
        /**
         * Values passed as payType to onPayNow.
         */
        const val BALANCE = 0
        const val WECHAT = 1
        const val ALIPAY = 2
    }

}
