/*
 * Stand-in for the QQ sign-in SDK's IUiListener (com.tencent.tauth, not served on Maven Central):
 * the outcome of a QQ sign-in or share.
 */
package com.tencent.tauth;

public interface IUiListener {

    /** For a sign-in, response is an org.json.JSONObject holding openid and access_token. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
