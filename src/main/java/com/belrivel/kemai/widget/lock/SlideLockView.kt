package com.belrivel.kemai.widget.lock

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.belrivel.kemai.R

/**
 *```
 * 滑动解锁：按住左侧滑块拖到最右端松手即解锁，中途松手滑块回到起点
 *```
 */
class SlideLockView : View {

    private val mKnobPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mArrowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mArrowPath = Path()
    private val mKnobRect = RectF()
    private val mTips = "滑动购买"

    // Left edge of the slider, from 0 to width - slider size.
    private var mOffset = 0f
    private var mDownX = 0f
    private var mDragging = false
    private var mUnlocked = false
    private var mCallback: Callback? = null
    private var mSlideBack: ValueAnimator? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        // The track is the view's background; without one from the layout it is the primary colour.
        if (background == null) setBackgroundResource(R.drawable.shape_primary_3)
        mKnobPaint.color = ContextCompat.getColor(context, R.color.colorWhite)
        mArrowPaint.color = ContextCompat.getColor(context, R.color.color2A2A2A)
        mArrowPaint.style = Paint.Style.STROKE
        mArrowPaint.strokeWidth = 2 * resources.displayMetrics.density
        mArrowPaint.strokeCap = Paint.Cap.ROUND
        mTextPaint.color = ContextCompat.getColor(context, R.color.color2A2A2A)
        mTextPaint.textSize = 14 * resources.displayMetrics.scaledDensity
        mTextPaint.textAlign = Paint.Align.CENTER
    }

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    /**
     * 滑块回到起点，可以再次滑动
     */
    fun reset() {
        mUnlocked = false
        mDragging = false
        mSlideBack?.cancel()
        mOffset = 0f
        invalidate()
    }

    private fun knobSize() = height.toFloat()

    private fun maxOffset() = (width - knobSize()).coerceAtLeast(0f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = knobSize()
        val radius = size / 2
        // The tips sit centred in the track to the right of the slider's start.
        val baseline = radius - (mTextPaint.descent() + mTextPaint.ascent()) / 2
        canvas.drawText(mTips, size + (width - size) / 2, baseline, mTextPaint)
        // The slider is inset by a tenth of the height so the track shows around it.
        val inset = size / 10
        val corner = 3 * resources.displayMetrics.density
        mKnobRect.set(mOffset + inset, inset, mOffset + size - inset, size - inset)
        canvas.drawRoundRect(mKnobRect, corner, corner, mKnobPaint)
        val arrow = size / 8
        mArrowPath.reset()
        mArrowPath.moveTo(mOffset + radius - arrow / 2, radius - arrow)
        mArrowPath.lineTo(mOffset + radius + arrow / 2, radius)
        mArrowPath.lineTo(mOffset + radius - arrow / 2, radius + arrow)
        canvas.drawPath(mArrowPath, mArrowPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mUnlocked) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only a press on the slider starts a drag.
                if (event.x < mOffset || event.x > mOffset + knobSize()) return false
                mSlideBack?.cancel()
                mDragging = true
                mDownX = event.x - mOffset
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (mDragging) {
                    mOffset = (event.x - mDownX).coerceIn(0f, maxOffset())
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mDragging) {
                    mDragging = false
                    parent?.requestDisallowInterceptTouchEvent(false)
                    if (event.action == MotionEvent.ACTION_UP && mOffset >= maxOffset()) {
                        mUnlocked = true
                        mCallback?.onUnlock()
                    } else {
                        slideBack()
                    }
                }
            }
        }
        return true
    }

    private fun slideBack() {
        mSlideBack = ValueAnimator.ofFloat(mOffset, 0f).apply {
            duration = 200
            addUpdateListener {
                mOffset = it.animatedValue as Float
                invalidate()
            }
        }
        mSlideBack?.start()
    }

    interface Callback {
        /**
         * 滑到最右端松手
         */
        fun onUnlock()
    }
}
