package com.pelvevo.sdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制
 */
public class Md5 {

    public static MessageDigest getDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 把 bytes 加入摘要 */
    public static MessageDigest exec(byte[] bytes, MessageDigest md) {
        md.update(bytes);
        return md;
    }

    public static String getmd5_str(MessageDigest md) {
        byte[] digest = md.digest();
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String exec(byte[] bytes) {
        return getmd5_str(exec(bytes, getDigest()));
    }

    public static String exec(String str) {
        return exec(str.getBytes(Charset.forName("UTF-8")));
    }
}
