/*
 * Receives a broadcast and, inside a task handed to ThreadManager, reads the stored sign flag
 * through FileModify. When the flag is not "1", it posts a reminder notification that opens
 * MyWebView on sign.html, then wakes the screen and vibrates once.
 */
package com.pelvevo.q5w.app.tools;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Vibrator;

import com.pelvevo.q5w.app.main.MyNotifi;
import com.pelvevo.q5w.app.main.MyWebView;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The flag check and the notification run inside a Run given to ThreadManager rather than
        // directly in onReceive.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                //读取签到字段，判断是否值为1；
                if (!FileModify.GetSignFlag(context).equals("1")) {
                    //发送签到提醒通知，点击后打开签到页面
                    Intent jumpintent = new Intent(context, MyWebView.class);
                    jumpintent.putExtra("Mod", "MessageActivity");
                    MyNotifi noti = new MyNotifi(context, jumpintent);
                    jumpintent.putExtra("MyUrl", "sign.html");
                    jumpintent.putExtra("UpData", "End");
                    noti.notification("又可以签到了", "赶紧点这里签到吧");
                    Light_show(context);
                    // The pattern plays once: 100 ms pause, 1000 ms on, 500 ms off, 1000 ms on,
                    // 2.6 s in all.
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    long[] pattern = {100, 1000, 500, 1000};   //停止 开启 停止 开启
                    vibrator.vibrate(pattern, -1);           //只按上面的pattern震动一次，不重复
                }
            }
        });
    }

    /**
     * Disables the keyguard through a lock tagged "unLock", then acquires a dim wake lock with
     * ACQUIRE_CAUSES_WAKEUP so that acquiring it turns the screen on, and releases it straight
     * away.
     */
    private void Light_show(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        //解锁
        kl.disableKeyguard();
        //获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        //点亮屏幕
        wl.acquire();
        //释放
        wl.release();
    }

}
