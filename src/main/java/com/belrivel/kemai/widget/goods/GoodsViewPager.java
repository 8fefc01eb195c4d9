/*
 * Lets vertical drags pass through the pager. It records where a touch went down, and on each move
 * that has travelled farther vertically than horizontally it reports the event as not consumed.
 */
package com.belrivel.kemai.widget.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 商品ViewPager，纵向滑动时不消费事件
 */
public class GoodsViewPager extends ViewPager {

    private float mDownX;

    private float mDownY;

    public GoodsViewPager(Context context) {
        super(context);
    }

    public GoodsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ViewPager still handles every event first, so paging state stays consistent even when
        // the returned result is overridden.
        boolean result = super.onTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, down at (0,0) and a move to (10,30) gives 30 - 10 > 0, so false is
                // returned. Equal distances keep ViewPager's own result.
                if (Math.abs(ev.getY() - mDownY) - Math.abs(ev.getX() - mDownX) > 0) {
                    result = false;
                }
                break;
            default:
                break;
        }

        return result;
    }
}
