package com.pelvevo.jufeng.base.data;

/**
 * 基础设置类
 * */

public class BaseSetting {
    //存储token
    public static final String TOKEN = "user_token";
    //存储userid
    public static final String USERID = "user_userid";
    //存储字符串
    public static final String MYS = "mystr";
    //广播动作：修改账号头像
    public final static String BROADCAST_UP_ACCOUNT_IMG = "up_account_img";
    //方法操作
    public final static String FUNCATION_ACTION = "app.funcation.action";
}
