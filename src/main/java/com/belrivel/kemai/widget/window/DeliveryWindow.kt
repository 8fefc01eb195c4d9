/*
 * Shows a bottom popup where the user picks a delivery method and confirms it, dimming the host
 * Window while it is open. The constructor inflates the layout and sets up the popup, then
 * bindView wires the submit and close controls. show places it at the bottom of parent through the
 * overridden showAtLocation, which lowers the host alpha. The overridden dismiss restores that
 * alpha, and both submit and close call it. Only the normal option reports back, through the
 * OnDeliveryListener given to setDeliveryListener.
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
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import cc.runa.rsupport.widget.roller.WheelView

import com.belrivel.kemai.R

class DeliveryWindow : PopupWindow {
    private var mWindow: Window? = null
    private var mListener: OnDeliveryListener? = null
    var mSortWv: WheelView<String>? = null
    val context: Context
    val parent: ViewGroup

    private lateinit var mDeliveryRg: RadioGroup

    constructor(context: Context, window: Window, parent: ViewGroup) {
        this.context = context
        this.mWindow = window
        this.parent = parent
        // The layout is inflated against parent with attachToRoot false, so its layout params
        // resolve without adding the view to parent. bindView must run after this because it looks
        // up views in contentView.
        contentView =
            LayoutInflater.from(this.context).inflate(R.layout.window_delivery_method, parent, false)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable()) //设置PopWindow的背景
        animationStyle = R.style.selector_window_anim //设置PopWindow的进入和退出动画
        isFocusable = true //设置PopWindow是否处于焦点
        isOutsideTouchable = true //设置PopWindow外部是否可触摸
        isTouchable = true //设置PopWindow是否可点击

        inputMethodMode = INPUT_METHOD_NEEDED //设置PopWindow需要输入法
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE //软键盘弹出时调整窗口大小
        bindView(contentView)
    }

    fun setDeliveryListener(listener: OnDeliveryListener) {
        this.mListener = listener
    }

    private fun bindView(view: View) {
        mDeliveryRg = view.findViewById<RadioGroup>(R.id.rg_delivery)
        view.findViewById<TextView>(R.id.tv_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When no button is checked the id is -1, which matches no branch, so the click
                // does nothing. The home and store options only show a toast and leave the popup
                // open.
                when (mDeliveryRg.checkedRadioButtonId) {
                    R.id.rb_home -> Toast.makeText(
                        context,
                        "敬请期待",
                        Toast.LENGTH_SHORT
                    ).show()
                    R.id.rb_store -> Toast.makeText(
                        context,
                        "敬请期待",
                        Toast.LENGTH_SHORT
                    ).show()
                    R.id.rb_normal -> {
                        // Sends the fixed label and type code, then closes. The popup closes even
                        // when no listener is set.
                        mListener?.onSubmit("快递免邮", "3")
                        dismiss()
                    }
                }
            }
        })
        view.findViewById<ImageView>(R.id.iv_close_delivery).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // Halves the host window alpha before the popup is shown, and dismiss puts it back.
        setBackGroundLevel(0.5f)
        mSortWv?.setSelection(2)
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        setBackGroundLevel(1.0f)
        super.dismiss()
    }


    //显示活动窗口
    fun show() {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    private fun setBackGroundLevel(level: Float) {
        // The attributes are read, changed and assigned back, because the window only applies new
        // layout params when they are assigned. With no Window, nothing changes.
        val window = mWindow?.attributes
        if (window != null) {
            window.alpha = level
        }
        mWindow?.attributes = window
    }

    interface OnDeliveryListener {
        fun onSubmit(name:String,type:String)
    }
}
