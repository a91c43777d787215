/*
 * Downloads one URL into localPath/fileName with several threads, each one fetching its own byte
 * range. Segment records are kept through DownlaodSqlTool, so a later run can resume from the
 * saved progress. Call ready first, which fills downloadInfos, then start. start launches one
 * DownloadThread per segment and a Timer that raises downSendTF about once a second. Threads send
 * byte deltas to the Handler when that flag is up and when the state leaves Downloading. pause,
 * compelete and delete change the shared state or the stored records.
 */
package com.pelvevo.q5w.app.filedown;

import android.os.Handler;
import android.os.Message;

import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.game.app.utils.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

public class DownloadHttpTool {
    private static final String TAG = DownloadHttpTool.class.getSimpleName();
    private DownloadThread[] downths;
    private List<DownloadInfo> downloadInfos;
    private int threadCount;
    private  String urlstr, localPath, fileName;
    /**
     * Whole bytes from the content length in initFirst, or the last segment's end position when
     * resuming.
     */
    private int fileSize;//文件大小
    private  Handler mHandler;

    private enum Download_State {Downloading, Pause, Ready, End}

    private DownlaodSqlTool sqlTool;

    private Download_State state = Download_State.Ready;

    private int globalCompelete = 0;
    /**
     * Filled asynchronously when Fhttp.HttpSize emits; the progress timer uses it to decide when
     * to stop.
     */
    private long fileallSize;

    /**
     * A plain holder for a thread id, its segment size and its completed bytes.
     */
    public class DownThInfo {
        public int threadId;
        public int compeleteSize;
        public int downsize;
        public String url;

        public DownThInfo(int threadId, int downsize, int compeleteSize) {
            this.threadId = threadId;
            this.downsize = downsize;
            this.compeleteSize = compeleteSize;
        }
    }

