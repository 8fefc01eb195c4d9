/*
 * Stand-in for the Weibo SDK's (old API) api.ImageObject, written from this app's calls
 * (ShareWindow): setImageObject(Bitmap).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap mImage;

    public void setImageObject(Bitmap bitmap) {
        mImage = bitmap;
    }
}
