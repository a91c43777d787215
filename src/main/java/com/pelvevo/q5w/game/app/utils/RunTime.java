/*
 * Times code sections in milliseconds by integer point, stored in a static map. pase(point)
 * records the start time only if the point has none yet, and cat(point) returns the time elapsed
 * since then. Example: pase(3) at 1000 ms and cat(3) at 1250 ms give 250. The String overloads
 * also log "tag:value". Point 0 is the default.
 */
package com.pelvevo.q5w.game.app.utils;

import java.util.HashMap;

public class RunTime {
    private static final String TAG = "RunTime";
    private static HashMap<Integer, Long> hashMap = new HashMap<>();

    public static long pase() {
        return pase(0);
    }

    public static long pase(String tag) {
        long pase = pase(0);
        android.util.Log.i(TAG, String.format("%s:%d", tag, pase));
        return pase;
    }

    public static long pase(String tag, int point) {
        long pase = pase(point);
        android.util.Log.i(TAG, String.format("%s:%d", tag, pase));
        return pase;
    }

    public static long cat(String tag) {
        long pase = cat(0);
        android.util.Log.i(TAG, String.format("%s:%d", tag, pase));
        return pase;
    }

    public static long cat(String tag, int point) {
        long pase = cat(point);
        android.util.Log.i(TAG, String.format("%s:%d", tag, pase));
        return pase;
    }

    public static long cat() {
        return cat(0);
    }

    /**
     * Returns the recorded timestamp. If the point already has a nonzero time, it logs an error
     * and returns 0 without resetting it, so each point can start only once.
     */
    public static long pase(int Point) {
        long result = 0;
        Long aLong = hashMap.get(Point);
        if (aLong == null || aLong == 0) {
            Long time = System.currentTimeMillis();
            hashMap.put(Point, time);
            android.util.Log.i(TAG, Point + ":" + "pase:" + time);
            result = time;
        } else {
            android.util.Log.i(TAG, "pase: error point:" + Point);
        }
        return result;
    }

    /**
     * Returns 0 and logs an error for a point that has no start. It leaves the start in place, so
     * repeated calls measure from the same moment.
     */
    public static long cat(int Point) {
        long result = 0;
        Long aLong = hashMap.get(Point);
        if (aLong == null || aLong == 0) {
            android.util.Log.i(TAG, "cat: error point:" + Point);
        } else {
            Long time = System.currentTimeMillis();
            long result1 = time - aLong;
            android.util.Log.i(TAG, Point + ":" + "cat:" + (result1));
            result = result1;
        }
        return result;
    }
}
