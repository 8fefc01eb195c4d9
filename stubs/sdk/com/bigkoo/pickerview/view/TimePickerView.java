/*
 * Stand-in for the Android-PickerView SDK's view.TimePickerView, written from this app's calls:
 * show(), dismiss() and returnData(). A dialog that shows the layout given to
 * TimePickerBuilder.setLayoutRes (handed to its CustomListener), or else a cancel/confirm bar; it
 * has no wheels: returnData() reports the date set on the builder (clamped to its range), or now,
 * or the one given to setDate, which stands for turning the wheels.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final Dialog mDialog;
    private final View mContentView;
    private final OnTimeSelectListener mTimeSelectListener;
    private final Calendar mDate;

    public TimePickerView(Context context, OnTimeSelectListener timeSelectListener, int layoutRes,
                          CustomListener customListener, Calendar date, Calendar startDate,
                          Calendar endDate, boolean outSideCancelable) {
        mTimeSelectListener = timeSelectListener;
        mDate = Calendar.getInstance();
        if (date != null) {
            mDate.setTimeInMillis(date.getTimeInMillis());
        }
        if (startDate != null && mDate.before(startDate)) {
            mDate.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && mDate.after(endDate)) {
            mDate.setTimeInMillis(endDate.getTimeInMillis());
        }

        if (layoutRes != 0) {
            mContentView = LayoutInflater.from(context).inflate(layoutRes, null);
            if (customListener != null) {
                customListener.customLayout(mContentView);
            }
        } else {
            mContentView = createDefaultView(context);
        }

        // The library's picker is placed in the activity's decor view unless it is set up as a
        // dialog. This stub always uses a Dialog at the bottom of the window.
        mDialog = new Dialog(context);
        mDialog.setContentView(mContentView);
        mDialog.setCanceledOnTouchOutside(outSideCancelable);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private View createDefaultView(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setGravity(Gravity.END);
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        cancel.setPadding(padding, padding, padding, padding);
        submit.setPadding(padding, padding, padding, padding);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return bar;
    }

    public void setDate(Calendar date) {
        mDate.setTimeInMillis(date.getTimeInMillis());
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void returnData() {
        if (mTimeSelectListener != null) {
            // The library passes the view that was clicked. This stub always passes the content
            // view.
            mTimeSelectListener.onTimeSelect(mDate.getTime(), mContentView);
        }
    }
}
