/*
 * Stand-in for the Weibo SDK's (old API) api.WeiboMultiMessage, written from this app's calls
 * (ShareWindow, SinaShareActivity): the fields textObject, imageObject and mediaObject.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
