/*
 * One section of a download: a start and end position with a state byte drawn from the STATE_
 * constants, plus the limits for splitting a file into sections.
 */
package com.pelvevo.q5w.game.app.funcation.download.bean;

/**
 * 记录类
 */
public class DownloadRecordBean {
    /**
     * 30M一个下载块，超过就开线程
     */
    public final static long DOWNLOAD_SECTION_SIZE = 30 * 1024 * 1024;

    /**
     * 最大线程数量
     */
    public final static byte OPEN_MAX_THREAD_NUMBER = 3;

    /**
     * 准备
     */
    public final static byte STATE_PREPARE = 0x01;

    /**
     * 开始
     */
    public final static byte STATE_START = 0x02;

    /**
     * 结束
     */
    public final static byte STATE_END = 0x03;

    /**
     * 下载失败
     */
    public final static byte STATE_ERROR = 0x04;

    /**
     * 暂停
     */
    public final static byte STATE_PASE = 0x05;


    public long start;
    public long end;
    /**
     * Holds one of the STATE_ constants, 0x01 to 0x05.
     */
    public byte state;

    public DownloadRecordBean(long start, long end) {
        this.start = start;
        this.end = end;
        // Every new section starts as STATE_PREPARE.
        state = STATE_PREPARE;
    }

    @Override
    public String toString() {
        return "DownloadRecordBean{" +
                "start=" + start +
                ", end=" + end +
                ", state=" + state +
                '}';
    }
}
