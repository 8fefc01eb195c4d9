/*
 * Stand-in for the Weibo SDK's (old API) api.BaseMediaObject, written from this app's calls
 * (SinaShareActivity on a WebpageObject): the fields identify, title, description, actionUrl and
 * setThumbImage(Bitmap).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
