/*
 * Base activity that receives WeChat's reply to a SendAuth or share request and completes the flow
 * started by WechatAccount. onCreate registers the app id and lets the WeChat API dispatch the
 * launching intent to onResp, which splits on errCode into onAuthSuccess and onAuthFailure. For
 * authorization replies, the static WechatAccount.sAuthType chooses between the login and the bind
 * server call. The activity subscribes itself as the Observer, so onNext and onError map the
 * server result onto the abstract success and failure callbacks and then finish the activity.
 * Subclasses supply those six callbacks to report outcomes to the rest of the app.
 */
package com.jalmelio.account.thirdparty.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalmelio.Logger;
import com.jalmelio.account.AccountToken;
import com.jalmelio.account.http.ApiRequest;
import com.jalmelio.account.http.ApiResponse;
import com.jalmelio.account.pojo.TokenPojo;
import com.jalmelio.account.thirdparty.ThirdPartyAccountService;
import com.jalmelio.account.thirdparty.ThirdPartyAccountType;
import com.jalmelio.exception.InternalException;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class WechatAuthActivity extends Activity implements IWXAPIEventHandler, Observer<Object> {

    private static final String TAG = WechatAuthActivity.class.getName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, WechatAccount.getAppid(), false);
        wxapi.registerApp(WechatAccount.getAppid());
        // handleIntent calls back onReq or onResp on this object, so the whole flow starts here.
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.d(TAG, "onReq()");
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d(TAG, "onResp()");
        // Only ERR_OK counts as success; every other code, including cancel and denial, goes to
        // onAuthFailure.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                onAuthSuccess(resp);
                break;
            default:
                onAuthFailure(resp);
                break;
        }
    }

    protected void onAuthSuccess(BaseResp resp) {
        Logger.d(TAG, "onAuthSuccess()");

        // The SendAuth reply carries a code, not a token, and that code is what the server
        // receives as access_token.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH &&
                WechatAccount.AuthType.LOGIN.equals(WechatAccount.sAuthType)) {
            String code = ((SendAuth.Resp) resp).code;
            loginByAccessToken(code);
        }

        // For authorization replies the activity stays open here, and onNext or onError finishes
        // it later once the server answers.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH &&
                WechatAccount.AuthType.BIND.equals(WechatAccount.sAuthType)) {
            String code = ((SendAuth.Resp) resp).code;
            bindThirdPartyAccount(code);
        }

        // A share reply needs no server call, so it is reported and the activity finishes at once.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            onShareSuccess();
            finish();
        }

    }

    protected void onAuthFailure(BaseResp resp) {
        Logger.d(TAG, "onAuthFailure()");

        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH &&
                WechatAccount.AuthType.LOGIN.equals(WechatAccount.sAuthType)) {
            onLoginFailure(resp);
        }

        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH &&
                WechatAccount.AuthType.BIND.equals(WechatAccount.sAuthType)) {
            onBindFailure(resp);
        }

        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            onShareFailure(resp);
        }

        // Every failure path closes the activity, whichever callback ran.
        finish();
    }

    /**
     * Maps WeChat error codes to the app's codes: ERR_AUTH_DENIED becomes -1003, ERR_USER_CANCEL
     * becomes -1002 and any other code becomes -1013. It then calls the abstract overload.
     */
    private void onLoginFailure(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                onLoginFailure(-1003, "用户拒绝授权");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                onLoginFailure(-1002, "用户取消授权");
                break;
            default:
                onLoginFailure(-1013, "授权失败");
                break;
        }
    }

    private void onBindFailure(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                onBindFailure(-1003, "用户拒绝授权");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                onBindFailure(-1002, "用户取消授权");
                break;
            default:
                onBindFailure(-1013, "授权失败");
                break;
        }
    }

    /**
     * Uses the same code mapping and messages as login and bind.
     */
    private void onShareFailure(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                onShareFailure(-1003, "用户拒绝授权");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                onShareFailure(-1002, "用户取消授权");
                break;
            default:
                onShareFailure(-1013, "授权失败");
                break;
        }
    }

    /**
     * Subclass hooks for reporting results; each runs on the main thread shortly before the
     * activity calls finish().
     */
    protected abstract void onLoginSuccess();

    protected abstract void onLoginFailure(int code, String message);

    protected abstract void onBindSuccess();

    protected abstract void onBindFailure(int code, String message);

    protected abstract void onShareSuccess();

    protected abstract void onShareFailure(int code, String message);

    /**
     * Exchanges the WeChat code for a session token. A non-200 code is thrown in map and ends in
     * this activity's onError, while on success the token is saved before onNext runs.
     */
    private void loginByAccessToken(String accessToken) {
        Logger.d(TAG, "loginByThirdPartyAccount()");
        ApiRequest.getInstance().create(ThirdPartyAccountService.class)
                .loginByThirdPartyAccount(ThirdPartyAccountType.WECHAT.name().toLowerCase(), accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ApiResponse<TokenPojo>, TokenPojo>() {
                    @Override
                    public TokenPojo call(ApiResponse<TokenPojo> response) {
                        if (response.code != 200) {
                            throw new InternalException(response.code, response.message);
                        }
                        return response.data;
                    }
                })
                .doOnNext(new Action1<TokenPojo>() {
                    @Override
                    public void call(TokenPojo tokenPojo) {
                        AccountToken.save(tokenPojo.token);
                    }
                })
                .subscribe(this);
    }

    /**
     * Binds using the code plus the stored AccountToken; the Boolean result reaches onNext, but it
     * is not inspected there.
     */
    private void bindThirdPartyAccount(String accessToken) {
        Logger.d(TAG, "bindThirdPartyAccount()");
        ApiRequest.getInstance().create(ThirdPartyAccountService.class)
                .bindThirdPartyAccount(ThirdPartyAccountType.WECHAT.name().toLowerCase(), accessToken, AccountToken.get())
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
                .subscribe(this);
    }

    @Override
    public void onCompleted() {
        // Completion needs no handling because onNext has already reported success and finished
        // the activity.
        Logger.d(TAG, "onCompleted()");
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.d(TAG, "onError()");
        InternalException internalException;
        // Server failures arrive as an InternalException carrying the response code. Anything
        // else, such as a network error, is wrapped so that subclasses get a code and a message in
        // one form.
        if (throwable instanceof InternalException) {
            internalException = (InternalException) throwable;
        } else {
            internalException = new InternalException(throwable);
        }
        Logger.d(TAG, "onError() code: " + internalException.getCode() + "\t" + "message: " +
            internalException.getMessage());
        // Routed by sAuthType just as in onAuthSuccess; a share never reaches here because it
        // makes no server call.
        if (WechatAccount.AuthType.LOGIN.equals(WechatAccount.sAuthType)) {
            onLoginFailure(internalException.getCode(), internalException.getMessage());
        }
        if (WechatAccount.AuthType.BIND.equals(WechatAccount.sAuthType)) {
            onBindFailure(internalException.getCode(), internalException.getMessage());
        }
        finish();
    }

    @Override
    public void onNext(Object o) {
        Logger.d(TAG, "onNext()");
        // The emitted value, a TokenPojo for login or a Boolean for bind, is not examined; any
        // emission counts as success for the current sAuthType.
        if (WechatAccount.AuthType.LOGIN.equals(WechatAccount.sAuthType)) {
            onLoginSuccess();
        }
        if (WechatAccount.AuthType.BIND.equals(WechatAccount.sAuthType)) {
            onBindSuccess();
        }
        finish();
    }

}
