package com.pelvevo.jufeng.thirdpart;

import android.app.Activity;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.routing.RouterBean;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.routing.RouterOpen;
import com.pelvevo.q5w.game.app.data.ShareBean;
import com.pelvevo.q5w.game.app.dialog.ShareDialog;

/**
 * 第三方模块：路由
 */
public class ThirdPartRouter {

    public ThirdPartRouter instance(BaseApplication application) {
        //分享：open(Activity, 标题, 摘要, 链接, 图片[, ShareBean 类型])，弹出分享面板
        RouterList.get().registAct(RouterBean.OPEN_SHARE_OPEN, new RouterOpen() {
            @Override
            public void open(Object... list) {
                ShareBean bean = new ShareBean((String) list[1], (String) list[2], (String) list[3], (String) list[4]);
                if (list.length > 5) {
                    bean.type = (Integer) list[5];
                }
                ((Activity) list[0]).runOnUiThread(() -> new ShareDialog((Activity) list[0], bean, "", "", "").show());
            }
        });
        return this;
    }
}
