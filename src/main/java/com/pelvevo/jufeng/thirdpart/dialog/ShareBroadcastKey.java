/*
 * Holds string constants: keys named for a command and its changing parameter, command values for
 * two WeChat targets, QQ and Weibo, and a function-area action name.
 */
package com.pelvevo.jufeng.thirdpart.dialog;

public class ShareBroadcastKey {
		
	/** 发送标识 */
	public static final String CMD = "cmd";
	/** 变化的参数 */
	public static final String CODE = "code";
	
	/**微信发送*/
	public static final String WX_SPACE = "wx_space"; 
	/**微信好友*/
	public static final String WX = "thirdpart_wx"; 
	/**QQ分享*/
	public static final String QQ = "QQ"; 
	/**微博*/
	public static final String WB = "wb"; 
	
	/** 功能区动作 */
	public static final String FUNCATION_ACTION = "app.funcation.action";
}
