/*
 * Retrofit API for the server side of external-account sign-in. Each call takes the provider type
 * as a lowercase enum name, such as "qq" from ThirdPartyAccountType.QQ, and returns an RxJava
 * Observable that wraps an ApiResponse.
 */
package com.jalmelio.account.thirdparty;

import com.jalmelio.account.http.ApiResponse;
import com.jalmelio.account.pojo.TokenPojo;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ThirdPartyAccountService {

    @POST("/api/token/oauth")
    Observable<ApiResponse<TokenPojo>> loginByThirdPartyAccount(@Query("type") String type,
                                                                @Query("access_token") String accessToken);

    @POST("/api/account/oauth")
    Observable<ApiResponse<Boolean>> bindThirdPartyAccount(@Query("type") String type,
                                                           @Query("access_token") String accessToken,
                                                           @Query("token") String token);

    /**
     * Shares its path with bindThirdPartyAccount and differs from it only by leaving out
     * access_token.
     */
    @POST("/api/account/oauth")
    Observable<ApiResponse<Boolean>> unbindThirdPartyAccount(@Query("type") String type,
                                                             @Query("token") String token);

}
