/*
 * Reports each page title to the game activity by posting an H5GameEvent tagged WEB_TITLE whose
 * payload is the title string.
 */
package com.pelvevo.jufeng.playh5game.client;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelvevo.jufeng.playh5game.PlayH5GameActivity;
import com.pelvevo.jufeng.playh5game.base.H5GameEvent;
import com.pelvevo.jufeng.playh5game.base.Settings;

public class H5GameWebChromeClient extends WebChromeClient {

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        PlayH5GameActivity.mEventBus.post(new H5GameEvent<>(Settings.WEB_TITLE, title));
    }
}
