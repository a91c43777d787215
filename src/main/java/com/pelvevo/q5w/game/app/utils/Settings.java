package com.pelvevo.q5w.game.app.utils;

/**
 * 游戏详情介绍页条目 "img:::地址:::标记" 的第三段：有图 / 无图。
 */
public class Settings {
    public static String ISIMAGE = "isimage";
    public static String ISNOIMAGE = "isnoimage";
}
