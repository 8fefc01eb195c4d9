package com.belrivel.kemai.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 解决可滚动的 EditText 放在滚动父布局中时的滑动冲突：
 * EditText 内容可以滚动时，由它自己处理滑动，手指抬起后交还给父布局
 */
public class SolveEditTextScrollClash implements View.OnTouchListener {

    private final EditText editText;

    public SolveEditTextScrollClash(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == editText && canVerticalScroll(editText)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    private boolean canVerticalScroll(EditText editText) {
        return editText.canScrollVertically(1) || editText.canScrollVertically(-1);
    }
}
