package com.pelvevo.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * 网络类型：NONE、WIFI，移动网络为接入点名(大写，如 CMWAP、CMNET)，无接入点名时为 MOBILE。以 WAP 结尾表示走代理。
 */
public class Net {

    @SuppressWarnings("deprecation")
    public String net_check(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            String apn = info.getExtraInfo();
            return apn == null || apn.length() == 0 ? "MOBILE" : apn.toUpperCase(Locale.ROOT);
        } catch (SecurityException e) {
            return "NONE";
        }
    }
}
