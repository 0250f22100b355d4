/*
 * Handles the outcome of the QQ authorization started by QQAccount.login. On success it trades the
 * QQ access token for the app's own session token through the server, saves that token, and then
 * passes the TokenPojo to the observer. SDK errors and cancellation go straight to the observer's
 * onError.
 */
package com.jalmelio.account.thirdparty.qq;

import android.support.annotation.NonNull;

import com.jalmelio.Logger;
import com.jalmelio.account.AccountToken;
import com.jalmelio.account.http.ApiRequest;
import com.jalmelio.account.http.ApiResponse;
import com.jalmelio.account.observer.JalmelioAccountObserver;
import com.jalmelio.account.pojo.TokenPojo;
import com.jalmelio.account.thirdparty.ThirdPartyAccountService;
import com.jalmelio.account.thirdparty.ThirdPartyAccountType;
import com.jalmelio.exception.InternalException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QQLoginListener implements IUiListener {

    private static final String TAG = QQLoginListener.class.getName();

    private JalmelioAccountObserver mObserver;

    /* package */ QQLoginListener(@NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "()");
        mObserver = observer;
    }

    @Override
    public void onComplete(Object response) {
        Logger.d(TAG, "onComplete()");
        try {
            // Only the access_token field is read from the SDK's JSONObject response.
            String accessToken = ((JSONObject) response).getString("access_token");
            loginByAccessToken(accessToken);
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
        // -1002 marks a user cancellation here and in the other authorization flows.
        mObserver.onError(new InternalException(-1002, "用户取消授权"));
    }

    private void loginByAccessToken(String accessToken) {
        Logger.d(TAG, "loginByThirdPartyAccount()");
        ApiRequest.getInstance().create(ThirdPartyAccountService.class)
                .loginByThirdPartyAccount(ThirdPartyAccountType.QQ.name().toLowerCase(), accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ApiResponse<TokenPojo>, TokenPojo>() {
                    @Override
                    public TokenPojo call(ApiResponse<TokenPojo> response) {
                        // For example, code 500 throws InternalException(500, message). That skips
                        // doOnNext, so no token is saved and the observer gets onError.
                        if (response.code != 200) {
                            throw new InternalException(response.code, response.message);
                        }
                        return response.data;
                    }
                })
                .doOnNext(new Action1<TokenPojo>() {
                    @Override
                    public void call(TokenPojo tokenPojo) {
                        // The token is saved before mObserver.onNext runs, so the observer can
                        // already read the new token through AccountToken.
                        AccountToken.save(tokenPojo.token);
                    }
                })
                .subscribe(mObserver);
    }

}
