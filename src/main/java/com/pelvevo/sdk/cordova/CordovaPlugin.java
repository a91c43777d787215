package com.pelvevo.sdk.cordova;

import android.app.Activity;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付插件基类(Cordova 式)：插件按类名找到，每个类一个实例，cordova 给出宿主 Activity，webView 为宿主页面的视图。
 */
public abstract class CordovaPlugin {

    public interface CordovaInterface {
        Activity getActivity();
    }

    private static final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    protected CordovaInterface cordova;
    protected View webView;

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onDestroy() {
    }

    /**
     * 按类名取插件(首次用时创建，挂到 activity 上)并执行 action；类不存在或不是插件时回报错误并返回 false。
     * 原生库对指名插件的 pay 应答经此调用插件。
     */
    public static boolean exec(final Activity activity, String className, String action, JSONArray args,
                               CallbackContext callbackContext) throws JSONException {
        CordovaPlugin plugin;
        synchronized (plugins) {
            plugin = plugins.get(className);
            if (plugin == null) {
                try {
                    plugin = (CordovaPlugin) Class.forName(className).newInstance();
                } catch (Exception e) {
                    callbackContext.error("no plugin " + className);
                    return false;
                }
                plugins.put(className, plugin);
            }
        }
        plugin.cordova = new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return activity;
            }
        };
        plugin.webView = activity.getWindow().getDecorView();
        return plugin.execute(action, args, callbackContext);
    }
}
