/*
 * Logs under the fixed tag "Debugger" at info, wtf, error or warning level. Every method writes
 * only while IsDebug is true, and it starts as true.
 */
package com.pelvevo.jufeng.base.tools;

import android.util.Log;

/**
 * 所有与打印相关的工作
 * */

public class Debugger {
    private static final String TAG = "Debugger";
    /** 是否调试模式 */
    private static boolean IsDebug = true;

    /** INFO */
    public static void i(String v) {
        if ( IsDebug) {
            Log.i(TAG, v);
        }
    }

    /** WTF */
    public static void wtf(String v) {
        if ( IsDebug) {
            Log.wtf(TAG, v);
        }
    }
    /** ERROR */
    public static void e(String v) {
        if ( IsDebug) {
            Log.e(TAG, v);
        }
    }
    /** WARNING */
    public static void w(String v) {
        if ( IsDebug) {
            Log.w(TAG, v);
        }
    }
}
