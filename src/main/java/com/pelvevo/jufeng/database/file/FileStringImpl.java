/*
 * Caches a task's string result on disk only when the path, parsed as a URI, carries cache=true.
 * The file holds an expiry time in epoch milliseconds on its first line, followed by the data. get
 * serves the stored data while that time lies in the future; otherwise it runs the task and writes
 * back any non-empty result. setRun and setPath must be called before get.
 */
package com.pelvevo.jufeng.database.file;

import android.net.Uri;
import android.text.TextUtils;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.pelvevo.jufeng.routing.expand.RunableED;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FileStringImpl {
    private FileHelper helper;
    private String     mData;
    private boolean    cache;
    private long cacheTime;

    private RunableED mRun;

    public void setRun(RunableED run) {
        mRun = run;
    }

    public void setPath(String data) {
        Uri url = Uri.parse(data);
        // A reused instance drops caching from an earlier setPath unless the new path asks for it
        // again, but helper keeps its earlier value.
        cache = false;
        if ("true".equals(url.getQueryParameter("cache"))) {
            cache = true;
            String time = url.getQueryParameter("cachetime");
            if (TextUtils.isEmpty(time)) {
                // Without cachetime the expiry is one hour from now (60*60*1000 = 3,600,000 ms); a
                // given cachetime is compared directly with the clock in canUsed, so it is an
                // absolute time, and a non-numeric value makes Long.valueOf throw out of setPath.
                cacheTime = System.currentTimeMillis() + 60*60*1000;
            } else {
                cacheTime = Long.valueOf(time);
            }

            // The key is built from the remaining parameters sorted by name, so their order does
            // not matter: "?b=2&cache=true&a=1" yields key "cachea=1&b=2". Scheme, host and path
            // are not part of the key.
            Set<String> keySet = url.getQueryParameterNames();
            List<String> mKeySet = new ArrayList<>();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                mKeySet.add(it.next());
            }
            mKeySet.remove("cache");
            mKeySet.remove("cachetime");

            Collections.sort(mKeySet);

            StringBuffer stringBuffer = new StringBuffer("cache");
            Iterator<String> itt = mKeySet.iterator();
            while (itt.hasNext()) {
                String key = itt.next();
                String value = url.getQueryParameter(key);
                stringBuffer.append(String.format("%s=%s&", key, value));
            }
            // Removes the "&" that follows the last key=value pair.
            if (stringBuffer.length() > 0) {
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            }
            helper = new FileHelper(stringBuffer.toString());
        }
        mData = data;
    }

    public String getData() {
        return mData;
    }

    /**
     * Skips the expiry line and concatenates the remaining lines without separators; returns null
     * when setPath never enabled caching and "" when the file cannot be read.
     */
    public String getCache() {
        if (helper == null) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        try {
            List<String> list = Files.readLines(helper.getFile(), Charsets.UTF_8);
            Iterator<String> it = list.iterator();
            if (it.hasNext()) {
                it.next();
            }
            while (it.hasNext()) {
                stringBuffer.append(it.next());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    public String get() {
        String res;
        if (canUsed()) {
            res = getCache();
            // An empty cached value falls through to running the task, so an empty string is never
            // served from the cache.
            if (!TextUtils.isEmpty(res)) {
                return res;
            }
        }
        res = getRun();
        return res;
    }

    /**
     * Always runs the task, bypassing any fresh cache entry, and stores the result when caching is
     * on.
     */
    public String getRun() {
        mRun.run();
        set(mRun.data);
        return mRun.data;
    }

    public void set(String data) {
        // Null or empty results are not written, so an earlier cached entry stays in place.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (cache) {
            // Writes the expiry computed in setPath rather than one measured now, so every write
            // from this instance expires at the same moment.
            helper.set(cacheTime + "\n" + data);
        }
    }

    public boolean isCache() {
        return cache;
    }

    /**
     * Any failure reading or parsing the stamp, such as a missing file, counts as expired.
     */
    public boolean canUsed() {
        if (!cache) {
            return false;
        }
        boolean canUsed = false;
        try {
            String time = Files.readFirstLine(helper.getFile(), Charsets.UTF_8);
            Long   ct   = Long.valueOf(time);
            if (System.currentTimeMillis() < ct) {
                canUsed = true;
            }
        } catch (Exception e) {

        }
        return canUsed;
    }

    /**
     * Only toggles the flag and returns this so calls can be chained.
     */
    public FileStringImpl unUsed() {
        cache = false;
        return this;
    }

    public FileStringImpl used() {
        cache = true;
        return this;
    }

    public void remove() {
        helper.remove();
    }
}
