/*
 * Stand-in for the Weibo SDK, older generation (com.sina.weibo.sdk.widget.LoginButton): a button
 * that signs in when clicked. It answers as the Weibo app would, without any network: the listener's
 * onComplete gets a Bundle with the uid of the device's Weibo account (SsoHandler.uid) and an access
 * token made up per click, posted to the main looper.
 */
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.UUID;

public class LoginButton extends Button {

    private AuthInfo authInfo;
    private WeiboAuthListener listener;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener listener) {
        this.authInfo = authInfo;
        this.listener = listener;
    }

    /** The answer goes straight to the listener, so there is nothing to read here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean performClick() {
        super.performClick();
        final WeiboAuthListener l = listener;
        if (authInfo != null && l != null) {
            final Bundle values = new Bundle();
            values.putString("uid", SsoHandler.uid(getContext()));
            values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
            values.putString("expires_in", "86400");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onComplete(values);
                }
            });
        }
        return true;
    }
}
