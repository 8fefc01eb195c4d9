/*
 * Replaces the spanned characters with a small filled rounded rectangle that holds the tips text
 * centred inside it, like a tag label. The constructor fixes the sizes in dp and sp, measures the
 * width once and builds both paints. getSize reserves that width plus an end margin. draw centres
 * the rectangle vertically on the line's font box and the text inside the rectangle. The spanned
 * characters themselves are never drawn.
 */
package com.belrivel.kemai.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.belrivel.kemai.R;

public class RoundBackgroundSpan extends ReplacementSpan
{
    private  int mFontColor;

    private  String mTips;
    private  float mRadius;       //圆角的半径
    private  int mBgColor;      //shape 的颜色Id
    private float mWidth;       //shape 的宽度
    private float mHeight;      //shape 的高度
    private float mEndMargin;      //shape 离后的距离
    private float mFontSize;      //字体大小
    private Paint  mBgPaint;      //文件背景矩形画笔
    private Paint  mFontPaint;     //特殊文字画笔
    private Context mContext;


    public RoundBackgroundSpan(Context context, int color, String tips)
    {
        // With empty tips nothing is set up: getSize then returns 0, and draw returns early
        // because mBgPaint stays null.
        if (TextUtils.isEmpty(tips))
            return;
        initDefaultValue(context, color, tips);
        mWidth = calculateBgWidth(tips);
        initPaint();
    }

    /**
     * Takes a color value, not a resource id; mFontPaint exists only when the constructor got
     * non-empty tips.
     */
    public void setFontColor(int fontColor) {
        mFontColor = fontColor;
        mFontPaint.setColor(fontColor);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
    {
        // fm is left untouched, so the span does not change the line height.
        return (int) (mWidth + mEndMargin);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
    {
        //x: 每行起始位置加上 标签前面已显示的文本的宽度
        //y: 默认文字底部所在的水平线位置
        //paint.descent()：下伸部最底部至基线的距离
        //paint.ascent()：上伸部最顶部至基线的距离
        //圆角矩形的边框
        if (mBgPaint == null)
            return;
        Paint.FontMetrics fm = paint.getFontMetrics();
        //矩形的上边
        //(paint.descent() - paint.ascent() - mHeight) / 2 可得矩形边距离文件最上边的距离  mHeight >=文字的高度
        //那么 y + (paint.descent() - paint.ascent() - mHeight) / 2 + paint.ascent() 就是矩形框的上边
        float rectTop = y + (fm.descent - fm.ascent - mHeight) / 2 + fm.ascent;
        // With ascent -28, descent 8 and mHeight 30, rectTop = y + 3 - 28 = y - 25, so the box
        // spans y - 25 to y + 5, centred on the font box.
        RectF rect = new RectF(x, rectTop, x + mWidth, rectTop + mHeight);


        canvas.drawRoundRect(rect, mRadius, mRadius, mBgPaint);

        // The text is centred on x + mWidth / 2 because mFontPaint uses Align.CENTER, and its
        // baseline is placed so the top-to-bottom text box sits centred in the rectangle.
        Paint.FontMetrics fontMetrics = mFontPaint.getFontMetrics();
        //文字的高度
        float textH = fontMetrics.bottom - fontMetrics.top;

        //（height - textH）/2 背景矩形框的高度与字体的高度的差 除以 2 得 文字上边与 矩形框之间的距离
        // fontMetrics.top)的负值+字体上边与矩形框之间的距离+矩形框上边的位置 = 文字基线的位置
        //mWidth /2 + x  矩形框 的 中间位置（X的位置）
        canvas.drawText(mTips, x + mWidth /2, rectTop + (mHeight - textH) / 2 - fontMetrics.top, mFontPaint);
    }

    public void setEndMargin(float margin)
    {
        mEndMargin = margin;
    }


    private void initDefaultValue(Context context, int color, String tips)
    {
        this.mContext = context;
        // color is a color resource id; initPaint resolves it to an actual color.
        this.mBgColor = color;
        this.mFontColor = ContextCompat.getColor(context,R.color.colorPrimary);
        this.mTips = tips;
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        this.mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
        this.mEndMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
        this.mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, metrics);
        this.mFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9f, metrics);
    }

    private float calculateBgWidth(String tips)
    {
        // A single character gets a square box as wide as it is tall. Longer text gets its
        // measured bounds plus 4dp padding on each side, e.g. 24px of text at density 2 gives 24 +
        // 2 × 8 = 40px.
        if (tips.length() <= 1)
        {
            return mHeight;
        } else
        {
            Rect rect = new Rect();
            Paint tempPaint = new Paint();
            tempPaint.setTextSize(mFontSize);
            tempPaint.getTextBounds(tips, 0, tips.length(), rect);
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources().getDisplayMetrics());
            return rect.width() + padding * 2;
        }
    }

    private void initPaint()
    {
        mBgPaint = new Paint();
        mBgPaint.setColor(mContext.getResources().getColor(mBgColor));
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);

        mFontPaint = new TextPaint();
        mFontPaint.setColor(mFontColor);
        mFontPaint.setTextSize(mFontSize);
        mFontPaint.setAntiAlias(true);
        mFontPaint.setTextAlign(Paint.Align.CENTER);
    }
}
