/*
 * Stores text or bytes in one file per key, under a directory on external storage that all
 * instances share, with each file named by the MD5 hex of its key. setApplication must run first
 * because it sets the static directory that every getFile call resolves against. Read and write
 * failures are printed and swallowed, so callers get an empty result instead of an exception.
 */
package com.pelvevo.jufeng.database.file;

import android.os.Environment;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteProcessor;
import com.google.common.io.Files;
import com.pelvevo.jufeng.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class FileHelper {
    private static BaseApplication application;
    private static String          mPath = null;
    private static File            mDataFile = null;

    private String fileName;

    /**
     * Builds the relative cache path from the package name and creates the directory tree if it
     * does not exist yet.
     */
    public static void setApplication(BaseApplication application) {
        FileHelper.application = application;

        mPath = String.format("5qwan/%s/cache", application.getPackageName());
        mDataFile = new File(Environment.getExternalStorageDirectory(), mPath);



        if (!mDataFile.exists()) {
            mDataFile.mkdirs();
        }
    }

    public static String getPath() {
        return mPath;
    }

    public FileHelper(String key) {
        // The file name is the 32-character lowercase hex MD5 of the key's bytes, encoded with the
        // platform default charset.
        fileName = Hashing.md5().hashBytes(key.getBytes()).toString();
    }

    public void set(String data) {
        try {
            Files.write(data, getFile(), Charsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void set(byte[] data) {
        try {
            Files.write(data, getFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the lines so that only the first is followed by "\n" and the rest are concatenated
     * without separators, so lines "a", "b", "c" give "a\nbc"; an unreadable or missing file
     * yields "".
     */
    public String get() {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            List<String> list = Files.readLines(getFile(), Charsets.UTF_8);
            Iterator<String> it = list.iterator();
            if (it.hasNext()) {
                stringBuffer.append(it.next() + "\n");
            }
            while (it.hasNext()) {
                stringBuffer.append(it.next());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * Collects the file's chunks into one array, and on any IOException, including a missing file,
     * returns an empty array rather than null.
     */
    public byte[] getBytes() {
        byte[] bytes;
        try {
            bytes = Files.readBytes(getFile(), new ByteProcessor<byte[]>() {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                @Override
                public boolean processBytes(byte[] buf, int off, int len) throws IOException {
                    outputStream.write(buf, off, len);
                    return true;
                }

                @Override
                public byte[] getResult() {
                    return outputStream.toByteArray();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            bytes = new byte[]{};
        }
        return bytes;
    }

    /**
     * Recreates the parent directory on every call, so a cache directory removed after
     * setApplication is rebuilt before the next read or write.
     */
    public File getFile() {
        File file = new File(mDataFile, fileName);
        File floder = file.getParentFile();
        if (!floder.exists()) {
            floder.mkdirs();
        }
        return file;
    }

    public void remove() {
        // The result of delete is ignored, so removing a file that does not exist does nothing.
        File file = getFile();
        file.delete();
    }
}
