/*
 * Stand-in for XG push (com.tencent.android.tpush.XGPushConfig): keeps the debug switch.
 */
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushConfig {

    static volatile boolean debug;

    private XGPushConfig() {
    }

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
