/*
 * Lazily created singleton over a static map from RouterBean key strings to RouterOpen handlers;
 * the first registration for a key wins and later ones are only logged.
 */
package com.pelvevo.jufeng.routing;

import android.util.Log;

import java.util.HashMap;

public class RouterList {

    private static RouterList mRouterList = null;

    private static HashMap<String, RouterOpen> mActivityMap = new HashMap<>();

    public static RouterList get() {
        if (mRouterList == null) {
            mRouterList = new RouterList();
        }

        return mRouterList;
    }

    private RouterList() {}

    public void registAct(String key, RouterOpen value) {
        if (mActivityMap.containsKey(key)) {
            Log.i(Router.TAG, "不要重复注册Activity" + String.valueOf(value.getClass()));
        }else {
            mActivityMap.put(key, value);
        }

    }

    public RouterOpen value(String key) {
        RouterOpen routerOpen = mActivityMap.get(key);
        if (routerOpen == null) {
            Log.i(Router.TAG, String.format("RouterOpen key %s is null", key));
            // A missing key gets a fresh no-op handler whose callRun and callBack return null, so
            // callers never receive null here.
            routerOpen = new RouterOpen() {};
        }
        return routerOpen;
    }

}
