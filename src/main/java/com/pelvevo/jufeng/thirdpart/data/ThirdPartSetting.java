/*
 * Holds public static string settings for WeChat, QQ and Weibo login: a WeChat request base URL,
 * app identifiers, and the Weibo redirect address and OAuth2 scope list. Every field is non-final,
 * so any code can reassign it at runtime.
 */
package com.pelvevo.jufeng.thirdpart.data;

/**
 * 第三方登录设置，里面包括字符串常量
 * */
public class ThirdPartSetting {
	
	public static boolean CONTUSE = true;
	//登录请求用户信息
	public static String WXRequestUserInfoUrl = "https://api.weixin.qq.com/sns/";
	
	public static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	/**
	 * Unlike the app ID and secret, these four values equal their own field names.
	 */
	public static String WX_ACCESSTOKEN = "WX_ACCESSTOKEN";
	public static String WX_OPENID = "WX_OPENID";
	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	public static String WX_REFRESHTOKEN = "WX_REFRESHTOKEN";
	public static String WX_UNIONID = "WX_UNIONID";
	
	
	
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	
	/**
	 * The Weibo scope below is one comma-separated string with no spaces.
	 */
	public static String WeiBoAppKey = "YOUR_WEIBO_APP_KEY";

	/**
	 * 微博回调地址，必须一致，否则授权失败/其它，如果不需要，可以随便设置，但是如果是需要，可以自己设置合法的地址
	 * 首选：http://www.sina.com
	 */
	public static String WeiBoRedirectUrl = "http://www.sina.com";
	/**
	 * 授权失败/其它，SCOPE 是 OAuth2 授权机制中 authorize 接口的一个参数。
	 */
	public static String WeiBoSCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";
	
}
