/*
 * Provides display helpers: dp-to-pixel conversion, status bar height lookup and a per-view
 * double-click guard. The instance dp2px relies on the density cached by instance(Context), which
 * also creates the object returned by get; the static members need no setup.
 */
package com.pelvevo.jufeng.base.uitool;

import android.content.Context;
import android.view.View;

import com.pelvevo.jufeng.base.R;

import java.lang.reflect.Field;

public class Ui {


    private static Ui mUi;
    /**
     * Set only by instance, from the context's display metrics.
     */
    private static float density;

    /**
     * Returns null until instance has been called.
     */
    public static Ui get() {
        return mUi;
    }

    public static float dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (dp * scale);
    }

    /**
     * Uses the cached density; for example, density 2.0 turns 100 dp into 200 px.
     */
    public float dp2px(float dp) {
        return (dp * density);
    }

    public static void instance(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        mUi = new Ui();
    }

    /**
     * 获取状态栏高度
     *
     * @param contextnt context
     * @return HEIGHT
     */
    public static int getStatusBarHeight(Context contextnt) {

        // Stays 0 when the reflective lookup of the internal dimension id fails, so callers get 0
        // instead of an exception.
        int statusbarheight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusbarheight = contextnt.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusbarheight;
    }

    /**
     * Returns true when this click comes less than 1000 ms after the previous one on the same
     * view. Each call stores its own time, so clicks at 0, 600 and 1700 ms give false, true,
     * false.
     */
    public static boolean setOneClick(View view) {
        Object obj = view.getTag(R.id.ui_one_click);
        if (obj != null) {
            long endTime = (long) obj;
            long nowTime = System.currentTimeMillis();
            view.setTag(R.id.ui_one_click, nowTime);
            if (nowTime - endTime < 1000) {
                return true;
            }
        } else {
            view.setTag(R.id.ui_one_click, System.currentTimeMillis());
        }
        return false;
    }

}
