/*
 * Holds one download's URL, target name, save path and progress, and converts between itself and
 * the download library's DownloadBean. createHttp builds the Http handle with the same 30 MiB
 * split size that toYou sets. Progress is the sum over the items of now minus start. toMe computes
 * it once from a library bean, while getSize recomputes it from the live handle. Two beans are
 * equal when their url fields match.
 */
package com.pelvevo.q5w.game.app.funcation.download.bean;

import aixi.anlain.filedownload.bean.DownloadBean;
import aixi.anlain.filedownload.bean.ItemsBean;
import aixi.anlain.filedownload.utils.Http;

import java.util.List;

public class FileBean {
    public Http http;
    public String mFileName;
    public String mSaveFilePath;
    public long mFileSize;
    public long size;
    public String url;
    public boolean canPase;
    /**
     * Downloaded byte count; getSize recomputes it, and toMe copies it into size.
     */
    private volatile long mSize;

    /**
     * Used only by toMe, which fills every field except http.
     */
    private FileBean() {

    }

    public void createHttp() {
        // A URL of five characters or fewer leaves http null, so callers must check http before
        // using it.
        if (url.length() > 5) {
            http
                    = Http.url(url).outFileName(mFileName)
                    .outFilePath(mSaveFilePath)
                    .splitSize(30 * 1024 * 1024);
        }
    }

    public FileBean(String url, String mFileName, String mSaveFilePath) {
        this(url, mFileName, mSaveFilePath, true);
    }

    public FileBean(String url, String mFileName, String mSaveFilePath, boolean canPase) {
        this.url = url;
        this.mFileName = mFileName;
        this.mSaveFilePath = mSaveFilePath;
        this.canPase = canPase;
    }

    @Override
    public boolean equals(Object obj) {
        // Name, path and progress are ignored, so two beans with the same URL count as equal.
        return obj != null && obj instanceof FileBean && ((FileBean) obj).url.equals(url);
    }

    /**
     * DownloadBean转FileBean
     */
    public static FileBean toMe(DownloadBean bean) {
        FileBean me = new FileBean();
        me.mFileSize = bean.getMSize();
        me.url = bean.getUrl();
        me.mFileName = bean.getFileName();
        me.mSaveFilePath = bean.getMPath();
        me.canPase = true;
        me.mSize = 0;
        List<ItemsBean> items = bean.getItems();
        // Items with start 0, now 100 and start 500, now 800 give 100 + 300 = 400 bytes.
        for (ItemsBean bean1 : items) {
            me.mSize += (bean1.getNow() - bean1.getStart());
        }
        me.size = me.mSize;
        return me;
    }

    /**
     * FileBean转DownloadBean
     */
    public static DownloadBean toYou(FileBean bean) {
        DownloadBean me = new DownloadBean();
        me.setFileName(bean.mFileName);
        me.setMPath(bean.mSaveFilePath);
        me.setUrl(bean.url);
        me.setMSize(bean.mFileSize);
        me.setMSplitSize(30 * 1024 * 1024);
        return me;
    }

    public FileBean copy() {
        FileBean other = new FileBean(url, mFileName, mSaveFilePath);
        other.mSize = mSize;
        other.mFileSize = mFileSize;
        // The copy shares the same Http handle, so pausing or removing through either bean acts on
        // one transfer.
        other.http = http;
        other.canPase = canPase;
        other.size = size;
        return other;
    }

    @Override
    public String toString() {
        return "DownLoadBean{" +
                "url='" + url + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mSize=" + mSize +
                ", mFileSize=" + mFileSize +
                ", retry=" + (http == null ? "" : http.getRetry()) +
                ", mSaveFilePath='" + mSaveFilePath + '\'' +
                '}';
    }

    public long getmSize() {
        return mSize;
    }

    public void setmSize(long mSize) {
        this.mSize = mSize;
    }

    public long getSize() {
        // Resets the count to 0 and sums again on every call; with no handle or no items the
        // result is 0.
        mSize = 0;
        if (http != null) {
            List<ItemsBean> items = http.getmBean().getItems();
            if (items != null) {
                for (ItemsBean bean1 : items) {
                    mSize += (bean1.getNow() - bean1.getStart());
                }
            }
        }
        return mSize;
    }
}
