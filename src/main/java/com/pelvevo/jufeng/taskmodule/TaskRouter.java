package com.pelvevo.jufeng.taskmodule;

import com.pelvevo.jufeng.base.BaseApplication;

/**
 * 任务模块：路由
 */
public class TaskRouter {

    public TaskRouter instance(BaseApplication application) {
        return this;
    }
}
