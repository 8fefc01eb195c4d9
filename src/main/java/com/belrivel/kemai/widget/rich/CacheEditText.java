package com.belrivel.kemai.widget.rich;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * @Description 记住完整文字的输入框：显示时可以按宽度省略，getOldStr 取回省略前的原文
 */
public class CacheEditText extends AppCompatEditText {

    /**
     * Not initialised here: TextView's constructor already calls setText before field initialisers run.
     */
    private String mOldStr;
    private boolean mEllipsizing;

    public CacheEditText(Context context) {
        super(context);
    }

    public CacheEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 省略前的原文
     */
    public String getOldStr() {
        return mOldStr == null ? "" : mOldStr;
    }

    /**
     * 设置文字，超出可用宽度时末尾显示省略号
     */
    public void setEllipsizeStr(String str) {
        mOldStr = str == null ? "" : str;
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            // Not measured yet: set the full text now and ellipsize once the width is known.
            showEllipsized(mOldStr);
            post(() -> {
                if (getWidth() > 0) showEllipsized(TextUtils.ellipsize(mOldStr, getPaint(),
                        getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END));
            });
        } else {
            showEllipsized(TextUtils.ellipsize(mOldStr, getPaint(), available, TextUtils.TruncateAt.END));
        }
    }

    private void showEllipsized(CharSequence text) {
        mEllipsizing = true;
        setText(text);
        mEllipsizing = false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A plain setText is the new original; the ellipsized copy from setEllipsizeStr is not.
        if (!mEllipsizing) {
            mOldStr = text == null ? "" : text.toString();
        }
        super.setText(text, type);
    }
}
