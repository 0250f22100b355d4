/*
 * Starts WeChat sign-in or binding and carries out WeChat unbinding. login and bind only record
 * which flow is wanted in the static sAuthType and send one SendAuth request to the WeChat app.
 * The reply arrives later in a WechatAuthActivity subclass, which reads sAuthType to decide
 * whether to log in or to bind. The observer passed to login or bind hears only the missing-app
 * error, and later outcomes go to that activity's callbacks. unbind calls the server directly with
 * the stored account token.
 */
package com.jalmelio.account.thirdparty.wechat;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.jalmelio.Config;
import com.jalmelio.Logger;
import com.jalmelio.account.AccountToken;
import com.jalmelio.account.http.ApiRequest;
import com.jalmelio.account.http.ApiResponse;
import com.jalmelio.account.observer.JalmelioAccountObserver;
import com.jalmelio.account.thirdparty.ThirdPartyAccount;
import com.jalmelio.account.thirdparty.ThirdPartyAccountService;
import com.jalmelio.account.thirdparty.ThirdPartyAccountType;
import com.jalmelio.exception.InternalException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WechatAccount implements ThirdPartyAccount {

    private static final String TAG = WechatAccount.class.getName();

    private static final String SCOPE = "snsapi_userinfo";
    private static final String STATE = "account_wx_login";

    private IWXAPI mWXApi;

    /**
     * Read by the constructor and by WechatAuthActivity, so it must be set before either of them
     * runs.
     */
    private static String sAppid;

    public static void setAppid(String appid) {
        sAppid = appid;
    }

    public static String getAppid() {
        return sAppid;
    }

    public WechatAccount() {
        Logger.d(TAG, "()");
        mWXApi = WXAPIFactory.createWXAPI(Config.getContext(), getAppid(), false);
    }

    /**
     * Package-visible so that WechatAuthActivity can read it. Because it is static, starting a new
     * flow before the previous reply arrives changes how that reply is handled.
     */
    static AuthType sAuthType = AuthType.LOGIN;

    @Override
    public void login(Activity activity, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "login()");
        sAuthType = AuthType.LOGIN;
        sendAuthRequest(observer);
    }

    @Override
    public void bind(Activity activity, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "bind()");
        sAuthType = AuthType.BIND;
        sendAuthRequest(observer);
    }

    @Override
    public void unbind(@NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "unbind()");
        ApiRequest.getInstance().create(ThirdPartyAccountService.class)
                .unbindThirdPartyAccount(ThirdPartyAccountType.WECHAT.name().toLowerCase(), AccountToken.get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ApiResponse<Boolean>, Boolean>() {
                    @Override
                    public Boolean call(ApiResponse<Boolean> response) {
                        if (response.code != 200) {
                            throw new InternalException(response.code, response.message);
                        }
                        return response.data;
                    }
                })
                .subscribe(observer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens here, because WeChat replies come through WechatAuthActivity rather than
        // through activity results.
        Logger.d(TAG, "onActivityResult()");
    }

    enum AuthType {
        LOGIN,
        BIND,
    }

    private void sendAuthRequest(@NonNull JalmelioAccountObserver observer) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE;
        req.state = STATE;
        // When WeChat is not installed, no request is sent and the observer gets
        // InternalException(-1012); the caller has still updated sAuthType.
        if (mWXApi.isWXAppInstalled()) {
            mWXApi.sendReq(req);
        } else {
            observer.onError(new InternalException(-1012, "未安装客户端"));
        }
    }

}
