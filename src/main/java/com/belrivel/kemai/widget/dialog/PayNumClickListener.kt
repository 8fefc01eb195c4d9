/*
 * Same picker flow for the pay count: the chosen count is stored in the dialog and shown, then
 * handed to the dialog's listener through onRefreshNum rather than priced here.
 */
package com.belrivel.kemai.widget.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.belrivel.kemai.widget.window.NumberWindow

class PayNumClickListener(private val dialog: PropertyDialog, private val payNumTv: TextView, private val cartParent: LinearLayoutCompat) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.activity?.let {
            NumberWindow(it, payNumTv, cartParent).apply {
                setOnClickListener(object : NumberWindow.OnClickListener {
                    override fun onSelect(num: String) {
                        dialog.mTotalNum = num
                        payNumTv.text = num
                        dialog.mListener?.onRefreshNum(num)
                    }
                })
                // The current text seeds the window's starting value.
                show(payNumTv.text.toString(), false)
            }
        }
    }
}
