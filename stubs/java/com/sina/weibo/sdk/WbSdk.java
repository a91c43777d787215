/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.WbSdk): keeps the app's AuthInfo; nothing else
 * is set up, as the stand-in never reaches Weibo.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {

    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static synchronized void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
