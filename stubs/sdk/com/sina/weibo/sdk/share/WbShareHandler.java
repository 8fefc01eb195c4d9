/*
 * Stand-in for the Weibo SDK's (old API) share.WbShareHandler, written from this app's calls
 * (ShareWindow, SinaShareActivity): new WbShareHandler(Activity), registerApp(),
 * shareMessage(WeiboMultiMessage, boolean clientOnly), doResultIntent(Intent, WbShareCallback).
 * The Weibo app's part is chosen by the system property kemai.weiboAccount, as for SsoHandler: with
 * it the app takes the message and the share succeeds; without it a share ends as cancelled. Either
 * is told at once to the activity when it is a WbShareCallback; a result intent handed back is
 * reported as cancelled.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity mActivity;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (mActivity instanceof WbShareCallback) {
            if (System.getProperty("kemai.weiboAccount") != null) {
                ((WbShareCallback) mActivity).onWbShareSuccess();
            } else {
                ((WbShareCallback) mActivity).onWbShareCancel();
            }
        }
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data != null && callback != null) {
            callback.onWbShareCancel();
        }
    }
}
