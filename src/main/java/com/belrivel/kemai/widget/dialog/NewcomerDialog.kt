/*
 * Shows a centred gift dialog of fixed width whose receive button calls go2Newcomer on the
 * listener and then dismisses, while the close icon only dismisses. onStart sizes the window and
 * turns off cancelling, so the back key and taps outside do not close it.
 */
package com.belrivel.kemai.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.belrivel.kemai.R

/**
 * 自定义对话框，自定义回调
 */
class NewcomerDialog : DialogFragment() {

    /**
     * Null until setNewcomerListener is called; while it is null, the receive button only closes
     * the dialog.
     */
    private var mListener: OnNewcomerListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.confirm_dialog)
    }

    fun setNewcomerListener(listener: OnNewcomerListener) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_newcomer, container, false)

        view.findViewById<View>(R.id.tv_gift_receive).setOnClickListener {
            // Called before dismiss so the host acts while the dialog is still attached.
            mListener?.go2Newcomer()
            dismiss()
        }
        view.findViewById<View>(R.id.iv_gift_close).setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        var params: WindowManager.LayoutParams? = null
        if (dialog != null) {
            params = dialog.window?.attributes

        }
        params?.gravity = Gravity.CENTER
        // Fixed width taken from view_292_dp, whatever the screen width.
        params?.width = resources.getDimensionPixelSize(R.dimen.view_292_dp)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Set again on every start, so only the two buttons above can close the dialog.
        isCancelable = false
    }

    interface OnNewcomerListener {
        fun go2Newcomer()
    }
}
