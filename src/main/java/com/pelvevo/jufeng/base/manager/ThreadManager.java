/*
 * Lazily creates one shared thread pool and a main-looper Handler behind a singleton. exe() and
 * run() hand work to the pool, and main() posts work to the main thread. init() must run before
 * any other call, since it creates the static executor and handler they use.
 */
package com.pelvevo.jufeng.base.manager;

import android.os.Handler;
import android.os.Looper;

import com.pelvevo.jufeng.base.tools.Debugger;
import com.pelvevo.jufeng.routing.expand.RunableED;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程管理类
 * */

public class ThreadManager {
    private String TAG = "ThreadManager";
    private static ExecutorService executor;

    private static ThreadManager threadManager;
    private static Handler mHandler;

    private ThreadManager() {
    }

    public static ThreadManager init() {
        if (threadManager != null) {
            return threadManager;
        } else {
            // The pool has 10 core threads, grows to at most 30, and queues up to 100 tasks. When
            // all 30 threads are busy and the queue is full, AbortPolicy throws
            // RejectedExecutionException.
            executor = new ThreadPoolExecutor(10, 30, 0, TimeUnit.DAYS,
                    new ArrayBlockingQueue(100), new ThreadPoolExecutor.AbortPolicy());
            threadManager = new ThreadManager();
            mHandler = new Handler(Looper.getMainLooper());
            return threadManager;
        }
    }


    public void exe(Run run) {
        try {
            executor.execute(run);
        } catch (RejectedExecutionException e) {
            Debugger.e(e.toString());
        }
    }

    public void run(RunableED run) {
        try {
            executor.execute(run);
        } catch (RejectedExecutionException e) {
            Debugger.e(e.toString());
        }
    }

    public void main(Runnable run) {
        mHandler.post(run);
    }
}
