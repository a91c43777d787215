/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.AccessTokenKeeper): stores the token in the
 * app's private preferences (an empty token clears it).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public final class AccessTokenKeeper {

    private static final String PREFS = "weibo_stand_in_token";

    private AccessTokenKeeper() {
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.uid)
                .putString("access_token", token.token)
                .putString("expires_in", token.expiresIn)
                .apply();
    }
}
