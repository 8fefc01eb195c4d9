/*
 * Shows a bottom popup with a wheel of strings, and reports the chosen index to a listener. The
 * data is fixed at construction, and the wheel is bound once in init. A listener set through the
 * chainable setter receives the wheel's current position when the confirm button is pressed;
 * cancel only closes the popup. Showing the popup dims the host window to alpha 0.5, and every
 * dismissal restores it to 1.0.
 */
package com.belrivel.kemai.widget.window

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.runa.rsupport.widget.roller.WheelView
import cc.runa.rsupport.widget.roller.adapter.ArrayWheelAdapter

import com.belrivel.kemai.R

/**
 * 介绍：底部对话框，排序选择
 */
class SortWindow(val context: Context, window: Window, val parent: ViewGroup, val data: List<String>) : PopupWindow() {

    private var mListener: OnClickListener? = null

    var mSortWv: WheelView<String>? = null

    private var mWindow: Window? = window

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.window_stroe_sort, parent, false)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // The height is a fixed dimension resource, so the wheel area does not resize with the
        // data.
        height = context.resources.getDimensionPixelSize(R.dimen.view_253_dp)
        // A background drawable is set so the focusable, outside-touchable popup can be closed by
        // touching outside it.
        setBackgroundDrawable(ColorDrawable())
        animationStyle = R.style.share_window_anim
        isFocusable = true
        isOutsideTouchable = true
        isTouchable = true
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        val contentView = getContentView()

        bindView(contentView)
    }

    fun setOnClickListener(listener: OnClickListener): SortWindow {
        mListener = listener
        return this
    }

    private fun bindView(view: View) {
        val style = WheelView.WheelViewStyle()
        style.textSize = 15
        style.textColor = ContextCompat.getColor(context, R.color.colorCACACA)
        style.selectedTextSize = 15
        style.selectedTextColor = ContextCompat.getColor(context, R.color.colorBlack)
        style.holoBorderColor = ContextCompat.getColor(context, R.color.colorDFDFDF)

        // bindView runs only from init, so the wheel reference is always null here and is looked
        // up once.
        if (mSortWv == null){
            mSortWv = view.findViewById(R.id.wv_sort)
        }
        mSortWv?.setWheelAdapter(ArrayWheelAdapter(context))
        mSortWv?.setWheelData(data)
        // The wheel shows 5 rows, which is the threshold checked against data.size when choosing a
        // default selection.
        mSortWv?.setWheelSize(5)
        mSortWv?.setStyle(style)

        view.findViewById<TextView>(R.id.tv_sort_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_sort_sure).setOnClickListener {
            // If the wheel could not be found, index 0 is reported instead.
            mListener?.onItemClick(mSortWv?.currentPosition ?: 0)
            dismiss()
        }
    }

    /**
     * @param showPos 显示位置
     * */
    fun showAtLocation(showPos: Int, parent: View?, gravity: Int, x: Int, y: Int) {
        setBackGroundLevel(0.5f)
        // When showPos is -1, the default row is chosen. For example, 8 items select index 2, 3
        // items select index 1 (3 / 2), and 0 items select index 0.
        if (showPos == -1) {
            if (data.size > 5) {
                mSortWv?.setSelection(2)
            } else {
                mSortWv?.setSelection(data.size / 2)
            }
        } else {
            mSortWv?.setSelection(showPos)
        }
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * Restores the host window's alpha on every close path, whether from the buttons or an outside
     * touch.
     */
    override fun dismiss() {
        setBackGroundLevel(1.0f)
        super.dismiss()
    }

    fun show(pos: Int = -1) {
        showAtLocation(pos, parent, Gravity.BOTTOM, 0, 0)
    }

    /**
     * The attributes are read, changed and then assigned back, because that assignment is what
     * makes the window apply the new alpha.
     */
    private fun setBackGroundLevel(level: Float) {
        val layoutParams: WindowManager.LayoutParams? = mWindow?.attributes
        layoutParams?.alpha = level
        mWindow?.attributes = layoutParams
    }

    interface OnClickListener {
        /**
         * 点击事件
         *
         * @param pos 选中位置
         */
        fun onItemClick(pos: Int)
    }
}
