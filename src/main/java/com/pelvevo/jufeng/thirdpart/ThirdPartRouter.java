package com.pelvevo.jufeng.thirdpart;

import com.pelvevo.jufeng.base.BaseApplication;

/**
 * 第三方模块：路由
 */
public class ThirdPartRouter {

    public ThirdPartRouter instance(BaseApplication application) {
        return this;
    }
}
