package com.jalmelio.share.observer;

/**
 * Receives the result of a share. A user cancel also arrives as onFailure, with code -1002.
 */
public interface JalmelioShareObserver {
    /**
     * 分享成功
     */
    void onSuccess();

    /**
     * 分享失败
     *
     * @param errorCode    错误码
     * @param errorMessage 错误描述
     */
    void onFailure(int errorCode, String errorMessage);
}
