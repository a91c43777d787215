/*
 * Copies one entry out of the app's own installed APK, opened as a zip archive from the
 * application's sourceDir, into a target directory, and returns true only when the copy finished.
 * getAppFile finds the entry, derives the output file name from the entry path, streams the bytes
 * through copyIo and closes the archive and both streams in its finally block.
 */
package com.pelvevo.q5w.app.tools;

import android.content.Context;

import com.pelvevo.q5w.game.app.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FromApp {
    private final static String TAG = "FromApp";

    /**
     * 从Apk中获取文件
     * @param context 上下文
     * @param filedirand 文件路径
     * @param filenewName 保存文件的目录
     * @return boolean
     */
    public static boolean getAppFile(Context context, String filedirand, String filenewName){
                InputStream is = null;
                ZipFile zipFile = null;
                FileOutputStream fos = null;
                File targetDir = new File(filenewName);
                boolean isO=false;
                try {
                    Log.i(TAG,context.getApplicationInfo().sourceDir);
                    zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
                    // A missing entry leaves entry null, and the NullPointerException from
                    // getInputStream is caught below and logged as "file not exists", so the
                    // method returns false.
                    ZipEntry entry = zipFile.getEntry(filedirand);
                    is = zipFile.getInputStream(entry);
                    // The file name is cut at the last separator, so only the final path segment
                    // is kept and the APK's folder structure is not recreated under targetDir.
                    int i = filedirand.lastIndexOf(File.separator);
                    String fileName = null;
                    if (i == -1) {
                        fileName = filedirand;
                    }
                    else{
                        // The substring starts at the separator itself, e.g. "assets/web/a.html"
                        // gives "/web"... rather "/a.html", which File(parent, child) still joins
                        // under targetDir.
                        fileName = filedirand.substring(i, filedirand.length());
                    }
                    fos = new FileOutputStream(new File(targetDir, fileName));
                    copyIo(is, fos);
                    // Set only after copyIo returns, so any exception on the way leaves the result
                    // false.
                    isO=true;
                } catch (IOException e) {
                    Log.e(TAG, "Read Apk file error", e);
                }
                catch (NullPointerException e) {
                    Log.e(TAG, "file not exists", e);
                }
                finally{
                    try {

                        if (zipFile != null) {
                            zipFile.close();
                        }
                        if (null != is) {
                            is.close();
                        }
                        if (null != fos) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        Log.i(TAG, "Read Apk file error");
                    }
                }
                return isO;
    }
    /**
     * Copies in 2048-byte chunks until read returns -1, writing only the len bytes actually read
     * each time; neither stream is closed here.
     */
    private static void copyIo(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[2048];
        int len = -1;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }
}
