/*
 * Thin wrappers over android.util.Log with a default "RLog" tag. String.valueOf turns a null
 * message into the text "null" before it reaches Log.
 */
package cc.runa.rsupport.utils;

import android.util.Log;

/**
 * 日志
 */
public class RLog {

    private static final String TAG = "RLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * A call with a single message resolves to d(tag, msg); this overload runs for two or more
     * messages and joins them with spaces.
     */
    public static void d(String tag, String... msgs) {
        Log.d(tag, String.join(" ", msgs));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
