/*
 * Stand-in for the Weibo SDK's (old API) share.WbShareHandler, written from this app's calls
 * (ShareWindow, SinaShareActivity): new WbShareHandler(Activity), registerApp(),
 * shareMessage(WeiboMultiMessage, boolean clientOnly), doResultIntent(Intent, WbShareCallback).
 * No Weibo app is installed here, so a share ends as cancelled: told at once to the activity when
 * it is a WbShareCallback, and for any result intent handed back.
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
            ((WbShareCallback) mActivity).onWbShareCancel();
        }
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data != null && callback != null) {
            callback.onWbShareCancel();
        }
    }
}
