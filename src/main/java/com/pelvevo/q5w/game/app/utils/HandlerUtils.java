/*
 * Runs work on two Android handlers: one on the main looper, which shows toasts, and one on a
 * private HandlerThread, which runs the app's background jobs, chosen by message codes. Creating
 * an instance builds both handlers once and stores them in static fields. Every static
 * post/postMain method depends on that, so one instance has to be created before any of them is
 * called. Registered Run callbacks sit in a list that is replaced on each change and are run when
 * a REGISTER_HANDLER message arrives.
 */
package com.pelvevo.q5w.game.app.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.app.App.UpAppData;
import com.pelvevo.q5w.app.tools.AlarmTool;
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.app.tools.UpLocaFile;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;

import java.util.ArrayList;

public class HandlerUtils {
    private static final String TAG = "HandlerUtils";
    /**
     * Values of Message.what understood by the background handler, except TOAST, which only the
     * main handler handles.
     */
    public static final int UPDATA_HTML = 1; // 检查 Html文件
    public static final int SETTING_SIGN_WARN = 2;
    public static final int CHECK_APP_VERSION = 3; // 检查 App 版本
    public static final int UP_START_IMAGE = 4; // 上传启动页设置图片
    public static final int TOAST = 5;
    public static final int REGISTER_HANDLER = 6;
    public static final int UP_USER_LEAVE = 99999;

    static Handler handler;
    static Handler mainHandler;
    /**
     * register and unRegister replace the list rather than changing it, so a loop already running
     * on the background thread keeps the list it started with.
     */
    private static volatile ArrayList<Run> runs;

