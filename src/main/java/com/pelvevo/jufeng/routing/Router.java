/*
 * Singleton that starts activities from a URI and forwards share, game, login, pay and
 * local-storage calls to handlers registered in RouterList under RouterBean keys. Calls that
 * target the front activity read it from ActivityTask, which must be initialized with an activity
 * resumed.
 */
package com.pelvevo.jufeng.routing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Set;

public class Router {

    public static final String TAG = "Router";
    private static Router router = new Router();

    private Context content;

    private Router() {
        Log.i(TAG, "Router: ");
    }

    public static Router getRouter(){
        return router;
    }

    public void setContent(Context content) {
        this.content = content;
    }

    /**
     * Needs setContent first. The URI host is used as the class name in this app's package, and
     * each query name becomes a string extra holding its first value; for host com.a.Main and
     * query id=5&id=7, the intent targets com.a.Main with the extra id = "5".
     */
    public void startActivity(Uri uri) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(content.getPackageName(), uri.getHost()));

        Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            intent.putExtra(name, uri.getQueryParameters(name).get(0));
        }
        content.startActivity(intent);
    }

    public void Share(String title, String summary, String url, String imgurl) {
        // RouterList.value returns a no-op handler for an unregistered key, so sharing does
        // nothing when no module has registered.
        RouterOpen routerOpen = RouterList.get().value(RouterBean.OPEN_SHARE_OPEN);
        if (routerOpen != null) {
            routerOpen.open(ActivityTask.get().getAct(), title, summary, url, imgurl);
        }
    }

    public void StartH5Game(String host) { //打开h5游戏
        RouterOpen routerOpen = RouterList.get().value(RouterBean.PLAY_GAME_OPEN);
        if (routerOpen != null) {
            routerOpen.open(ActivityTask.get().getAct(), host);
        }
    }

    public String getUserDate() {
        String des = "";

        return des;
    }

    public String getLocalString(String key) {
        String value = "";

        // For an unregistered key the no-op callBack returns null, so this returns null rather
        // than an empty string.
        value = RouterList.get().value(RouterBean.DATA_LOCAL_PULL_CALLBACK).callBack(String.class, "", key);

        return value;
    }

    public void setLocalString(String key, String value) {
        RouterList.get().value(RouterBean.DATA_LOCAL_PUSH_OPEN).open(key, value);
    }

    public void login(int requestLogin) {
        RouterOpen routerOpen = RouterList.get().value(RouterBean.USERFIFOR_LOGIN_OPEN);
        if (routerOpen != null) {
            routerOpen.open(ActivityTask.get().getAct(), requestLogin);
        }
    }

    public void pay(Activity activity, int requestCode, String name, int free, String code, String nameDes) {
        RouterOpen routerOpen = RouterList.get().value(RouterBean.PAY_OPEN);
        if (routerOpen != null) {
            routerOpen.open(activity, requestCode, name, free, code, nameDes);
        }
    }
}
