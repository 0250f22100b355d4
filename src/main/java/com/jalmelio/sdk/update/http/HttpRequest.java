/*
 * Creates one HttpRequest on first use, and every Retrofit it builds reuses the same OkHttpClient
 * with 10-second connect and read timeouts. Services made from getRetrofit() parse JSON answers
 * with Gson. A Retrofit handed out earlier keeps its old base URL after a switch.
 */
package com.jalmelio.sdk.update.http;

import com.jalmelio.Config;
import com.jalmelio.sdk.update.UpdateConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The update server's Retrofit. The base URL is chosen on each call (UpdateConfig.sISDebug,
 * Config.server), and the Retrofit is rebuilt only when it changes.
 */
public class HttpRequest {
    private static final String URL_BASE = "http://update.example/";
    private static final String URL_BASE_DEBUG = "http://update.test.example/";
    private static final int TIMEOUT = 10;

    private static HttpRequest sInstance;
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .build();
    private Retrofit mRetrofit;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized HttpRequest getInstanse() {
        if (sInstance == null) {
            sInstance = new HttpRequest();
        }
        return sInstance;
    }

    /**
     * Synchronized, so two threads cannot build and swap mRetrofit at the same time.
     */
    public synchronized Retrofit getRetrofit() {
        String baseUrl = Config.server(UpdateConfig.sISDebug ? URL_BASE_DEBUG : URL_BASE);
        // Example: setting sISDebug to true makes the computed URL differ from the built one, so a
        // new Retrofit replaces it; the next call with the same flag reuses that one.
        if (mRetrofit == null || !mRetrofit.baseUrl().toString().equals(baseUrl)) {
            mRetrofit = new Retrofit.Builder()
                    .client(mClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
