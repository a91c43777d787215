/*
 * Downloads one URL to a local file by splitting it into byte-range chunks that a three-thread
 * pool fetches with OkHttp, then concatenating the chunk files. url() creates a task, the setters
 * configure it, and file() starts or resumes it. The chunk table is stored as JSON in an info file
 * named after the sanitized URL, so a later file() continues from the bytes already on disk.
 * pauseFile and removeFile only set a pending state that the submit loop and the read loops poll;
 * each worker that finishes takes the Http instance's lock and decides whether to merge, report a
 * pause, delete the files or retry.
 */
package aixi.anlain.filedownload.utils;

import aixi.anlain.filedownload.DownloadListener;
import aixi.anlain.filedownload.bean.DownloadBean;
import aixi.anlain.filedownload.bean.ItemsBean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Http {
    /**
     * 初始状态，尚未开始下载
     */
    public static final int STATE_PRIVATE    = 2;
    /**
     * 开始
     */
    public static final int STATE_START      = 8;
    /**
     * 开始中
     */
    public static final int STATE_START_ING  = 4;
    /**
     * 暂停中
     */
    public static final int STATE_PAUSE_ING  = 16;
    /**
     * 暂停
     */
    public static final int STATE_PAUSE      = 32;
    /**
     * 成功
     */
    public static final int STATE_SUCCESS    = 64;
    /**
     * 错误
     */
    public static final int STATE_ERROR      = 128;
    /**
     * 移除中
     */
    public static final int STATE_REMOVE_ING = 256;
    /**
     * 移除
     */
    public static final int STATE_REMOVE     = 512;

    /**
     * Holds one STATE_ constant. The values are distinct powers of two, so they can be tested with
     * &, and a pending state shifted left once gives its settled state: PAUSE_ING 16<<1 = 32
     * PAUSE, REMOVE_ING 256<<1 = 512 REMOVE.
     */
    private              int state;
    private static final String TAG = "Http";
    /**
     * 重试次数
     */
    private              int    retry;
    /**
     * The failure branch decrements retry before testing it, so a task gets three passes: 3→2
     * retries, 2→1 retries, and 1→0 reports an error.
     */
    private static final int    RETRY = 3;
    
    /**
     * 下载状态监听器
     */
    private DownloadListener listener;
    
    /**
     * Fixed pool of three threads, one pool per task; any chunks beyond three wait in its queue.
     */
    private ThreadPoolExecutor executor;
    private DownloadBean       mBean;
    /**
     * Shared by every Http instance; a read that stalls longer than 3 seconds throws, and saveFile
     * then marks that chunk as an error.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .writeTimeout(3L, TimeUnit.SECONDS)
            .readTimeout(3L, TimeUnit.SECONDS)
            .build();
    /**
     * Used only by range(), exe() and out(); the chunk downloads build their own requests.
     */
    private Request.Builder            builder;
    
    public int getState() {
        return state;
    }
    
    private Http() {
        
    }
    
    public DownloadBean getmBean() {
        return mBean;
    }
    
    /**
     * 初始化
     */
    public static Http url(String url) {
        Http http = new Http();
        http.mBean = new DownloadBean();
        http.mBean.setUrl(url);
        http.builder = new Request.Builder().url(url);
        // Must run after setUrl, because format() reads the URL from mBean.
        http.format();
        http.retry = RETRY;
        http.state = STATE_PRIVATE;
        http.executor = ((ThreadPoolExecutor) Executors.newFixedThreadPool(3));
        return http;
    }
    
    /**
     * 格式化路径，避免保存文件出错
     */
    private Http format() {
        mBean.setMFormatUrl(mBean.getUrl()
                .replace(" ", "")
                .replace("<", "")
                .replace(">", "")
                .replace("/", "")
                .replace("\\", "")
                .replace("|", "")
                .replace(":", "")
                .replace("*", "")
                .replace("?", "")
                .replace("\"", "")
                .replace(".", ""));
        return this;
    }
    
    public Http range(String range) {
        // The argument is the part after "bytes="; for example "0-99" asks for the first 100
        // bytes, since both ends of the range are inclusive.
        builder.header("Range", "bytes="+range);
        return this;
    }
    
    /**
     * Returns the response only for 200 or 206; any other status, or an IOException, gives null.
     */
    public Response exe() {
        Request build = builder.build();
        Call call = client.newCall(build);
        try {
            Response response = call.execute();
            if (response.code() == 200) {
                return response;
            } else if (response.code() == 206) {
                return response;
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    public InputStream out(){
        // When exe() returns null, this call throws NullPointerException.
        return exe().body().byteStream();
    }
    
    /**
     * 多线程下载
     */
    public Http file() {
    
        // & binds tighter than |, so this checks whether the START_ING or START bit is set; a call
        // made while the task is starting or running returns without doing anything.
        if ((state & STATE_START_ING | state & STATE_START) != 0) {
            Log.i(TAG, "任务存在,务重复添加");
            return this;
        }
        state = STATE_START_ING;
        if (listener != null) {
            listener.starting(mBean);
        }
        int len;
        long length;
        // When an info file from an earlier run exists, the stored bean replaces mBean whole,
        // chunk table included, and the size request is skipped.
        DownloadBean downloadBean = readInfo();
        if (downloadBean != null) {
            mBean = downloadBean;
        } else {
            try {
                length = obatinFileSize();
            } catch (IOException e) {
                Log.e(TAG, "文件大小获取失败", e);
                state = STATE_ERROR;
                return this;
            }
            long mSplitSize;
            // 1024 * 1024 * 30 = 31457280 bytes.
            if (mBean.getMSplitSize() == 0) {
                mSplitSize = 1024 * 1024 * 30;
            } else {
                mSplitSize = mBean.getMSplitSize();
            }
            // Integer division counts whole chunks, and the last chunk's end is set to length so
            // it also takes the remainder. For example, with 70 MiB (73400320) and 30 MiB chunks,
            // len = 2: chunk 0 is 0–31457280 and chunk 1 is 31457281–73400320. A file smaller than
            // one chunk gives len = 0 and a single chunk from 0 to length.
            len = (int) (length / mSplitSize);
            if (mBean.getItems() == null) {
                mBean.setItems(new ArrayList<>());
            }
            if (len != 0) {
                for (int le = 0; le < len; le++) {
                    long start;
                    // True only for le = 0. Later chunks start one past le * mSplitSize because
                    // the previous chunk's inclusive end is exactly that value.
                    if (le * mSplitSize == 0) {
                        start= 0;
                    } else {
                        start= le * mSplitSize + 1;
                    }

                    saveFilePre(le,
                            start,
                            (le == len - 1 ? length : le * mSplitSize + mSplitSize));
                }
            } else {
                saveFilePre(0, 0, length);
            }
            // Saves the chunk layout before any bytes are fetched, so an interrupted run resumes
            // with the same chunks.
            saveInfo();
        }
        state = STATE_START;
        if (listener != null) {
            listener.start(mBean);
        }
        // Checks for a pending pause or remove before submitting each chunk. If one is set,
        // shutdown() stops further submissions while chunks already submitted still run, and the
        // state moves to its settled value.
        for (int i = 0; i < mBean.getItems().size(); i++) {
            if ((state & STATE_PAUSE_ING | state & STATE_REMOVE_ING) != 0) {
                executor.shutdown();
                if (executor.isShutdown()) {
                    state <<= 1;
                }
                // Only the pause is reported here; a removal is reported by the worker branch once
                // no chunk is running.
                if (state == STATE_PAUSE && listener != null) {
                    listener.pause(mBean);
                }
                return this;
            }
            final int finalI = i;
            filePutExe(finalI);
        }
        return this;
    }
    
    private void filePutExe(final int finalI) {
        // Set before the task is queued, so a chunk that is waiting for a thread still counts in
        // runNumber and no finishing worker decides the outcome too early.
        mBean.getItems().get(finalI).isRun = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveFile(finalI);
                mBean.getItems().get(finalI).isRun = false;
                // Locks the Http instance, so the worker threads exclude each other here.
                synchronized (Http.this) {
                    // Counts the chunks that succeeded, the chunks still marked started, and the
                    // chunks whose worker has not yet returned.
                    int successNumber = 0;
                    int startNumber = 0;
                    int runNumber=0;
                    for (ItemsBean itemsBean : mBean.getItems()) {
                        if ((itemsBean.getState() & STATE_SUCCESS) != 0) {
                            successNumber++;
                        } else if ((itemsBean.getState() & STATE_START) != 0) {
                            startNumber++;
                        }
                        if(itemsBean.isRun){
                            runNumber++;
                        }
                    }
                    // The state check together with the lock means only one worker merges, even if
                    // several see every chunk succeeded.
                    if (mBean.getItems().size() == successNumber && state != STATE_SUCCESS) {
                        state = STATE_SUCCESS;

                        try {
                            if (listener != null)
                                listener.merage(mBean);
                            merageFile();
                            if (listener != null)
                                listener.success(mBean);
                        } catch (IOException e) {
                            Log.e(TAG, "", e);
                            if (listener != null)
                                listener.merageError(mBean);
                        }
                    } else if ((state & STATE_PAUSE_ING | state & STATE_PAUSE) != 0&&runNumber==0) {
                        state = STATE_PAUSE;
                        if (listener != null)
                            listener.pause(mBean);
                    } else if ((state & STATE_REMOVE_ING|state&STATE_REMOVE) != 0&&runNumber==0) {
                        // Deletes the merged output, the info file and every chunk file.
                        if (listener != null)
                            listener.remove(mBean);
                        Log.i(TAG, "移除文件" + mBean.toString());
                        remFile(mBean.getMPath(), mBean.getFileName());
                        remFile(mBean.getMPath(), mBean.getMFormatUrl());
                        for (ItemsBean itemsBean : mBean.getItems()) {
                            remFile(mBean.getMPath(), mBean.getMFormatUrl() + itemsBean.getName());
                        }
                    } else if (runNumber == 0 && (state & STATE_START) != 0) {
                        state = STATE_ERROR;
                        retry--;
                        if (retry > 0) {
                            if (listener != null)
                                listener.retry(mBean);
                            Log.i(TAG, "下载失败,准备重试,剩余重试次数" + retry + "\n" + mBean.toString());
                            state = STATE_PRIVATE;
                            file();
                        } else {
                            Log.i(TAG, "文件下载错误" + mBean.toString());
                            state = STATE_ERROR;
                            if (listener != null)
                                listener.error(mBean);
                        }
                    } else {
                        // Reached when other chunks are still running; it only logs the counters.
                        Log.i(TAG,
                                startNumber + "_" + successNumber + "_" + state + "_" + executor.getActiveCount() + "_" + runNumber);
                    }
                }
            }
        });
    }
    
    /**
     * Returns whether the file was deleted; any exception leaves the result false.
     */
    private boolean remFile(String mPath, String fileName) {
        boolean delete = false;
        try {
            delete = new File(mPath, fileName).delete();
        } catch (Exception e) {
        }
        return delete;
    }
    
    /**
     * 合并已经下载的文件
     */
    private void merageFile() throws IOException {
        //删除之前的信息文件
        new File(mBean.getMPath(), mBean.getMFormatUrl()).delete();
        // Falls back to the sanitized URL when no file name is set; the info file with that name
        // was deleted just above, so the two do not collide.
        File file = new File(mBean.getMPath(), TextUtils.isEmpty(mBean.getFileName()) ? mBean.getMFormatUrl() : mBean.getFileName());
        // false truncates any existing output, so the merge always starts from empty.
        FileOutputStream outputStream = new FileOutputStream(file, false);
        // Chunks are appended in list order, which follows their byte ranges, and each chunk file
        // is deleted once it has been copied.
        for (ItemsBean itemsBean : mBean.getItems()) {
            File itemFile = new File(mBean.getMPath(), mBean.getMFormatUrl() + itemsBean.getName());
            FileInputStream inputStream = new FileInputStream(itemFile);
            Utils.Copy(outputStream, inputStream);
            inputStream.close();
            //删除切片
            itemFile.delete();
        }
        outputStream.close();
    }
    
    /**
     * 下载的保存到本地
     */
    private void saveFile(int le) {
        ItemsBean itemsBean = mBean.getItems().get(le);
        itemsBean.isRun = true;
        // A chunk that was still queued when the pause arrived is marked paused without sending a
        // request.
        if (state == STATE_PAUSE_ING) {
            itemsBean.setState(STATE_PAUSE);
        } else {
            itemsBean.setState(STATE_START);
            File file = new File(mBean.getMPath(), mBean.getMFormatUrl() + itemsBean.getName());
            // Resumes from the bytes already on disk. For example, with start 31457281 and a
            // 1000-byte chunk file, now becomes 31458281 and the request asks for
            // bytes=31458281-end.
            if (file.exists()) {
                itemsBean.setNow(itemsBean.getStart() + file.length());
            }
            Request.Builder builder = new Request.Builder().url(mBean.getUrl()).header("Range", "bytes=" + itemsBean.getNow() + "-" + itemsBean.getEnd());
            Call call = client.newCall(builder.build());
            Response execute;
            try {
                execute = call.execute();
            } catch (IOException e) {
                Log.e(TAG, "", e);
                itemsBean.setState(STATE_ERROR);
                return;
            }
            // 416 means the requested start is past the end of the resource; this is taken to mean
            // the chunk is already complete on disk.
            if (execute.code() == 416) {
                itemsBean.setState(STATE_SUCCESS);
            } else {
                InputStream inputStream = execute.body().byteStream();
                FileOutputStream out = null;
                try {
                    // Append mode keeps the bytes from earlier runs and adds the new ones after
                    // them.
                    out = new FileOutputStream(file, true);
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "", e);
                }
                try {
                    // Reads 3 KiB at a time and advances now after each write, which is what
                    // mBSize() adds up.
                    byte[] bytes = new byte[1024 * 3];
                    int length = -1;
                    while ((length = inputStream.read(bytes)) != -1) {
                        out.write(bytes, 0, length);
                        itemsBean.setNow(itemsBean.getNow() + length);
                        // Polls for a pending pause or remove after every buffer; shifting left
                        // stores the settled state on the chunk, 16→32 or 256→512.
                        if ((state & STATE_PAUSE_ING | state & STATE_REMOVE_ING) != 0) {
                            itemsBean.setState(state << 1);
                            break;
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "", e);
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.e(TAG, "", e);
                    }
                }
                // Not paused and now has reached end means success. A chunk still marked START had
                // its stream end early or fail, so it becomes an error, which the worker branch
                // turns into a retry.
                if (itemsBean.getState() != STATE_PAUSE && itemsBean.getNow() >= itemsBean.getEnd()) {
                    itemsBean.setState(STATE_SUCCESS);
                } else if (itemsBean.getState() == STATE_START) {
                    itemsBean.setState(STATE_ERROR);
                }
            }
        }
    }
    
    /**
     * 获取url的大小
     */
    private Long obatinFileSize() throws IOException {
        // Asks for "bytes=0-", so the Content-Length covers the whole resource, and stores it as
        // mSize.
        Long size = null;
        Request.Builder builder = new Request.Builder().url(mBean.getUrl()).header("Range", "bytes=" + 0 + "-");
        Request build = builder.build();
        Call call = client.newCall(build);
        Response execute = call.execute();
        // Long.valueOf throws NumberFormatException when the header is missing; it is passed on as
        // the IOException that callers of file() catch.
        try {
            // Long.valueOf throws NumberFormatException when the header is missing or not a
            // number; it is rethrown as IOException so file() reports an error.
            size = Long.valueOf(execute.header("Content-Length"));
        } catch (NumberFormatException e) {
            throw new IOException(e);
        }
        mBean.setMSize(size);
        return size;
    }
    
    /**
     * 保存文件包含的分片
     */
    private void saveFilePre(int le, long start, long end) {
        // Chunks are named by their index. indexOf finds an existing entry through
        // ItemsBean.equals; a match only has its now reset to start, otherwise a new PRIVATE chunk
        // covering start to end is added.
        ItemsBean object = new ItemsBean();
        object.setName(String.valueOf(le));
        int indexOf = mBean.getItems().indexOf(object);
        if (indexOf != -1) {
            object = mBean.getItems().get(indexOf);
            object.setNow(start);
        } else {
            object.setStart(start);
            object.setEnd(end);
            object.setNow(start);
            object.setState(STATE_PRIVATE);
            mBean.getItems().add(object);
        }
    }
    
    /**
     * 保存文件信息
     */
    private void saveInfo() {
        // The info file sits next to the chunk files, named by mFormatUrl, and is overwritten on
        // every save.
        File file = new File(mBean.getMPath(), mBean.getMFormatUrl());
        file.getParentFile().mkdirs();
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, false);
        } catch (IOException e) {
            Log.e(TAG, "", e);
            return;
        }
        try {
            // The whole bean is written, chunk table included, which is what readInfo returns on
            // the next file() call.
            writer.write(new Gson().toJson(mBean));
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
        try {
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
    }
    
    /**
     * 获取文件信息，无文件信息返回null
     */
    private DownloadBean readInfo() {
        // A missing or unopenable info file returns null, which makes file() build a fresh chunk
        // table.
        File file = new File(mBean.getMPath(), mBean.getMFormatUrl());
        FileReader fileRead;
        try {
            fileRead = new FileReader(file);
        } catch (Exception e) {
            return null;
        }
        try {
            StringBuffer buffer = new StringBuffer();
            char[] chars = new char[1024 * 8];
            int length = 0;
            while ((length = fileRead.read(chars)) != -1) {
                buffer.append(chars, 0, length);
            }
            // Gson gives null for an empty file, which file() also treats as having no saved info.
            return new Gson().fromJson(buffer.toString(), DownloadBean.class);
        } catch (IOException e) {
            Log.e(TAG, "", e);
            if (fileRead != null) {
                try {
                    fileRead.close();
                } catch (IOException e1) {
                    Log.e(TAG, "", e1);
                }
                return null;
            }
        }
        return null;
    }
    
    public int getRetry() {
        return retry;
    }
    
    /**
     * 设置下载监听器
     */
    public Http setDownloadListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }
    
    /**
     * 暂停下载
     */
    public Http pauseFile() {
        // Only sets the pending state; the submit loop in file(), each read loop in saveFile and
        // the finishing workers act on it.
        if (state == STATE_PAUSE || state == STATE_PAUSE_ING) {
            Log.i(TAG, "暂停中,请勿重复暂停");
        } else {
            state = STATE_PAUSE_ING;
        }
        return this;
    }
    
    /**
     * 移除下载
     */
    public Http removeFile() {
        // Works like pauseFile; the finishing worker then deletes the output, the info file and
        // the chunk files.
        if (state == STATE_REMOVE || state == STATE_REMOVE_ING) {
            Log.i(TAG, "移除中,请勿重复移除");
        } else {
            state = STATE_REMOVE_ING;
        }
        return this;
    }
    
    public boolean isPause() {
        return state == STATE_PAUSE || state == STATE_PAUSE_ING;
    }
    
    public boolean isStart() {
        return state == STATE_START || state == STATE_START_ING;
    }
    
    public boolean isPrivate() {
        return state == STATE_PRIVATE;
    }
    
    public Http outFilePath(String path) {
        mBean.setMPath(path);
        return this;
    }
    
    public Http outFileName(String name) {
        mBean.setFileName(name);
        return this;
    }

    /**
     * 已下载的数量
     */
    public long mBSize() {
        // Adds up now - start over all chunks, so it is 0 before the chunk table exists. For
        // example, two chunks starting at 0 and 31457281 with now at 1000 and 31458281 give 2000.
        long d = 0;
        List<ItemsBean> items = mBean.getItems();
        if(items!=null){
            for (ItemsBean itemsBean : items) {
                d+=itemsBean.getNow()-itemsBean.getStart();
            }
        }
        return d;
    }

    /**
     * Takes effect only when the chunk table is built; once an info file exists, its stored layout
     * is used instead.
     */
    public Http splitSize(long l) {
        mBean.setMSplitSize(l);
        return this;
    }
}
