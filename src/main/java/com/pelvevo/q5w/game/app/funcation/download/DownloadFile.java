/*
 * Keeps one FileBean download at a time as a lazily created singleton, drives that bean's Http
 * handle, and passes the download library's callbacks on to one Listener. Each callback first
 * turns the library's DownloadBean into a new FileBean. add must be called before pause, start or
 * remove, because those reach through the stored bean. Adding a new bean pauses the previous
 * handle first. start runs the transfer on a ThreadManager worker and then copies the total size
 * back onto the bean. The listener slot holds only one receiver, so a later setListener replaces
 * the earlier one.
 */
package com.pelvevo.q5w.game.app.funcation.download;

import aixi.anlain.filedownload.DownloadListener;
import aixi.anlain.filedownload.bean.DownloadBean;

import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.Log;

/**
 * Describe:下载文件 文件封装类
 */
public class DownloadFile implements DownloadListener {
    public static final String TAG = "DownloadFile";
    /**
     * Created on the first Init call and returned unchanged by every later call.
     */
    private static DownloadFile downloadFile;
    private FileBean bean;
    private Listener listener;

    private DownloadFile() {
    }

    public static DownloadFile Init() {
        if (downloadFile == null) {
            downloadFile = new DownloadFile();
        }
        return downloadFile;
    }

    /**
     * 添加文件
     */
    public void add(FileBean bean) {
        // The old handle is paused before it is replaced, so only the newly added bean's transfer
        // keeps running from here.
        if (this.bean != null && this.bean.http != null) {
            this.bean.http.pauseFile();
        }
        this.bean = bean;
        if (bean != null) {
            if (bean.http != null) {
                // A handle that already exists is rebound so that its callbacks arrive at this
                // object.
                bean.http.setDownloadListener(this);
            } else {
                // createHttp leaves http null when the url has five characters or fewer, so the
                // listener is only set when a handle was created.
                bean.createHttp();
                if (bean.http != null) {
                    bean.http.setDownloadListener(this);
                }
            }
        }
    }

    /**
     * 停止任务
     */
    public void pause() {
        bean.http.pauseFile();
    }

    /**
     * 开始任务
     */
    public void start() {
        // The blocking file() call runs on a worker. Once it returns, the library bean holds the
        // total size, which is stored on the FileBean as mFileSize.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                if (bean.http != null) {
                    bean.http.file();
                    DownloadBean be = bean.http.getmBean();
                    if (be != null) {
                        bean.mFileSize = be.getMSize();
                    }
                }
            }
        });
    }

    /**
     * 删除文件
     */
    public void remove() {
        bean.http.removeFile();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void pause(DownloadBean mBean) {
        Log.i(TAG, "pause");
        if (listener != null) {
            // Callbacks build a new FileBean through toMe, so the listener gets a snapshot with a
            // null http field rather than the bean passed to add.
            listener.pase(FileBean.toMe(mBean));
        }
    }

    @Override
    public void success(DownloadBean mBean) {
        Log.i(TAG, "success");
        if (listener != null) {
            listener.success(FileBean.toMe(mBean));
        }
    }

    @Override
    public void merageError(DownloadBean mBean) {
        // merageError and starting are only logged; the listener is not told about them.
        Log.i(TAG, "merageError");
    }

    @Override
    public void retry(DownloadBean mBean) {
        // A retry reaches the listener as an error.
        Log.i(TAG, "retry");
        if (listener != null) {
            listener.error(FileBean.toMe(mBean));
        }
    }

    @Override
    public void remove(DownloadBean mBean) {
        Log.i(TAG, "remove");
        if (listener != null) {
            listener.remove(FileBean.toMe(mBean));
        }
    }

    @Override
    public void error(DownloadBean mBean) {
        Log.i(TAG, "error");
        if (listener != null) {
            listener.error(FileBean.toMe(mBean));
        }
    }

    @Override
    public void start(DownloadBean mBean) {
        Log.i(TAG, "start");
        if (listener != null) {
            listener.start(FileBean.toMe(mBean));
        }
    }

    @Override
    public void starting(DownloadBean mBean) {
        Log.i(TAG, "starting");
    }

    @Override
    public void merage(DownloadBean mBean) {
        Log.i(TAG, "merage");
        // Appends ".apk" to the library bean's file name before the snapshot is taken, so a name
        // of "game" reaches the listener as "game.apk".
        mBean.setFileName(mBean.getFileName()+".apk");
        if (listener != null) {
            listener.merage(FileBean.toMe(mBean));
        }
    }

    public FileBean getFileBean() {
        // Returns the bean only while its handle reports isPrivate or isStart, and null otherwise;
        // getBean returns the stored bean in every state.
        if (bean != null && bean.http != null) {
            if (bean.http.isPrivate() || bean.http.isStart()) {
                return bean;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public FileBean getBean() {
        return bean;
    }
}
