/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.WbConnectErrorMessage): the error type of
 * WbAuthListener.onFailure. The stand-in never fails, so nothing creates one.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
