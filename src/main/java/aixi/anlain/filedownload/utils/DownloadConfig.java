/*
 * Holds a process-wide DownloadConfig singleton that records the app's cache directory and lets
 * the caller choose which class Log forwards to.
 */
package aixi.anlain.filedownload.utils;

import android.content.Context;

import java.io.File;

public class DownloadConfig {
    
    static DownloadConfig config;
    public static File DownloadCacheFile;
    
    private DownloadConfig() {
    
    }
    
    /**
     * 请先初始化
     */
    public static DownloadConfig Initialize(Context context) {
        // Only the first call reads the context; later calls return the existing instance and
        // leave DownloadCacheFile unchanged.
        if (config == null) {
            config = new DownloadConfig();
            DownloadCacheFile = context.getCacheDir();
        }
        return config;
    }
    
    /**
     * Chainable after Initialize; it passes the class straight to Log.Initialize.
     */
    public DownloadConfig ConfigLog(Class aClass) {
        Log.Initialize(aClass);
        return this;
    }
    
}
