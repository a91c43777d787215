/*
 * Extracts a zip archive into a target directory, reports progress through FileProgress and
 * records each extracted file name with a timestamp through the "data_local_push" route. UnZip
 * stores that timestamp in the static uptimeStamp and then dispatches on the type, and only type 1
 * extracts anything. unZip checks each entry with isInside, creates folders for directory entries,
 * and writes file entries through createFile and copyIo. All calls share uptimeStamp, and unZip
 * reads it for every file it writes.
 */
package com.pelvevo.q5w.app.tools;

import android.os.SystemClock;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.game.app.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WinRAR {
    public static final int TYPE_ZIP = 1;
    public static final int TYPE_7Z = 2;
    /**
     * Holds the timestamp from the latest UnZip call and is attached to each extracted file name.
     */
    private static Long uptimeStamp=0L;
    public static final String TAG = "WinRAR";

    public static void UnZip(String inFilePath, String outFilePath, FileProgress fileProgress, int type,Long uptime) {
       uptimeStamp=uptime;
        switch (type) {
            // Case 1 is TYPE_ZIP; TYPE_7Z and any other value fall to default and return without
            // doing anything.
            case 1:
                unZip(inFilePath, outFilePath,fileProgress);
                break;
            default:
                break;
        }
    }

    /**
     * 使用zip进行解压缩
     *
     * @param inFilePath  出入文件路径
     * @param outFilePath 解压后的路径
     * @param fileProgress 接口
     */
    private static void unZip(String inFilePath, String outFilePath,FileProgress fileProgress) {

        // Without a progress listener nothing is extracted at all.
        if(fileProgress==null){
           return;
        }
        ZipFile zipFile=null;
        try {
            Log.i(TAG,inFilePath+"_"+outFilePath);
            zipFile = new ZipFile(inFilePath);
            File target = new File(outFilePath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // size() counts every entry, directories and rejected ones included, which matches num
            // being incremented for every entry, so the final report equals fileSize.
            int fileSize=zipFile.size();
            int num=0;
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                // Entries whose canonical path leaves the target, e.g. "../x.js", are logged and
                // not written.
                if (!isInside(target, new File(target, name))) {
                    Log.e(TAG, name + "_outside target dir");
                }
                else if (zipEntry.isDirectory()) {
                    // mkdirs also returns false when the folder already exists.
                    boolean mkdir_true=createDir(target.getAbsolutePath() + File.separator + name);
                    if (!mkdir_true) {
                        Log.i(TAG,name+"_create_false");
                    }
                    else
                    {
                        Log.i(TAG,name+"_file exists");
                    }
                }
                else{
                    File targetFile = new File(target, name);
                    String filepath=targetFile.getAbsolutePath();
                    // The parent folder is derived by cutting at the last separator, e.g.
                    // "/out/js/a.js" gives "/out/js", and is created before writing so entries
                    // work even without directory records.
                    int i = filepath.lastIndexOf(File.separator);
                    String outFilePath2=filepath.substring(0,i);
                    createDir(outFilePath2);
                    InputStream is = zipFile.getInputStream(zipEntry);
                    createFile(is, targetFile.getAbsolutePath());
                    RouterList.get().value("data_local_push").open(name,uptimeStamp);
                    // A 30 ms pause follows each written file.
                    SystemClock.sleep(30L);
                }
                num++;
                // E.g. with 12 entries, progress is reported at 5, 10 and 12.
                if(num%5==0||num>=fileSize) {
                    fileProgress.progress(num,fileSize);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception error", e);
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close ZipFile IOException error", e);
            }
        }
    }

    private static void copyIo(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[2048];
        int len = -1;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }

    /**
     * 根据文件路径创建文件
     *
     * @param in         输入流
     * @param createPath 文件路径
     */
    private static void createFile(InputStream in,String createPath) {
        OutputStream os = null;

        try {
            os = new FileOutputStream(new File(createPath));
            copyIo(in, os);
        } catch (IOException e) {
            Log.e(TAG, "copy Stream error:" + e.toString());
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                in.close();
            } catch (IOException e) {
                Log.e(TAG, "close Stream error:" + e.toString());
            }
        }
    }

    /**
     * 创建文件夹
     *
     * @param filePath 文件路径
     * @return 创建成功 true 创建失败false
     */
    private static boolean createDir(String filePath) {
        File dir = new File(filePath);
        return dir.mkdirs();
    }

    /**
     * Uses canonical paths so ".." segments and symbolic links are resolved before comparing;
     * getCanonicalPath can throw IOException, which reaches unZip's catch.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Adding the separator keeps sibling names from matching, e.g. base "/out" does not accept
        // "/output/a".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Receives the number of entries processed so far and the total entry count of the archive.
     */
    public interface FileProgress{
        void progress(int num,int all);

    }
}
