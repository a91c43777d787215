package com.pelvevo.sdk.pay;

import android.content.Intent;

import com.pelvevo.sdk.core.callback_interface;

/**
 * 支付插件打开的页面的返回结果，经 onActivityResult 以 {requestCode, resultCode, data} 交给最近一次支付设置的回调。
 */
public class Pay {
    public static callback_interface callback;

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        callback_interface back = callback;
        if (back != null) {
            callback = null;
            back.callback_fun(new Object[]{requestCode, resultCode, data}, 0);
        }
    }
}
