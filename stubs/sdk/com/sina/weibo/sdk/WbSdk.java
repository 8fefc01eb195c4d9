/*
 * Stand-in for the Weibo SDK's (old API) WbSdk, written from this app's calls (KMApplication):
 * install(Context, AuthInfo). No Weibo app is on the device, so there is nothing to set up.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}
