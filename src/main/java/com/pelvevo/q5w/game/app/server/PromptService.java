/*
 * A job for API 21 and later that posts a reminder notification when the locally stored "mystr"
 * value is empty; tapping the notification opens LoginActivity. All the work finishes
 * synchronously inside onStartJob.
 */
package com.pelvevo.q5w.game.app.server;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.app.main.MyNotifi;
import com.pelvevo.q5w.game.app.activity.LoginActivity;

@TargetApi(21)
public class PromptService extends JobService {
    private static final String TAG = "PromptService";

    @Override
    public boolean onStartJob(JobParameters params) {

        // TextUtils.isEmpty below treats a null value and an empty one in the same way.
        String mys = Router.getRouter().getLocalString("mystr");

        Log.i(TAG, "onStartJob: " + mys);

        if (TextUtils.isEmpty(mys)) {
            Log.i(TAG, "onStartJob: Open Title");
            // The notification's intent points at LoginActivity, so a tap on it opens the login
            // screen.
            MyNotifi myNotifi = new MyNotifi(getBaseContext(),new Intent(getBaseContext(),LoginActivity.class));
            myNotifi.notification("我去玩游戏盒","陛下久久未驾临，5Q甚是想念~");
        }

        // The work is done here, so the job is not kept running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks JobScheduler not to reschedule the job when it is stopped early.
        return false;
    }
}
