package com.pelvevo.q5w.app.App;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterBean;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.filedown.DownManageService;
import com.pelvevo.q5w.app.main.MyWebView;
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.UserInfo;
import com.pelvevo.q5w.game.app.funcation.task.TaskBean;
import com.pelvevo.q5w.game.app.funcation.task.TaskList;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.utils.Utils;
import com.pelvevo.sdk.JavaScript;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;
import com.pelvevo.sdk.utils.Md5;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * App 与网页之间的桥：网页里以 Androids 调用，原生页面经 MainViewAvtivity.getmJs() 调用。
 * 网络请求走 Fhttp（带 cache=true 的走 POSTHttpAsy 缓存），账号请求走 SDK，社区接口交给
 * com.pelvevo.sdk.JavaScript.DT_Post。事件以 "app.funcation.action" 广播发出，cmd 为事件名。
 */
public class JavaScriptObject {
    private static final String TAG = "JavaScriptObject";
    public static final String ACTION = "app.funcation.action";

    private static String var = "";

    private Context context;
    public Sdk sdk;
    private JavaScript sdkJs;

    public JavaScriptObject(Context context) {
        this.context = context;
        sdk = Sdk.getSdk();
        if (sdk == null && context instanceof Activity) {
            sdk = new Sdk((Activity) context);
        }
    }

    /**
     * 网页用的桥，mod 为 "NO" 表示不带附加模式。
     */
    public JavaScriptObject(Context context, String mod) {
        this(context);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** 还活着的页面，用来弹窗和打开页面。 */
    private Context live() {
        if (MainViewAvtivity.activity != null && !MainViewAvtivity.activity.isFinishing()) {
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                return MainViewAvtivity.activity;
            }
        }
        return context;
    }

    private static final Class<?> MY_WEB_VIEW = com.pelvevo.q5w.app.main.MyWebView.class;
    private static final Class<?> LOGIN = com.pelvevo.q5w.game.app.activity.LoginActivity.class;
    private static final Class<?> GAME_DETAILS = com.pelvevo.q5w.game.app.activity.GameDetailsActivity.class;
    private static final Class<?> SHOW_IMAGE = com.pelvevo.q5w.game.app.activity.ShowImageActivity.class;
    private static final Class<?> DYNAMIC_POST = com.pelvevo.q5w.app.publish.DynamicPost.class;
    private static final Class<?> GIFT_SEARCH = com.pelvevo.q5w.game.app.activity.GameGiftSearchActivity.class;

    private Intent page(Class<?> cls) {
        return new Intent(context, cls);
    }

