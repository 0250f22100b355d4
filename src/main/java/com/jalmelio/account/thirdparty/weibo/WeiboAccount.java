/*
 * Connects a Weibo account to the app's own account system by running the Weibo SDK's single
 * sign-on flow and the matching backend calls. The static app id and redirect URL must be set
 * before an instance is built, because the constructor registers them with the SDK. login and bind
 * each start SSO with a listener that wraps the caller's observer, and they keep the SsoHandler so
 * onActivityResult can pass the SDK its result. unbind skips the SDK and calls the backend
 * directly with the stored account token.
 */
package com.jalmelio.account.thirdparty.weibo;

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
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeiboAccount implements ThirdPartyAccount {

    private static String sAppid;
    private static String sRedirectUrl;
    /**
     * Comma-separated permission list that the constructor passes to the SDK inside AuthInfo.
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
                    + "invitation_write";
    private static final String TAG = WeiboAccount.class.getName();
    /**
     * Handler from the most recent login or bind; onActivityResult needs it to finish that flow,
     * and each new call replaces it.
     */
    private SsoHandler mSsoHandler;

    public static void setAppid(String appid) {
        sAppid = appid;
    }

    public static String getAppid() {
        return sAppid;
    }

    public static void setRedirectUrl(String url) {
        sRedirectUrl = url;
    }

    public static String getRedirectUrl() {
        return sRedirectUrl;
    }

    public static String getScope() {
        return SCOPE;
    }

    public WeiboAccount() {
        Logger.d(TAG, "()");
        // sAppid and sRedirectUrl are read at this point, so values set after construction don't
        // reach the SDK for this install.
        WbSdk.install(Config.getContext(), new AuthInfo(Config.getContext(), getAppid(), sRedirectUrl, SCOPE));
    }

    @Override
    public void login(Activity activity, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "login()");

        WbAuthListener loginListener = new WeiboLoginListener(observer);

        mSsoHandler = new SsoHandler(activity);
        mSsoHandler.authorize(loginListener);
    }

    @Override
    public void bind(Activity activity, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "bind()");

        WbAuthListener bindListener = new WeiboBindListener(observer);

        mSsoHandler = new SsoHandler(activity);
        mSsoHandler.authorize(bindListener);
    }

    @Override
    public void unbind(@NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "unbind()");
        // The platform name sent is "weibo" (the enum name lowercased). Because observeOn comes
        // before map, the response check runs on the main thread; a code other than 200 is thrown
        // and reaches the observer as onError, otherwise response.data goes to onNext.
        ApiRequest.getInstance()
                .create(ThirdPartyAccountService.class)
                .unbindThirdPartyAccount(ThirdPartyAccountType.WEIBO.name().toLowerCase(), AccountToken.get())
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
        Logger.d(TAG, "onActivityResult()");

        // Null until login or bind has run, so a result that arrives earlier is ignored.
        if(mSsoHandler != null){
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
