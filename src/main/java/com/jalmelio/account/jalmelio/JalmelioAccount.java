/*
 * Exposes the account operations of a remote service as RxJava calls that report back to an
 * observer on the Android main thread. Each network method creates the service through ApiRequest,
 * runs the request on the io scheduler, turns an ApiResponse into its data when the code is 200 or
 * into an InternalException otherwise, and subscribes the caller's observer. State is shared
 * through AccountToken: register and login save a token, logout clears it, and isLogged, getToken
 * and the token-carrying calls read it. getSupportProducts reads the context that init stores in
 * Config.
 */
package com.jalmelio.account.jalmelio;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalmelio.Config;
import com.jalmelio.Logger;
import com.jalmelio.account.AccountToken;
import com.jalmelio.account.http.ApiRequest;
import com.jalmelio.account.http.ApiResponse;
import com.jalmelio.account.observer.JalmelioAccountDataObserver;
import com.jalmelio.account.observer.JalmelioAccountObserver;
import com.jalmelio.account.pojo.AccountInfoPojo;
import com.jalmelio.account.pojo.ProductListPojo;
import com.jalmelio.account.pojo.ProductPojo;
import com.jalmelio.account.pojo.TokenPojo;
import com.jalmelio.exception.InternalException;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Android平台莫秀通行证开发包功能类。
 */
public class JalmelioAccount {

    /**
     * Fully qualified class name, used as the log tag for every message from this class.
     */
    private static final String TAG = JalmelioAccount.class.getName();

    /**
     * 初始化莫秀通行证开发包。
     *
     * @param context Android上下文对象
     * @param debug   调试模式开关
     */
    public static void init(Application context, boolean debug) {
        Logger.d(TAG, "init()");
        // Stored so getSupportProducts can later read the application's package name from Config.
        Config.setContext(context);
        Config.setDebug(debug);
    }

