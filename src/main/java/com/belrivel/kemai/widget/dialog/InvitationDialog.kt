/*
 * Collects a code from the user in a non-cancelable popup. The constructor flag titles it for
 * either an exchange code or an invitation code. Confirm trims the input and shows a toast when it
 * is empty. Otherwise it closes the keyboard, and 200 ms later it passes the key to the
 * OperationListener and clears the field. The confirm path does not dismiss; only the close icon
 * does. setDialogListener returns the dialog, so it can be chained before show.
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import cc.runa.rsupport.utils.KeyboardUtil
import com.belrivel.kemai.R

class InvitationDialog constructor(private val isExchange: Boolean = false) : DialogFragment() {

    /**
     * When null, a confirm still clears the field but delivers the key nowhere.
     */
    private var mListener: OperationListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.confirm_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_invitation, container, false)
        val titleTv = view.findViewById<TextView>(R.id.tv_invitation_title)
        val tipsTv = view.findViewById<TextView>(R.id.tv_invitation_tips)
        val inputEt = view.findViewById<EditText>(R.id.et_input_key)

        if (isExchange) {
            titleTv.text = "填写兑换码"
        } else {
            titleTv.text = "填写邀请码"
            // Only the invitation variant replaces the tips text; the exchange variant keeps
            // whatever the layout defines.
            tipsTv.text = getString(R.string.tx_mine_gif_for_newcomer)
        }

        view.findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
            context?.let { it1 -> KeyboardUtil.closeKBoard(it1, view) }
            Handler().postDelayed({
                dismiss()
            }, 200)
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Trimming makes input of only spaces count as empty, so "  " gets the toast and no
            // callback.
            val key = inputEt.text.toString().trim()
            if (key.isEmpty()) {
                Toast.makeText(context, "请输入兑换码", Toast.LENGTH_SHORT).show()
            } else {
                context?.let { it1 -> KeyboardUtil.closeKBoard(it1, view) }
                // Deliver the key once the keyboard has closed, then clear the input
                Handler().postDelayed({
                    mListener?.onConfirm(key)
                    // key was captured before the delay, so clearing the field afterwards does not
                    // change the delivered value.
                    inputEt.setText("")
                }, 200)
            }
        }

        // With back and outside taps disabled, the close icon is the only way out of this dialog.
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
            it.height = resources.getDimensionPixelSize(R.dimen.view_350_dp)
            window?.attributes = it
            window?.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    /**
     * Must be called before the user confirms; a listener set later only receives keys from later
     * taps.
     */
    fun setDialogListener(listener: OperationListener): InvitationDialog {
        this.mListener = listener
        return this
    }

    interface OperationListener {
        fun onConfirm(key: String)
    }
}
