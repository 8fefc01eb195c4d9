/*
 * Stand-in for the Weibo SDK's (old API) auth.WbAuthListener, written from this app's calls
 * (LoginActivity): onSuccess(Oauth2AccessToken), cancel(), onFailure(WbConnectErrorMessage).
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken accessToken);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
