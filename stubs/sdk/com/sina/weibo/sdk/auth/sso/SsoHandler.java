/*
 * Stand-in for the Weibo SDK's (old API) auth.sso.SsoHandler, written from this app's calls
 * (LoginActivity, ShareWindow): new SsoHandler(Activity), isWbAppInstalled(),
 * authorizeClientSso(WbAuthListener), authorizeCallBack(requestCode, resultCode, data). No Weibo app
 * is installed here, so a sign-in is cancelled at once.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public boolean isWbAppInstalled() {
        return false;
    }

    public void authorizeClientSso(WbAuthListener listener) {
        listener.cancel();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
