/*
 * Sets up the application process. attachBaseContext enables multidex and points the shared base
 * config at its request endpoints before anything else runs. onCreate publishes the static
 * instance, starts the base services and each feature router in turn, starts tracking activities
 * and registers an observer on external images. The class also picks a cache directory and records
 * the activity in the foreground through lifecycle callbacks.
 */
package com.pelvevo.q5w.app.App;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.multidex.MultiDex;

import com.pelvevo.jufeng.api.ApiRouter;
import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.base.InitBase;
import com.pelvevo.jufeng.database.DataBaseRouter;
import com.pelvevo.jufeng.ossfun.OssFunRouter;
import com.pelvevo.jufeng.playh5game.Play5GameRouter;
import com.pelvevo.jufeng.routing.ActivityTask;
import com.pelvevo.jufeng.smallfeatures.SmallFeaturesRouter;
import com.pelvevo.jufeng.taskmodule.TaskRouter;
import com.pelvevo.jufeng.thirdpart.ThirdPartRouter;
import com.pelvevo.jufeng.turntablelottery.TurntableLotteryRouter;
import com.pelvevo.q5w.game.app.TempRouter;
import com.pelvevo.q5w.game.app.observer.SystemObserver;
import com.pelvevo.q5w.game.app.utils.Log;

import java.io.File;

public class MyAppcation extends BaseApplication {

    private static final String TAG = "MyAppcation";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate and the routers use them.
        MultiDex.install(this);
        // These lines write jufeng.base.data.AllPublicData, not the AllPublicData class in this
        // package.
        com.pelvevo.jufeng.base.data.AllPublicData.RequestUrl = "http://bapi.gamebox.example/appclient/app_getinfo.php";
        com.pelvevo.jufeng.base.data.AllPublicData.BaseAPI = "http://sdk.gamebox.example/api.php";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance returns this object to code run by the initializers below;
        // before onCreate it returns null.
        appContext = this;
        InitBase.instance(getApplicationContext());
        ActivityTask.instance(this);
        new Play5GameRouter().instance();
        new DataBaseRouter().instance(this);
        new TempRouter().instance(this);
        new OssFunRouter().instance(this);
        new TaskRouter().instance(this);
        new ThirdPartRouter().instance(this);
        new ApiRouter().instance(this);
        new TurntableLotteryRouter().instance(this);
        new SmallFeaturesRouter().instance();

        initGlobeActivity();
        // The true argument also reports changes under child URIs. The Handler is created in
        // onCreate, so it is bound to the main looper and the observer's callbacks arrive there.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                new SystemObserver(new Handler(), getContentResolver()));
    }

    public static MyAppcation appContext = null;

    public static MyAppcation getInstance() {
        return appContext;
    }

    /**
     * Uses the external cache when storage is mounted and falls back to internal cache, including
     * when getExternalCacheDir returns null. It then creates the directory if it is missing and
     * returns its absolute path.
     */
    public String getCachePath() {
        File cache = null;
        // 判断是否存在SD卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache = getExternalCacheDir();
        } else {
            cache = getCacheDir();
        }
        if (cache == null) {
            cache = getCacheDir();
        }
        if (cache != null && !cache.exists()) {
            cache.mkdirs();
        }
        return cache.getAbsolutePath();
    }

    /**
     * app_activity holds the last resumed activity and is kept after pause. app_now_activity is
     * null between a pause and the next resume, so it shows whether an activity is currently in
     * the foreground.
     */
    public Activity app_activity = null;
    public Activity app_now_activity = null;

    private void initGlobeActivity() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                com.pelvevo.q5w.game.app.utils.Log.e("onActivityCreated===", app_activity + "");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                com.pelvevo.q5w.game.app.utils.Log.e("onActivityDestroyed===", app_activity + "");

            }

            @Override
            public void onActivityStarted(Activity activity) {
                com.pelvevo.q5w.game.app.utils.Log.e("onActivityStarted===", app_activity + "");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Both fields are set on resume, and only app_now_activity is cleared again on
                // pause.
                app_activity = activity;
                app_now_activity = activity;
                com.pelvevo.q5w.game.app.utils.Log.e("onActivityResumed===", app_activity + "");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                app_now_activity = null;
                com.pelvevo.q5w.game.app.utils.Log.e("onActivityPaused===", app_activity + "");

            }

            @Override
            public void onActivityStopped(Activity activity) {
                com.pelvevo.q5w.game.app.utils.Log.e("onActivityStopped===", app_activity + "");

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                com.pelvevo.q5w.game.app.utils.Log.e("onActivityStopped===", app_activity + "");

            }

        });
    }
}
