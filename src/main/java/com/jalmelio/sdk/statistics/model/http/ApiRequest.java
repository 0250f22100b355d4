/*
 * An eagerly created singleton that delegates to the event ApiRequest, so module services share
 * its Retrofit, base URL, timeouts and converter.
 */
package com.jalmelio.sdk.statistics.model.http;

/**
 * 模块日志上报与事件上报共用同一个 Retrofit。
 */
public class ApiRequest {
    private static final ApiRequest sInstance = new ApiRequest();

    public static ApiRequest getInstance() {
        return sInstance;
    }

    public <T> T create(Class<T> service) {
        return com.jalmelio.sdk.statistics.event.http.ApiRequest.getInstance().create(service);
    }
}
