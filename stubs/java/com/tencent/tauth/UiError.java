/*
 * Stand-in for the QQ SDK (com.tencent.tauth): the error type of IUiListener.onError. The stand-in
 * never fails, so nothing creates one.
 */
package com.tencent.tauth;

public class UiError {
}
