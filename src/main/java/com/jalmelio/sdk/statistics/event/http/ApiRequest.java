/*
 * Builds one Retrofit for event uploads on the first getInstance() call, and every later create()
 * call reuses it. The base URL is read from StatisticsConfig only while the instance is built, so
 * later changes to that setting do not reach it. A custom converter factory lets service methods
 * take a raw byte[] as the request body.
 */
package com.jalmelio.sdk.statistics.event.http;

import com.jalmelio.sdk.statistics.StatisticsConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 统计上报所用的 Retrofit（接口方法以 @Url 给出完整地址）；byte[] 请求体按 application/octet-stream 发送。
 */
public class ApiRequest {
    /**
     * Declared volatile so that the double-checked lock in getInstance() hands other threads a
     * fully built instance.
     */
    private static volatile ApiRequest sInstance;
    private final Retrofit mRetrofit;

    private ApiRequest() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // Retrofit needs a base URL even when each call passes its whole address through @Url, and
        // it rejects a base URL whose path does not end in "/".
        mRetrofit = new Retrofit.Builder()
                .baseUrl(StatisticsConfig.getEventUrl())
                .client(client)
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
                        // Returning null tells Retrofit that this factory does not handle the
                        // type, so any body type other than byte[] is left to other converters.
                        if (type != byte[].class) return null;
                        return new Converter<byte[], RequestBody>() {
                            @Override
                            public RequestBody convert(byte[] value) {
                                return RequestBody.create(MediaType.parse("application/octet-stream"), value);
                            }
                        };
                    }
                })
                .build();
    }

    public static ApiRequest getInstance() {
        if (sInstance == null) {
            synchronized (ApiRequest.class) {
                if (sInstance == null) {
                    sInstance = new ApiRequest();
                }
            }
        }
        return sInstance;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
