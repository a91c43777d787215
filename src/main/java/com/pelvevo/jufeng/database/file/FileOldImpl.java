/*
 * Caches a task's string result on disk. setPath hashes the path to form the key, and FileHelper
 * hashes that key again for the file name; get runs the task and stores its data, and getCache
 * returns whatever was stored.
 */
package com.pelvevo.jufeng.database.file;

import com.google.common.hash.Hashing;
import com.pelvevo.jufeng.routing.expand.RunableED;

public class FileOldImpl {
    private FileHelper helper;
    private String     mData;

    private RunableED mRun;

    public void setRun(RunableED run) {
        mRun = run;
    }

    public void setPath(String data) {
        helper = new FileHelper(Hashing.md5().hashBytes(data.getBytes()).toString());
        mData = data;
    }

    public String getData() {
        return mData;
    }

    public String getCache() {
        return helper.get();
    }

    public String get() {
        mRun.run();
        helper.set(mRun.data);
        return mRun.data;
    }
}