    private void start(Intent intent) {
        Context c = live();
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            c.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "start " + intent, e);
        }
    }

    private void main(Runnable run) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    // ------------------------------------------------------------------ 网络

    /**
     * 表单 POST；参数里带 cache=true 的结果会按缓存时间保存。
     */
    @JavascriptInterface
    public String PostData(String url, String params) {
        if (params != null && params.contains("cache=true")) {
            return Fhttp.POSTHttpAsy(url + "?" + params);
        }
        return Fhttp.Post(url, params + "&key=123&channel=" + AllPublicData.Channel);
    }

    /**
     * 和当前用户有关的请求：附上 userid、mystr 和 token；只发往 App 的接口地址，别的地址不带这些。
     */
    @JavascriptInterface
    public String PostDataSafety(String url, String params) {
        if (!AllPublicData.RequestUrl.equals(url)) {
            return PostData(url, params);
        }
        Router router = Router.getRouter();
        return PostData(url, params + "&userid=" + router.getLocalString("user_userid")
                + "&mystr=" + router.getLocalString("mystr")
                + "&token=" + router.getLocalString("user_token"));
    }

    @JavascriptInterface
    public String DT_Post(String method, String args) {
        return sdkJs().DT_Post(method, args);
    }

    private JavaScript sdkJs() {
        if (sdkJs == null) {
            Context c = live();
            sdkJs = new JavaScript(c instanceof Activity ? (Activity) c : MainViewAvtivity.activity);
        }
        return sdkJs;
    }

    @JavascriptInterface
    public String GetGameRecom() {
        return PostData(AllPublicData.RequestUrl, "sign=GetGameRecom&cache=true");
    }

    // ------------------------------------------------------------------ 用户

    @JavascriptInterface
    public String IsLogin() {
        return new UserConfig(context).getUser().isLogin ? "1" : "0";
    }

    @JavascriptInterface
    public String GetUserInfo() {
        return PostDataSafety(AllPublicData.RequestUrl, "sign=GetUserInfo");
    }

    /**
     * 供网页使用的登录状态（JS 对象字面量）。
     */
    @JavascriptInterface
    public String LoginStateC() {
        JSONObject object = new JSONObject();
        try {
            UserInfo info = MainViewAvtivity.mUserInfo == null ? new UserInfo() : MainViewAvtivity.mUserInfo;
            object.put("isLogin", IsLogin());
            object.put("userid", info.getUserid());
            object.put("account", info.getAccount());
            object.put("nick", info.getNick());
            object.put("headIcon", info.getHaedIcon());
            object.put("token", Router.getRouter().getLocalString("user_token"));
        } catch (Exception e) {
            Log.e(TAG, "LoginStateC", e);
        }
        return object.toString();
    }

    @JavascriptInterface
    public String SetUserInfoOne(String par) {
        return PostDataSafety(AllPublicData.RequestUrl, "sign=SetUserInfoOne" + par);
    }

    /**
     * 把当前用户记到全局（行为日志、推送用）。
     */
    @JavascriptInterface
    public void MyDiID() {
        String id = Router.getRouter().getLocalString("user_userid");
        try {
            AllPublicData.UserId = TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
        } catch (NumberFormatException e) {
            AllPublicData.UserId = 0;
        }
    }

    @JavascriptInterface
    public void StartLoginActivity() {
        start(page(LOGIN));
    }

    @JavascriptInterface
    public void MyLoginAlert(final String title, final String msg) {
        main(() -> {
            Context c = live();
            if (!(c instanceof Activity)) {
                UiUtils.Toast(c, msg);
                return;
            }
            new AlertDialog.Builder(c).setTitle(title).setMessage(msg)
                    .setPositiveButton("登录", (dialog, which) -> StartLoginActivity())
                    .setNegativeButton("取消", null)
                    .show();
        });
    }

    /**
     * 退出登录：清掉保存的用户和凭据，通知各页面 "Logout"。
     */
    @JavascriptInterface
    public void Logout() {
        UserConfig config = new UserConfig(context);
        SdkUser user = new SdkUser();
        user._id = 0;
        user.name = "";
        user.isLogin = false;
        config.putUser(user);
        Router router = Router.getRouter();
        router.setLocalString("mystr", "");
        router.setLocalString("user_token", "");
        router.setLocalString("user_userid", "");
        AllPublicData.UserId = 0;
        MainViewAvtivity.mUserInfo = new UserInfo();
        Utils.setLoginCookie("");
        SendMessage("", "Logout");
    }

    /**
     * 账号登录 / 注册，结果以广播 com.pelvevo.q5w.app.main.MainView 送回（data = SDK 的回应）。
     */
    @JavascriptInterface
    public void Login(String user, String pass) {
        sdkReq("user_login", user, pass);
    }

    @JavascriptInterface
    public void Register(String user, String pass) {
        sdkReq("user_regist", user, pass);
    }

    private void sdkReq(final String op, final String user, final String pass) {
        new Thread(() -> {
            try {
                JSONObject json = new JSONObject();
                json.put("user", user);
                json.put("pass", Md5.exec(pass).toLowerCase());
                JSONObject reply = new JSONObject(Sdk.getSdk().req_Now(op, json.toString()));
                reply.put("method", op);
                Intent intent = new Intent("com.pelvevo.q5w.app.main.MainView");
                intent.setPackage(context.getPackageName());
                intent.putExtra("data", reply.toString());
                context.sendBroadcast(intent);
            } catch (Exception e) {
                Log.e(TAG, op, e);
            }
        }).start();
    }

    // ------------------------------------------------------------------ 事件

    @JavascriptInterface
    public void SendMessage(String data, String action, int type) {
        SendMessage(data, action);
    }

    @JavascriptInterface
    public void SendMessage(String data, String action) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("cmd", action);
        intent.putExtra("data", data);
        context.sendBroadcast(intent);
    }

    /** 登录后让打开着的网页刷新。 */
    @JavascriptInterface
    public void UpWeb() {
        SendMessage("javascript:location.reload()", "UpJs");
    }

    /** 网页关闭时刷新主页的下载/更新角标。 */
    @JavascriptInterface
    public void UpDownCount() {
        AllPublicData.UpDatas = false;
        SendMessage("", "UP_DATA");
    }

    /** 网页关闭：不再持有它的页面。 */
    @JavascriptInterface
    public void CloseJS() {
        if (context instanceof Activity && context != MainViewAvtivity.activity) {
            context = context.getApplicationContext();
        }
        sdkJs = null;
    }

    @JavascriptInterface
    public void UpAppNow(boolean silent) {
        android.os.Message msg = android.os.Message.obtain();
        msg.what = HandlerUtils.CHECK_APP_VERSION;
        msg.obj = silent;
        HandlerUtils.post(msg);
    }

    @JavascriptInterface
    public void showToast(String text) {
        UiUtils.Toast(context, text);
    }

    // ------------------------------------------------------------------ 页面

    /**
     * 打开网页：page 是本地页名（如 news.html）或完整地址，type 是 MyWebView 的 Mod。
     */
    @JavascriptInterface
    public void OpenUrl(String page, String type) {
        Intent intent = page(MY_WEB_VIEW);
        intent.putExtra("MyUrl", page);
        intent.putExtra("Mod", type == null ? "" : type);
        start(intent);
    }

    @JavascriptInterface
    public void OpenGameDrtails(String host) {
        AllPublicData.game_GameHost = host;
        start(page(GAME_DETAILS)
                .putExtra("host", host));
    }

    @JavascriptInterface
    public void OpenH5(String host) {
        Router.getRouter().StartH5Game(host);
    }

    /** 积分商城的幸运转盘（抽奖花积分，奖品记作 jfsc）。 */
    @JavascriptInterface
    public void OpenTurntable() {
        main(() -> RouterList.get().value(RouterBean.TURNTABLE_OPEN).open((Activity) live()));
    }

    /** 礼包中心的“搜索礼包”。 */
    @JavascriptInterface
    public void OpenGiftSearch() {
        start(page(GIFT_SEARCH));
    }

    /** 网页菜单的“分享”（js/app.js 的 MyShare）：经 share 路由弹出分享面板。 */
    @JavascriptInterface
    public void Share(String title, String url) {
        Router.getRouter().Share(title, "", url, "");
    }

    /** 充值页（pay.html）：经 SDK 下单，结果以 MyWebView.SDK_PAYEND_ACTION 广播回到页面的 PayEnd(ret)。 */
    @JavascriptInterface
    public void Pay(int fee) {
        sdk.pay("" + new UserConfig(context).getUser()._id, fee, MyWebView.SDK_PAYEND_ACTION, "H币充值", "H币充值");
    }

    @JavascriptInterface
    public void Publish() {
        start(page(DYNAMIC_POST));
    }

    @JavascriptInterface
    public void OpUpLoadHead() {
        OpenUrl("user_info.html", "");
    }

    /** 打开“查看应用使用情况”权限设置（统计游戏运行时间用）。 */
    @JavascriptInterface
    public void AppRunPower() {
        start(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    @JavascriptInterface
    public void startWebVideo(String url, String info) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        start(intent);
    }

    /**
     * data 为 "地址1|地址2|…|序号"，序号从 1 开始。
     */
    @JavascriptInterface
    public void startImageActivity(String data) {
        String[] split = data.split("\\|");
        ArrayList<String> list = new ArrayList<>(Arrays.asList(split).subList(0, split.length - 1));
        int index = 0;
        try {
            index = Integer.parseInt(split[split.length - 1]) - 1;
        } catch (NumberFormatException e) {
        }
        start(page(SHOW_IMAGE)
                .putStringArrayListExtra("data", list).putExtra("index", index));
    }

    // ------------------------------------------------------------------ 网页读取的状态

    @JavascriptInterface
    public void SetNewsId(String id) {
        AllPublicData.news_NewId = id;
    }

    @JavascriptInterface
    public String GetNewsId() {
        return AllPublicData.news_NewId;
    }

    @JavascriptInterface
    public void SetVar(String v) {
        var = v;
    }

    @JavascriptInterface
    public String GetVar() {
        return var;
    }

    @JavascriptInterface
    public void SetGameNewsID(String id) {
        AllPublicData.Game_NewsId = id;
    }

    @JavascriptInterface
    public String GetGameNewsID() {
        return AllPublicData.Game_NewsId;
    }

    @JavascriptInterface
    public void SetGameClassName(String name) {
        AllPublicData.Game_Classname = name;
    }

    @JavascriptInterface
    public String GetGameClassName() {
        return AllPublicData.Game_Classname;
    }

    @JavascriptInterface
    public void SetGameClassId(String id) {
        AllPublicData.Game_ClassId = id;
    }

    @JavascriptInterface
    public void SetDynId(String id) {
        AllPublicData.dynamic_Id = id;
    }

    @JavascriptInterface
    public String GetDynId() {
        return AllPublicData.dynamic_Id;
    }

    @JavascriptInterface
    public void SetGiftID(String id) {
        AllPublicData.gift_id = id;
    }

    // ------------------------------------------------------------------ 礼包

    @JavascriptInterface
    public String GetFindGiftTid() {
        return PostDataSafety(AllPublicData.RequestUrl, "sign=GetFindGiftTid&giftid=" + AllPublicData.gift_id);
    }

    @JavascriptInterface
    public String GetGiftCard(String giftId) {
        return PostDataSafety(AllPublicData.RequestUrl, "sign=GetGiftCard&giftid=" + giftId);
    }

    @JavascriptInterface
    public void copyCard(String card) {
        sdkJs().CopyClipBoard(card);
    }

    // ------------------------------------------------------------------ 本地游戏

    private static String join(Iterable<String> packs) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (String p : packs) {
            if (n++ > 0) b.append('|');
            b.append(p);
        }
        return b.append('#').append(n).toString();
    }

    /** 已安装的游戏："包名|包名#个数"。 */
    @JavascriptInterface
    public String GetLocaGameInfo() {
        FileModify.GetMyGameDatas(context.getApplicationContext());
        ArrayList<String> packs = new ArrayList<>();
        for (Appinfo info : new ArrayList<>(AllPublicData.appinfo)) {
            packs.add(info.PackName);
        }
        return join(packs);
    }

    /** 有新版本的已安装游戏："包名|包名#个数"。一小时内不重复检查。 */
    @JavascriptInterface
    public String GetLocaUpGameInfo() {
        FileModify.GetMyGameDatas(context.getApplicationContext());
        boolean check = false;
        for (Appinfo info : new ArrayList<>(AllPublicData.appinfo)) {
            check |= info.CheckTime < System.currentTimeMillis();
        }
        if (check) {
            new UpAppInfo(DownManageService.requestDb).run();
        }
        ArrayList<String> packs = new ArrayList<>();
        for (Appinfo info : new ArrayList<>(AllPublicData.appinfo)) {
            if (info.UpApp) packs.add(info.PackName);
        }
        return join(packs);
    }

    /** 下载完成（rootpath 下的 apk）但未安装的游戏："包名|包名#个数"。 */
    @JavascriptInterface
    public String GetLocaApkNoInstall() {
        ArrayList<String> packs = new ArrayList<>();
        File[] files = new File(AllPublicData.rootpath).listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.getName().endsWith(".apk")) continue;
                String pack = FileModify.GetApkPackageName(context, f.getAbsolutePath());
                if (!TextUtils.isEmpty(pack) && !isInstall(pack) && !packs.contains(pack)) {
                    packs.add(pack);
                }
            }
        }
        return join(packs);
    }

    /** 0 未下载，1 已下载未安装，2 已安装。 */
    @JavascriptInterface
    public int GetLocaInstallEnd(String pack) {
        if (isInstall(pack)) {
            return 2;
        }
        return Arrays.asList(GetLocaApkNoInstall().split("#")[0].split("\\|")).contains(pack) ? 1 : 0;
    }

    @JavascriptInterface
    public boolean isInstall(String pack) {
        if (TextUtils.isEmpty(pack)) return false;
        try {
            context.getPackageManager().getPackageInfo(pack, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 下载任务合并完成后文件名是 host.apk。 */
    @JavascriptInterface
    public boolean isDownOver(String host) {
        return new File(AllPublicData.rootpath, host + ".apk").exists();
    }

    @JavascriptInterface
    public void Download_File(String url, String host) {
        DownManageService.AddDownTask(host, url);
    }

    @JavascriptInterface
    public void InStallApk(String host) {
        FileModify.InStallApk(live(), AllPublicData.rootpath + host + ".apk");
    }

    @JavascriptInterface
    public void OpenApp(String pack) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pack);
        if (intent == null) {
            showToast("游戏未安装");
        } else {
            start(intent);
        }
    }

    @JavascriptInterface
    public void UnInstall(String pack) {
        AllPublicData.UpDatas = false;
        start(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pack)));
    }

    @JavascriptInterface
    public void OpenManager(String pack) {
        start(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pack)));
    }

    // ------------------------------------------------------------------ 任务

    public static void CreateTask(String traid, String taskSign, String typeId, String host) {
        TaskList.add(traid, new TaskBean(taskSign, typeId, host, System.currentTimeMillis()),
                state -> Log.i(TAG, "CreateTask " + traid + " state:" + state));
    }

    public static void RemoveTask(String traid) {
        TaskList.remove(traid, state -> Log.i(TAG, "RemoveTask " + traid + " state:" + state));
    }
}
