/*
 * Stand-in for the Android-PickerView SDK's listener.CustomListener, written from this app's calls:
 * handed the view inflated from TimePickerBuilder.setLayoutRes, to wire its own buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
