/*
 * Stand-in for the Weibo SDK's (old API) api.WebpageObject, written from this app's calls
 * (SinaShareActivity): a web page shared as WeiboMultiMessage.mediaObject.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
