package com.pelvevo.sdk.core;

/**
 * Java 端回调：service_callback 把结果交给它，支付插件用它接收 onActivityResult。
 */
public interface callback_interface {
    void callback_fun(Object params, int other_int);
}
