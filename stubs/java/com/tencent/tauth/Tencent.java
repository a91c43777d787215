/*
 * Stand-in for the QQ SDK (com.tencent.tauth.Tencent): sign-in and share answer as the QQ app
 * would, without any network. A sign-in completes with the openid and access token of the device's
 * QQ account, made up at its first sign-in and the same for the rest of the app's run (listener.onComplete
 * with {"ret":0,"openid":..,"access_token":..}); logout ends the session only. A share completes with
 * {"ret":0}, or fails (onError) without its title or target URL (an image share: without its file).
 * Answers are posted to the main looper, as they come back from the QQ app. The session belongs to
 * the app id, so every instance for one id sees the same sign-in and logout.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Tencent {

    private static final Map<String, Tencent> INSTANCES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Context app; // the running app: a new one (a new run) starts with no QQ account yet

    private String openId;
    private String accessToken;
    private boolean session;

    private Tencent() {
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (context.getApplicationContext() != app) {
            app = context.getApplicationContext();
            INSTANCES.clear();
        }
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent();
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    /** The answers go straight to the listeners, so there is no result to read here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject reply = new JSONObject();
        synchronized (this) {
            if (openId == null) {
                openId = randomHex(16);
                accessToken = randomHex(16);
            }
            session = true;
            try {
                reply.put("ret", 0);
                reply.put("openid", openId);
                reply.put("access_token", accessToken);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        answer(listener, reply);
    }

    public synchronized void logout(Context context) {
        session = false;
    }

    public synchronized boolean isSessionValid() {
        return session;
    }

    public synchronized String getOpenId() {
        return session ? openId : null;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        boolean image = params.getInt("req_type", 1) == 5;
        if (image ? isEmpty(params.getString("imageLocalUrl")) : isEmpty(params.getString("title")) || isEmpty(params.getString("targetUrl"))) {
            final UiError error = new UiError(-6, "参数错误", image ? "imageLocalUrl" : "title, targetUrl");
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(error);
                    }
                });
            }
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, reply);
    }

    private static void answer(final IUiListener listener, final JSONObject reply) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(reply);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }
}
