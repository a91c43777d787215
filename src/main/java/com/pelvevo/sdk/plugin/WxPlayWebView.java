package com.pelvevo.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 微信 H5 支付页：打开 extra "url"；页面跳到 weixin:// 等非网页地址时交给微信客户端。
 * 页面本身不回报支付结果，返回即为 RESULT_CANCELED(未支付)。
 */
public class WxPlayWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                return true;
            }
        });
        setContentView(webView);
        setResult(RESULT_CANCELED);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
