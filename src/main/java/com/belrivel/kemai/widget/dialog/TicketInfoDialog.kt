/*
 * Displays one coupon from a TicketResult: title, a threshold/discount line, description, validity
 * range, and QR and bar code images loaded with Glide. Data arrives through the custom show
 * overload, which stores it before the normal show so onCreateView can read it when the view is
 * built. The window is centred at a fixed view_297_dp by view_480_dp size with a transparent
 * background.
 */
package com.belrivel.kemai.widget.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.mine.TicketResult

class TicketInfoDialog : DialogFragment() {

    /**
     * Null until show(manager, tag, data) is called; while null, the views keep their layout
     * defaults.
     */
    private var mData: TicketResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.confirm_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_ticket_info, container, false)

        val titleTv = view.findViewById<TextView>(R.id.tv_ticket_title)
        val discoverTv = view.findViewById<TextView>(R.id.tv_ticket_discover)
        val contentTv = view.findViewById<TextView>(R.id.tv_ticket_content)
        val deadTv = view.findViewById<TextView>(R.id.tv_ticket_deadline)

        val qrIv = view.findViewById<ImageView>(R.id.iv_ticket_qr)
        val barIv = view.findViewById<ImageView>(R.id.iv_ticket_bar)

        mData?.let {
            titleTv.text = it.result.title
            // Reads as 满{full_subtraction_price}减{actual_price}, e.g. 100 and 20 give 满100减20.
            discoverTv.text = "满${it.result.full_subtraction_price}减${it.result.actual_price}"
            contentTv.text = "优惠内容：${it.result.description}"
            deadTv.text = "有效期：${it.result.start_time}-${it.result.end_time}"

            // Glide is bound to this fragment, so loads follow its lifecycle.
            Glide.with(this@TicketInfoDialog).load(it.result.qrcode).into(qrIv)
            Glide.with(this@TicketInfoDialog).load(it.result.barcode).into(barIv)
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        val window = dialog?.window
        val params = window?.attributes

        params?.gravity = Gravity.CENTER
        params?.width = resources.getDimensionPixelSize(R.dimen.view_297_dp);
        params?.height = resources.getDimensionPixelSize(R.dimen.view_480_dp);
        if (window != null) {
            window.attributes = params
        }
        window?.setBackgroundDrawable(ColorDrawable(0))
    }

    fun show(manager: FragmentManager, tag: String?, data: TicketResult) {
        mData = data
        super.show(manager, tag)
    }
}
