/*
 * Stand-in for the Weibo SDK's (old API) auth.sso.SsoHandler, written from this app's calls
 * (LoginActivity, ShareWindow): new SsoHandler(Activity), isWbAppInstalled(),
 * authorizeClientSso(WbAuthListener), authorizeCallBack(requestCode, resultCode, data). The Weibo
 * app's part is chosen by the system property kemai.weiboAccount: without it no Weibo app is
 * installed and a sign-in is cancelled at once; with it the app is there, its signed-in account is
 * that value, and a sign-in succeeds with it as the access token (the stand-in server's weiboLogin
 * takes the token for the account).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public boolean isWbAppInstalled() {
        return System.getProperty("kemai.weiboAccount") != null;
    }

    public void authorizeClientSso(WbAuthListener listener) {
        String account = System.getProperty("kemai.weiboAccount");
        if (account == null) {
            listener.cancel();
        } else {
            listener.onSuccess(new Oauth2AccessToken(account));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
