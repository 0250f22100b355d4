/*
 * Signs in with, binds or unbinds a QQ account through the Tencent SDK. login and bind open the
 * same QQ authorization with SCOPE and differ only in the listener they install: QQLoginListener
 * exchanges the returned access token for a session token, and QQBindListener attaches it to the
 * current account. The listener is kept in mListener so that onActivityResult can hand the SDK's
 * result back to it, which means the host activity must forward its results here for either flow
 * to finish. unbind skips the SDK and calls the server directly with the stored account token.
 */
package com.jalmelio.account.thirdparty.qq;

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
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QQAccount implements ThirdPartyAccount {

    private static final String TAG = QQAccount.class.getName();

    private static final String SCOPE = "get_simple_userinfo," +
                                        "get_user_info," +
                                        "get_user_profile," +
                                        "get_app_friends," +
                                        "upload_photo," +
                                        "add_topic";

    private Tencent mTencent;
    private IUiListener mListener;

    /**
     * Shared by every instance; setAppid must be called before construction because the
     * constructor reads it once.
     */
    private static String sAppid;

    public static void setAppid(String appid) {
        sAppid = appid;
    }

    public static String getAppid() {
        return sAppid;
    }

    public QQAccount() {
        Logger.d(TAG, "()");
        mTencent = Tencent.createInstance(getAppid(), Config.getContext());
    }

    @Override
    public void login(Activity activity, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "login()");
        // Replaces any earlier listener, so only the most recent login or bind receives the
        // result.
        mListener = new QQLoginListener(observer);
        mTencent.login(activity, SCOPE, mListener);
    }

    @Override
    public void bind(Activity activity, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "bind()");
        mListener = new QQBindListener(observer);
        mTencent.login(activity, SCOPE, mListener);
    }

    @Override
    public void unbind(@NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "unbind()");
        ApiRequest.getInstance().create(ThirdPartyAccountService.class)
                .unbindThirdPartyAccount(ThirdPartyAccountType.QQ.name().toLowerCase(), AccountToken.get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ApiResponse<Boolean>, Boolean>() {
                    @Override
                    public Boolean call(ApiResponse<Boolean> response) {
                        // A non-200 code such as 401 becomes an InternalException thrown inside
                        // map, which RxJava delivers to observer.onError instead of onNext.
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
        // Null until login or bind has run on this instance, so results that arrive before then
        // are ignored.
        if (mListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        }
    }

}
