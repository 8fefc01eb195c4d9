/*
 * A text view whose isFocused override always answers true, so focus-dependent behaviour such as
 * marquee scrolling keeps running even when the view never receives input focus.
 */
package com.belrivel.kemai.widget.point;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 功能描述：始终处于焦点状态的 TextView，使跑马灯效果持续滚动
 */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
