/*
 * Stand-in for the QQ sign-in SDK's Tencent class (com.tencent.tauth, not served on Maven Central).
 * login() asks the QQ app for an authorization (startActivityForResult); the host forwards its
 * onActivityResult, and onActivityResultData reads the QQ app's answer from the result Intent:
 * the extra "key_response" is a JSON object such as {"ret":0,"openid":"..","access_token":".."}.
 * The shares hand the Bundle to the QQ app and report to the listener at once.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String EXTRA_RESPONSE = "key_response";

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent("com.tencent.qq.AUTH").setPackage(QQ_PACKAGE)
                .putExtra("client_id", mAppId).putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "未安装QQ"));
            return -1;
        }
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject response = new JSONObject(data.getStringExtra(EXTRA_RESPONSE));
            if (response.optInt("ret", 0) != 0) {
                listener.onError(new UiError(response.getInt("ret"), response.optString("msg")));
            } else {
                listener.onComplete(response);
            }
        } catch (JSONException | NullPointerException e) {
            listener.onError(new UiError(-4, "返回数据格式错误"));
        }
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "com.tencent.qq.SHARE", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "com.tencent.qzone.SHARE", params, listener);
    }

    private void share(Activity activity, String action, Bundle params, IUiListener listener) {
        boolean image = params.getInt("req_type") == 5;
        if (image ? params.get("imageLocalUrl") == null : params.get("targetUrl") == null) {
            listener.onError(new UiError(-6, "传入参数有误"));
            return;
        }
        try {
            activity.startActivity(new Intent(action).setPackage(QQ_PACKAGE)
                    .putExtra("client_id", mAppId).putExtras(params));
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "未安装QQ"));
            return;
        }
        listener.onComplete(new JSONObject());
    }
}
