/*
 * Receives the result of the QQ authorization started by QQAccount.bind and links the granted QQ
 * access token to the signed-in account on the server. Success, SDK errors and cancellation all
 * end at the observer passed in: it gets the server's Boolean on success and an InternalException
 * otherwise.
 */
package com.jalmelio.account.thirdparty.qq;

import android.support.annotation.NonNull;

import com.jalmelio.Logger;
import com.jalmelio.account.AccountToken;
import com.jalmelio.account.http.ApiRequest;
import com.jalmelio.account.http.ApiResponse;
import com.jalmelio.account.observer.JalmelioAccountObserver;
import com.jalmelio.account.thirdparty.ThirdPartyAccountService;
import com.jalmelio.account.thirdparty.ThirdPartyAccountType;
import com.jalmelio.exception.InternalException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QQBindListener implements IUiListener {

    private static final String TAG = QQBindListener.class.getName();

    private JalmelioAccountObserver mObserver;

    /* package */ QQBindListener(@NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "()");
        mObserver = observer;
    }

    @Override
    public void onComplete(Object response) {
        Logger.d(TAG, "onComplete()");
        try {
            // The SDK hands back a JSONObject, and its access_token field is sent to the server as
            // the access_token query parameter.
            String accessToken = ((JSONObject) response).getString("access_token");
            bindThirdPartyAccount(accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError error) {
        Logger.d(TAG, "onError()");
        mObserver.onError(new InternalException(error.errorCode, error.errorMessage));
    }

    @Override
    public void onCancel() {
        Logger.d(TAG, "onCancel()");
        // Cancellation is reported as an error with code -1002, the same code that the login
        // listener and the WeChat flow use.
        mObserver.onError(new InternalException(-1002, "用户取消授权"));
    }

    private void bindThirdPartyAccount(String accessToken) {
        Logger.d(TAG, "bindThirdPartyAccount()");
        // Sends the current AccountToken along with the QQ token. The request runs on the io
        // scheduler, while the status check in map and the observer callbacks run on the main
        // thread.
        ApiRequest.getInstance().create(ThirdPartyAccountService.class)
                .bindThirdPartyAccount(ThirdPartyAccountType.QQ.name().toLowerCase(), accessToken, AccountToken.get())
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
                .subscribe(mObserver);
    }

}
