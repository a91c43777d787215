package com.pelvevo.jufeng.base.data;

/**
 * 基础模块的请求地址。RequestUrl 与 q5w 的 AllPublicData.RequestUrl 是同一个字段（继承而来）。
 */
public class AllPublicData extends com.pelvevo.q5w.app.App.AllPublicData {
    //sdk接口地址
    public static String BaseAPI = "http://sdk.gamebox.example/api.php";
    //请求公共后缀
    public static String RequestSuffix = "&key=123";
}
