/*
 * Long-running Android service that hosts the SDK: on creation it publishes itself through the
 * static pthis, binds the upload service, initialises the Sdk singleton and broadcasts an install
 * notice; on destruction it sends quit_app and exits the Sdk. Static helpers forward JSON command
 * strings to Sdk on the caller's thread, through asy_execute, or on a fresh thread, and return
 * quietly when the Sdk or service is absent. UpFile uploads through the bound UpDataServer binder
 * and, on success, publishes a post that references the uploaded id. Other helpers build
 * cell-tower JSON, read the network type and Wi-Fi MAC, and compare version strings.
 */
package com.pelvevo.sdk.core;

import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.Html;

import com.pelvevo.sdk.JavaScript;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.UserInfo;
import com.pelvevo.sdk.debug.debug;
import com.pelvevo.sdk.server.UpDataServer;
import com.pelvevo.sdk.utils.Net;
import com.pelvevo.sdk.utils.ThreadManager;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class service extends Service {
    private Net net;

    Thread test = null;

    private TinmeReceiver time_receive = null;

    private static final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Instance most recently created, set in onCreate so the static helpers can reach a Context;
     * they return empty results while it is null.
     */
    public static service pthis;
    private static String sID = null;
    public static long enqueue = -1;
    public static DownloadManager downloadManager;
    /**
     * Stays null until the asynchronous bind in onCreate completes, and goes back to null on
     * disconnect; UpFile checks it before every use.
     */
    private UpDataServer.MyBinder upData;
    private final ServiceConnection upDataConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            upData = (UpDataServer.MyBinder) binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            upData = null;
        }
    };

    /**
     * Returns the serving cell and neighbours as JSON, or an empty string when any step throws,
     * for example an operator string shorter than three characters or a null cell location.
     */
    private String cellinfo() {
        String ret = "";
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(
                    TELEPHONY_SERVICE);

            JSONObject json = new JSONObject();
            GsmCellLocation location;
            int mcc, mnc, lac, cellId, bsss;
            String operator = mTelephonyManager.getNetworkOperator();

            // The first three digits of the operator string go to mcc and the rest to mnc.
            mcc = Integer.parseInt(operator.substring(0, 3));

            mnc = Integer.parseInt(operator.substring(3));

            json.put("mcc", mcc);
            json.put("mnc", mnc);
            // The mnc value selects whether the cell location is read as GSM or as CDMA.
            if (mnc != 2) {
                location = (GsmCellLocation) mTelephonyManager.getCellLocation();

                lac = location.getLac();
                cellId = location.getCid();
                json.put("lac", lac);
                json.put("cellId", cellId);
            } else {
                CdmaCellLocation cdmaLocation = (CdmaCellLocation) mTelephonyManager.getCellLocation();
                lac = cdmaLocation.getNetworkId();
                cellId = cdmaLocation.getBaseStationId();
                cellId /= 16;
                json.put("lac", lac);
                json.put("cellId", cellId);
            }

            List<NeighboringCellInfo> infos = null;

            JSONArray near = new JSONArray();

            infos = mTelephonyManager.getNeighboringCellInfo();
            StringBuffer sb = new StringBuffer("总数 : " + infos.size() + "\n");
            int i = 0;
            for (NeighboringCellInfo info1 : infos) { // 遍历所有的邻居基站
                JSONObject one = new JSONObject();
                one.put("lac", info1.getLac());
                one.put("cid", info1.getCid());
                // Converts the neighbour's reported signal to the bsss value, e.g. rssi 20 gives
                // 20 * 2 - 113 = -73.
                bsss = info1.getRssi() * 2 - 113;
                one.put("bsss", bsss);
                // Neighbours are stored at consecutive array indexes starting at 0.
                near.put(i++, one);
            }
            json.put("near", near);
            ret = json.toString();
        } catch (Exception e) {
            debug.out("cellinfo error " + e.toString());
        }

        return ret.toString();
    }

    private CharSequence to_html(String html) {
        CharSequence ret = Html.fromHtml(html);
        return ret;
    }

    /**
     * Lazily creates the Net helper on the live instance and caches the result in Config.net_type
     * before returning it.
     */
    public static String net_type() {
        if (pthis == null) {
            return "";
        }
        if (pthis.net == null) {
            pthis.net = new Net();
        }
        Config.net_type = pthis.net.net_check(pthis);
        return Config.net_type;
    }

    private String get_mac() {
        String mac;

        if (pthis == null) {
            return "";
        }

        WifiManager wifi = (WifiManager) pthis.getSystemService(service.WIFI_SERVICE);

        WifiInfo info = wifi.getConnectionInfo();
        mac = info.getMacAddress();

        return mac;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so the static helpers and callbacks triggered below
        // already see a live instance.
        pthis = this;
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // 视频上传服务先行取得上传凭证
        bindService(new Intent(this, UpDataServer.class), upDataConnection, BIND_AUTO_CREATE);
        // Sdk initialisation failures are only logged, so the install broadcast below is still
        // sent.
        try {
            if (Sdk.getSdk() != null) {
                Sdk.getSdk().init();
            }
        } catch (Exception e) {
            debug.out("server onCreate exception" + e.toString());
            e.printStackTrace();
        }
        Intent intent = new Intent("com.pelvevo.q5w.game.app.receiver.SdkBroadcast");
        intent.putExtra("type", "isInstall");
        sendBroadcast(intent);
    }

    /**
     * Runs the command synchronously on the caller's thread.
     */
    public static void service_execute(String message, Object back) {
        if (Sdk.getSdk() == null) {
            return;
        }
        Sdk.getSdk().execute(message, back);
    }

    /**
     * Hands the message to asy_execute and returns an empty string in every case, never a result.
     */
    public static String service_now_execute(String message) {
        if (Sdk.getSdk() == null) {
            return "";
        }
        Sdk.getSdk().asy_execute(message);
        return "";
    }

    // Runs the message on a new background thread
    public static void sync_execute(final String message, final Object back) {
        // Returns before creating a thread if the service has not been created yet; the Sdk is
        // checked again inside the thread.
        if (pthis == null) {
            return;
        }
        Thread thread = new Thread() {
            public void run() {
                try {
                    if (Sdk.getSdk() == null) {
                        return;
                    }
                    Sdk.getSdk().execute(message, back);
                } catch (Exception e) {
                    // Exceptions stay on the worker thread and are only logged; the caller is not
                    // told.
                    debug.out("sync_execute found Exception" + e.toString());
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    class TinmeReceiver extends BroadcastReceiver {
        public TinmeReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }


    public void update() {
        if (need_update <= 0) {
            return;
        }
    }

    int need_update = 0;

    /*
     * 0没必要  1需要更新 -1有冲突
     */
    public void check_need_update(String Version) {
        // The result is reset first, so a NumberFormatException from parsing below leaves it at 0.
        need_update = 0;
        File config_file = Config.getFile(this, Config.config_file_name);
        if (!config_file.exists()) {
            need_update = 1;
            return;
        }
        String ver = Config.version;
        if (ver == null) {
            need_update = 1;
            return;
        }

        if (ver.equals(Version)) {
            return;
        }

        // ver_new comes from Config.version and ver_self from the argument; e.g. "1.2.5" against
        // "1.2.3" stays 0, against "1.2.7" becomes 1, and against "1.3.0" becomes -1.
        String[] ver_new = ver.split("\\.");
        String[] ver_self = Version.split("\\.");

        if (ver_new.length < 2 || ver_self.length < 2) {
            need_update = 1;
            return;
        }

        // A differing first or second segment counts as a conflict, not an update.
        if (!ver_new[0].equals(ver_self[0]) || !ver_new[1].equals(ver_self[1])) {
            need_update = -1;
            return;
        }

        if (ver_new.length < 3 || ver_self.length < 3) {
            need_update = 1;
            return;
        }

        if (ver_new[2].equals(ver_self[2])) {
            need_update = 0;
            return;
        }
        int new_value = Integer.parseInt(ver_new[2]);
        int self_value = Integer.parseInt(ver_self[2]);

        // The stored third segment being at least as large, with at least as many segments, keeps
        // the result at 0.
        if (new_value >= self_value && ver_new.length >= ver_self.length) {
            return;
        }

        need_update = 1;
    }

    /**
     * 上传录屏 path，成功后以缩略图 thum 和文字 content 发布动态(附件类型 2 为视频)。上传服务未就绪时提示失败。
     */
    public void UpFile(String path, String title, String tags, final String thum, final String content) {
        // Covers calls made before the upload service has connected, as well as after it
        // disconnects.
        if (upData == null) {
            JavaScript.get().Toast("发布失败");
            return;
        }
        upData.UpFile(path, title, tags, new UpDataServer.UpDataReq() {
            @Override
            public void onSuccess(final String id, String absolutePath) {
                // publish, which performs the HTTP post, runs through ThreadManager rather than
                // inside the upload callback.
                ThreadManager.init().exe(new Runnable() {
                    @Override
                    public void run() {
                        publish(id, thum, content);
                    }
                });
            }

            @Override
            public void onFailure(String absolutePath) {
                JavaScript.get().Toast("上传失败");
            }
        });
    }

    private void publish(String id, String thum, String content) {
        try {
            // The attachment is wrapped in a one-element JSON array before being sent.
            JSONObject attach = new JSONObject();
            attach.put("attach_url", id);
            attach.put("thum", thum);
            attach.put("attach_type", "2");
            // Only the content and attachment are URI-encoded; the user id, account and device
            // model are inserted as they are.
            String http = JavaScript.get().DT_Post("dynamic_public", String.format(
                    "user_id=%s&account=%s&dynamic=%s&attachment=%s&from_device=%s&game_host=%s&game_type=%s",
                    UserInfo.USERID, UserInfo.USER, Uri.encode(content), Uri.encode(new JSONArray().put(attach).toString()), Build.MODEL, Sdk.app_id, 2));
            // A response without errno 0 shows the failure toast, and a response that is not JSON
            // falls through to the catch below.
            JavaScript.get().Toast(new JSONObject(http).getInt("errno") == 0 ? "发布成功" : "发布失败");
        } catch (Exception e) {
            JavaScript.get().Toast("发布失败");
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding first releases the upload service connection before the Sdk is told to quit.
        unbindService(upDataConnection);
        try {
            if (Sdk.getSdk() != null) {
                JSONObject json = new JSONObject();
                json.put("method", "quit_app");
                // quit_app is executed synchronously here, so it completes before exit is called.
                service.service_execute(json.toString(), null);
            }
        if (Sdk.getSdk() != null){
            Sdk.getSdk().exit();
                }
            debug.out("service onDestroy");
        } catch (Exception e) {
            debug.out("service exit exception" + e.toString());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Bundle exta = intent.getExtras();
        int type = -1;
        if (exta != null) {
            type = exta.getInt("type", -1);
        }
        // Always returns null, so components that bind to this service receive no binder.
        return null;
    }
}
