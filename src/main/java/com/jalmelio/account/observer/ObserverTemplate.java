/*
 * Base RxJava Observer for the account callbacks: completion is only logged, and every error
 * becomes a code and message passed to the subclass's onFailure, while subclasses define onNext.
 */
package com.jalmelio.account.observer;

import com.jalmelio.Logger;
import com.jalmelio.exception.InternalException;

import rx.Observer;

/**
 * 生成操作还没有执行结果时发送通知接口的默认实现接口。
 *
 * @param <T> 需要返回的数据类型
 */
public abstract class ObserverTemplate<T> implements Observer<T> {
    private static final String TAG = ObserverTemplate.class.getName();

    @Override
    public void onCompleted() {
        Logger.d(TAG, "onCompleted()");
    }

    @Override
    public void onError(Throwable e) {
        Logger.d(TAG, "onError()");
        InternalException exception;
        // Errors that are not InternalException, such as network or parsing exceptions, are
        // wrapped so onFailure always gets a code and a message.
        if (e instanceof InternalException) {
            exception = (InternalException) e;
        } else {
            exception = new InternalException(e);
        }
        Logger.d(TAG, "onError() code: " + exception.getCode() + "\tmessage: " + exception.getMessage());
        onFailure(exception.getCode(), exception.getMessage());
    }

    /**
     * 执行失败回调。
     *
     * @param code    失败码
     * @param message 失败消息
     */
    protected abstract void onFailure(int code, String message);
}
