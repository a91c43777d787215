/*
 * Stand-in for the QQ SDK (com.tencent.tauth): the listener a sign-in or share answers to.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
