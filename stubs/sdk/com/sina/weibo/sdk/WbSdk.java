/*
 * Stand-in for the Weibo 4.x SDK's WbSdk (com.sina.weibo.sdk, not served on Maven Central): keeps
 * the app's AuthInfo for the sign-in that SsoHandler starts.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
