/*
 * Downloads the whole body of a URL into memory as a byte array over a plain URLConnection;
 * instance is an empty hook that takes a Context.
 */
package com.pelvevo.jufeng.base.tools;

import android.content.Context;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NetWorkTools {

    public static void instance(Context context) {
    }

    /**
     * Blocks until the response is fully read, so it belongs off the main thread. Any IOException,
     * including a malformed URL, is printed and turns into a null return.
     */
    public static byte[] ReqBytes(String url) {
        try {
            URL connect = new URL(url);
            URLConnection conn = connect.openConnection();
            conn.connect();

            InputStream ins = conn.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ByteStreams.copy(ins, bo);
            ins.close();
            byte[] data = bo.toByteArray();

            return data;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
