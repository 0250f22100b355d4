/*
 * Receives the Weibo SDK's authorization result during bind and, on success, asks the backend to
 * attach the Weibo access token to the signed-in account. Success, SDK failure and user cancel all
 * report to the same observer: the backend result arrives through onNext or onError, and the other
 * two arrive through onError as an InternalException.
 */
package com.jalmelio.account.thirdparty.weibo;

import com.jalmelio.Logger;
import com.jalmelio.account.AccountToken;
import com.jalmelio.account.http.ApiRequest;
import com.jalmelio.account.http.ApiResponse;
import com.jalmelio.account.observer.JalmelioAccountObserver;
import com.jalmelio.account.thirdparty.ThirdPartyAccountService;
import com.jalmelio.account.thirdparty.ThirdPartyAccountType;
import com.jalmelio.exception.InternalException;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeiboBindListener implements WbAuthListener{

    private static final String TAG = WeiboBindListener.class.getName();

    /**
     * Receives the outcome of this bind, whether it comes from the SDK callbacks or from the
     * backend call.
     */
    private JalmelioAccountObserver mObserver;

    WeiboBindListener(JalmelioAccountObserver observer) {
        Logger.d(TAG, "()");
        mObserver = observer;
    }

    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        Logger.d(TAG, "onSuccess()");

        String accessToken = oauth2AccessToken.getToken();
        bindThirdPartyAccount(accessToken);
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
        Logger.d(TAG, "onFailure()");

        // The SDK error code is expected to be numeric text, since it is parsed into the
        // exception's int code.
        mObserver.onError(new InternalException(Integer.parseInt(errorMessage.getErrorCode()), errorMessage
                .getErrorMessage()));
    }

    @Override
    public void cancel() {
        Logger.d(TAG, "cancel()");

        // A cancel is reported as an error with code -1002, not as a completed stream, so callers
        // tell it apart by that code.
        mObserver.onError(new InternalException(-1002, "用户取消授权"));
    }

    private void bindThirdPartyAccount(String accessToken) {
        Logger.d(TAG, "loginByThirdPartyAccount()");

        // Sends both the Weibo token and AccountToken.get(), so an account token must already be
        // stored; a non-200 response code is thrown inside map and reaches mObserver as onError.
        ApiRequest.getInstance()
                .create(ThirdPartyAccountService.class)
                .bindThirdPartyAccount(ThirdPartyAccountType.WEIBO.name().toLowerCase(), accessToken, AccountToken.get())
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
