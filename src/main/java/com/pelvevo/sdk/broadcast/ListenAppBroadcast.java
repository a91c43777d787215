/*
 * Receives broadcasts and raises the process-wide static AppReq flag whenever one carries a
 * non-empty type extra.
 */
package com.pelvevo.sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ListenAppBroadcast extends BroadcastReceiver {
    public static final String ACTION = "com.pelvevo.sdk.broadcast.ListenAppBroadcast";
    // intent extra key
    public static final String TYPE = "type";
    public static final String LISTEN = "YES";
    public static boolean AppReq = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String ret = intent.getStringExtra(TYPE);
        if (!TextUtils.isEmpty(ret)) {
            // Any non-empty value sets the flag, not only LISTEN, and nothing in this class clears
            // it again.
            AppReq = true;
        }
    }
}
