package com.pelvevo.jufeng.base.tools;

import android.os.SystemClock;

public class TimerCode {
    /**
     * Measures CPU time of the thread that creates the object, not wall-clock time, so waiting or
     * sleeping does not count.
     */
    private final long startTime = SystemClock.currentThreadTimeMillis();

    public void end(long showTime) {
        long endTime = SystemClock.currentThreadTimeMillis();
        long stopTime = endTime - startTime;
        // Blocks the caller until at least showTime has passed, e.g. showTime 500 and 120 used
        // sleeps for 380 ms. Nothing is added when the time is already used up.
        if(showTime >= stopTime ){
            SystemClock.sleep(showTime - stopTime);
        }
    }
}
