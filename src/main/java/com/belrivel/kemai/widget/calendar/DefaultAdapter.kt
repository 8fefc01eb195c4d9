/*
 * Binds one calendar day cell for sign-in display. Days outside the shown month are blanked. Days
 * inside it are styled from the per-day sign list supplied by the base adapter, and earlier
 * unsigned days are marked for a make-up sign.
 */
package com.belrivel.kemai.widget.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.SignInfoBean
import com.belrivel.kemai.widget.calendar.BaseDateAdapter.Holder

import java.util.Date

class DefaultAdapter : CalendarAdapter() {


    override fun getView(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): View = inflater.inflate(R.layout.item_calendar_sign, parent, false)


    override fun onBindViewHolder(
        holder: Holder,
        date: Date,
        nowMonthDate: Date
    ) {
        // Cells whose month differs from the displayed month are padding days and end up with no
        // background and empty text.
        if (date.month == nowMonthDate.month) {
            if (getMSignData().isNotEmpty()) {
                // The list is indexed by day of month minus one, so it must hold one entry per day
                // starting at day 1; day 5 reads index 4.
                val bean: SignInfoBean = getMSignData()[date.date - 1]
                // Days before the reference date's day number count as past days; that day and
                // later days only show the signed or normal look.
                if (bean.day < nowMonthDate.date) {
                    if (bean.is_sign) {
                        holder.rootView.setBackgroundResource(R.drawable.shape_calendar_signed)
                        holder.get<TextView>(R.id.tv_calendar_tips).text = date.date.toString()
                    } else {
                        // The flag is set on the list's own bean during binding, so later readers
                        // of the list can see which past days were left unsigned.
                        bean.isReissue=true
                        holder.rootView.setBackgroundResource(R.drawable.shape_calendar_reissue)
                        holder.get<TextView>(R.id.tv_calendar_tips).text = "补"
                    }
                } else {
                    if (bean.is_sign) {
                        holder.rootView.setBackgroundResource(R.drawable.shape_calendar_signed)
                    } else {
                        holder.rootView.setBackgroundResource(R.drawable.shape_calendar_normal)
                    }
                    holder.get<TextView>(R.id.tv_calendar_tips).text = date.date.toString()
                }
            } else {
                holder.rootView.setBackgroundResource(R.drawable.shape_calendar_normal)
                holder.get<TextView>(R.id.tv_calendar_tips).text = date.date.toString()
            }
        } else {
            holder.rootView.background = null
            holder.get<TextView>(R.id.tv_calendar_tips).text = ""
        }
    }
}
