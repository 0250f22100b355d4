/*
 * Receives the Weibo SDK's authorization result during login and exchanges the Weibo access token
 * for the app's own account token. On success the backend response is checked, its token is saved
 * to AccountToken, and the TokenPojo is passed to the observer. SDK failures and user cancels go
 * to the same observer as InternalException errors.
 */
package com.jalmelio.account.thirdparty.weibo;

import com.jalmelio.Logger;
import com.jalmelio.account.AccountToken;
import com.jalmelio.account.http.ApiRequest;
import com.jalmelio.account.http.ApiResponse;
import com.jalmelio.account.observer.JalmelioAccountObserver;
import com.jalmelio.account.pojo.TokenPojo;
import com.jalmelio.account.thirdparty.ThirdPartyAccountService;
import com.jalmelio.account.thirdparty.ThirdPartyAccountType;
import com.jalmelio.exception.InternalException;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeiboLoginListener implements WbAuthListener {

    private static final String TAG = WeiboLoginListener.class.getName();

    /**
     * Receives the outcome of this login, whether it comes from the SDK callbacks or from the
     * backend call.
     */
    private JalmelioAccountObserver mObserver;

    WeiboLoginListener(JalmelioAccountObserver observer) {
        Logger.d(TAG, "()");
        mObserver = observer;
    }

    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        Logger.d(TAG, "onSuccess()");

        String accessToken = oauth2AccessToken.getToken();
        loginByAccessToken(accessToken);
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
        Logger.d(TAG, "onFailure()");

        // The SDK's error code string is parsed into the exception's int code, so it must be
        // numeric text.
        mObserver.onError(new InternalException(Integer.parseInt(errorMessage.getErrorCode()), errorMessage
                .getErrorMessage()));
    }

    @Override
    public void cancel() {
        Logger.d(TAG, "cancel()");

        // A cancel uses code -1002, the same as in the bind listener, and is delivered through
        // onError.
        mObserver.onError(new InternalException(-1002, "用户取消授权"));
    }

    private void loginByAccessToken(String accessToken) {
        Logger.d(TAG, "loginByThirdPartyAccount()");

        ApiRequest.getInstance()
                .create(ThirdPartyAccountService.class)
                .loginByThirdPartyAccount(ThirdPartyAccountType.WEIBO.name().toLowerCase(), accessToken)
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
                        // The token is saved before the observer's onNext runs, so by the time the
                        // observer gets the TokenPojo, AccountToken.get() already returns the new
                        // token. A non-200 response never gets here because map throws first.
                        AccountToken.save(tokenPojo.token);
                    }
                })
                .subscribe(mObserver);
    }
}
