/*
 * Wraps the package information parsed from an APK file at a given path. Callers get an instance
 * through initialization, which returns null if construction throws, and then read the version
 * name.
 */
package com.pelvevo.q5w.app.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * apk工具类
 */
public class AppUtils {
    private String mPath;
    private PackageManager manager;
    private PackageInfo archiveInfo;

    private AppUtils(Context context, String path) {
        mPath = path;
        manager = context.getPackageManager();
        // Parsed once here; a null result, when the file is missing or can't be parsed as a
        // package, makes getVersionName return an empty string.
        archiveInfo = manager.getPackageArchiveInfo(mPath, 1);
    }

    /**
     * 获取程序版本名
     *
     * @return 程序版本名，无法解析时为空字符串
     */
    public String getVersionName() {
        return (archiveInfo == null) ? "" : archiveInfo.versionName;
    }

    /**
     * 初始化类
     *
     * @param context 安卓context
     * @param pathPATH 路径
     * @return 返回当前实例
     */
    public static AppUtils initialization(Context context, String pathPATH) {
        AppUtils app;
        try {
            app = new AppUtils(context, pathPATH);
        } catch (Exception e) {
            e.printStackTrace();
            app = null;
        }
        return app;
    }

}
