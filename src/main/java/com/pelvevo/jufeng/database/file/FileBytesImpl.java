/*
 * Caches bytes produced by a RunableED in a file keyed by the path given to setPath. getCache
 * reads the file, and when the file is empty or unreadable it runs the task and stores the result.
 */
package com.pelvevo.jufeng.database.file;

import com.pelvevo.jufeng.routing.expand.RunableED;

public class FileBytesImpl {
    private FileHelper helper;
    private String     fileName;

    private RunableED mRun;

    public void setRun(RunableED run) {
        mRun = run;
    }

    public void setPath(String data) {
        fileName = data;
        helper = new FileHelper(fileName);
    }

    public String getData() {
        return fileName;
    }

    public byte[] getCache() {
        byte[] data = helper.getBytes();
        if (data == null||data.length == 0) {
            data = get();
        }
        return data;
    }

    /**
     * Calls mRun.run() and then writes mRun.bytes over the cache file's previous contents, so
     * setRun and setPath must both come first.
     */
    public byte[] get() {
        mRun.run();
        helper.set(mRun.bytes);
        return mRun.bytes;
    }

    public void remove() {
        helper.remove();
    }
}
