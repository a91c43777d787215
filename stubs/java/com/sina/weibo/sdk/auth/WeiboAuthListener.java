/*
 * Stand-in for the Weibo SDK, older generation (com.sina.weibo.sdk.auth.WeiboAuthListener): what
 * widget.LoginButton answers to; onComplete gets the Bundle that Oauth2AccessToken.parseAccessToken
 * reads.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
