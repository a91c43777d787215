package com.pelvevo.q5w.app.floats;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvevo.jufeng.routing.Router;

/**
 * 悬浮窗服务：启动时显示小悬浮窗（用户在悬浮菜单里选了“退出”后本地 show_flaot 为 off，不再显示），停止时移除悬浮窗。
 */
public class FloatWindowService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!"off".equals(Router.getRouter().getLocalString("show_flaot"))) {
            FloatWindowManager.createSmallWindow(this);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        FloatWindowManager.removeBigWindow(this);
        FloatWindowManager.removeSmallWindow(this);
        super.onDestroy();
    }
}
