package com.pelvevo.jufeng.playh5game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelvevo.jufeng.base.data.AllPublicData;
import com.pelvevo.jufeng.base.data.BaseSetting;
import com.pelvevo.jufeng.playh5game.base.H5GameBean;
import com.pelvevo.jufeng.playh5game.base.Settings;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * H5游戏页的功能：取游戏信息并定屏幕方向，带登录信息打开游戏页，登录返回后重新打开。
 */
public class H5GameFun {
    //登录页返回的成功结果（LoginActivity setResult(1)）
    private static final int LOGIN_OK = 1;

    H5GameBean h5GameBean;
    private PlayH5GameActivity mActivity;
    private ExecutorService mExecutor;

    public void setActivity(PlayH5GameActivity activity) {
        mActivity = activity;
    }

    /**
     * 开启取数据的线程，页面关闭时 unregister 结束它。
     */
    public void register() {
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public void unregister() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public void setSetting(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    public void clearCookice() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * 在工作线程取游戏信息（取不到或没有游戏项时 h5GameBean 为 null），按 direction_screen 设屏幕方向，再运行 done。
     */
    public void changeViewDirection(String host, Runnable done) {
        mExecutor.execute(() -> {
            String back = RouterList.get().value("data_http_get_callback").callBack(String.class,
                    AllPublicData.RequestUrl_H5 + "?sign=getH5GameInfo&host=" + host + AllPublicData.RequestSuffix);
            H5GameBean bean = H5GameBean.objectFromData(back);
            h5GameBean = bean == null || bean.getItems() == null || bean.getItems().isEmpty() ? null : bean;
            if (h5GameBean != null) {
                int orientation = "1".equals(h5GameBean.getItems().get(0).getDirection_screen())
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                mActivity.runOnUiThread(() -> mActivity.setRequestedOrientation(orientation));
            }
            done.run();
        });
    }

    /**
     * 已登录时把用户id与token写入游戏域名的cookie，然后打开游戏页；未登录时游戏页会转到登录页。
     */
    public void reqLogin(Context context, WebView webView, String host) {
        String userId = Router.getRouter().getLocalString(BaseSetting.USERID);
        String token = Router.getRouter().getLocalString(BaseSetting.TOKEN);
        webView.post(() -> {
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                CookieManager cookie = CookieManager.getInstance();
                cookie.setCookie(Settings.H5GameLink, "user_id=" + userId);
                cookie.setCookie(Settings.H5GameLink, "user_token=" + token);
            }
            webView.loadUrl(Settings.H5GameLink + host);
        });
    }

    /**
     * 登录成功则带新的登录信息重开游戏页，否则关闭游戏。
     */
    public void onActivityResuleLogin(int resultCode, Intent data, String host, WebView webView) {
        if (resultCode == LOGIN_OK) {
            reqLogin(mActivity, webView, host);
        } else {
            mActivity.finish();
        }
    }
}
