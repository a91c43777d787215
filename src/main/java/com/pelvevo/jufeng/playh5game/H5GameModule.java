package com.pelvevo.jufeng.playh5game;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.pelvevo.jufeng.playh5game.client.H5GameWebChromeClient;
import com.pelvevo.jufeng.playh5game.client.H5GameWebViewClient;

import dagger.Module;
import dagger.Provides;

/**
 * 游戏页的依赖：JS桥、两个WebView客户端与游戏功能类。
 */
@Module
public class H5GameModule {
    private final PlayH5GameActivity mActivity;

    public H5GameModule(PlayH5GameActivity activity) {
        mActivity = activity;
    }

    @Provides
    JavaScript provideJavaScript() {
        return new JavaScript(mActivity);
    }

    @Provides
    WebChromeClient provideWebChromeClient() {
        return new H5GameWebChromeClient();
    }

    @Provides
    WebViewClient provideWebViewClient() {
        return new H5GameWebViewClient();
    }

    @Provides
    H5GameFun provideH5GameFun() {
        return new H5GameFun();
    }
}
