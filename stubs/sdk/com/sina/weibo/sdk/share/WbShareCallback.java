/*
 * Stand-in for the Weibo SDK's (old API) share.WbShareCallback, written from this app's calls
 * (ShareWindow, SinaShareActivity): onWbShareSuccess(), onWbShareCancel(), onWbShareFail().
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
