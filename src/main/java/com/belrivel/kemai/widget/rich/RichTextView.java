/*
 * Builds styled text in steps. loadOrigin sets plain text. Each setForeground or setFontScale call
 * then copies the current text into a new SpannableString, adds one span over [start, end), and
 * sets it back, returning the view so calls can be chained.
 */
package com.belrivel.kemai.widget.rich;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * @Description 富文本：在当前文字上按区间叠加颜色和字号，可链式调用
 */
public class RichTextView extends AppCompatTextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置原始文字，之前的样式一并清除
     */
    public RichTextView loadOrigin(String origin) {
        setText(origin);
        return this;
    }

    /**
     * [start, end) 区间的文字颜色
     */
    public RichTextView setForeground(int start, int end, @ColorInt int color) {
        return setSpan(new ForegroundColorSpan(color), start, end);
    }

    /**
     * [start, end) 区间的字号缩放，例如 2f 为两倍大小
     */
    public RichTextView setFontScale(int start, int end, float scale) {
        return setSpan(new RelativeSizeSpan(scale), start, end);
    }

    private RichTextView setSpan(Object span, int start, int end) {
        // Copying the current text keeps the spans set by earlier calls.
        SpannableString spannable = new SpannableString(getText());
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at its edges.
        // A range outside the text length makes setSpan throw IndexOutOfBoundsException.
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
        return this;
    }
}
