/*
 * Small stateless helpers: joining numbers into zero-padded strings, turning byte counts into
 * short size labels, copying streams through an 8 KB buffer, and building an avatar URL.
 */
package com.pelvevo.q5w.game.app.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;

public class Formate {
    /**
     * Pads values below 10 to two digits and puts sqlit after each value. The final delete removes
     * one trailing character, which is the whole separator only when sqlit is one character long.
     * Example: iToS(":", 9, 5, 30) gives "09:05:30". With no values it returns "".
     */
    public static String iToS(String sqlit, int... par) {
        if (par.length < 1) return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < par.length; i++) {
            buffer.append(par[i] > 9 ? par[i] : "0" + par[i]);
            buffer.append(sqlit);
        }
        buffer.delete(buffer.length() - 1, buffer.length());
        return buffer.toString();
    }

    /**
     * Uses integer division with strict greater-than thresholds. Example: 1024 gives "1024B", 1536
     * gives "1K", and 3 221 225 472 gives "3G".
     */
    public static String bToM(long bytes) {
        return bytes > 1024 * 1024 * 1024 ? (bytes / (1024 * 1024 * 1024)) + "G" :
                bytes > 1024 * 1024 ? (bytes / (1024 * 1024)) + "M" :
                        bytes > 1024 ? (bytes / 1024) + "K" : bytes + "B";
    }

    /**
     * Copies until read returns -1; neither stream is flushed or closed here, so the caller owns
     * both.
     */
    public static void copyIo(InputStream in, OutputStream out) throws IOException {
        // 读取文件内容，并把他们写入到out流中
        byte[] b = new byte[1024 * 8];
        int len;
        while ((len = in.read(b)) != -1)
            out.write(b, 0, len);
    }

    /**
     * The stream is decoded with the default charset through a reader, so a multi-byte character
     * split across an 8 KB chunk boundary is kept whole.
     */
    public static void copyIo(InputStream in, Writer out) throws IOException {
        // 读取文件内容，并把他们写入到out流中
        InputStreamReader reader = new InputStreamReader(in);
        char[] b = new char[1024 * 8];
        int len;
        while (((len = reader.read(b)) != -1)){
            out.write(b, 0, len);
        }
    }

    /**
     * The current time in milliseconds is appended, so each call returns a different URL.
     */
    public static String getOssImgAddr(int uid,String size){
        return "http://uc.gamebox.example/avatar.php?uid="+uid+"&size="+size+"&random=" +System.currentTimeMillis();
    }
}
