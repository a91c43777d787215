/*
 * A bridge object whose @JavascriptInterface methods a WebView page can call: payment, toasts,
 * clipboard copy, signed request parameters and blocking HTTP requests. Every constructor call
 * stores the new instance in a static field, so get() returns the most recently created one and
 * builds one from the Sdk's game activity if none exists. WebView invokes these methods on a
 * background thread, which is why Toast and Main post work to the UI thread. The HTTP methods
 * block the caller and return "" when the request throws.
 */
package com.pelvevo.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.pelvevo.sdk.user.UserConfig;
import com.pelvevo.sdk.utils.Http;
import com.pelvevo.sdk.utils.Md5;

public class JavaScript {
    public static final String REQ_ACTION = "com.pelvevo.sdk.JavaScript";

    private Activity activity;

    private Runnable runnable;

    private static JavaScript javaScript = null;

    /**
     * 支付
     *
     * @param fee 支付的金额
     */
    @JavascriptInterface
    public void Pay(int fee) {
        UserConfig config = new UserConfig(activity.getBaseContext());
        // Concatenating with "" turns the user id into the string that pay expects. The same fixed
        // description is passed twice.
        sdk().pay("" + config.getUser()._id, fee, REQ_ACTION, "SDKH币充值", "SDKH币充值");
    }

    /**
     * 页面准备加载完成 后 调用
     */
    @JavascriptInterface
    public void Ready() {
        // Runs the callback given to the constructor, on the caller's thread, each time the page
        // calls Ready. It does nothing when none was given.
        if (runnable != null)
            runnable.run();
    }

    /**
     * 显示提示
     */
    @JavascriptInterface
    public void Toast(final String str) {
        // Toasts must be shown from the main looper, so calls from other threads, such as the
        // WebView bridge thread, are posted with runOnUiThread.
        if (Looper.myLooper() != Looper.getMainLooper())
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    android.widget.Toast.makeText(activity.getBaseContext(), str, android.widget.Toast.LENGTH_SHORT).show();
                }
            });
        else
            android.widget.Toast.makeText(activity.getBaseContext(), str, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * 复制礼包码 并且 提示
     */
    @JavascriptInterface
    public void CopyClipBoard(String str) {
        str = str.trim();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Below API 16 nothing is copied and no toast is shown.
        if (Build.VERSION.SDK_INT >= 16) {
            ClipData mClipData = ClipData.newPlainText("", str);
            mClipData.addItem(new ClipData.Item(str));
            cm.setPrimaryClip(mClipData);
            Toast("成功复制礼包码:" + str);
        }
    }

    /**
     * 拼接偶用的参数
     */
    @JavascriptInterface
    public String JsonPar(String action) {
        // The sign is the lowercase MD5 of action, time, package, USERID and TOKEN joined in that
        // order. The values are joined without URL encoding.
        String time = System.currentTimeMillis() + "";
        String pname = activity.getPackageName();
        return "action=" + action
                + "&stime=" + time + "&user_id=" + UserInfo.USERID + "&token=" + UserInfo.TOKEN
                + "&package=" + pname
                + "&sign=" + Md5.exec(action + time + pname + UserInfo.USERID + UserInfo.TOKEN).toLowerCase();
    }

    /**
     * 同步执行 POST 请求
     *
     * @param action 参数
     */
    @JavascriptInterface
    public String HttpPost(String url, String action) {
        String http = "";
        try {
            http = Http.http_post(url, action);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return http;
    }

    /**
     * dt接口的数据请求
     *
     * @param action 请求的action
     * @param json   请求的json数据
     */
    @JavascriptInterface
    public String DT_Post(String action, String json) {

        String plat_id = "1";
        String plat = "gamesdk";
        // plat_key is the lowercase MD5 of a fixed seed. It is sent in the query and also folded
        // into sign, which covers plat_id, plat, action, time and plat_key in that order.
        String plat_key = Md5.exec("PLAT_KEY_SEED").toLowerCase();
        String time = String.valueOf(System.currentTimeMillis());
        String sign = Md5.exec(plat_id + plat + action + time + plat_key).toLowerCase();
        String str = "action=" + action
                + "&time=" + time
                + "&plat_id=" + plat_id
                + "&plat=" + plat
                + "&plat_key=" + plat_key
                + "&sign=" + sign;

        String http = "";
        // Any failure, including a network error, yields "" with nothing logged.
        try {
            http = Http.http_post("http://dtapi.gamesdk.example/index.php?" + str, json);
        } catch (Exception e) {
        }

        return http;
    }

    @JavascriptInterface
    public String HttpPost(String action) {
        return HttpPost("http://sdk.gamesdk.example/sdkapi.php", action);
    }

    /**
     * 在主线程执行
     */
    @JavascriptInterface
    public void Main(Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread, and otherwise queues
        // it.
        activity.runOnUiThread(runnable);
    }

    /**
     * 同步执行 GET 请求
     */
    @JavascriptInterface
    public String HttpGet(String action) {
        return HttpGet("http://sdk.gamesdk.example/sdkapi.php", action);
    }

    /**
     * 同步执行 GET 请求
     */
    @JavascriptInterface
    public String HttpGet(String url, String par) {
        String http = "";
        try {
            // par is appended after "?" as is, so it must already be an encoded query string.
            http = Http.http_get(url + "?" + par);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return http;
    }

    public JavaScript(Activity activity) {
        this(activity, null);
    }

    public JavaScript(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
        // Each new instance replaces the global one, so get() follows the last constructed object.
        javaScript = this;
    }

    /**
     * 获取全局的javaScript 对象
     */
    public static JavaScript get() {
        // This can still return null when no instance exists and Sdk.getSdk() is null.
        if (javaScript == null && Sdk.getSdk() != null)
            new JavaScript(Sdk.getSdk().getGameActivity());
        return javaScript;
    }

    /**
     * Uses the global Sdk, creating one from this activity only while the activity is alive.
     * Otherwise it returns null.
     */
    private Sdk sdk() {
        Sdk sdk = Sdk.getSdk();
        if (sdk == null)
            if (activity != null && !activity.isFinishing())
                sdk = new Sdk(activity);
        return sdk;
    }
}
