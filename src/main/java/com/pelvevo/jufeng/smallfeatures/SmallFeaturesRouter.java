package com.pelvevo.jufeng.smallfeatures;

import android.app.Activity;
import android.content.Intent;

import com.pelvevo.jufeng.routing.RouterBean;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.routing.RouterOpen;
import com.pelvevo.jufeng.smallfeatures.footprint.FootprintActivity;

/**
 * 小功能模块：路由 smallfeatures_footprint_open（足迹页）。smallfeatures_invite_open 的邀请页面还没有。
 */
public class SmallFeaturesRouter {

    public SmallFeaturesRouter instance() {
        //打开足迹页：open(Activity)
        RouterList.get().registAct(RouterBean.SMALLFEATURES_FOOTPRINT_OPEN, new RouterOpen() {
            @Override
            public void open(Object... list) {
                Activity activity = (Activity) list[0];
                activity.startActivity(new Intent(activity, FootprintActivity.class));
            }
        });
        return this;
    }
}
