/*
 * Draws outlined text using a second, unattached TextView that shares this view's text, layout
 * params, measure specs and bounds. That view is painted first in white stroke style, and the
 * normal text is then drawn over it.
 */
package com.belrivel.kemai.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.belrivel.kemai.R;

public class StrokeTextView extends AppCompatTextView {
    private TextView borderText;

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }

    /**
     *  获取文本View，并设置文本属性
     */

    public void init() {
        // Stroke width is 2 in pixels. Gravity is copied only here, so later setGravity calls do
        // not reach the outline.
        TextPaint tp = borderText.getPaint();
        tp.setStrokeWidth(2);                  //设置描边宽度
        tp.setStyle(Paint.Style.STROKE);            //设置描边样式
        borderText.setTextColor(getResources().getColor(R.color.colorWhite));   //设置描边颜色
        borderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    /**
     *  设置文字内容
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = borderText.getText();
        //内容改变再执行绘制
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the outline is drawn first, so the filled glyphs cover the inner part of
        // the stroke.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }

}
