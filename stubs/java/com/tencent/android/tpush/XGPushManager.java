/*
 * Stand-in for XG push (com.tencent.android.tpush.XGPushManager): registration, accounts and tags
 * are kept in memory; no push server is reached. Each call's result goes to the app's
 * XGPushBaseReceiver as a broadcast inside the app (see XGPushBaseReceiver for the action).
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class XGPushManager {

    private static String token;
    private static final Set<String> ACCOUNTS = new LinkedHashSet<>();
    private static final Set<String> TAGS = new LinkedHashSet<>();

    private XGPushManager() {
    }

    public static void registerPush(Context context, String account) {
        String t;
        synchronized (XGPushManager.class) {
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            ACCOUNTS.add(account);
            t = token;
        }
        Intent intent = feedback(context, XGPushBaseReceiver.OP_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, t);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
        context.sendBroadcast(intent);
    }

    public static void bindAccount(Context context, String account) {
        registerPush(context, account);
    }

    public static void unregisterPush(Context context) {
        synchronized (XGPushManager.class) {
            token = null;
            ACCOUNTS.clear();
        }
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.OP_UNREGISTER));
    }

    public static synchronized void delAllAccount(Context context) {
        ACCOUNTS.clear();
    }

    public static void setTag(Context context, String tag) {
        synchronized (XGPushManager.class) {
            TAGS.add(tag);
        }
        Intent intent = feedback(context, XGPushBaseReceiver.OP_SET_TAG);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG, tag);
        context.sendBroadcast(intent);
    }

    public static void deleteTag(Context context, String tag) {
        synchronized (XGPushManager.class) {
            TAGS.remove(tag);
        }
        Intent intent = feedback(context, XGPushBaseReceiver.OP_DELETE_TAG);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG, tag);
        context.sendBroadcast(intent);
    }

    private static Intent feedback(Context context, String op) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_OP, op);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        return intent;
    }
}
