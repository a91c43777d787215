package com.pelvevo.sdk.user;

import com.pelvevo.sdk.utils.Md5;

public class MarketUtils {

    /** 字符串的 MD5，32 位小写十六进制 */
    public static String getMD5String(String str) {
        return Md5.exec(str);
    }
}
