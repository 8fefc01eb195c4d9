/*
 * Shows one month as a list with one row per week, running Monday to Sunday. setCalendarDate fills
 * weekRows with a WeekBean per row, using the cell count from CalendarHelper, then refreshes
 * DateAdapter. DateAdapter builds each row from seven weighted cells supplied by the outer
 * CalendarAdapter and binds each cell to its date, storing that date as a tag for the shared click
 * listener. Sign-in data passes through DateAdapter into the outer adapter. Move events are
 * swallowed and the list measures to full height, so every week row is laid out at once.
 */
package com.belrivel.kemai.widget.calendar

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import com.belrivel.kemai.R
import com.belrivel.kemai.bean.home.SignInfoBean
import java.util.Date

/**
 * 自定义日历View, 将日历看做一个列表
 * 周为Item, 以一周一周的形式显示日历日
 * 需要与[BaseDateAdapter]配合使用
 * 使用方法类似于[ListView]
 */
class CalendarListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ListView(context, attrs, defStyleAttr){
    private var mClickListener: OnDateClickListener? = null
    private val weekRows: MutableList<WeekBean> = mutableListOf()
    private var mCurrentDate: Date = Date()
    private val mDateAdapter: DateAdapter = DateAdapter(weekRows)
    private var mOutAdapter: CalendarAdapter? = null  // 外部Adapter引用传递，未设置时将会报错

    /**
     * The list adapter is attached before the default outer adapter, so the refresh in
     * setCalendarDate reaches an attached adapter. mDateAdapter already exists at this point
     * because the properties above initialize first.
     */
    init {
        this.adapter = mDateAdapter
        setCalendarAdapter(DefaultAdapter())  // 默认Adapter
        // A transparent selector hides the pressed highlight.
        selector = ColorDrawable(0)  // 隐藏点击背景
    }

    /**
     * Swapping the outer adapter rebuilds the rows for the current month.
     */
    fun setCalendarAdapter(adapter: CalendarAdapter) {
        this.mOutAdapter = adapter  // 不允许空指针异常
        setCalendarDate(mCurrentDate)
    }


    fun getDateAdapter(): DateAdapter = mDateAdapter


    private fun setCalendarDate(date: Date) {
        val d: Date = date
        weekRows.clear()
        mCurrentDate = Date(d.time)
        // getItemDayCount moves d to the month's last day, so the copy in mCurrentDate is taken
        // first and d is reset to the 1st below.
        val cellCount = CalendarHelper.getItemDayCount(d)
        // The blank padding makes the cell count a multiple of 7; the remainder check rounds up
        // any partial week.
        var weekCount = cellCount / 7
        val leftoverCells = cellCount % 7
        if (leftoverCells != 0) weekCount++
        d.date = 1
        // Each row starts 7 days after the previous one. A d.date past the month's length rolls
        // into the next month, and WeekBean snaps each start back to its Monday, so the first row
        // begins on the Monday on or before the 1st.
        for (i in 0 until weekCount)  {//weekCount表示有几行显示
            weekRows.add(WeekBean(Date(d.time)))  // 以行为单位，
            d.date = d.date + 7
        }
        mDateAdapter.notifyDataSetChanged()
    }


    fun getCalendarDate(): Date {
        // Returns a copy, so callers cannot change the stored month.
        return Date(mCurrentDate.time)
    }


    /**
     * Called by the shared cell listener with the tapped cell and a copy of its date.
     */
    interface OnDateClickListener {
        fun onDateClick(view: View, date: Date)
    }


