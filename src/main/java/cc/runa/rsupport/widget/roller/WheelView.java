package cc.runa.rsupport.widget.roller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cc.runa.rsupport.widget.roller.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一行为选中项，停止滚动时对齐到整行
 *
 * @param <T> 数据
 */
public class WheelView<T> extends ListView {

    private ArrayWheelAdapter<T> mAdapter;

    private List<T> mData = new ArrayList<>();

    /**
     * 可见行数，奇数
     */
    private int mWheelSize = 3;

    private WheelViewStyle mStyle = new WheelViewStyle();

    private int mCurrentPosition;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setDivider(null);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    alignItem();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateCurrent();
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
        refreshData();
    }

    public void setWheelData(List<T> data) {
        mData = data;
        refreshData();
    }

    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        refreshData();
        requestLayout();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        refreshItems();
        invalidate();
    }

    /**
     * 选中数据中的某项
     */
    @Override
    public void setSelection(int position) {
        mCurrentPosition = position;
        // 首部有半屏占位，数据第 position 项正处于中间一行
        super.setSelection(position);
        refreshItems();
    }

    /**
     * 当前选中项在数据中的位置
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * 数据首尾各补半屏占位
     */
    private void refreshData() {
        if (mAdapter == null) {
            return;
        }
        List<T> list = new ArrayList<>();
        for (int i = 0; i < mWheelSize / 2; i++) {
            list.add(null);
        }
        list.addAll(mData);
        for (int i = 0; i < mWheelSize / 2; i++) {
            list.add(null);
        }
        mAdapter.setList(list);
    }

    private int getItemHeight() {
        View child = getChildAt(0);
        if (child != null && child.getHeight() > 0) {
            return child.getHeight();
        }
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return 0;
        }
        View item = mAdapter.getView(0, null, this);
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(item.getLayoutParams().height, MeasureSpec.EXACTLY));
        return item.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = getItemHeight();
        if (itemHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * mWheelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        refreshItems();
    }

    /**
     * 停止时对齐到整行
     */
    private void alignItem() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int top = first.getTop();
        if (top == 0) {
            return;
        }
        int height = first.getHeight();
        smoothScrollBy(-top > height / 2 ? height + top : top, 100);
    }

    private void updateCurrent() {
        View first = getChildAt(0);
        if (first == null || mData.isEmpty()) {
            return;
        }
        int position = getFirstVisiblePosition();
        if (-first.getTop() > first.getHeight() / 2) {
            position++;
        }
        position = Math.max(0, Math.min(position, mData.size() - 1));
        if (position != mCurrentPosition) {
            mCurrentPosition = position;
            refreshItems();
        }
    }

    /**
     * 按是否选中设置可见项的文字样式
     */
    private void refreshItems() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            boolean selected = first + i - mWheelSize / 2 == mCurrentPosition;
            TextView textView = (TextView) child;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mStyle.selectedTextSize : mStyle.textSize);
            textView.setTextColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = getItemHeight();
        if (itemHeight <= 0) {
            return;
        }
        // 选中行上下的边线
        mBorderPaint.setColor(mStyle.holoBorderColor);
        float top = itemHeight * (mWheelSize / 2);
        float bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, mBorderPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mBorderPaint);
    }

    /**
     * 滚轮样式，文字大小单位 sp
     */
    public static class WheelViewStyle {

        public int textSize = 16;

        public int textColor = Color.GRAY;

        public int selectedTextSize = 16;

        public int selectedTextColor = Color.BLACK;

        public int holoBorderColor = Color.LTGRAY;
    }
}
