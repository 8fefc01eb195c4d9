/*
 * Paints the text with a highlight band that sweeps across it. Once the view has a nonzero width,
 * onSizeChanged makes a gradient the paint's shader: text colour, then a white tint, then text
 * colour, spanning a third of the width. Each onDraw moves that gradient right and asks for
 * another draw 100 ms later. Nothing animates until onSizeChanged has created the matrix.
 */
package com.belrivel.kemai.widget.lock

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.belrivel.kemai.R

/**
 *```
 * 渐变闪动
 *```
 */
class ShineTextView : AppCompatTextView {

    private var mPaint: TextPaint? = null
    private var mLinearGradient: LinearGradient? = null
    private var mGradientMatrix: Matrix? = null
    private var mViewWidth: Int = 0
    private var mTranslate: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    protected override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mGradientMatrix != null) {
            // The step is a seventh of the width. For a width of 700, the offset grows by 100 each
            // frame up to 1400; at 1500 it jumps back to -700, so the band re-enters from off the
            // left edge.
            mTranslate += mViewWidth / 7
            if (mTranslate > 2 * mViewWidth) {
                mTranslate = -mViewWidth
            }
            mGradientMatrix!!.setTranslate(mTranslate.toFloat(), 0f)
            if (mLinearGradient != null) mLinearGradient!!.setLocalMatrix(mGradientMatrix)
            // This self-scheduled redraw keeps the animation running with no separate animator.
            postInvalidateDelayed(100)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mViewWidth = measuredWidth
        if (mViewWidth > 0) {
            mPaint = paint
            // With CLAMP, the area outside the one-third band takes the end colour, which is the
            // text colour, so only the band looks lighter.
            mLinearGradient = LinearGradient(
                    0f,
                    0f,
                    mViewWidth.toFloat() / 3,
                    0f,
                    intArrayOf(currentTextColor, ContextCompat.getColor(context, R.color.colorWhite80), currentTextColor),
                    null,
                    Shader.TileMode.CLAMP
            )
            mPaint?.shader = mLinearGradient
            mGradientMatrix = Matrix()
        }
    }
}
