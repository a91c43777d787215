package com.pelvevo.q5w.game.app.wxapi.wb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvevo.q5w.game.app.data.ShareBean;
import com.pelvevo.q5w.game.app.wxapi.CallBack;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 微博分享：extra cmd = "Share"，data 为 ShareBean；微博的结果经 onNewIntent 回来，交给
 * setWBCallBack 设置的回调后关闭。
 */
public class WBShareActivity extends Activity implements WbShareCallback {
    private static CallBack callBack;
    private WbShareHandler shareHandler;

    public static void setWBCallBack(CallBack back) {
        callBack = back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", ""));
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        ShareBean bean = (ShareBean) getIntent().getSerializableExtra("data");
        if (!"Share".equals(getIntent().getStringExtra("cmd")) || bean == null) {
            finish();
            return;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject text = new TextObject();
        text.text = bean.title + " " + bean.targetUrl;
        message.textObject = text;
        if (bean.type == ShareBean.TYPE_IMAGE) {
            ImageObject image = new ImageObject();
            image.imagePath = bean.imagetUrl;
            message.imageObject = image;
        }
        shareHandler.shareMessage(message, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        if (callBack != null) callBack.success(null);
        finish();
    }

    @Override
    public void onWbShareCancel() {
        if (callBack != null) callBack.err("cancel");
        finish();
    }

    @Override
    public void onWbShareFail() {
        if (callBack != null) callBack.err("fail");
        finish();
    }
}
