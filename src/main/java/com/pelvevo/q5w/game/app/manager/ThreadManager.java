/*
 * Lazily builds one shared pool and hands Run tasks to it; init() must be called before exe(),
 * because exe uses the static executor that init creates.
 */
package com.pelvevo.q5w.game.app.manager;

import com.pelvevo.q5w.game.app.utils.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {


    private String TAG = "ThreadManager";
    private static ExecutorService executor;
    private static ThreadManager threadManager;


    private ThreadManager(){
    }
    public static ThreadManager init(){

        if (threadManager != null) {
            return threadManager;
        }
        // Ten core threads, up to thirty, and a queue of 100. Tasks beyond the core count fill the
        // queue first, extra threads start only once it is full, and AbortPolicy throws when 30
        // threads are busy and 100 tasks wait.
        executor = new ThreadPoolExecutor(10, 30,
                0L, TimeUnit.DAYS,
                new ArrayBlockingQueue(100),new ThreadPoolExecutor.AbortPolicy());
        threadManager = new ThreadManager();
        return threadManager;
    }

    public void exe(Run run){
            // A rejected task is logged and dropped, and the caller gets no signal.
            try {
                executor.execute(run);
            } catch (RejectedExecutionException e) {
                Log.e(TAG, "",e);
            }

    }
}
