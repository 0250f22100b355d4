/*
 * Stand-in for the QQ sign-in SDK's UiError (com.tencent.tauth): the error a QQ sign-in or share
 * reports.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
