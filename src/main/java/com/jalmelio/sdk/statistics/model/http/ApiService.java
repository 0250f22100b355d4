/*
 * Declares the module log upload: a form-encoded POST to a per-call address with appid and key in
 * the query string, so the form body bypasses the byte[] converter.
 */
package com.jalmelio.sdk.statistics.model.http;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 模块日志上报接口：JSON 以表单字段 data 发送。
 */
public interface ApiService {
    @FormUrlEncoded
    @POST
    Call<ResponseBody> report(@Url String url,
                              @Query("appid") String appid,
                              @Query("key") String urlKey,
                              @Field("data") String json);
}
