/*
 * Keeps the sign-in records for a calendar and leaves building and filling each day cell to
 * subclasses. bindSignInfo replaces the one list, updateSignInfo edits it in place, and both
 * getters return it without a copy.
 */
package com.belrivel.kemai.widget.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belrivel.kemai.bean.home.SignInfoBean
import java.util.ArrayList
import java.util.Date

/**
 * 日期需要显示的view自己处理
 */
abstract class CalendarAdapter {
    private val mSignData: MutableList<SignInfoBean> = ArrayList()

    protected fun getMSignData(): List<SignInfoBean> {
        return mSignData
    }

    /**
     * @param inflater layoutInflater
     * @param parent 使用inflater进行填充view的父view
     */
    abstract fun getView(inflater: LayoutInflater, parent: ViewGroup): View?


    /**
     * @param holder Holder 可用于获取自己的view
     * @param date Date 日期
     * @param nowMonthDate Date 表示当前显示的是那个月的日历
     */
    abstract fun onBindViewHolder(holder: BaseDateAdapter.Holder, date: Date, nowMonthDate: Date)


    fun bindSignInfo(data:List<SignInfoBean>){
        mSignData.clear()
        mSignData.addAll(data)
    }

    fun getSignInfo():List<SignInfoBean>{
        return mSignData
    }

    /**
     * Every record with a matching day becomes signed and not reissue; with no match nothing
     * changes.
     */
    fun updateSignInfo(day:Int){
        for (data:SignInfoBean in mSignData){
            if (data.day == day){
                data.isReissue = false
                data.is_sign = true
            }
        }
    }
}
