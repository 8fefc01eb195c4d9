/*
 * Text button for order actions that switches between three looks by a status constant and hides
 * itself when it has no text. The looks are outlined neutral, filled primary and outlined primary.
 * Each look is a rounded GradientDrawable built lazily from mContext on first use and then reused
 * for this instance, so switchButton only swaps the background and text color. The setters return
 * the button so calls can be chained.
 */
package com.belrivel.kemai.widget.common

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import cc.runa.rsupport.utils.DesignUtils

import com.belrivel.kemai.R

class OrderButton(context: Context, attributeSet: AttributeSet?) :
    AppCompatTextView(context, attributeSet, 0) {

    /**
     * Set in init before the first switchButton call; the lazy drawables read it, so none of them
     * may be touched before that assignment.
     */
    private lateinit var mContext: Context

    private val mNormalDrawable by lazy {
        GradientDrawable().apply {
            // The 15dp radius and 1dp stroke are converted to pixels for the current screen
            // density.
            cornerRadius = DesignUtils.dp2px(mContext, 15f).toFloat()
            setStroke(DesignUtils.dp2px(mContext, 1f), ContextCompat.getColor(mContext, R.color.color979797))
        }
    }

    private val mPayDrawable by lazy {
        GradientDrawable().apply {
            cornerRadius = DesignUtils.dp2px(mContext, 15f).toFloat()
            setColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
        }
    }

    private val mConfirmDrawable by lazy {
        GradientDrawable().apply {
            cornerRadius = DesignUtils.dp2px(mContext, 15f).toFloat()
            setStroke(DesignUtils.dp2px(mContext, 1f), ContextCompat.getColor(mContext, R.color.colorPrimary))
        }
    }

    /**
     * Applies the neutral look at construction, which is also when mNormalDrawable is first
     * created.
     */
    init {
        mContext = context
        switchButton(BTN_NORMAL)
    }

    constructor(context: Context) : this(context, null)

    fun hideButton() {
        text = ""
        visibility = View.INVISIBLE
    }

    fun setTips(tips: String): OrderButton {
        // INVISIBLE rather than GONE keeps the button's space in the layout when the tips are
        // empty.
        visibility = if (tips.isEmpty()) View.INVISIBLE else View.VISIBLE
        text = tips
        return this
    }

    fun switchButton(status: Int): OrderButton {
        // A status other than the three constants leaves the background and text color as they
        // were.
        when (status) {
            BTN_NORMAL -> {
                background = mNormalDrawable
                setTextColor(ContextCompat.getColor(mContext, R.color.color4D4D4D))
            }
            BTN_PAY -> {
                background = mPayDrawable
                setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
            }
            BTN_CONFIRM -> {
                background = mConfirmDrawable
                setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            }
        }
        return this
    }

    companion object {
        const val BTN_NORMAL = 1
        const val BTN_PAY = 2
        const val BTN_CONFIRM = 3
    }


}