    /**
     * 使用手机号码注册莫秀帐号。
     *
     * @param username 注册的手机号码
     * @param password 注册的密码
     * @param code     手机收到的验证码
     * @param observer 返回主线程的回调接口
     */
    public void register(String username, String password, String code, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "register() username: " + username + "\tverifyCode: " + code);
        // Checks run phone first, then password, and only the first failure is reported; either
        // failure calls onError directly on the calling thread, and no request is made.
        if (!isValidPhoneNumber(username)) {
            observer.onError(new InternalException(-1010, "无效的手机号"));
        } else if (!isValidPassword(password)) {
            observer.onError(new InternalException(-1011, "密码必须为8-20位字符"));
        } else {
            // observeOn comes before map and doOnNext, so both the response check and the token
            // save run on the main thread, not the io thread.
            ApiRequest.getInstance().create(JalmelioAccountService.class)
                    .register(username, password, code)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<ApiResponse<TokenPojo>, TokenPojo>() {
                        @Override
                        public TokenPojo call(ApiResponse<TokenPojo> response) {
                            // Any code other than 200 is thrown from map; RxJava passes the
                            // exception to observer.onError, which ObserverTemplate turns into
                            // onFailure(code, message) with the server's code and message.
                            if (response.code == 200) {
                                return response.data;
                            } else {
                                throw new InternalException(response.code, response.message);
                            }
                        }
                    }).doOnNext(new Action1<TokenPojo>() {
                @Override
                public void call(TokenPojo tokenPojo) {
                    // Runs only on the success path and before the observer's onNext, so getToken
                    // already returns the new token when onSuccess fires.
                    AccountToken.save(tokenPojo.token);
                }
            }).subscribe(observer);
        }
    }

    /**
     * 登录莫秀帐号。
     *
     * @param username 登录的帐号
     * @param password 登录的密码
     * @param observer 返回主线程的回调接口
     */
    public void login(String username, String password, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "login() username: " + username);
        // Unlike register, nothing is checked locally; both values go straight to the server.
        ApiRequest.getInstance().create(JalmelioAccountService.class)
                .login(username, password)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ApiResponse<TokenPojo>, TokenPojo>() {
                    @Override
                    public TokenPojo call(ApiResponse<TokenPojo> response) {
                        if (response.code == 200) {
                            return response.data;
                        } else {
                            throw new InternalException(response.code, response.message);
                        }
                    }
                }).doOnNext(new Action1<TokenPojo>() {
            @Override
            public void call(TokenPojo tokenPojo) {
                AccountToken.save(tokenPojo.token);
            }
        }).subscribe(observer);
    }

    /**
     * 注销莫秀帐号。
     */
    public void logout() {
        Logger.d(TAG, "logout()");
        // Only the locally stored token is cleared; no request is sent to the server.
        AccountToken.clear();
    }

    /**
     * 是否已经登录。
     *
     * @return true：表示已经登录，false：表示尚未登录
     */
    public boolean isLogged() {
        // TextUtils.isEmpty is true for both null and "", so either counts as logged out.
        boolean isLogged = !TextUtils.isEmpty(AccountToken.get());
        Logger.d(TAG, "isLogged() logged: " + isLogged);
        return isLogged;
    }

    /**
     * 绑定新的手机号码。
     *
     * @param newPhoneNumber 新手机号码
     * @param password       登录密码
     * @param verifyCode     发送到新手机的验证码
     * @param observer       返回主线程的回调接口
     */
    public void bindPhone(String newPhoneNumber, String password, String verifyCode, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "bindPhone() phone: " + newPhoneNumber + "\tverifyCode: " + verifyCode);
        // Sends the current token from getToken; the new number is not checked against the local
        // phone pattern here.
        ApiRequest.getInstance().create(JalmelioAccountService.class)
                .bindPhone(getToken(), newPhoneNumber, password, verifyCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ApiResponse<Boolean>, Boolean>() {
                    @Override
                    public Boolean call(ApiResponse<Boolean> response) {
                        if (response.code == 200) {
                            // JalmelioAccountObserver discards this value, so any 200 response
                            // reaches onSuccess whatever data holds.
                            return response.data;
                        } else {
                            throw new InternalException(response.code, response.message);
                        }
                    }
                }).subscribe(observer);
    }

    /**
     * 修改登录密码。
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param observer    返回主线程的回调接口
     */
    public void modifyPassword(String oldPassword, String newPassword, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "modifyPassword()");
        // The new password gets no local 8-20 length check, unlike register; the server decides.
        ApiRequest.getInstance().create(JalmelioAccountService.class)
                .modifyPassword(getToken(), oldPassword, newPassword)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ApiResponse<Boolean>, Boolean>() {
                    @Override
                    public Boolean call(ApiResponse<Boolean> response) {
                        if (response.code == 200) {
                            return response.data;
                        } else {
                            throw new InternalException(response.code, response.message);
                        }
                    }
                }).subscribe(observer);
    }

    /**
     * 重置登录密码(使用手机号码)。
     *
     * @param phoneNumber 重置的手机号码
     * @param newPassword 重置的新密码
     * @param verifyCode  验证码
     * @param observer    返回主线程的回调接口
     */
    public void resetPasswordByPhone(String phoneNumber, String newPassword, String verifyCode, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "resetPasswordByPhone() phone: " + phoneNumber + "\tverifyCode: " + verifyCode);
        // Only the phone number is checked locally; the new password is sent without a length
        // check.
        if (!isValidPhoneNumber(phoneNumber)) {
            observer.onError(new InternalException(-1010, "无效的手机号"));
        } else {
            ApiRequest.getInstance().create(JalmelioAccountService.class)
                    .resetPasswordByPhone(phoneNumber, newPassword, verifyCode)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<ApiResponse<Boolean>, Boolean>() {
                        @Override
                        public Boolean call(ApiResponse<Boolean> response) {
                            if (response.code == 200) {
                                return response.data;
                            } else {
                                throw new InternalException(response.code, response.message);
                            }
                        }
                    }).subscribe(observer);
        }
    }

    /**
     * 验证已经登录帐号的密码。
     *
     * @param password 需要验证的密码
     * @param observer 返回主线程的回调接口
     */
    public void verifyPassword(String password, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "verifyPassword()");
        // Carries the current token so the server checks the password of the logged-in account.
        ApiRequest.getInstance().create(JalmelioAccountService.class)
                .verifyPassword(getToken(), password)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ApiResponse<Boolean>, Boolean>() {
                    @Override
                    public Boolean call(ApiResponse<Boolean> response) {
                        if (response.code == 200) {
                            return response.data;
                        } else {
                            throw new InternalException(response.code, response.message);
                        }
                    }
                }).subscribe(observer);
    }

    /**
     * 获取登录帐号的详细信息。
     * <pre>
     * 登录帐号的详细信息包括：基本信息和绑定及关联信息
     * </pre>
     *
     * @param observer 返回主线程的回调接口
     */
    public void getAccountInfo(@NonNull JalmelioAccountDataObserver<AccountInfoPojo> observer) {
        Logger.d(TAG, "getAccountInfo()");
        // Calls the service's getBindInfo endpoint; on code 200 the AccountInfoPojo reaches
        // observer.onSuccess(data).
        ApiRequest.getInstance().create(JalmelioAccountService.class)
                .getBindInfo(getToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ApiResponse<AccountInfoPojo>, AccountInfoPojo>() {
                    @Override
                    public AccountInfoPojo call(ApiResponse<AccountInfoPojo> response) {
                        if (response.code == 200) {
                            return response.data;
                        } else {
                            throw new InternalException(response.code, response.message);
                        }
                    }
                }).subscribe(observer);
    }

    /**
     * 获取登录帐号的认证令牌。
     *
     * @return 认证令牌
     */
    public String getToken() {
        // Returns whatever AccountToken holds, so after logout, or before any login, callers get
        // the value that isLogged treats as logged out.
        String token = AccountToken.get();
        Logger.d(TAG, "getToken()");
        return token;
    }

    /**
     * 发送验证码。
     *
     * @param destination     发送的目标
     * @param verifyCodeScene 场景
     * @param observer        返回主线程的回调接口
     */
    public void sendVerifyCode(String destination, VerifyCodeScene verifyCodeScene, @NonNull JalmelioAccountObserver observer) {
        Logger.d(TAG, "sendVerifyCode() phone: " + destination + "\tscence: " + verifyCodeScene.name());
        if (!isValidPhoneNumber(destination)) {
            observer.onError(new InternalException(-1010, "无效的手机号"));
        } else {
            // The log above prints the enum constant's identifier, while the request sends its
            // name field: RESET_PASSWORD is logged as "RESET_PASSWORD" but sent as "repwd".
            ApiRequest.getInstance().create(JalmelioAccountService.class)
                    .sendVerifyCodeBySms(destination, verifyCodeScene.name)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<ApiResponse<Boolean>, Boolean>() {
                        @Override
                        public Boolean call(ApiResponse<Boolean> response) {
                            if (response.code == 200) {
                                return response.data;
                            } else {
                                throw new InternalException(response.code, response.message);
                            }
                        }
                    }).subscribe(observer);
        }

    }

    /**
     * 获取基于莫秀帐号可用服务。
     *
     * @param observer 返回主线程的回调接口
     */
    public void getSupportProducts(@NonNull JalmelioAccountDataObserver<List<ProductPojo>> observer) {
        Logger.d(TAG, "getSupportProducts()");
        // The server is told which app is asking by this application's package name.
        ApiRequest.getInstance().create(JalmelioAccountService.class)
                .getSupportProducts(Config.getContext().getPackageName())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ApiResponse<ProductListPojo>, List<ProductPojo>>() {
                    @Override
                    public List<ProductPojo> call(ApiResponse<ProductListPojo> listPojoApiResponse) {
                        if (listPojoApiResponse.code == 200) {
                            // Unwraps the list from the wrapper; a 200 response with null data
                            // makes this throw, and RxJava routes that error to onError, where it
                            // is wrapped as an InternalException.
                            return listPojoApiResponse.data.products;
                        } else {
                            throw new InternalException(listPojoApiResponse.code, listPojoApiResponse.message);
                        }
                    }
                }).subscribe(observer);
    }

    private boolean isValidPhoneNumber(String phoneNumber) {
        // The number must be exactly 11 digits, start with 1 and have 3-9 second: "13000000000"
        // matches, but "12000000000" and a 10-digit number do not; a null argument throws
        // NullPointerException before any callback.
        boolean isValidPhoneNumber = phoneNumber.matches("^1[3-9][0-9]{9}$");
        return isValidPhoneNumber;
    }

    private boolean isValidPassword(String password) {
        // Inclusive range: a 7-character password fails, and 8 or 20 characters pass; only length
        // is checked, not content.
        boolean isValidPassword = 8 <= password.length() && password.length() <= 20;
        return isValidPassword;
    }

    /**
     * 验证码使用的场景
     */
    public enum VerifyCodeScene {
        /**
         * 注册
         */
        REGISTER("register"),
        /**
         * 绑定
         */
        BIND("bind"),
        /**
         * 密码重置
         */
        RESET_PASSWORD("repwd"),
        /**
         * 其它
         */
        OTHER("other");
        /**
         * The value sent to the server; it is separate from Enum.name(), which returns the
         * constant's identifier.
         */
        private String name;

        VerifyCodeScene(String name) {
            this.name = name;
        }
    }
}
