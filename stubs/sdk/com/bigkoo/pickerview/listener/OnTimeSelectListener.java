/*
 * Stand-in for the Android-PickerView SDK's listener.OnTimeSelectListener, written from this app's
 * calls: told the picked date when TimePickerView.returnData() runs.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
