/*
 * Receives the game SDK's broadcast, answers it with an acknowledgement broadcast, then opens an
 * app screen chosen by the "type" extra: "float" starts MainActivity, optionally with a page to
 * open, and "login" starts LoginActivity marked as an SDK login. An intent with another action
 * gets no reply, and a matching intent with any other type is only acknowledged.
 */
package com.pelvevo.q5w.game.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.app.main.MainActivity;
import com.pelvevo.q5w.game.app.activity.LoginActivity;

/**
 * 游戏sdk广播接收者，用来调用我们app，目前接受调用悬浮窗和登录
 */
public class SdkBroadcast  extends BroadcastReceiver {
    public static final String ACTION = "com.pelvevo.q5w.game.app.receiver.SdkBroadcast";
    private static final String TAG = "SdkBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (ACTION.equals(intent.getAction())) {
            String type = intent.getStringExtra("type");
            // The acknowledgement goes out for every matching action before the type is checked,
            // so the sender hears back even when the type is missing or unknown.
            Intent intent2 = new Intent("com.pelvevo.sdk.broadcast.ListenAppBroadcast");
            intent2.putExtra("type", "YES");
            context.sendBroadcast(intent2);
            if ("float".equals(type)) {
                Intent intent1;
                // Starting from the activity held in the application object keeps MainActivity in
                // that activity's task; the receiver's own context is not an Activity, so the
                // fallback needs FLAG_ACTIVITY_NEW_TASK.
                if (MyAppcation.appContext.app_activity != null) {
                    intent1 = new Intent(MyAppcation.appContext.app_activity, MainActivity.class);
                } else {
                    intent1 = new Intent(context, MainActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                String data = intent.getStringExtra("data");
                // "Gift" opens the main page without a target page
                if (!"Gift".equals(data)) {
                    if ("Sign".equals(data)) {
                        intent1.putExtra("open", "sign.html");
                    } else if ("Store".equals(data)) {
                        intent1.putExtra("open", "jfsc.html");
                    } else if ("task".equals(data)) {
                        // For "task" the router opens its module here, and MainActivity is still
                        // started below with no "open" extra.
                        RouterList.get().value("activity_task_module_open").open();
                    }
                }
                if (MyAppcation.appContext.app_activity != null) {
                    MyAppcation.appContext.app_activity.startActivity(intent1);
                } else {
                    context.startActivity(intent1);
                }

            } else if ("login".equals(type)) {
                Intent intent1 = new Intent(context, LoginActivity.class);
                intent1.putExtra("login_type","login_type_sdk");
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        }

    }
}
