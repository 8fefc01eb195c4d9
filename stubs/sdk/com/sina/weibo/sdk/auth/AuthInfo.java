/*
 * Stand-in for the Weibo SDK's (old API) auth.AuthInfo, written from this app's calls
 * (KMApplication): new AuthInfo(Context, appKey, redirectUrl, scope), handed to WbSdk.install.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
