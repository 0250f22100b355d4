/*
 * Success side for calls that return data: onNext logs the value as JSON and hands it to the
 * subclass's onSuccess, while errors go through ObserverTemplate.
 */
package com.jalmelio.account.observer;

import com.google.gson.Gson;
import com.jalmelio.Logger;

/**
 * 针对需要返回主线程并携带数据的调用事件默认实现接口。<br/>
 * 比如{@code JalmelioAccount.getAccountInfo}
 *
 * @param <T> 需要返回的数据类型
 */
public abstract class JalmelioAccountDataObserver<T> extends ObserverTemplate<T> {
    private static final String TAG = JalmelioAccountDataObserver.class.getName();


    @Override
    public void onNext(T data) {
        // A new Gson instance serializes the data only for this log line; the value passed on is
        // unchanged.
        Logger.d(TAG, "onNext() data: " + new Gson().toJson(data));
        onSuccess(data);
    }

    /**
     * 执行成功回调。
     *
     * @param data 需要处理的数据
     */
    protected abstract void onSuccess(T data);
}
