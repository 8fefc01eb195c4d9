package com.belrivel.kemai.widget.common;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * @Description 验证码/支付密码输入框，输满 maxLength 位时回调
 */
public class CodeEditText extends AppCompatEditText {

    private static final String NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * 布局未设置 android:maxLength 时的位数
     */
    private static final int DEFAULT_LENGTH = 6;

    private int mMaxLength = DEFAULT_LENGTH;
    private OnTextListener mListener;

    public CodeEditText(Context context) {
        super(context);
        initView(null);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            mMaxLength = attrs.getAttributeIntValue(NAMESPACE_ANDROID, "maxLength", DEFAULT_LENGTH);
        }
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
    }

    public void setOnTextListener(OnTextListener listener) {
        mListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The constructor sets text before the fields exist, when the listener is still null.
        if (mListener != null && text.length() == mMaxLength) {
            mListener.onTextFinish(text, start);
        }
    }

    public interface OnTextListener {
        /**
         * 输入完成
         */
        void onTextFinish(CharSequence sequence, int start);
    }
}
