/*
 * Stand-in for the Weibo SDK's (old API) api.TextObject, written from this app's calls (ShareWindow):
 * the field text.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
