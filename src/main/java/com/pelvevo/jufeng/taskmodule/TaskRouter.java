package com.pelvevo.jufeng.taskmodule;

import android.content.Intent;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.routing.RouterBean;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.routing.RouterOpen;

/**
 * 任务模块：路由
 */
public class TaskRouter {

    public TaskRouter instance(BaseApplication application) {
        //打开任务页：open()，调用方不带Activity（也从广播接收器调用），所以以新任务启动
        RouterList.get().registAct(RouterBean.ACTIVITY_TASK_MODULE_OPEN, new RouterOpen() {
            @Override
            public void open(Object... list) {
                Intent intent = new Intent(application, TaskActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            }
        });
        return this;
    }
}
