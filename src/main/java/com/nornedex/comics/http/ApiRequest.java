/*
 * Sets up Retrofit for API calls in two forms. The first is a lazily created shared instance whose
 * client carries only ApiInterceptor and uses the static baseUrl. The second is a fresh instance
 * per call to getInstance(context, baseUrl), which adds header logging, a connect timeout, an
 * RxJava call adapter and a ready ApiService. Builder writes the static baseUrl, has the shared
 * instance rebuild its Retrofit when that URL changed, and attaches itself to the shared instance.
 * A static map of calls keyed by tag plus url lets cancel stop calls by tag prefix.
 */
package com.nornedex.comics.http;

import android.content.Context;
import android.text.TextUtils;

import com.nornedex.comics.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRequest {

    private Retrofit mRetrofit;
    private ApiService apiService;
    private Builder mBuilder;
    /**
     * Static and shared by every instance. Builder.build overwrites it, so the shared instance
     * follows whichever value was set last.
     */
    public static String baseUrl = Config.getBaseUrl();
    private static ApiRequest sNewInstance;
    private OkHttpClient okHttpClient;
    private static final int DEFAULT_TIMEOUT = 5;
    private static Context mContext;
    private static final Map<String, Call> CALL_MAP = new HashMap<String, Call>();

    /**
     * Used only for the shared instance. apiService is assigned only by the other constructor, so
     * it stays null here.
     */
    private ApiRequest() {
        okHttpClient = getOkHttpClient();
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Config.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private ApiRequest(String baseUrl) {
        // A null or empty argument falls back to the static baseUrl.
        String serviceUrl = TextUtils.isEmpty(baseUrl) ? ApiRequest.baseUrl : baseUrl;

        HttpLoggingInterceptor mHttpLoggingInterceptor = new HttpLoggingInterceptor();
        mHttpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // The logger is a network interceptor, so it runs after ApiInterceptor and logs the signed
        // URL. Only the connect timeout is set, to 5 seconds.
        okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(mHttpLoggingInterceptor)
                .addInterceptor(new ApiInterceptor())
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(serviceUrl).build();


        apiService = mRetrofit.create(ApiService.class);
    }

    private void getRetrofit() {
        // Compares exact strings against Retrofit's normalized base URL. Any mismatch, including
        // formatting alone, rebuilds Retrofit without the RxJava adapter.
        if (mRetrofit == null || !baseUrl.equals(mRetrofit.baseUrl().toString())) {
            ApiRequest.baseUrl = baseUrl;

            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
    }

    private static class ApiRequestHolder {
        /**
         * The holder class is initialized on the first getInstance call, and the JVM makes that
         * creation happen once and thread-safely.
         */
        private static ApiRequest mModelSp = new ApiRequest();
    }

    public static ApiRequest getInstance() {
        return ApiRequestHolder.mModelSp;
    }

    public static ApiRequest getInstance(Context context) {
        if (null != context) {
            // A null context leaves the earlier stored one in place.
            mContext = context;
        }
        return ApiRequestHolder.mModelSp;
    }

    public static ApiRequest getInstance(Context context, String baseUrl) {
        if (null != context) {
            mContext = context;
        }
        // Builds a new instance on every call and replaces sNewInstance. It is separate from the
        // shared instance and from its Builder.
        sNewInstance = new ApiRequest(baseUrl);
        return sNewInstance;
    }


    public Builder getBuilder() {
        return mBuilder;
    }

    private void setBuilder(Builder mBuilder) {
        this.mBuilder = mBuilder;
    }

    private OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new ApiInterceptor())
                .build();
    }

    public <T> T create(final Class<T> service) {
        return mRetrofit.create(service);
    }


    private synchronized void putCall(Builder builder, Call call) {
        if (null != builder.tag) {
            synchronized (CALL_MAP) {
                // The key is tag.toString() + url. A null tag is not recorded, and a second call
                // with the same tag and url overwrites the first.
                CALL_MAP.put(builder.tag.toString() + builder.url, call);
            }
        }
    }


    public synchronized void cancel(Object tag) {
        if (null != tag) {
            List<String> temp = new ArrayList<>();
            synchronized (CALL_MAP) {
                // Prefix match: tag "home" also matches the key "home2/list". Keys are collected
                // first and removed after the loop, because removing during keySet iteration would
                // throw ConcurrentModificationException.
                for (String t : CALL_MAP.keySet()) {
                    if (t.startsWith(tag.toString())) {
                        CALL_MAP.get(t).cancel();
                        temp.add(t);
                    }
                }
            }
            for (String t : temp) {
                removeCall(t);
            }
        }
    }

    private synchronized void removeCall(String tag) {
        synchronized (CALL_MAP) {
            // Removes the first key in HashMap iteration order that contains the argument. If none
            // contains it, the argument itself is removed.
            for (String t : CALL_MAP.keySet()) {
                if (t.contains(tag)) {
                    tag = t;
                    break;
                }
            }
            CALL_MAP.remove(tag);
        }
    }


    public final static class Builder {
        private String builderBaseUrl = "";
        private Object tag;      //请求标记 (当前指定用作唯一标记子会话)
        private String url;      //url 类的方法名
        private Class clazz;    //class类名
        private Map<String, String> params = new HashMap<>(); //请求url 的公共部分

        public Builder baseUrl(String baseUrl) {
            this.builderBaseUrl = baseUrl;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder params(String name, String josnStr) {
            this.params.put(name, josnStr);
            return this;
        }

        public ApiRequest build() {
            if (!TextUtils.isEmpty(builderBaseUrl)) {
                // An empty builder URL keeps the current static baseUrl. A non-empty one changes
                // it for every later user of the shared instance.
                ApiRequest.baseUrl = builderBaseUrl;
            }
            ApiRequest mApiRequest = getInstance();
            mApiRequest.getRetrofit();
            // Every build returns the same shared instance, so the last built Builder is what
            // getBuilder returns.
            mApiRequest.setBuilder(this);
            return mApiRequest;
        }

    }

}
