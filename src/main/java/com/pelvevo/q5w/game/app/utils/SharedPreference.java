package com.pelvevo.q5w.game.app.utils;

import com.pelvevo.jufeng.database.local.LocalImpl;

/**
 * 本地键值存储。与路由 data_local_push / data_local_pull（Router.getLocalString）是同一份
 * LocalImpl 存储，所以两边读写的 mystr、user_token 等是同一个值。
 */
public class SharedPreference {

    public static String ReadString(String key, String def) {
        return LocalImpl.get().pull(def, key);
    }

    public static void SaveString(String key, String value) {
        LocalImpl.get().push(key, value);
    }
}
