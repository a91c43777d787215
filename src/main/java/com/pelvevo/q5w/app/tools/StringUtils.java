package com.pelvevo.q5w.app.tools;

import android.text.TextUtils;

import com.pelvevo.sdk.utils.Md5;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /** 小写十六进制 MD5。 */
    public static String MD5(String str) {
        return Md5.exec(str).toLowerCase();
    }
}
