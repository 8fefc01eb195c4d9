package cc.runa.rsupport.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cc.runa.rsupport.base.BaseApplication;

/**
 * 轻量存储
 */
public class SharedPrefsUtil {

    private static final String NAME = "rsupport_prefs";

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getValue(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
