/*
 * Holds mutable static globals shared across the app, with no synchronization: server endpoints,
 * ids and type strings for the game, news, gift and message being viewed, storage paths, device
 * and user details, setting key names and log categories. Fields are read and overwritten directly
 * by other classes.
 */
package com.pelvevo.q5w.app.App;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统数据信息
 *
 */

public class AllPublicData {

    //应用信息
    public static List<Appinfo> appinfo = new ArrayList<>();//应用列表
    public static boolean UpDatas = false;//是否更新应用
    public static boolean UpNetworkDatas = false;//是否需要更新网络游戏
    /**
     * This is the endpoint UpAppData uses for version checks. The copy that MyAppcation sets
     * belongs to a different AllPublicData class.
     */
    public static String RequestUrl = "http://bapi.gamebox.example/appclient/app_getinfo.php";//http请求地址
    public static String RequestUrl_H5 = "http://bapi.gamebox.example/appclient/app_getinfo_h5.php";//http请求地址
    public static String RequestUrl_DT = "http://dtapi.gamebox.example/index.php";//http请求地址
    public static String StartImgPath = "";//启动图片路径
    public static String StartImgURL = "http://www.gamebox.example/sy/appclient/img/start.png";//启动图片网络地址
    public static String ServerAddress = "bapi.gamebox.example";
    public static String ServerID = "gboxsv";//客户端id
    /**
     * The next two URLs are built from this value once, when the class initializes. Changing
     * HtmlAppclient later does not update HtmlServer or HttpAssets.
     */
    public static String HtmlAppclient = "http://www.gamebox.example/sy/appclient/";//HTML请求地址
    public static String HtmlServer = HtmlAppclient + "gamebox_h5/";//HTML请求地址
    public static String HttpAssets = HtmlAppclient + "filelistapi.php?key=123&cid=gamebox_h5";//文件列表目录
    public static String ImgServer = "http://img.gamebox.example/";//图片路径
    //动态信息
    public static final String OSS_FEED_BACK_PATH = "yxwg/attachment/images/app/2017/03/21";//OSS图片文件存放目录
    public static final String OSS_USERDYN_PATH = "userdyn/gamebox";//OSS用户动态图片保存目录
    /**
     * Stays null until something assigns it, unlike picturespath, which starts as an empty list.
     */
    public static String[] picturesend;//用户动态列表
    /**
     * A shared list with no synchronization, so add to it and read it on one thread.
     */
    public static List<String> picturespath = new ArrayList<>();
    public static String UserDyImg = "";//发送用户动态图片路径
    public static String UserDycontent = "";//发送用户动态文字
    //搜索数据
    public static String[] searchData = {"","","","","","","",""};//搜索参数字符串数组
    //游戏和新闻详情
    public static String game_GameHost = "";//游戏host地址
    /**
     * These selection strings start empty and hold whichever item the user opened last; each
     * screen overwrites them before the next one reads them.
     */
    public static String gameType = "";//游戏类型
    public static String news_NewId = "";//新闻ID
    public static String Game_NewsId = "";//游戏新闻ID
    public static String Game_ClassId = "";//游戏种类ID
    public static String Game_Classname = "";//游戏种类Name
    public static String dynamic_Id = "";//动态ID
    public static String ThisPhone = "";//手机绑定号码
    public static String mes_id = "";//信息id
    public static String gift_id = "";//礼包代码id
    /**
     * These four flags are strings, not booleans, and start as "0".
     */
    public static String prev_TF = "0";
    public static String set_TF = "0";
    public static String game_TF = "0";
    public static String game_gift_TF = "0";
    //路径信息
    public static String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/5qwan/";//主储存文件夹路径（InitAppActivity 解压到这里）
    /**
     * Hidden folder name, with a leading dot, for temporary files; temppath starts empty until it
     * is assigned.
     */
    public static String tempcat = ".assets/";//临时文件夹名称
    public static String temppath = "";//缓存文件路径
    //手机信息
    public static String mDeviceID = "";//手机设备唯一标示
    //HTTP相关
    public static boolean haspush = false;//是否已经更新uid
    /**
     * Stays 0 until a user id is assigned.
     */
    public static int UserId = 0;//用户ID
    public static String BoxName = "gboxyx";//盒文件名称
    public static String Channel = "gamebox_gamebox";//渠道标识
    /**
     * Defaults to 2 when the core count has not been set.
     */
    public static int CPUsum = 2;//CPU核数
    public static Long Uptime = 1537011574L;//盒信息更新时间
    //WEB相关
    public static boolean HtmlUp = false;//信息版是否可以上传
    //定时声明的全局变量
    public static int Now_run = 0;//当前循环次数
    //应用日志
    public static String ActionLogs = "Start:";//应用操作日志
    //应用设置项名称
    public static String[] appsetting = {"taskbar_inform","down_path","only_wifi_down","auto_install","only_wifi_up","up_game_inform","private_inform","system_inform","location","sign_warn"};
    //错误日志
    public static String[] ErrorLog = {"DataBase","FileDown","Files","Floats","Http","Main","Viewpager","WebMenu","Push","User"};
    //试玩游戏接收消息相关
    public static String task_id = "";//任务ID
    /**
     * Starts at 0 and is assigned at run time.
     */
    public static long Data_Save_Interval = 0;
    //游戏包格式
    public static String[] CheckGamePackage = {".wq",".jufeng",".q5w"};
    //当前是否有网络
    public static boolean IsNetWork = true;

    //上传图片限制
    public static long UP_BITMAP_SIZE = 2*1024*1024;

}
