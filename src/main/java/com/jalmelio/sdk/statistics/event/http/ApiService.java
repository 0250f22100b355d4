/*
 * Declares the event upload call: a POST to an address given on each call, with the report
 * settings as query parameters and the encoded events as a byte[] body.
 */
package com.jalmelio.sdk.statistics.event.http;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 事件上报接口：参数在查询串中，事件数据（EventTransferData）为请求体。
 */
public interface ApiService {
    @POST
    Call<ResponseBody> report(@Url String url,
                              @Query("appid") String appid,
                              @Query("key") String urlKey,
                              @Query("ver") String ver,
                              @Query("product") String product,
                              @Query("type") String type,
                              @Query("app_ver") String versionName,
                              @Query("child") String child,
                              @Body byte[] data);
}
