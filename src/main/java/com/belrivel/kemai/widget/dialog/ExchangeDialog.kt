/*
 * Shows a result popup for an exchange. The constructor flag picks a success or failure icon and
 * text, and the dialog closes itself 1.5 s after show. The style is set in onCreate, the view is
 * built in onCreateView, and the window is sized in onStart. The timer is started only from the
 * overridden show, so other ways of showing the dialog do not schedule the auto-dismiss.
 */
package com.belrivel.kemai.widget.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.belrivel.kemai.R

/**
 * true shows the success icon and text; the default false shows the failure variant.
 */
class ExchangeDialog constructor(private val isExchange: Boolean = false) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.confirm_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_exchange, container, false)
        if (isExchange) {
            view.findViewById<ImageView>(R.id.iv_exchange_icon)
                    .setImageResource(R.drawable.ic_dialog_finish)
            view.findViewById<TextView>(R.id.tv_exchange_tips).text = "兑换成功"
        } else {
            view.findViewById<ImageView>(R.id.iv_exchange_icon)
                    .setImageResource(R.drawable.ic_dialog_failed)
            view.findViewById<TextView>(R.id.tv_exchange_tips).text = "兑换失败"
        }
        // Back presses and outside taps do not close the dialog, so the timer in show is the only
        // dismissal here.
        isCancelable = false

        return view
    }

    override fun onStart() {
        super.onStart()
        val window: Window? = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.let {
            it.gravity = Gravity.CENTER
            it.width = resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.view_90_dp)
            // Fixed height instead of wrap content, unlike ConfirmDialog.
            it.height = resources.getDimensionPixelSize(R.dimen.view_350_dp)
            window?.attributes = it
            window?.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Auto-dismiss after being shown briefly, also when the app has gone to the background
        Handler().postDelayed({
            // Unlike dismiss, this does not throw if the state has already been saved when the
            // timer fires.
            dismissAllowingStateLoss()
        }, 1500)
    }


}
