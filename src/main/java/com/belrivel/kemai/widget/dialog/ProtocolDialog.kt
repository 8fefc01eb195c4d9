/*
 * Shows a centred dialog holding a WebViewWrapper that loads a fixed page, with two buttons that
 * report to an OnClickListener as onCancel or onConfirm. The fragment forwards its pause, resume
 * and destroy callbacks to the web view so page activity follows the dialog's lifecycle. The
 * listener must be set through setOnClickListener; without it the buttons do nothing.
 */
package com.belrivel.kemai.widget.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.belrivel.kemai.R
import com.belrivel.kemai.widget.common.WebViewWrapper

class ProtocolDialog : DialogFragment() {

    /**
     * Held only in memory, so a recreated fragment has no listener until it is set again.
     */
    private var mListener: OnClickListener? = null
    private var mProtocolWv: WebViewWrapper? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.confirm_dialog)
    }

    fun setOnClickListener(listener: OnClickListener) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_protocol, container, false)
        mProtocolWv = view.findViewById<WebViewWrapper>(R.id.wv_app_protocol)
         mProtocolWv?.loadUrl("https://app.example/download/privacy_statement.html")

        view.findViewById<TextView>(R.id.tv_quit_app).setOnClickListener(object : View.OnClickListener {
            override fun onClick(i: View) {
                mListener?.onCancel()
            }
        })

        view.findViewById<TextView>(R.id.tv_go_guide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(i: View) {
                mListener?.onConfirm()
            }
        })
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        val window = dialog?.window
        val params = window?.attributes

        params?.gravity = Gravity.CENTER
        // Width is the screen width minus view_60_dp, e.g. 1080 px minus 180 px leaves 900 px.
        params?.width = resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.view_60_dp);
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (window != null) {
            window.attributes = params
        }
        // A zero colour is fully transparent, so only the layout's own background shows around the
        // content.
        window?.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun onPause() {
        super.onPause()
        mProtocolWv?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mProtocolWv?.onResume()
    }


    override fun onDestroy() {
        mProtocolWv?.onDestroy()
        super.onDestroy()
    }


    interface OnClickListener {
        fun onConfirm()
        fun onCancel()
    }
}
