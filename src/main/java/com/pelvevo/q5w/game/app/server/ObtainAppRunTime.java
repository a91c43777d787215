/*
 * A bound service that polls, every N seconds (the INTENT_REFRESH extra, 20 by default), how long
 * the watched packages in the static list runTime have been in use. An entry is removed from
 * runTime once its usage passes its maxRunSize. On API 21 and later the measure is foreground time
 * aggregated from UsageStatsManager, starting at the midnight worked out in onBind. On older
 * versions it is the wall time since the package was first seen among the running tasks. Polling
 * starts in onBind and is cancelled in onDestroy.
 */
package com.pelvevo.q5w.game.app.server;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class ObtainAppRunTime extends Service {
    public static final String TAG = "ObtainAppRunTime";
    public static final String INTENT_REFRESH = "Refresh";
    /**
     * 48 hours in milliseconds, which is 172,800,000.
     */
    public static final long DEFAULT_REMIND_TIME = 48l * 60 * 60 * 1000;
    public static final int NOTIFICATION_ID = 566;

    /**
     * AppTime.equals compares only packageName, so remove drops the first entry with that package.
     */
    public static final ArrayList<AppTime> runTime = new ArrayList<>();
    private UsageStatsManager usage;
    /**
     * Worked out once in onBind; every query covers the span from this instant up to the moment of
     * the poll.
     */
    private Calendar instance;
    /**
     * Makes sure the usage-access hint toast appears at most once per service instance.
     */
    private boolean isToast = true;
    private Subscription subscribe;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        if (Build.VERSION.SDK_INT >= 21) {
            usage = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            // The hour, minute and second fields are cleared in the default time zone, which gives
            // the start of the day the service was bound.
            instance = Calendar.getInstance(Locale.CHINA);
            instance.setTime(new Date(System.currentTimeMillis()));
            instance.set(Calendar.HOUR_OF_DAY, 0);
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 0);
        }

        // The initial delay of 0 makes the first check run straight away. RxJava 1's interval
        // ticks on its computation scheduler, so findApp runs off the main thread.
        subscribe = Observable.interval(0, intent.getIntExtra(INTENT_REFRESH, 20), TimeUnit.SECONDS)
                .subscribe(aLong -> findApp(), throwable -> Log.e(TAG, "Find App Run State", throwable));
        return new MyBinder();
    }

    public class MyBinder extends Binder {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // subscribe is only set in onBind; a service that was only started has none.
        if (subscribe != null)
            subscribe.unsubscribe();
    }

    private void findApp() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // The map is keyed by package name; a watched package that is missing from it gets
                // null below.
                Map<String, UsageStats> stats = usage.queryAndAggregateUsageStats(instance.getTimeInMillis(), System.currentTimeMillis());
                for (AppTime appTime : new ArrayList<>(runTime)) {
                    UsageStats usageStats = stats.get(appTime.packageName);
                    if (usageStats == null) {
                        if (isToast) {
                            isToast = false;
                            MainViewAvtivity.getmJs().showToast("请在 设置->其它设置 中打开检测APP运行时间选项");
                        }
                    } else {
                        // The loop runs over a copy, so entries can be removed from the list.
                        if (usageStats.getTotalTimeInForeground() > appTime.maxRunSize)
                            runTime.remove(appTime);
                    }
                }
            } else {
                ActivityManager start = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Integer.MAX_VALUE asks for as many running tasks as the system will return.
                List<ActivityManager.RunningTaskInfo> tasks = start.getRunningTasks(Integer.MAX_VALUE);
                for (ActivityManager.RunningTaskInfo task : tasks) {
                    for (int i = 0; i < runTime.size(); i++) {
                        AppTime appTime = runTime.get(i);
                        if (task.baseActivity.getPackageName().equals(appTime.packageName)) {
                            // A value of 0 means the package has not been seen yet, so the first
                            // sighting records the current time. With maxRunSize at 60,000, the
                            // entry is then dropped on the first tick that comes more than 60
                            // seconds later.
                            if (appTime.OldRunTiem == 0l)
                                appTime.OldRunTiem = System.currentTimeMillis();

                            if (System.currentTimeMillis() - appTime.OldRunTiem > appTime.maxRunSize) {
                                runTime.remove(appTime);
                            }

                        }
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            // the list is changed while iterating; retried on the next tick
        }
    }


    /**
     * One watched package. OldRunTiem starts at 0 and is used only on the pre-21 path.
     */
    public static class AppTime {
        public String host;
        public String packageName;
        public long maxRunSize;
        public long OldRunTiem;

        public AppTime(String pack, String host, long time) {
            packageName = pack;
            this.host = host;
            maxRunSize = time;
        }

        @Override
        public boolean equals(Object obj) {
            // Only packageName counts for equality; host and the times are ignored.
            if (obj instanceof AppTime)
                return ((AppTime) obj).packageName.equals(packageName);
            else
                return false;
        }
    }
}
