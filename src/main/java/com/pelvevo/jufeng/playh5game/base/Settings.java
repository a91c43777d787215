/*
 * Event codes posted as the source of each H5GameEvent, plus the game list link and the login page
 * URL that H5GameWebViewClient matches exactly.
 */
package com.pelvevo.jufeng.playh5game.base;

public class Settings {

    public static final int WEB_TITLE = 1; //获取页面标题
    public static final int WEB_ALERT = 2;
    public static final int WEB_FINISHED = 3; //页面加载完成
    public static final Integer WEB_H5_LOGIN = 4; //登录网页
    public static final Integer WEB_H5_PAY = 5; //充值页面

    public static String H5GameLink = "http://h.gamehub.example/games/"; //游戏列表链接
    public static String H5LoginPage = "http://h.gamehub.example/m_login.php";

}
