/*
 * Success side for calls whose result is not needed: onNext logs, drops the value and calls the
 * argument-free onSuccess, while errors go through ObserverTemplate.
 */
package com.jalmelio.account.observer;

import com.jalmelio.Logger;

/**
 * 针对需要返回主线程但不携带数据的调用事件默认实现接口。<br/>
 * 比如{@code JalmelioAccount.register}
 */
public abstract class JalmelioAccountObserver extends ObserverTemplate<Object> {
    private static final String TAG = JalmelioAccountObserver.class.getName();

    @Override
    public void onNext(Object data) {
        Logger.d(TAG, "onNext()");
        onSuccess();
    }

    /**
     * 执行成功回调。
     */
    protected abstract void onSuccess();
}
