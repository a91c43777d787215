/*
 * A mutable record of one download task: its URL, file name, save path, bytes done against the
 * total, a retry count, a stat value and a map of section records keyed by an Integer. Equality is
 * by URL alone, copy makes a new bean that shares the same record map, and toString flattens
 * everything for logging.
 */
package com.pelvevo.q5w.game.app.funcation.download.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务
 */
public class DownLoadBean {
    /**
     * 下载地址
     */
    public String url;

    /**
     * 保存名
     */
    public String mFileName;

    /**
     * 下载文件大小
     */
    public volatile long mSize;

    /**
     * 总大小
     */
    public long mFileSize;

    /**
     * 重试次数
     */
    public int retry = 3;

    /**
     * 下载记录
     */
    public Map<Integer, DownloadRecordBean> mDownloadRecord;

    public String mSaveFilePath;

    public boolean canPase;

    public int  stat = 1;


    public DownLoadBean(String url, String fileName, String SaveFilePath,boolean canPase) {
        this.url = url;
        this.mFileName = fileName;
        this.mSaveFilePath = SaveFilePath;
        this.canPase=canPase;
        mDownloadRecord = new HashMap<>();
    }
    public DownLoadBean(String url, String fileName, String SaveFilePath) {
        this(url,fileName,SaveFilePath,true);
    }


    @Override
    public boolean equals(Object obj) {
        // Only url is compared, so two beans for the same URL with different paths or progress are
        // equal; an argument that is not a bean gives false.
        return obj instanceof DownLoadBean?((DownLoadBean)obj).url.equals(url):false;
    }

    public DownLoadBean copy(){
        // Uses the three-argument constructor, so canPase becomes true and retry 3 again rather
        // than the source's values. The record map is the same object, so section changes made
        // through either bean show in both.
        DownLoadBean trans=new DownLoadBean(url,mFileName,mSaveFilePath);
        trans.mSize=mSize;
        trans.mFileSize=mFileSize;
        trans.mDownloadRecord=mDownloadRecord;
        trans.stat=stat;
        return  trans;
    }


    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Pairs are appended with no separator, e.g.
        // "0:DownloadRecordBean{...}1:DownloadRecordBean{...}".
        for (Integer key : mDownloadRecord.keySet()) {
            stringBuffer.append(key + ":" + String.valueOf(mDownloadRecord.get(key)));
        }
        return "DownLoadBean{" +
                "url='" + url + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mSize=" + mSize +
                ", mFileSize=" + mFileSize +
                ", retry=" + retry +
                ", mDownloadRecord=" + stringBuffer.toString() +
                ", mSaveFilePath='" + mSaveFilePath + '\'' +
                '}';
    }
}