    fun setOnDateClickListener(listener: OnDateClickListener) {
        this.mClickListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Swallowing ACTION_MOVE keeps the list from scrolling, while down and up events still
        // reach the cells, so taps work.
        if (ev?.action == MotionEvent.ACTION_MOVE) {
            return true//拦截移动事件
        }
        return super.dispatchTouchEvent(ev)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An AT_MOST spec this large lets ListView measure every row, so its height wraps all
        // weeks instead of scrolling inside a parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }


    inner class DateAdapter(data: List<WeekBean>) : BaseDateAdapter<WeekBean, BaseDateAdapter.Holder>(data) {

        /**
         * 绑定数据
         * @param data 签到数据
         */
        fun bindSignInfo(data: List<SignInfoBean>){
            // With no outer adapter set, the call is skipped but the list still redraws.
            mOutAdapter?.bindSignInfo(data)
            notifyDataSetChanged()
        }

        /**
         * 获取数据
         */
        fun getSignInfo(): List<SignInfoBean>? = mOutAdapter?.getSignInfo()

        /**
         * 更新数据
         * @param day 更新指定天数，week内刷新
         */
        fun updateSignInfo(day: Int){
            mOutAdapter?.updateSignInfo(day)
            notifyDataSetChanged()
        }

        /**
         * One listener serves every cell and reads the Date that onBindViewHolder stored under
         * R.id.item_data.
         */
        private val listener = View.OnClickListener {
            val date = it.getTag(R.id.item_data) as Date
            mClickListener?.onDateClick(it, date)
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): Holder {
            // LinearLayout is horizontal by default, so the seven cells sit side by side.
            val layout = LinearLayout(parent?.context)
            layout.layoutParams = AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            val i: LayoutInflater = LayoutInflater.from(layout.context)
            val out: CalendarAdapter = mOutAdapter ?: throw RuntimeException("please set out adapter.")
            for (index in 0..6) {
                // A null view is left out, so the row then holds fewer than seven cells.
                val view: View = out.getView(i, layout) ?: continue
                try {
                    // The cast needs the cell to be inflated with this layout as its parent, so
                    // that its params are LinearLayout params; otherwise the exception names that
                    // inflate call. A weight of 1 on each cell splits the row width equally.
                    val params: LinearLayout.LayoutParams = view.layoutParams as LinearLayout.LayoutParams
                    params.weight = 0.0f//设置动态weight需要
                    params.weight = 1.0f
                } catch (e: Exception) {
                    throw RuntimeException("getView by inflater.inflate(R.layout.item_date_tv, parent, false)")
                }
                // Cells that already have a click listener keep it and get no date callback.
                if (!view.hasOnClickListeners()) {
                    view.setOnClickListener(listener)
                }
                layout.addView(view)
            }
            return Holder(layout)
        }


        override fun onBindViewHolder(holder: Holder?, data: WeekBean?, position: Int) {
            val out = mOutAdapter ?: throw RuntimeException("please set out adapter.")
            val group: ViewGroup = holder?.rootView as ViewGroup
            for (index in 0..6) {
                val itemView = group.getChildAt(index)
                // Each cell is wrapped in a fresh Holder for the outer adapter. mCurrentDate is
                // passed so the outer adapter can tell days of adjacent months from days of the
                // shown month.
                val innerHolder = Holder(itemView)
                if (data == null) continue
                // Child indexes 0 to 6 map to Monday through Sunday. Each tag holds a copy of the
                // date, so the Date the listener receives is separate from the row's.
                when (index) {
                    0 -> {
                        out.onBindViewHolder(innerHolder, data.MON.dateInfo, mCurrentDate)
                        itemView.setTag(R.id.item_data, Date(data.MON.dateInfo.time))
                    }
                    1 -> {
                        out.onBindViewHolder(innerHolder, data.TUE.dateInfo, mCurrentDate)
                        itemView.setTag(R.id.item_data, Date(data.TUE.dateInfo.time))
                    }
                    2 -> {
                        out.onBindViewHolder(innerHolder, data.WED.dateInfo, mCurrentDate)
                        itemView.setTag(R.id.item_data, Date(data.WED.dateInfo.time))
                    }
                    3 -> {
                        out.onBindViewHolder(innerHolder, data.THU.dateInfo, mCurrentDate)
                        itemView.setTag(R.id.item_data, Date(data.THU.dateInfo.time))
                    }
                    4 -> {
                        out.onBindViewHolder(innerHolder, data.FRI.dateInfo, mCurrentDate)
                        itemView.setTag(R.id.item_data, Date(data.FRI.dateInfo.time))
                    }
                    5 -> {
                        out.onBindViewHolder(innerHolder, data.SAT.dateInfo, mCurrentDate)
                        itemView.setTag(R.id.item_data, Date(data.SAT.dateInfo.time))
                    }
                    6 -> {
                        out.onBindViewHolder(innerHolder, data.SUN.dateInfo, mCurrentDate)
                        itemView.setTag(R.id.item_data, Date(data.SUN.dateInfo.time))
                    }
                }
            }
        }
    }


    class WeekBean(date: Date) {
        /**
         * 86,400,000 ms per day, which stays inside Int even when multiplied by 6.
         */
        val dayMillisecond = 24 * 60 * 60 * 1000
        var MON: DayBean
        var TUE: DayBean
        var WED: DayBean
        var THU: DayBean
        var FRI: DayBean
        var SAT: DayBean
        var SUN: DayBean

        init {
            // Steps back to the Monday of this week, so rows run Monday to Sunday, matching the
            // blanks counted in getItemDayCount. Each day is a fixed 24-hour step from that
            // instant and keeps its time of day.
            val monDate: Date = when(CalendarHelper.getWeek(date)){
                "星期日" -> Date(date.time - dayMillisecond * 6)
                "星期一" -> Date(date.time - dayMillisecond * 0)
                "星期二" -> Date(date.time - dayMillisecond * 1)
                "星期三" -> Date(date.time - dayMillisecond * 2)
                "星期四" -> Date(date.time - dayMillisecond * 3)
                "星期五" -> Date(date.time - dayMillisecond * 4)
                "星期六" -> Date(date.time - dayMillisecond * 5)
                else -> Date()
            }
            MON = DayBean(Date(monDate.time + dayMillisecond * 0))
            TUE = DayBean(Date(monDate.time + dayMillisecond * 1))
            WED = DayBean(Date(monDate.time + dayMillisecond * 2))
            THU = DayBean(Date(monDate.time + dayMillisecond * 3))
            FRI = DayBean(Date(monDate.time + dayMillisecond * 4))
            SAT = DayBean(Date(monDate.time + dayMillisecond * 5))
            SUN = DayBean(Date(monDate.time + dayMillisecond * 6))
        }
    }


    /**
     * Pairs a cell's date with its weekday name from getWeek.
     */
    class DayBean(date: Date) {
        val dateInfo: Date = date
        val weekName: String = CalendarHelper.getWeek(date)
    }
}
