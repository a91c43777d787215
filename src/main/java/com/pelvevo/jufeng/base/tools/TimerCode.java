package com.pelvevo.jufeng.base.tools;

import android.os.SystemClock;

public class TimerCode {
    /**
     * Measures wall-clock time since the object was created, so waiting or sleeping
     * counts.
     */
    private final long startTime = SystemClock.elapsedRealtime();

    public void end(long showTime) {
        long endTime = SystemClock.elapsedRealtime();
        long stopTime = endTime - startTime;
        // Blocks the caller until at least showTime has passed, e.g. showTime 500 and 120 used
        // sleeps for 380 ms. Nothing is added when the time is already used up.
        if(showTime >= stopTime ){
            SystemClock.sleep(showTime - stopTime);
        }
    }
}
