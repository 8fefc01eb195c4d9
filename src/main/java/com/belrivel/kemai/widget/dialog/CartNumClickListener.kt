/*
 * Opens a NumberWindow anchored to the cart count text when clicked; on selection it writes the
 * chosen count into the PropertyDialog, the text view and the dialog's price label.
 */
package com.belrivel.kemai.widget.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.belrivel.kemai.widget.window.NumberWindow

class CartNumClickListener(private val dialog: PropertyDialog, private val cartNumTv: TextView, private val cartParent: LinearLayoutCompat) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.activity?.let {
            NumberWindow(it, cartNumTv, cartParent).apply {
                setOnClickListener(object : NumberWindow.OnClickListener {
                    override fun onSelect(num: String) {
                        dialog.mTotalNum = num
                        cartNumTv.text = num
                        // Price is count times unit price, e.g. "3" and 9.5 give 28.5 before
                        // formatDouble; toInt throws if num is not an integer string.
                        dialog.mGoodsPriceTv?.text = "¥ ${dialog.formatDouble((dialog.mTotalNum.toInt().toDouble() * dialog.mSinglePrice))}"
                    }
                })
                show(cartNumTv.text.toString(), false)
            }
        }
    }
}
