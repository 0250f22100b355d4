/*
 * Hands out one lazily created singleton, whose getInstance is synchronized, and whose create
 * method turns a Retrofit interface such as JalmelioAccountService into a live proxy. All proxies
 * share one OkHttpClient. Each create call builds a new Retrofit with Gson conversion and RxJava
 * call adapters, so service methods return Observables of parsed bodies.
 */
package com.jalmelio.account.http;

import com.jalmelio.Config;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 通行证接口的请求入口。服务地址在每次create()时读取，所以setDebug()对之后创建的接口生效。
 */
public class ApiRequest {

    private static ApiRequest sInstance;

    private OkHttpClient mOkHttpClient = new OkHttpClient();

    private ApiRequest() {
    }

    public static synchronized ApiRequest getInstance() {
        if (sInstance == null) {
            sInstance = new ApiRequest();
        }
        return sInstance;
    }

    public <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(Config.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}
