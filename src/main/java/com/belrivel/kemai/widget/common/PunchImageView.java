/*
 * Draws its image clipped to a rectangle with two corners cut inward by quarter circles: at the
 * top when mIsReverse is set, at the bottom otherwise. onMeasure records the view size. Each
 * onDraw rebuilds the path from that size and the attributes read in the constructor, fills it
 * white, then clips to it. The image therefore shows only inside the shape, and its transparent
 * parts show white.
 */
package com.belrivel.kemai.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.belrivel.kemai.R;

public class PunchImageView extends AppCompatImageView {
    private float mWidthSize, mHeightSize;
    private Paint mPaint;
    private Path mPath;

    /**
     * Punch radius in pixels. When mRightAngle is false, the rounded corners get half this radius,
     * since their ovals are only mCornerSize wide.
     */
    private int mCornerSize;
    private boolean mIsReverse; // 是否反向镂空
    private boolean mRightAngle; // 其余角是否保持直角（默认true）

    public PunchImageView(Context context) {
        this(context, null);
    }

    public PunchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPath = new Path();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PunchImageView);
        // Default is 10dp in pixels, e.g. 20px at density 2.0, truncated by the cast.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // Attributes are read by index 0, 1 and 2, so they follow the order of the PunchImageView
        // styleable.
        mCornerSize = array.getDimensionPixelSize(0, size);
        mIsReverse = array.getBoolean(1, false);
        mRightAngle = array.getBoolean(2, true);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The path is built from the measured sizes, so the shape follows the view's own size.
        mWidthSize = getMeasuredWidth();
        mHeightSize = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path must be rebuilt before clipPath uses it; the white fill is drawn before
        // super.onDraw, so it lies under the image.
        drawPath(canvas);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

    private void drawPath(Canvas canvas) {
        mPath.reset();
        if (mIsReverse) {
            if (mRightAngle) {
                // Punch ovals are centred on the corner itself, so the arc bends into the view,
                // here from (0, c) to (c, 0); as the first segment it also sets the path's start
                // point.
                RectF oval1 = new RectF(-mCornerSize, -mCornerSize, mCornerSize, mCornerSize);
                mPath.arcTo(oval1, -270, -90);
                mPath.lineTo(mWidthSize - mCornerSize, 0);

                RectF oval2 = new RectF(mWidthSize - mCornerSize, -mCornerSize, mWidthSize + mCornerSize, mCornerSize);
                mPath.arcTo(oval2, -180, -90);
                mPath.lineTo(mWidthSize, mHeightSize);
                mPath.lineTo(0, mHeightSize);
            } else {
                RectF oval1 = new RectF(-mCornerSize, -mCornerSize, mCornerSize, mCornerSize);
                mPath.arcTo(oval1, -270, -90);
                mPath.lineTo(mWidthSize - mCornerSize, 0);

                RectF oval2 = new RectF(mWidthSize - mCornerSize, -mCornerSize, mWidthSize + mCornerSize, mCornerSize);
                mPath.arcTo(oval2, -180, -90);
                mPath.lineTo(mWidthSize, mHeightSize - mCornerSize);

                RectF oval3 = new RectF(mWidthSize - mCornerSize, mHeightSize - mCornerSize, mWidthSize, mHeightSize);
                mPath.arcTo(oval3, 0, 90);
                mPath.lineTo(mCornerSize, mHeightSize);

                RectF oval4 = new RectF(0, mHeightSize - mCornerSize, mCornerSize, mHeightSize);
                mPath.arcTo(oval4, 90, 90);
            }
        } else {
            if (mRightAngle) {
                // Starts from the implicit origin. With width 200, height 100, c 20 the path runs
                // (0,0), (200,0), (200,80), arcs to (180,100), lines to (20,100), arcs to (0,80),
                // then closes.
                mPath.lineTo(mWidthSize, 0);
                mPath.lineTo(mWidthSize, mHeightSize - mCornerSize);

                RectF oval3 = new RectF(mWidthSize - mCornerSize, mHeightSize - mCornerSize, mWidthSize + mCornerSize, mHeightSize + mCornerSize);
                mPath.arcTo(oval3, -90, -90);
                mPath.lineTo(mCornerSize, mHeightSize);

                RectF oval4 = new RectF(-mCornerSize, mHeightSize - mCornerSize, mCornerSize, mHeightSize + mCornerSize);
                mPath.arcTo(oval4, 0, -90);
            } else {
                // Rounded top corners have radius c/2. Each arcTo first draws a line from the
                // current point to the arc's start, so segments join without gaps.
                mPath.moveTo(0, mCornerSize);
                RectF oval1 = new RectF(0, 0, mCornerSize, mCornerSize);
                mPath.arcTo(oval1, 180, 90);
                mPath.lineTo(mWidthSize, 0);

                RectF oval2 = new RectF(mWidthSize - mCornerSize, 0, mWidthSize, mCornerSize);
                mPath.arcTo(oval2, 270, 90);
                mPath.lineTo(mWidthSize, mHeightSize - mCornerSize);

                RectF oval3 = new RectF(mWidthSize - mCornerSize, mHeightSize - mCornerSize, mWidthSize + mCornerSize, mHeightSize + mCornerSize);
                mPath.arcTo(oval3, -90, -90);
                mPath.lineTo(mCornerSize, mHeightSize);

                RectF oval4 = new RectF(-mCornerSize, mHeightSize - mCornerSize, mCornerSize, mHeightSize + mCornerSize);
                mPath.arcTo(oval4, 0, -90);
                mPath.lineTo(0, mCornerSize);
            }
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
