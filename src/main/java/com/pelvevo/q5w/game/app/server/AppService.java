package com.pelvevo.q5w.game.app.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvevo.q5w.app.filedown.DownManageService;
import com.pelvevo.q5w.app.floats.FloatWindowService;
import com.pelvevo.q5w.game.app.funcation.task.TaskList;

/**
 * 应用的后台服务：准备任务列表，并启动下载管理服务（下载记录、下载完自动安装）和悬浮窗服务。
 */
public class AppService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        TaskList.Init(getApplicationContext());
        startService(new Intent(getApplicationContext(), DownManageService.class));
        startService(new Intent(getApplicationContext(), FloatWindowService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
