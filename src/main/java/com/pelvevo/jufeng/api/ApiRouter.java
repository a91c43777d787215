package com.pelvevo.jufeng.api;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.base.data.AllPublicData;
import com.pelvevo.jufeng.base.data.BaseSetting;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterBean;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.routing.RouterOpen;

/**
 * 接口模块：注册带用户凭证的请求路由。
 */
public class ApiRouter {

    public ApiRouter instance(BaseApplication application) {
        //用户请求：callBack(类型, "sign=...&参数")，GET AllPublicData.RequestUrl，附加本地 user_token 与公共后缀
        RouterList.get().registAct(RouterBean.API_REQ_USER_CALLBACK, new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                String url = AllPublicData.RequestUrl + "?" + list[0]
                        + "&user_token=" + Router.getRouter().getLocalString(BaseSetting.TOKEN)
                        + AllPublicData.RequestSuffix;
                return RouterList.get().value(RouterBean.DATA_HTTP_GET_CALLBACK).callBack(t, url);
            }
        });
        return this;
    }
}
