package com.pelvevo.jufeng.base;

import android.app.Application;
import android.content.Context;

/**
 * 基础Application：保存全局Context，提供屏幕宽度。
 */
public class BaseApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    /**
     * 全局Context（onCreate之后可用）
     */
    public static Context getCont() {
        return mContext;
    }

    /**
     * 屏幕宽度（px）
     */
    public int getWindowWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
