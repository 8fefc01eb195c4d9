/*
 * Draws one straight white anti-aliased line between two points in the view's own coordinates. The
 * endpoints are fixed in the constructor, so drawing a different line needs a new view.
 */
package com.belrivel.kemai.widget.point;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 两点之间的连线：从地图上的点位连到弹出的信息卡片
 */
public class PointLineView extends View {

    private final Paint mPaint;
    private final float mStartX, mStartY, mEndX, mEndY;

    public PointLineView(Context context, float startX, float startY, float endX, float endY) {
        super(context);
        mStartX = startX;
        mStartY = startY;
        mEndX = endX;
        mEndY = endY;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is 2dp converted to pixels, e.g. 4px at density 2.
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(mStartX, mStartY, mEndX, mEndY, mPaint);
    }
}
