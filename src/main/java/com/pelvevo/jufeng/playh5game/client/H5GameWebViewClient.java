/*
 * Watches the game WebView's navigation and turns page completion, the login page and the pay page
 * into H5GameEvents on the game activity's bus.
 */
package com.pelvevo.jufeng.playh5game.client;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvevo.jufeng.base.tools.Debugger;
import com.pelvevo.jufeng.playh5game.PlayH5GameActivity;
import com.pelvevo.jufeng.playh5game.base.H5GameEvent;
import com.pelvevo.jufeng.playh5game.base.Settings;

public class H5GameWebViewClient extends WebViewClient {
    private static final String TAG = "H5GameWebViewClient";
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Two values after the code go through the varargs constructor, so the payload is the
        // array {view, url}.
        PlayH5GameActivity.mEventBus.post(new H5GameEvent<>(Settings.WEB_FINISHED, view, url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Defaults to true, which tells the WebView not to load the URL itself; only the plain
        // http branch may change it.
        boolean ifintent = true;
        WebView.HitTestResult hitTestResult = view.getHitTestResult(); //区分是点击打开与动态跳转
        // UNKNOWN_TYPE means no element was tapped, so only a scripted redirect to the exact login
        // URL posts login; a tapped link to it falls through and loads normally.
        if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE && Settings.H5LoginPage.equals(url)) { //处理登陆,跳转中才登陆
            PlayH5GameActivity.mEventBus.post(new H5GameEvent<>(Settings.WEB_H5_LOGIN));
        } else if (url.startsWith("http://sdk.gamehub.example/payh5.php")) { //跳转充值页
            PlayH5GameActivity.mEventBus.post(new H5GameEvent<>(Settings.WEB_H5_PAY, url));
        }else if (url.startsWith("http")) {
            ifintent = super.shouldOverrideUrlLoading(view, url);
        }else {
            Debugger.i("shouldOverrideUrlLoading: no support pact" +url);
        }
        return ifintent;
    }
}
