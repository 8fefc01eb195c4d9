/*
 * Date arithmetic for a Monday-first month grid, using the Date year, month and date fields and
 * Calendar in the default time zone. getItemDayCount adds leading and trailing blank cells to the
 * month's days, through getDayCountOfMonth and getWeek, so the total fills whole weeks. The
 * current year, month and day helpers read the system clock.
 */
package com.belrivel.kemai.widget.calendar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object CalendarHelper{

    fun getDayCountOfMonth(date: Date): Int {
        val c = Calendar.getInstance()
        // 先置为1号，避免当前日期超出目标月份天数时跳到下个月
        c.set(Calendar.DAY_OF_MONTH, 1)
        // Date.year counts from 1900 and Date.month is 0-based like Calendar.MONTH, so both map
        // across directly.
        c.set(Calendar.YEAR, date.year + 1900)
        c.set(Calendar.MONTH, date.month)
        return c.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun getItemDayCount(date: Date): Int {
        val daysInMonth = getDayCountOfMonth(date)
        var itemDayCount = 0
        itemDayCount += daysInMonth

        // Mutates the caller's date, first to the 1st and then to the month's last day. Blanks
        // before the 1st are the weekdays ahead of it counting from Monday: a Wednesday start adds
        // 2.
        date.date = 1
        when (getWeek(date)) {
            "星期日" -> itemDayCount += 6
            "星期一" -> itemDayCount += 0
            "星期二" -> itemDayCount += 1
            "星期三" -> itemDayCount += 2
            "星期四" -> itemDayCount += 3
            "星期五" -> itemDayCount += 4
            "星期六" -> itemDayCount += 5
        }
        date.date = daysInMonth
        // Blanks after the last day fill the row to Sunday. Example: a 30-day month starting on
        // Wednesday ends on Thursday, giving 30 + 2 + 3 = 35 cells, five rows.
        when (getWeek(date)) {
            "星期日" -> itemDayCount += 0
            "星期一" -> itemDayCount += 6
            "星期二" -> itemDayCount += 5
            "星期三" -> itemDayCount += 4
            "星期四" -> itemDayCount += 3
            "星期五" -> itemDayCount += 2
            "星期六" -> itemDayCount += 1
        }
        return itemDayCount
    }

    fun getDate(year: Int, month: Int, day: Int): Date {
        val date = Date()
        // Set to the 1st first, so changing year and month cannot roll over when today's day
        // exceeds the target month's length. The month argument is 1-based, and the time of day is
        // the current time's.
        date.date = 1
        date.year = (year - 1900)
        date.month = (month - 1)
        date.date = day
        return date
    }

    fun getWeek(date: Date): String {
        val weekDaysName = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val calendar = Calendar.getInstance()
        calendar.time = date
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array
        // from Sunday.
        val intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        return weekDaysName[if (intWeek < 0) 0 else intWeek]
    }


    fun getCurrentYear(): Int {
        val instance = Calendar.getInstance()
        instance.time = Date(System.currentTimeMillis())
        return instance.get(Calendar.YEAR)
    }

    fun getCurrentMonth(): Int {
        val instance = Calendar.getInstance()
        instance.time = Date(System.currentTimeMillis())
        // Calendar.MONTH is 0-based, so this returns 1 to 12.
        return instance.get(Calendar.MONTH) + 1
    }

    fun getCurrentDay(): Int {
        val instance = Calendar.getInstance()
        instance.time = Date(System.currentTimeMillis())
        return instance.get(Calendar.DAY_OF_MONTH)
    }

    fun getCurrentDate():String{
        // Uses the default time zone and pads month and day to two digits.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(Date())
    }

}
