package com.pelvevo.sdk.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelvevo.sdk.utils.Http;
import com.pelvevo.sdk.utils.Net;

import org.json.JSONObject;

import java.io.File;

/**
 * SDK 运行配置：签名 md5、配置文件名(清单 APP_CONFIG)、网络类型、设备号、配置文件里的版本。
 */
public class Config {
    public static String md5;
    public static String config_file_name = "net1798_config";
    public static String net_type = "";
    public static String imei = "";
    public static String version;

    /** 读取设备号、网络类型，以及配置文件(JSON)中的 version */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void init(Application app) throws Exception {
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            imei = null;
        }
        if (imei == null || imei.length() == 0) {
            imei = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        net_type = new Net().net_check(app);
        File file = getFile(app, config_file_name);
        if (file.exists()) {
            version = new JSONObject(Http.readFile(file)).optString("version", null);
        }
    }

    /** 应用私有目录下的文件 */
    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }
}
