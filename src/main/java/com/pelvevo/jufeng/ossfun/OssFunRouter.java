package com.pelvevo.jufeng.ossfun;

import com.pelvevo.jufeng.base.BaseApplication;

/**
 * 对象存储模块：其路由（oss_pull_callback、oss_pull_runback）尚无调用方，暂不注册。
 */
public class OssFunRouter {

    public OssFunRouter instance(BaseApplication application) {
        return this;
    }
}
