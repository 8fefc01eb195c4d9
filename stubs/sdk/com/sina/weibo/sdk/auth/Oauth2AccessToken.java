/*
 * Stand-in for the Weibo SDK's (old API) auth.Oauth2AccessToken, written from this app's calls
 * (LoginActivity): getToken(), read from the token WbAuthListener.onSuccess gets.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private final String mToken;

    public Oauth2AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
