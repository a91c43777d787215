/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken): the token a sign-in
 * gives, read from the sign-in's Bundle (keys "uid", "access_token", "expires_in").
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    String uid;
    String token;
    String expiresIn;

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (values != null) {
            t.uid = values.getString("uid");
            t.token = values.getString("access_token");
            t.expiresIn = values.getString("expires_in");
        }
        return t;
    }

    public String getUid() {
        return uid;
    }
}
