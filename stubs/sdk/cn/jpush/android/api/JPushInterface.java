/*
 * Stand-in for the JPush Android SDK's api.JPushInterface, written from this app's calls
 * (KMApplication): setDebugMode(boolean) and init(Context). There is no push server here, so
 * neither does anything.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }
}
