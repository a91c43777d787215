/*
 * Shows an H5 game in a full-screen WebView with an image overlay on top, wiring in the JavaScript
 * bridge and helpers through a Dagger component. onCreate reads the host extra and asks H5GameFun
 * to load the game data; the callback passes the data to JavaScript, picks a portrait or landscape
 * overlay and then requests login. Afterwards the screen reacts to events on a static Guava
 * EventBus: it shows text, removes the overlay, opens payment or starts a login whose result
 * returns through onActivityResult.
 */
package com.pelvevo.jufeng.playh5game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.pelvevo.jufeng.base.tools.MyToast;
import com.pelvevo.jufeng.playh5game.base.H5GameBean;
import com.pelvevo.jufeng.playh5game.base.H5GameEvent;
import com.pelvevo.jufeng.playh5game.base.Settings;
import com.pelvevo.jufeng.routing.Router;

import javax.inject.Inject;

public class PlayH5GameActivity extends Activity {
    private static final String TAG = PlayH5GameActivity.class.getSimpleName();

    private WebView mWebView;
    private ImageView maskView;

    /**
     * Static, so one bus is shared by every instance; each instance registers in onCreate and
     * unregisters in onDestroy.
     */
    public static EventBus mEventBus = new EventBus();
    /**
     * Stays null until inject runs in onCreate.
     */
    @Inject
    JavaScript mJavaScript;
    @Inject
    WebChromeClient mChromeClient;
    @Inject
    WebViewClient mViewClient;
    @Inject
    H5GameFun mH5GameFun;

    /**
     * Public so JavaScript can read it to build links and shortcut extras.
     */
    public String host;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // hardware accelerated, fullscreen
        getWindow().setFlags(0x01000400
                , 0x01000400);
        super.onCreate(savedInstanceState);

        RelativeLayout view = new RelativeLayout(getBaseContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mWebView = new WebView(getBaseContext());
        mWebView.setLayoutParams(layoutParams);

        maskView = new ImageView(getBaseContext());
        maskView.setLayoutParams(layoutParams);

        view.addView(mWebView);
        // Added after the WebView so the overlay draws on top until an event with source 3 hides
        // it.
        view.addView(maskView);

        setContentView(view);

        // Has to come before the lines below, which all use the injected fields.
        DaggerH5GameComponent.builder().h5GameModule(new H5GameModule(this)).build().inject(this);

        // Page scripts call JavaScript's annotated methods through the name "Androids".
        mWebView.addJavascriptInterface(mJavaScript, "Androids");

        mWebView.setWebViewClient(mViewClient);
        mWebView.setWebChromeClient(mChromeClient);

        mH5GameFun.setActivity(this);
        mH5GameFun.register();
        mH5GameFun.setSetting(mWebView.getSettings());
        mH5GameFun.clearCookice();

        mEventBus.register(this);
        mEventBus.register(mH5GameFun);

        host = getIntent().getStringExtra("host");
        mH5GameFun.changeViewDirection(host, () -> {
            if (mH5GameFun.h5GameBean == null) {
                runOnUiThread(() -> MyToast.toast(R.string.game_data_error));
                finish();
            } else {
                mJavaScript.setGameBean(mH5GameFun.h5GameBean);

                // Direction "1" selects the vertical image; any other value, null included,
                // selects the horizontal one. If getItems() is null the condition is false and the
                // vertical image is used.
                if (mH5GameFun.h5GameBean.getItems() != null && !"1".equals(mH5GameFun.h5GameBean.getItems().get(0).getDirection_screen())) {
                    runOnUiThread(() -> maskView.setBackgroundResource(R.mipmap.horizontal_game));
                } else {
                    runOnUiThread(() -> maskView.setBackgroundResource(R.mipmap.vertical_game));
                }

                // Login is requested only after the game data has been handed to JavaScript.
                mH5GameFun.reqLogin(getBaseContext(), mWebView, host);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops the static bus from keeping a reference to this destroyed activity.
        mEventBus.unregister(this);
        mEventBus.unregister(mH5GameFun);
        mWebView.destroy();
        mH5GameFun.unregister();
    }

    /**
     * Dispatches on the event source: 1 shows the payload as a toast, 2 is ignored, 3 hides the
     * overlay, WEB_H5_PAY opens H5PayActivtiy with the payload as its URL, and WEB_H5_LOGIN starts
     * login.
     */
    @Subscribe
    public void deadEvent(H5GameEvent<Integer, Object> dead) {
        if (1 == dead.getSource()) {
            Toast.makeText(getBaseContext(), dead.getEvent().toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (2 == dead.getSource()) {
            return;
        }

        if (3 == dead.getSource()) {
            maskView.setVisibility(View.GONE);
            return;
        }

        if (Settings.WEB_H5_PAY == dead.getSource()) {
            // The payload has to be a String here, or the cast throws.
            String str = (String) dead.getEvent();
            Intent intent = new Intent(getBaseContext(), H5PayActivtiy.class);
            intent.putExtra("url", str);
            startActivity(intent);
        } else if (Settings.WEB_H5_LOGIN == dead.getSource()) {
            // Request code 100 is the one onActivityResult checks for.
            Router.getRouter().login(100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Passes the login result to H5GameFun together with the host and WebView.
            mH5GameFun.onActivityResuleLogin(resultCode, data, host, mWebView);
        }
    }
}
