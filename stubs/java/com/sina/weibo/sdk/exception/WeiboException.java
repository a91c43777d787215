/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.exception.WeiboException): the error type of
 * WeiboAuthListener.onWeiboException. The stand-in never fails, so nothing creates one.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
