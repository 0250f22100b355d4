/*
 * Stand-in for the Weibo 4.x SDK's SsoHandler: authorize() asks the Weibo app for a sign-in
 * (startActivityForResult) with the AuthInfo given to WbSdk.install; the host forwards its
 * onActivityResult to authorizeCallBack, which reads the Weibo app's answer from the result
 * Intent's extras: access_token, or error_code and error.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public static final int REQUEST_SSO = 32973;

    private final Activity mActivity;
    private WbAuthListener mListener;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorize(WbAuthListener listener) {
        mListener = listener;
        AuthInfo info = WbSdk.getAuthInfo();
        Intent intent = new Intent("com.sina.weibo.SSO").setPackage("com.sina.weibo")
                .putExtra("appKey", info.getAppKey())
                .putExtra("redirectUri", info.getRedirectUrl())
                .putExtra("scope", info.getScope());
        try {
            mActivity.startActivityForResult(intent, REQUEST_SSO);
        } catch (ActivityNotFoundException e) {
            listener.onFailure(new WbConnectErrorMessage("-1", "未安装微博"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SSO || mListener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            mListener.cancel();
        } else if (data.getStringExtra("error_code") != null) {
            mListener.onFailure(new WbConnectErrorMessage(data.getStringExtra("error_code"), data.getStringExtra("error")));
        } else {
            mListener.onSuccess(new Oauth2AccessToken(data.getStringExtra("access_token")));
        }
    }
}
