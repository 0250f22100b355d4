/*
 * Stand-in for the Weibo 4.x SDK's Oauth2AccessToken: the access token of a Weibo sign-in.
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
