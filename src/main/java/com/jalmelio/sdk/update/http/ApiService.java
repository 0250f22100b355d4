package com.jalmelio.sdk.update.http;

import com.jalmelio.sdk.update.pojo.UpdatePoJo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * @param params  MobileInfo.getParamsMap()
     * @param channel the app's channel ("child")
     * @param third   whether a third-party market build asks
     */
    @GET("api/update/check")
    Call<UpdatePoJo> getUpdateData(@QueryMap Map<String, String> params, @Query("child") String channel,
                                   @Query("third") boolean third);
}
