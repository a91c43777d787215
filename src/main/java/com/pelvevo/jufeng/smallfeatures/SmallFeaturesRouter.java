package com.pelvevo.jufeng.smallfeatures;

/**
 * 小功能模块：路由 smallfeatures_footprint_open、smallfeatures_invite_open 随足迹/邀请页面加入后注册。
 */
public class SmallFeaturesRouter {

    public SmallFeaturesRouter instance() {
        return this;
    }
}