    static {
        mainHandler = null;
        handler = null;
        runs = new ArrayList<>();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Builds both handlers only when either one is still null, so later instances reuse the first
     * pair and start no new thread.
     */
    public HandlerUtils() {
        if (handler == null || mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case TOAST: {
                            // msg.obj must be a CharSequence, because the cast fails for any other
                            // type; an empty or null text shows nothing.
                            if (!TextUtils.isEmpty((CharSequence) msg.obj)) {
                                Toast.makeText(MyAppcation.appContext, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                    }
                }
            };
            // All background handler messages run one at a time on this single thread.
            HandlerThread thread = new HandlerThread("Child Thread");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case REGISTER_HANDLER: {
                            for (Run run : runs) {
                                // arg1 selects the Run objects whose runType matches; -1 runs
                                // every registered one.
                                if (msg.arg1 == run.runType || msg.arg1 == -1) {
                                    run.run();
                                }
                            }
                            break;
                        }
                        case UPDATA_HTML: {
                            // The local-file upload starts only on a WIFI connection and runs on
                            // the ThreadManager worker, not on this thread.
                            if (FileModify.GetNetworkType(MyAppcation.appContext).equals("WIFI")) {
                                ThreadManager.init().exe(new UpLocaFile());
                            }
                            break;
                        }
                        case SETTING_SIGN_WARN:
                            // The alarm is set only when the JS bridge exists, the "sign_warn"
                            // setting is "on" and IsLogin returns "1".
                            if (MainViewAvtivity.getmJs() != null) {
                                if (Router.getRouter().getLocalString("sign_warn").equals("on")) {
                                    String islogin = MainViewAvtivity.getmJs().IsLogin();
                                    if (islogin.equals("1")) {
                                        AlarmTool.SetAlarm(MyAppcation.appContext);
                                    }
                                }
                            }
                            break;
                        case CHECK_APP_VERSION: {
                            // The check stops with a toast when the network is not WIFI and the
                            // only_wifi_up setting (default "on") is "on".
                            if (!"WIFI".equals(FileModify.GetNetworkType(MyAppcation.appContext))
                                    && RouterList.get().value("data_local_pull").callBack(String.class, "on", "only_wifi_up").equals("on")) {
                                Message msg1 = new Message();
                                msg1.what = TOAST;
                                msg1.obj = "当前网络为非wifi状态";
                                getMainHandler().sendMessage(msg1);
                                break;
                            }
                            // msg.obj is an optional Boolean flag, and null counts as true; the
                            // update task is queued on this same background thread.
                            handler.post(new UpAppData(MyAppcation.appContext, AllPublicData.BoxName, false, msg.obj == null ? true : (boolean) msg.obj));
                            break;
                        }
                        case UP_START_IMAGE:
                            Fhttp.UpLanuchImage();
                            break;
                        case UP_USER_LEAVE: {
                            // After the user-leave report is posted, ActionLogs is cleared so the
                            // same entries are not sent again.
                            String url = AllPublicData.RequestUrl + "?sign=UserLeave&deviceID=" + AllPublicData.mDeviceID
                                    + "&ActionLog=" + AllPublicData.ActionLogs + "&userID=" + AllPublicData.UserId;
                            Fhttp.POSTHttpAsy(url);
                            AllPublicData.ActionLogs = "";
                            break;
                        }
                    }
                }
            };
        }
    }

    /**
     * Removing the Run first keeps at most one entry per uid. A new list is then built and
     * published, for example [a, b] with b registered again becomes [a, b'].
     */
    public static void register(Run run) {
        unRegister(run);
        ArrayList<Run> list = new ArrayList<>(runs);
        list.add(run);
        runs = list;
    }

    /**
     * contains uses equals, but the removal filters by uid, so every entry sharing ru's uid is
     * dropped.
     */
    public static void unRegister(Run ru) {
        if (runs.contains(ru)) {
            ArrayList<Run> list = new ArrayList<>();
            for (Run run : runs) {
                if (run.uid != ru.uid)
                    list.add(run);
            }
            runs = list;
        }
    }

    /**
     * timeDelay works as an optional argument: only its first element, in milliseconds, is used,
     * and without it the message is sent at once.
     */
    public static void post(int what, long... timeDelay) {
        if (timeDelay.length != 0)
            handler.sendEmptyMessageDelayed(what, timeDelay[0]);
        else handler.sendEmptyMessage(what);
    }

    public static void post(Message msg, long... timeDelay) {
        if (timeDelay.length != 0)
            handler.sendMessageDelayed(msg, timeDelay[0]);
        else handler.sendMessage(msg);
    }

    public static void post(Runnable run, long... timeDelay) {
        if (timeDelay.length != 0)
            handler.postDelayed(run, timeDelay[0]);
        else handler.post(run);
    }

    /**
     * run executes on the background thread and then main is posted to the main thread; the delay
     * applies only before run.
     */
    public static void post(final Runnable run, final Runnable main, long... timeDelay) {
        if (timeDelay.length != 0)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    run.run();
                    postMain(main);
                }
            }, timeDelay[0]);
        else handler.post(new Runnable() {
            @Override
            public void run() {
                run.run();
                postMain(main);
            }
        });
    }

    public static void postMain(int what, long... timeDelay) {
        if (timeDelay.length != 0)
            mainHandler.sendEmptyMessageDelayed(what, timeDelay[0]);
        else mainHandler.sendEmptyMessage(what);
    }

    public static void postMain(Message msg, long... timeDelay) {
        if (timeDelay.length != 0)
            mainHandler.sendMessageDelayed(msg, timeDelay[0]);
        else mainHandler.sendMessage(msg);
    }

    public static void postMain(Runnable run, long... timeDelay) {
        if (timeDelay.length != 0)
            mainHandler.postDelayed(run, timeDelay[0]);
        else mainHandler.post(run);
    }

    /**
     * The reverse of post(run, main, ...): run executes on the main thread, then back is posted to
     * the background thread. Unlike the other posting methods, it needs an instance.
     */
    public void postMain(final Runnable run, final Runnable back, long... timeDelay) {
        if (timeDelay.length != 0)
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    run.run();
                    post(back);
                }
            }, timeDelay[0]);
        else mainHandler.post(new Runnable() {
            @Override
            public void run() {
                run.run();
                post(back);
            }
        });
    }
}
