/*
 * Stand-in for the Android-PickerView SDK's builder.TimePickerBuilder, written from this app's
 * calls: TimePickerBuilder(Context, OnTimeSelectListener), setLayoutRes(int, CustomListener),
 * setDate, setRangDate, setOutSideCancelable and the look setters (setType, setLabel,
 * setContentTextSize, setLineSpacingMultiplier, setItemVisibleCount, setDividerColor,
 * setTitleBgColor, setSubmitColor, setCancelColor), then build(). The look setters only keep the
 * builder chain: the stand-in picker draws no wheels.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context mContext;
    private final OnTimeSelectListener mTimeSelectListener;
    private int mLayoutRes = 0;
    private CustomListener mCustomListener;
    private Calendar mDate;
    private Calendar mStartDate;
    private Calendar mEndDate;
    private boolean mOutSideCancelable = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mTimeSelectListener = listener;
    }

    public TimePickerBuilder setLayoutRes(int res, CustomListener customListener) {
        mLayoutRes = res;
        mCustomListener = customListener;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        mDate = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mOutSideCancelable = cancelable;
        return this;
    }

    /**
     * In the library, setType chooses which of the year-to-second wheels are shown. Here the array
     * is ignored.
     */
    public TimePickerBuilder setType(boolean[] type) {
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        return this;
    }

    public TimePickerBuilder setItemVisibleCount(int count) {
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mTimeSelectListener, mLayoutRes, mCustomListener,
                mDate, mStartDate, mEndDate, mOutSideCancelable);
    }
}
