/*
 * Keeps the API access token in the app's private shared preferences file named by
 * Config.SP_ACCOUNT, and refreshes it from the server. get, save and clear all read
 * Config.getContext() without a null check, so Config.setContext must have run first. update sends
 * the stored token to the account service off the main thread. Back on the main thread, it either
 * saves the token the server returns or wipes the stored data.
 */
package com.jalmelio.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmelio.Config;
import com.jalmelio.Logger;
import com.jalmelio.account.http.ApiRequest;
import com.jalmelio.account.http.ApiResponse;
import com.jalmelio.account.jalmelio.JalmelioAccountService;
import com.jalmelio.account.pojo.TokenPojo;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 访问接口的token
 */
public class AccountToken {

    private static final String TAG = AccountToken.class.getName();

    private static final String SP_KEY_TOKEN = "token";

    public static String get() {
        SharedPreferences sp = Config.getContext().getSharedPreferences(Config.SP_ACCOUNT, Context.MODE_PRIVATE);
        // Returns the empty string when no token has been saved yet.
        String token = sp.getString(SP_KEY_TOKEN, "");
        Logger.d(TAG, "get()");
        return token;
    }

    public static void save(String token) {
        Logger.d(TAG, "save()");
        SharedPreferences sp = Config.getContext().getSharedPreferences(Config.SP_ACCOUNT, Context.MODE_PRIVATE);
        // commit writes synchronously, so a get right after save sees the new token.
        sp.edit().putString(SP_KEY_TOKEN, token).commit();
    }

    public static void clear() {
        Logger.d(TAG, "clear()");
        SharedPreferences sp = Config.getContext().getSharedPreferences(Config.SP_ACCOUNT, Context.MODE_PRIVATE);
        // Removes every entry in the shared file, not only the token key.
        sp.edit().clear().commit();
    }

    public static void update() {
        Logger.d(TAG, "update()");
        String token = AccountToken.get();
        ApiRequest.getInstance()
                .create(JalmelioAccountService.class)
                .updateToken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<TokenPojo>>() {
                    @Override
                    public void onCompleted() {
                        Logger.d(TAG, "update() onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d(TAG, "update() onError");
                    }

                    @Override
                    public void onNext(ApiResponse<TokenPojo> response) {
                        Logger.d(TAG, "update() onNext");
                        // Any code other than 200 wipes the stored data; a network failure goes to
                        // onError instead, which only logs and leaves the old token in place.
                        if (response.code == 200) {
                            AccountToken.save(response.data.token);
                        } else {
                            AccountToken.clear();
                        }
                    }

                });
    }

}
