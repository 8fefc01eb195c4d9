/*
 * Stand-in for the quavenia IM SDK's ui.utils.JXCommonUtils, written from this app's calls
 * (MessageActivity): readableTimeDifferenceFull(Context, long), the time of a message as a person
 * reads it: "刚刚", "N分钟前", "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year, else
 * "yyyy-MM-dd HH:mm".
 */
package com.quavenia.ui.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class JXCommonUtils {

    public static String readableTimeDifferenceFull(Context context, long time) {
        long now = System.currentTimeMillis();
        long difference = now - time;
        if (difference >= 0 && difference < 60 * 1000L) {
            return "刚刚";
        }
        if (difference >= 0 && difference < 60 * 60 * 1000L) {
            return difference / (60 * 1000L) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        Date d = new Date(time);
        if (isSameDay(today, date)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(d);
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(today, date)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(d);
        }
        if (today.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(d);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(d);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
