package com.pelvevo.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 后台线程池(请求、文件读写)
 */
public class ThreadManager {
    private static ThreadManager threadManager;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadManager() {
    }

    public static synchronized ThreadManager init() {
        if (threadManager == null) {
            threadManager = new ThreadManager();
        }
        return threadManager;
    }

    public void exe(Runnable run) {
        executor.execute(run);
    }
}
