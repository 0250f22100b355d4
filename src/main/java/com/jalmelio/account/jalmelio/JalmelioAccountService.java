/*
 * Declares the account endpoints as Retrofit methods, and ApiRequest.create turns this interface
 * into a working proxy. Every argument is sent in the query string, even for POST. Every reply
 * arrives wrapped in ApiResponse: Boolean data for the yes/no actions, and pojos for tokens,
 * account info and products. A request is made only when the returned Observable is subscribed.
 */
package com.jalmelio.account.jalmelio;

import com.jalmelio.account.http.ApiResponse;
import com.jalmelio.account.pojo.AccountInfoPojo;
import com.jalmelio.account.pojo.ProductListPojo;
import com.jalmelio.account.pojo.TokenPojo;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface JalmelioAccountService {

    /**
     * Login, register and refresh all answer with a TokenPojo, unlike the actions below, which
     * answer with a Boolean or account data.
     */
    @POST("/api/token/login")
    Observable<ApiResponse<TokenPojo>> login(@Query("username") String username,
                                             @Query("password") String password);

    /**
     * The code parameter carries a verification code; sendVerifyCodeBySms is the only call here
     * that asks for one to be sent.
     */
    @POST("/api/account/register")
    Observable<ApiResponse<TokenPojo>> register(@Query("username") String username,
                                                @Query("password") String password,
                                                @Query("code") String code);

    @POST("/api/token/refresh")
    Observable<ApiResponse<TokenPojo>> updateToken(@Query("token") String token);

    /**
     * scene为VerifyCodeScene的取值：register、bind、repwd、other。
     */
    @POST("/api/verifycode/sms")
    Observable<ApiResponse<Boolean>> sendVerifyCodeBySms(@Query("phone") String phone,
                                                         @Query("scene") String scene);

    /**
     * Needs no token: the phone plus its verification code identify the account, and the new
     * password goes under the plain name password.
     */
    @POST("/api/account/password/reset")
    Observable<ApiResponse<Boolean>> resetPasswordByPhone(@Query("phone") String phone,
                                                          @Query("password") String newPassword,
                                                          @Query("code") String verifyCode);

    /**
     * Old and new passwords go under separate query names, old_password and new_password, next to
     * the token.
     */
    @POST("/api/account/password")
    Observable<ApiResponse<Boolean>> modifyPassword(@Query("token") String token,
                                                    @Query("old_password") String oldPassword,
                                                    @Query("new_password") String newPassword);

    @POST("/api/account/password/verify")
    Observable<ApiResponse<Boolean>> verifyPassword(@Query("token") String token,
                                                    @Query("password") String password);

    /**
     * Takes the token, the phone, the account password and the SMS code together in one request.
     */
    @POST("/api/account/phone")
    Observable<ApiResponse<Boolean>> bindPhone(@Query("token") String token,
                                               @Query("phone") String phone,
                                               @Query("password") String password,
                                               @Query("code") String verifyCode);

    /**
     * Answers with the account id, the bound phone and the map of third-party bind states.
     */
    @GET("/api/account/info")
    Observable<ApiResponse<AccountInfoPojo>> getBindInfo(@Query("token") String token);

    /**
     * The only call keyed by an app package name rather than by a token or phone.
     */
    @GET("/api/products")
    Observable<ApiResponse<ProductListPojo>> getSupportProducts(@Query("package") String packageName);
}
