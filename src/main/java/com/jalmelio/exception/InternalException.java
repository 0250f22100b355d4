/*
 * Unchecked error that carries a numeric code: server failures keep their own code and message,
 * and wrapped throwables get CODE_UNKNOWN with a message chosen by their type.
 */
package com.jalmelio.exception;

import java.io.IOException;

/**
 * 开发包内部的错误，带有失败码和失败消息。<br/>
 * 服务器返回的失败码原样保留；其它异常（比如网络错误）统一使用{@link #CODE_UNKNOWN}。
 */
public class InternalException extends RuntimeException {

    public static final int CODE_UNKNOWN = -1001;

    private int mCode;

    public InternalException(int code, String message) {
        super(message);
        mCode = code;
    }

    public InternalException(Throwable throwable) {
        // IOException and its subclasses read as a network failure; anything else reads as a
        // service error.
        super(throwable instanceof IOException ? "网络连接失败" : "服务异常", throwable);
        mCode = CODE_UNKNOWN;
    }

    public int getCode() {
        return mCode;
    }
}
