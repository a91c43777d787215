package com.pelvevo.sdk.debug;

import android.util.Log;

/**
 * SDK 调试输出
 */
public class debug {
    private static final String TAG = "net1798_sdk";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void out(String msg) {
        Log.i(TAG, msg);
    }
}