    /**
     * 构建下载管理器
     *
     * @param downCount 下载的线程数
     * @param url       下载url
     * @param localPath 文件保存目录
     * @param fileName  文件名
     * @param handler    下载监听
     */
    public DownloadHttpTool(int downCount, String url, String localPath, String fileName, Handler handler) {
        threadCount = downCount;
        urlstr = url;
        this.localPath = localPath;
        this.fileName = fileName;
        mHandler = handler;
        sqlTool = new DownlaodSqlTool(MyAppcation.appContext.getBaseContext());
        Fhttp.HttpSize(url).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                fileallSize = aLong;
            }
        });
    }

    /**
     * 下载准备
     */
    public void ready() {
        Log.w(TAG, "ready");
        globalCompelete = 0;
        // Saved segments for this URL decide the path taken: none means a fresh split. Records
        // without the local file are deleted and split again.
        downloadInfos = sqlTool.getInfos(urlstr);
        if (downloadInfos.size() == 0) {
            initFirst();
        } else {
            File file = new File(localPath + "/" + fileName);
            if (!file.exists()) {
                sqlTool.delete(urlstr);
                initFirst();
            } else {
                fileSize = downloadInfos.get(downloadInfos.size() - 1).getEndPos();
                for (DownloadInfo info : downloadInfos) {
                    // Sums the bytes already saved in each segment, so getCompeleteSize shows
                    // resumed progress before any thread runs.
                    globalCompelete += info.getCompeleteSize();
                }

            }
        }
    }

    /**
     * 开始下载
     */
    public void start() {
        if (downloadInfos != null) {
            // Stops a second call from starting a duplicate set of threads while any earlier
            // thread is still running.
            if (state == Download_State.Downloading && isAnyThreadAlive()) {
                return;
            }
            state = Download_State.Downloading;
            downths = new DownloadThread[downloadInfos.size()];
            int i = 0;
            for (DownloadInfo info : downloadInfos) {
                downths[i] = new DownloadThread(info.getThreadId(), info.getStartPos(), info.getEndPos(),
                        info.getCompeleteSize(), info.getUrl());
                downths[i].start();
                i++;
            }
        }

        final Timer timer = new Timer();
        // Every 1000 ms after a 500 ms delay, it sums each thread's completed bytes. It raises
        // downSendTF, and it cancels itself once the state is no longer Downloading or the sum
        // reaches fileallSize.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                long alldown = 0;
                for (int i = 0; i < downloadInfos.size(); i++) {
                    alldown += downths[i].compeleteSize;
                }
                downSendTF = true;
                if (state != Download_State.Downloading || alldown >= fileallSize) {
                    timer.cancel();
                }
            }
        };
        timer.schedule(task, 500, 1000);
    }

    /**
     * 下载暂停
     */
    public void pause() {
        state = Download_State.Pause;
        // Threads see the state change at their next read and break after reporting; the database
        // is closed here.
        sqlTool.closeDb();
    }

    /**
     * 删除下载文件及记录
     */
    public void delete() {
        // Drops the stored segment records first, then removes the partial file from disk.
        compelete();
        File file = new File(localPath + "/" + fileName);
        file.delete();
    }

    /**
     * 下载完成
     */
    public void compelete() {
        sqlTool.delete(urlstr);
        sqlTool.closeDb();
    }

    /**
     * 获取文件大小
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * 获取已完成文件大小
     */
    public int getCompeleteSize() {
        return globalCompelete;
    }

    /**
     * Shared by all threads: the first thread that sees it raised sends one report and clears it,
     * so each timer tick yields at most one progress message.
     */
    private boolean downSendTF = false;

    private boolean isAnyThreadAlive() {
        // No thread exists before the first start, so nothing counts as alive.
        if (downths == null) {
            return false;
        }
        for (DownloadThread th : downths) {
            if (th != null && th.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private void initFirst() {
        Log.w(TAG, "initFirst");
        try {
            URL url = new URL(urlstr);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(4000);
            fileSize = connection.getContentLength();
            File fileParent = new File(localPath);
            if (!fileParent.exists()) {
                fileParent.mkdir();
            }
            File file = new File(fileParent, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
            // Sizes the file up front, so each thread can seek to its own offset and write there.
            accessFile.setLength(fileSize);
            accessFile.close();

        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        // An unknown length (-1) or a failed connection leaves no segments, so start launches no
        // threads.
        if (fileSize <= 0) {
            downloadInfos = new ArrayList<DownloadInfo>();
            return;
        }
        // With fileSize 1000 and threadCount 3, range is 333, giving 0-332 and 333-665. The last
        // segment, 666-999, also takes the remainder.
        int range = fileSize / threadCount;
        downloadInfos = new ArrayList<DownloadInfo>();
        for (int i = 0; i < threadCount - 1; i++) {
            DownloadInfo info = new DownloadInfo(i, i * range, (i + 1) * range - 1, 0, urlstr);
            downloadInfos.add(info);
        }
        DownloadInfo info = new DownloadInfo(threadCount - 1, (threadCount - 1) * range, fileSize - 1, 0, urlstr);
        downloadInfos.add(info);

        // Saves the fresh segments, each with zero completed bytes, so a later ready can resume
        // from them.
        sqlTool.insertInfos(downloadInfos);
    }


    private class DownloadThread extends Thread {
        private int threadId;
        private int startPos;
        private int endPos;
        private int compeleteSize;
        private String urlstr;
        private int counts;

        public DownloadThread(int threadId, int startPos, int endPos,
                              int compeleteSize, String urlstr) {
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.urlstr = urlstr;
            this.compeleteSize = compeleteSize;
        }

        @Override
        public void run() {
            RandomAccessFile randomAccessFile = null;
            BufferedInputStream inStream = null;

            try {
                URL url = new URL(urlstr);
                URLConnection conn = url.openConnection();

                conn.setConnectTimeout(6000);
                conn.setReadTimeout(2000);
                conn.setAllowUserInteraction(true);
                // The inclusive range begins after the bytes already saved, so a resumed thread
                // asks only for what is missing.
                conn.setRequestProperty("Range", "bytes=" + (startPos + compeleteSize) + "-" + endPos);

                inStream = new BufferedInputStream(conn.getInputStream());

                byte[] buffer = new byte[1024];
                int offset = 0;
                randomAccessFile = new RandomAccessFile(localPath + "/" + fileName,
                        "rw");
                // Seeks to the same offset the Range header asked for, so the bytes land in their
                // right place in the file.
                randomAccessFile.seek(startPos + compeleteSize);

                counts = 0;
                while ((offset = (inStream.read(buffer, 0, 1024))) != -1) {
                    randomAccessFile.write(buffer, 0, offset);
                    compeleteSize += offset;
                    // counts holds the bytes since the last report, so message.arg1 is a delta and
                    // is zeroed after each send.
                    counts += offset;
                    if (downSendTF) {
                        Message message = Message.obtain();
                        message.what = threadId;
                        message.obj = urlstr;
                        message.arg1 = counts;
                        mHandler.sendMessage(message);
                        counts = 0;
                        // Stores the total completed bytes for this segment, which ready reads
                        // back on the next run.
                        sqlTool.updataInfos(threadId, compeleteSize, urlstr);
                        downSendTF = false;
                    }
                    // Checked after every 1024-byte read, so a pause takes effect within one read.
                    if (state != Download_State.Downloading) {
                        // 被暂停时先上报一次进度
                        Message message = Message.obtain();
                        message.what = threadId;
                        message.obj = urlstr;
                        message.arg1 = counts;
                        mHandler.sendMessage(message);
                        counts=0;
                        sqlTool.updataInfos(threadId, compeleteSize, urlstr);
                        break;
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "", e);
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    // Runs after normal end, pause or error, sending any unreported bytes and
                    // saving the final position.
                    Message message = Message.obtain();
                    message.what = threadId;
                    message.obj = urlstr;
                    message.arg1 = counts;
                    mHandler.sendMessage(message);
                    counts=0;
                    sqlTool.updataInfos(threadId, compeleteSize, urlstr);

                    randomAccessFile.close();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }
}
