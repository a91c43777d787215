package com.pelvevo.q5w.game.app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pelvevo.jufeng.database.CacheImageView;

/**
 * 界面小工具：任意线程可调用的 Toast、dp 换算、屏幕尺寸、平板判断、网络图片。
 */
public class UiUtils {
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * 工作线程里也会调用，所以总是投递到主线程显示。
     */
    public static void Toast(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        main.post(() -> android.widget.Toast.makeText(app, text, android.widget.Toast.LENGTH_SHORT).show());
    }

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 大屏（large 及以上）按平板排版。
     */
    public static boolean IsFlatPhone(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void HttpDrawView(ImageView view, String url, @DrawableRes int defRes) {
        CacheImageView.HttpDrawView(view, url, defRes);
    }
}
