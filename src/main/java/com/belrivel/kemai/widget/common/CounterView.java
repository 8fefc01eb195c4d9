/*
 * Provides a plus/minus quantity counter that holds its value in a field and mirrors it into a
 * TextView. Clicks on the add and subtract icons change the value by one within a floor of 1 and
 * an optional upper limit. Each step notifies an optional listener with the old and new values,
 * and a listener is also told when the upper limit blocks an add. setEnable turns all click
 * handling off or back on.
 */
package com.belrivel.kemai.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.kemai.R;

/**
 * @Description 加减计数器
 */
public class CounterView extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private TextView mResultTv;
    private boolean mEnable;
    /**
     * mResult starts at 1; mOriginCount holds the value before the last step; mCountMax of -1
     * means no upper limit.
     */
    private int mResult = 1, mOriginCount = 1, mCountMax = -1;
    private CounterListener mListener;

    public CounterView(Context context) {
        super(context);
        initView(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mEnable = true;
        View mCounterView = LayoutInflater.from(context).inflate(R.layout.view_counter, this);
        ImageView subtract = mCounterView.findViewById(R.id.iv_counter_sub);
        ImageView add = mCounterView.findViewById(R.id.iv_counter_add);
        mResultTv = mCounterView.findViewById(R.id.tv_counter_result);

        subtract.setOnClickListener(this);
        add.setOnClickListener(this);
        mResultTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // While disabled, every click is ignored, with no callback or toast.
        if (mEnable) {
            switch (v.getId()) {
                case R.id.iv_counter_add:
                    // Example with max 5: a value of 4 becomes 5, and at 5 the add is blocked and
                    // exceedingThreshold fires instead.
                    if (mCountMax == -1 || mResult < mCountMax) {
                        updateCounterResult(true);
                    } else {
                        if (mListener != null) {
                            mListener.exceedingThreshold();
                        }
                    }
                    break;
                case R.id.iv_counter_sub:
                    // The floor is 1: subtracting from 2 gives 1, and at 1 a toast appears and
                    // nothing changes.
                    if (mResult > 1) {
                        updateCounterResult(false);
                    } else {
                        Toast.makeText(mContext, "该商品不能减少了", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    public void setCounterMax(int mCountMax) {
        // Zero and negative values are ignored, so after a limit is set the counter cannot go back
        // to having no limit.
        if (mCountMax > 0) {
            this.mCountMax = mCountMax;
        }
    }

    private void updateCounterResult(boolean isAdd) {
        // Saves the old value first so the listener gets both values, for example 3 and then 4.
        mOriginCount = mResult;
        int tempCount;

        if (isAdd) {
            tempCount = mResult + 1;
            mResult = tempCount;
        } else {
            tempCount = mResult - 1;
            mResult = tempCount;
        }
        mResultTv.setText(String.valueOf(mResult));
        if (mListener != null) {
            mListener.updateFinish(mOriginCount, mResult);
        }
    }

    public int getCounterResult() {
        return mResult;
    }

    public void setCounterResult(int mResult) {
        // Values of zero or less are ignored, but the text is still refreshed. The value is not
        // checked against the limit, and no listener is called.
        if (mResult > 0) {
            this.mResult = mResult;
        }
        mResultTv.setText(String.valueOf(this.mResult));
    }

    public void setEnable(boolean mEnable) {
        this.mEnable = mEnable;
    }

    public void setListener(CounterListener listener) {
        this.mListener = listener;
    }

    /**
     * 计数器更新完毕接口
     */
    public interface CounterListener {

        void updateFinish(int originCount, int destCount);

        void exceedingThreshold();

    }

    /**
     * 只关心数量变化：result 为变化后的数量，isAdd 为是否增加
     */
    public abstract static class SimpleCounterListener implements CounterListener {

        /**
         * isAdd is true when the new value is larger; the updateFinish path always passes false
         * for isMinOrMax.
         */
        public abstract void onCounterChange(int result, boolean isAdd, boolean isMinOrMax);

        @Override
        public void updateFinish(int originCount, int destCount) {
            // Works out the direction from the two values: 3 to 4 gives isAdd true, and 4 to 3
            // gives false.
            onCounterChange(destCount, destCount > originCount, false);
        }

        @Override
        public void exceedingThreshold() {
        }
    }
}
