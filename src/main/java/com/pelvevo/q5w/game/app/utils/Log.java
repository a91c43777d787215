/*
 * Static logging wrapper. When isDebug is true, messages go to Android logcat with the tag
 * prefixed by "5qwan_"; otherwise they go to BuglyLog under the tag unchanged. Besides the usual
 * level methods, it can log the caller's position, the full current stack, or an exception with
 * its stack, and it can append text to a file on external storage.
 */
package com.pelvevo.q5w.game.app.utils;

import android.os.Environment;

import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
    private final static String TAG = "Log";
    /**
     * A global switch read on every call; it can be flipped at runtime.
     */
    public static boolean isDebug = false;
    private static final StringBuffer errBuffer = new StringBuffer();
    private static File file;
    private static boolean cs;
    
    public static void i(String TAG, String value) {
        if (isDebug) {
            android.util.Log.i("5qwan_" + TAG, ":" + value);
        } else {
            BuglyLog.i(TAG, value);
        }
    }

    public static void e(String TAG, String value) {
        if (isDebug) {
            android.util.Log.e("5qwan_" + TAG, value);
        } else {
            BuglyLog.e(TAG, value);
        }
    }

    /**
     * Logs the stack frame right after the first Log frame, which is the code that called line().
     * Example: the frames Thread.getStackTrace, Log.line, Foo.bar log "Foo.bar(...)". If no Log
     * frame is found, an empty string is logged.
     */
    public static void line(String TAG) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String local = "";
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement stackTraceElement = stackTrace[i];
            if (stackTraceElement.getClassName().equals(Log.class.getName())) {
                local = stackTrace[i + 1].toString();
                break;
            }
        }

        if (isDebug) {
            android.util.Log.e("5qwan_" + TAG, local);
        } else {
            BuglyLog.e(TAG, local);
        }
    }

    /**
     * Logs nothing if th, TAG or value is null. An Exception adds its message and every stack
     * frame, one per line, while an Error adds only its message. The tag passed on already carries
     * "5qwan_", so debug output gets the prefix twice.
     */
    public static void e(String TAG, String value, Object th) {
        if (th != null && TAG != null && value != null) {
            StringBuffer buffer = new StringBuffer(th.toString());
            if (th instanceof Exception) {
                Exception e = (Exception) th;
                buffer.append(e.getMessage());
                StackTraceElement[] stackTrace = e.getStackTrace();
                buffer.append("\n");
                for (int i = 0; i < stackTrace.length; i++) {
                    buffer.append(stackTrace[i].toString());
                    buffer.append("\n");
                }
            } else if (th instanceof Error) {
                Error error = (Error) th;
                buffer.append(error.getMessage());
            }

            e("5qwan_" + TAG, value + ":" + buffer.toString());
        }

    }

    public static void w(String TAG, String value) {
        if (isDebug) {
            android.util.Log.w("5qwan_" + TAG, value);
        } else {
            BuglyLog.w(TAG, value);
        }
    }

    public static void v(String TAG, String value) {
        if (isDebug) {
            android.util.Log.v("5qwan_" + TAG, value);
        } else {
            BuglyLog.v(TAG, value);
        }
    }

    public static void d(String tag, String value) {
        if (isDebug) {
            android.util.Log.d("5qwan_" + tag, value);
        } else {
            BuglyLog.d(tag, value);
        }
    }

    /**
     * Logs every frame of the current stack, including the Log and Thread frames, using val as the
     * tag.
     */
    public static void Tree(String val) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement stackTraceElement = stackTrace[i];
            buffer.append(stackTraceElement.toString()).append("\n");
        }
        if (isDebug) {
            android.util.Log.e("5qwan_" + val, buffer.toString());
        } else {
            BuglyLog.e(val, buffer.toString());
        }
    }

    /**
     * Appends two lines to info.txt at the root of external storage: a timestamp in the default
     * SimpleDateFormat pattern, then str. An IOException is only printed.
     */
    public static void Print(String str) {
        File file = new File(Environment.getExternalStorageDirectory(), "info.txt");
        SimpleDateFormat sdf = new SimpleDateFormat();
        try {
            FileWriter fw = new FileWriter(file, true);
            fw.write(sdf.format(new Date()) + "\n");
            fw.write(str + "\n");

            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
