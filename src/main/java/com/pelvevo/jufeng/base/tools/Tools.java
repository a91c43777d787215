package com.pelvevo.jufeng.base.tools;

import java.lang.reflect.Method;

/**
 * 工具类
 */
public class Tools {

    /**
     * 读取系统属性（android.os.SystemProperties），读取失败返回 def。
     */
    public static String getProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            Debugger.e(e.toString());
        }
        return def;
    }
}
