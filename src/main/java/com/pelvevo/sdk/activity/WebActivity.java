/*
 * Hosts a WebView that loads the URL from the "load" extra, exposes a JavaScript bridge named
 * "Android", and listens for broadcasts that carry JSON payment results to show as toasts.
 * onCreate builds the screen in initR and then registers the receiver, and onDestroy unregisters
 * it and tears down the WebView. The back button and the back key step through the WebView history
 * before closing, and activity results are forwarded to Pay.
 */
package com.pelvevo.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.sdk.JavaScript;
import com.pelvevo.sdk.pay.Pay;
import com.pelvevo.sdk.utils.JFConstants;

import org.json.JSONObject;

public class WebActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "WebActivity";
    private View back;
    private int mainCont;
    private TextView titleCont;
    private TextView titleBtn;
    private WebView webView;
    private RelativeLayout webViewCont;
    private Runnable runnable;
    private View webPre;

    /**
     * This expects a JSON string in the "data" extra. When "method" equals
     * JFConstants.METHOD_PAY_RESULT it reads data.ret, so {"data":{"ret":0}} shows the success
     * toast and any other ret shows the failure toast. Malformed JSON or missing keys throw an
     * exception that the catch below logs.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            Log.i(TAG, data);

            try {
                JSONObject jsonObject = new JSONObject(data);
                String method = jsonObject.getString("method");

                if (JFConstants.METHOD_PAY_RESULT.equals(method)) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    int ret = dataJson.getInt("ret");

                    if (ret == 0) {
                        Toast.makeText(WebActivity.this.getApplicationContext(), "充值成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WebActivity.this.getApplicationContext(), "充值失败", Toast.LENGTH_SHORT).show();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views and the WebView exist before the receiver is registered, so a broadcast never
        // arrives before the screen is built.
        initR();

        // Only broadcasts with exactly this action string reach the receiver.
        IntentFilter intentFilter = new IntentFilter("com.pelvevo.sdk.JavaScript");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This pairs with the registration in onCreate, and leaving the receiver registered past
        // destroy would leak this activity.
        unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;

        webView.destroy();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
    }

    private void initR() {
        mainCont = getResources().getIdentifier("net1798_web", "layout", getPackageName());
        setContentView(mainCont);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Remote WebView debugging is enabled only when the app's manifest marks it
            // debuggable, and the API exists from KitKat on.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        }

        webPre = findViewById(getResources().getIdentifier("net1798_web_pre", "id", getPackageName()));
        back = findViewById(getResources().getIdentifier("net1798_float_setting_title_back", "id", getPackageName()));
        titleCont = (TextView) findViewById(getResources().getIdentifier("net1798_float_setting_title_cont", "id", getPackageName()));
        titleBtn = (TextView) findViewById(getResources().getIdentifier("net1798_float_setting_title_btn", "id", getPackageName()));

        webViewCont = (RelativeLayout) findViewById(getResources().getIdentifier("net1798_pay_webview_cont", "id", getPackageName()));

        // The WebView is created in code and made to fill its container, which lets onDestroy
        // destroy it explicitly.
        webView = new WebView(getBaseContext());
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webViewCont.addView(webView);

        if (Build.VERSION.SDK_INT >= 16) {
            // From API 16 on, pages loaded from file URLs cannot read other files or other
            // origins.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The header title follows each page's document title once the page finishes
                // loading.
                titleCont.setText(view.getTitle());
            }
        });

        Intent intent = getIntent();
        String load = intent.getStringExtra("load");
        // The caller passes a View visibility constant, and when it passes none the title button
        // is hidden.
        int tBtn = intent.getIntExtra("titleBtn", View.GONE);

        webView.loadUrl(load);
        titleBtn.setVisibility(tBtn);

        // hides the loading indicator once the page signals it is ready
        runnable = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webPre.setVisibility(View.GONE);
                    }
                });
            }
        };

        JavaScript javaScript = new JavaScript(this, runnable);
        // Pages loaded in this WebView reach the bridge object as window.Android.
        webView.addJavascriptInterface(javaScript, "Android");

        back.setOnClickListener(this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付插件从本页打开的支付页的结果
        Pay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Going back in page history comes first, and the activity closes only when there is no
        // history left.
        if (view == back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed while the WebView has history, and otherwise the default
        // handling runs, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
