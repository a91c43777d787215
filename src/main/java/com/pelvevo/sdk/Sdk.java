/*
 * Entry point of an SDK whose request handling lives in the native library loaded by the static
 * block. The constructor stores the activity in static state and reads the app version, the
 * signing-certificate digest and the channel ids. Those ids come from manifest metadata and can be
 * overridden by an APK entry. It then initialises Config, prepares external-storage folders and
 * starts a service. Requests are built here as JSON strings and handed to the native execute or
 * asy_execute. The static init(Application) must be called separately so that resumed activities
 * are tracked.
 */
package com.pelvevo.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelvevo.sdk.core.Config;
import com.pelvevo.sdk.core.FloatServer;
import com.pelvevo.sdk.core.service;
import com.pelvevo.sdk.debug.debug;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;
import com.pelvevo.sdk.utils.JFConstants;
import com.pelvevo.sdk.utils.Md5;
import com.pelvevo.sdk.utils.Net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class Sdk {
    private static final int SDK_OP_DEBUG = 0x01;
    public static final int SDK_OP_INIT = 0x00;
    public static final int SDK_OP_PAY = 0x04;
    public static final int SDK_OP_CHECK_ORDER = 0x05;
    public static final int SDK_OP_STATISTIC = 0x03;

    /**
     * Result codes: zero means success and negative values are errors.
     */
    public static final int SDK_SUCCESS = 0;
    public static final int SDK_INIT_ERROR = -1;
    public static final int SDK_CONNECT_ERROR = -2;    //连接云端出错
    public static final int SDK_STATISTIC_ERROR = -3;
    public static final int SDK_PAY_FAILED = -4;//支付失败
    public static final int SDK_PAY_SUCCESS_PART = -5;


    private static final String INSTALLATION = "INSTALLATION";

    public static String app_id = null;
    public static String app_ver = null;//游戏app version
    public static String CID = null;
    public static String PID = null;
    public static String md5 = null;

    public static String sdk_root_path;

    public static boolean EasyToReturn = false;

    /**
     * Holds the fields after the fourth in the APK entry name, joined with no separator; it stays
     * null when there are none.
     */
    public static String APPEND;

    public final static String version = "1.3.2";//sdk version

    private boolean exit = false;
    /**
     * This field is static, so every instance shares it; the latest constructor or setAct call
     * wins.
     */
    private static Activity act;
    private Net net;

    private static Application myApplication = null;

    public Activity getGameActivity(){
        return act;
    }

    /**
     * Holds the most recently constructed instance; getSdk returns it and close clears it.
     */
    private static Sdk isdk = null;
    /**
     * Caches the installation id for the whole process, across instances.
     */
    private static String sID = null;

    public Activity topActivity;

    public native void exit();

    public native void init();

    /**
     * pay sends its request JSON here with a null callback.
     */
    public native void execute(String arg, Object callback);

    /**
     * req_Now relies on this call returning the reply JSON as a string.
     */
    public native String asy_execute(String arg);

    private void get_meta() {
        try {
            PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
            app_ver = info.versionName;
            // Only the first signing certificate is digested; the result is stored in both md5 and
            // Config.md5.
            Signature sign = info.signatures[0];
            MessageDigest md = Md5.getDigest();
            Md5.exec(sign.toByteArray(), md);
            md5 = Md5.getmd5_str(md);

            Config.md5 = md5;

            ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);

            // String.valueOf turns a missing key into the text "null". A null metaData bundle
            // throws, which skips everything below.
            CID = String.valueOf(appInfo.metaData.get("CID"));
            PID = String.valueOf(appInfo.metaData.get("PID"));
            app_id = String.valueOf(appInfo.metaData.get("APPID"));
            String config = String.valueOf(appInfo.metaData.get("APP_CONFIG"));

            // This runs after the manifest values are read, so an APK entry overrides them.
            readApkInformation();

            if (config != null)
                Config.config_file_name = config;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Channel data may be overridden by an entry "META-INF/net1798_<cid>_<pid>_<appid>[_extra...]" in the APK
    private void readApkInformation(){
        ApplicationInfo appInfo = act.getApplicationInfo();
        String apkPath = appInfo.sourceDir;
        ZipFile zf;
        try {
            // Below API 24 the manifest values are kept.
            if (Build.VERSION.SDK_INT >= 24) {
                zf = new ZipFile(apkPath);
                Enumeration zipEnum = zf.entries();
                ZipEntry zipEntry;
                while (zipEnum.hasMoreElements()) {
                    zipEntry = (ZipEntry) zipEnum.nextElement();
                    String name = zipEntry.getName();
                    if (name.startsWith("META-INF/net1798_")) {
                        // For example, "META-INF/net1798_12_34_56_ab" splits into five parts,
                        // giving CID "12", PID "34", app_id "56" and APPEND "ab". Ids therefore
                        // cannot contain underscores.
                        String[] arr = zipEntry.getName().split("_");
                        if (arr.length >= 4) {
                            CID = arr[1];
                            PID = arr[2];
                            app_id = arr[3];


                            for(int ind = 4; ind < arr.length; ind++)
                                APPEND = (APPEND == null ? "" : APPEND) + arr[ind];
                        }
                        // Only the first matching entry is used.
                        break;
                    }
                }
            }
        } catch (IOException e) {

        }
    }

    public Sdk(Activity activity) {
        // act must be set first, because get_meta and checkSD read it.
        act = activity;
        isdk = this;

        get_meta();
        try {
            // A failure here is only logged, and construction continues.
            Config.init(activity.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkSD();
        activity.startService(new Intent(activity, service.class));
    }

    /** 显示悬浮窗按钮 */
    public void startFloatServer() {
        FloatServer.Init(act.getApplicationContext()).startFloat();
    }

    public void removeFloatServer() {
        FloatServer floatServer = FloatServer.Init(act.getApplicationContext());
        if (floatServer != null) {
            floatServer.closeFloat();
        }
    }

    /**
     * req_Now 的异步形式：应答以广播 action 发出，extra "data" 为 {"method":op,"value":"{\"ret\":n,\"data\":\"{...}\"}"}。
     */
    public void req(final String op, final String value, final String action) {
        new Thread() {
            public void run() {
                try {
                    // The reply must be an object whose "value" is an object with a "data" key.
                    // Otherwise, including when req_Now returned "", the error is logged and
                    // nothing is broadcast.
                    JSONObject reply = new JSONObject(req_Now(op, value)).getJSONObject("value");
                    // Replaces the nested data with its string form, so receivers get a string
                    // rather than an object.
                    reply.put("data", reply.get("data").toString());
                    JSONObject data = new JSONObject();
                    data.put("method", op);
                    data.put("value", reply.toString());
                    Intent intent = new Intent(action);
                    // setPackage restricts delivery to receivers in this app.
                    intent.setPackage(act.getPackageName());
                    intent.putExtra("data", data.toString());
                    act.sendBroadcast(intent);
                } catch (Exception e) {
                    debug.e("Sdk.req " + op + " found Exception " + e);
                }
            }
        }.start();
    }

    public void setAct(Activity activity) {
        act = activity;
    }

    public String get_mac() {
        WifiManager wifi = (WifiManager) ((WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public String net_type() {
        if (net == null)
            net = new Net();

        // The result is also stored in Config.net_type.
        Config.net_type = net.net_check(act);
        return Config.net_type;
    }

    private void checkSD() {
        File root_path = new File(Environment.getExternalStorageDirectory(), "jvfeng");
        boolean sucessed = true;

        if (!root_path.exists()) {
            sucessed = root_path.mkdirs();
        } else if (root_path.isFile()) {
            root_path.delete();
            sucessed = root_path.mkdirs();
        } else {
            File dir = new File(root_path, "text");
            // File.delete only removes an empty directory.
            dir.delete();
            sucessed = dir.mkdirs();
        }

        File sdk_root = new File(root_path, act.getPackageName());
        File sdk_path = new File(root_path, "sdk");

        // These mkdirs results are ignored; only sucessed decides whether the error below is
        // logged.
        sdk_root.mkdirs();
        sdk_path.mkdirs();

        sdk_root_path = sdk_root.getAbsolutePath();

        if (!sucessed) {
            Log.e(JFConstants.SDK_NAME, "无SD卡读写权限");
        }
    }

    public static Sdk getSdk() {
        return isdk;
    }

    public static void close() {
        try {
            // If no instance exists, this throws a NullPointerException, which is caught below,
            // and no quit message is sent.
            isdk.exit = true;
            JSONObject json = new JSONObject();

            json.put("method", "quit_app");
            // Sends the quit request to the service, then drops the static instance.
            service.service_execute(json.toString(), null);
            isdk = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("SimpleDateFormat")
    public static JSONObject make_data(Context ctx) throws Exception {
        JSONObject data = new JSONObject();
        data = data.put("app_id", app_id);
        data = data.put("cid", CID);
        data = data.put("pid", PID);
        data = data.put("secrect", md5);
        data = data.put("app_ver", app_ver).put("ver", Sdk.version);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        data.put("time", sdf.format(new Date(System.currentTimeMillis())));

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            data.put("IMEI", tm.getDeviceId());
            data.put("IMSI", tm.getSubscriberId());
            data.put("phone", tm.getLine1Number());
            data.put("phone_ver", Sdk.phone_info());
        } catch (SecurityException e) {
            data.put("IMEI", "SecurityException");
            data.put("IMSI", "SecurityException");
            data.put("phone", "SecurityException");
            data.put("phone_ver", Sdk.phone_info());
        }

        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        data.put("mac", wifiInfo.getMacAddress());

        return data;
    }

    /**
     * Wraps op and value in a "req" JSON and returns the native reply, or "" if building or
     * calling fails.
     */
    public String req_Now(String op, String value) {
        String str = "";
        try {
            JSONObject req = new JSONObject();
            req.put("method", "req");
            req.put("op", op);
            req.put("value", value);
            req.put("devices", Config.imei);

            str = asy_execute(req.toString());
        } catch (Exception e) {
            debug.e("Sdk.pay found Exception " + e.toString());
        }

        return str;
    }

    public SdkUser getUser() {
        UserConfig user = new UserConfig(act);
        return user.getUser();
    }



    /**
     * Synchronized so that concurrent first calls do not both create the file. On the first call
     * it writes a random UUID to INSTALLATION and reads it back; later calls return the cached
     * value. I/O failures are rethrown unchecked.
     */
    public synchronized String id() {
        if (sID == null)
        {
            File installation = new File(act.getFilesDir(), INSTALLATION);
            try
            {
                if (!installation.exists())
                    writeInstallationFile(installation);

                sID = readStringFromFile(installation);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    /**
     * The request goes to getSdk(), the static instance, not necessarily this one. Any exception
     * is swallowed, so callers get no failure signal.
     */
    public void pay(String feeId, int amount, String action, String name, String desc) {
        try{
            JSONObject req = new JSONObject();
            req.put("method", "pay");
            req.put("fee_id", feeId);
            req.put("action", action);
            req.put("item_name", name);
            req.put("item_desc", desc);
            req.put("fee", amount);
            req.put("userid", getUserId());

            getSdk().execute(req.toString(), null);
        }catch (Exception e){}

    }

    public int getUserId() {
        UserConfig user = new UserConfig(act);
        SdkUser utmp = user.getUser();
        // A logged-out user is sent as id 0.
        return utmp.isLogin ? utmp._id : 0;
    }

    public String readStringFromFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file; the length is narrowed to int, and the bytes are decoded with the
        // default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    public static String phone_info() {
        // Yields model, SDK level and release joined by underscores.
        return Build.MODEL + "_" + Build.VERSION.SDK + "_" + Build.VERSION.RELEASE;
    }

    public static Application app() {
        // Only logs when init was not called, so callers may still receive null.
        if (myApplication == null) {
            debug.e("sdk is not initialized");
        }
        return myApplication;
    }

    /**
     * Only the resume callback acts: it records the resumed activity on the current instance.
     * Resumes that happen before an instance exists are ignored.
     */
    public static void init(Application application) {
        myApplication = application;

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.i("Activity_start", "onActivityResumed: " + activity.getClass().toString());
                if(isdk != null) {
                    isdk.setTopActivity(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    static {
        System.loadLibrary("net1798_sdk");
    }


    private void setTopActivity(Activity activity) {
        topActivity = activity;
    }
}
