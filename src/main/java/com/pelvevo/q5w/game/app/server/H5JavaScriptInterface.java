/*
 * Bridges a page in the H5 game activity's WebView to native code; only methods marked
 * @JavascriptInterface can be called from the page's JavaScript, and CloseWindow finishes the
 * activity.
 */
package com.pelvevo.q5w.game.app.server;

import android.webkit.JavascriptInterface;

import com.pelvevo.jufeng.playh5game.PlayH5GameActivity;
import com.pelvevo.sdk.Sdk;

/**
 * h5js类
 */

public class H5JavaScriptInterface {

    private final PlayH5GameActivity h5GameActivity;
    private Sdk sdk;

    /**
     * Makes sure an Sdk exists and is bound to this activity, then keeps whatever instance
     * Sdk.getSdk returns afterwards.
     */
    public H5JavaScriptInterface(PlayH5GameActivity act) {
        if (Sdk.getSdk() == null) {
            //sdk没弄好
            new Sdk(act);
        } else {
            Sdk.getSdk().setAct(act);

        }
        sdk = Sdk.getSdk();
        this.h5GameActivity = act;
    }

    @JavascriptInterface
    public void LoadOver() {
        //加载完成返回
    }

    @JavascriptInterface
    public void Pay() {
        //充值
    }

    @JavascriptInterface
    public void CloseWindow() {
        h5GameActivity.finish();
    }


}
