/*
 * Stand-in for the QQ SDK (com.tencent.tauth): the error type of IUiListener.onError, made by the
 * stand-in when a share lacks what it needs.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
