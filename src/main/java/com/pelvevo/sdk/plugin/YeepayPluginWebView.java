package com.pelvevo.sdk.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 易宝支付页：打开 extra "url"。页面不回报支付结果，返回即为 RESULT_CANCELED(未支付)。
 */
public class YeepayPluginWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setResult(RESULT_CANCELED);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
