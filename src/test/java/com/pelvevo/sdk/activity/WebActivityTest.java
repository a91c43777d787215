package com.pelvevo.sdk.activity;

import static com.pelvevo.sdk.SdkGame.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvevo.sdk.JavaScript;
import com.pelvevo.sdk.cordova.CallbackContext;
import com.pelvevo.sdk.cordova.CordovaPlugin;
import com.pelvevo.sdk.plugin.WxPlayWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import example.game.ExampleGameActivity;

/** A pay from the float window's recharge page, and the pay plugins found by class name: all end unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static WebActivity rechargePage() throws Exception {
        ExampleGameActivity game = start();
        loggedIn(game, account(), "abc123");
        FloatActivity centre = userCentre(game);
        click(centre, "net1798_float_detail_cz_btn");
        return next(centre, WebActivity.class);
    }

    @Test
    public void payFromTheRechargePageEndsUnpaid() throws Exception {
        WebActivity web = rechargePage();
        ViewGroup cont = view(web, "net1798_pay_webview_cont");
        WebView page = (WebView) cont.getChildAt(cont.getChildCount() - 1);
        ((JavaScript) shadowOf(page).getJavascriptInterface("Android")).Pay(600);
        until(() -> "充值失败".equals(toast()));
    }

    @Test
    public void payPluginsAnswerUnpaid() throws Exception {
        WebActivity web = rechargePage();
        JSONArray args = new JSONArray().put(new JSONObject().put("data", "http://pay.gamebox.example/h5pay"));
        CordovaPlugin.exec(web, "com.pelvevo.sdk.plugin.alipay_Plugin", "pay", args, new CallbackContext(JavaScript.REQ_ACTION, args.getJSONObject(0)));
        until(() -> "充值失败".equals(toast()));

        ShadowToast.reset();
        CordovaPlugin.exec(web, "com.pelvevo.sdk.plugin.wxpayH5_Plugin", "pay", args, new CallbackContext(JavaScript.REQ_ACTION, args.getJSONObject(0)));
        WxPlayWebView wx = next(web, WxPlayWebView.class);
        wx.onBackPressed();
        result(web, wx);
        until(() -> "充值失败".equals(toast()));
    }
}
