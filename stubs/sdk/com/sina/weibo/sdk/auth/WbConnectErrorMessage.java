/*
 * Stand-in for the Weibo SDK's (old API) auth.WbConnectErrorMessage, written from this app's calls
 * (LoginActivity): only the type of WbAuthListener.onFailure's argument.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
