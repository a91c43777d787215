/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): authorize answers as the
 * Weibo app would, without any network: the listener's onSuccess gets a token with the uid of the
 * device's Weibo account (made up at its first sign-in, the same for the rest of the app's run) and an access
 * token made up per call, posted to the main looper.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.security.SecureRandom;
import java.util.UUID;

public class SsoHandler {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static Context app;
    private static String uid;
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** The uid of the device's Weibo account in this run of the app (both SDK generations sign in with it). */
    public static synchronized String uid(Context context) {
        if (context.getApplicationContext() != app) {
            app = context.getApplicationContext();
            uid = String.valueOf(1000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 9000000000L);
        }
        return uid;
    }

    public void authorize(final WbAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("uid", uid(activity));
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "86400");
        final Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(token);
            }
        });
    }

    /** The answer goes straight to the listener, so there is nothing to read here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
