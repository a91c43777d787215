package com.pelvevo.q5w.app.floats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelvevo.q5w.app.view.FloatWindowBigView;
import com.pelvevo.q5w.game.app.R;

/**
 * 悬浮窗管理：小悬浮窗是一个可拖动的图标，点一下换成大悬浮窗（FloatWindowBigView 的圆形菜单）。
 * 两个窗口共用一个中心点，切换时由 UpSamll_Big_Par 对齐。
 */
public class FloatWindowManager {
    private static ImageView smallWindow;
    private static FloatWindowBigView bigWindow;
    private static WindowManager.LayoutParams smallParams;
    private static WindowManager.LayoutParams bigParams;

    private static WindowManager.LayoutParams newParams(int w, int h) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        p.format = PixelFormat.RGBA_8888;
        p.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        p.gravity = Gravity.LEFT | Gravity.TOP;
        p.width = w;
        p.height = h;
        return p;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 没有悬浮窗权限（Android 6.0 起）时不创建。
     */
    private static boolean canShow(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void createSmallWindow(final Context context) {
        if (smallWindow != null || !canShow(context)) return;
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        if (smallParams == null) {
            smallParams = newParams(size, size);
            smallParams.y = context.getResources().getDisplayMetrics().heightPixels / 2;
        }
        smallWindow = new ImageView(context);
        smallWindow.setImageResource(R.drawable.q5wan_app_my_game_centre_icon);
        smallWindow.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY, startX, startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = smallParams.x;
                        startY = smallParams.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        smallParams.x = (int) (startX + event.getRawX() - downX);
                        smallParams.y = (int) (startY + event.getRawY() - downY);
                        windowManager(context).updateViewLayout(v, smallParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 没有移出触摸判定范围视为点击：展开大悬浮窗
                        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                        if (Math.abs(event.getRawX() - downX) < slop && Math.abs(event.getRawY() - downY) < slop) {
                            createBigWindow(context);
                        }
                        break;
                }
                return true;
            }
        });
        windowManager(context).addView(smallWindow, smallParams);
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            windowManager(context).removeView(smallWindow);
            smallWindow = null;
        }
    }

    /**
     * 打开大悬浮窗，同时关闭小悬浮窗。
     */
    public static void createBigWindow(Context context) {
        if (bigWindow != null || !canShow(context)) return;
        bigWindow = new FloatWindowBigView(context);
        bigParams = newParams(FloatWindowBigView.viewWidth, FloatWindowBigView.viewHeight);
        UpSamll_Big_Par();
        bigWindow.setParams(bigParams);
        removeSmallWindow(context);
        windowManager(context).addView(bigWindow, bigParams);
    }

    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            windowManager(context).removeView(bigWindow);
            bigWindow = null;
        }
    }

    /**
     * 对齐两个窗口的中心：大悬浮窗显示时小悬浮窗移到它的中心，否则大悬浮窗以小悬浮窗为中心。
     */
    public static void UpSamll_Big_Par() {
        if (smallParams == null || bigParams == null) return;
        if (bigWindow != null && bigWindow.getParent() != null) {
            smallParams.x = bigParams.x + (bigParams.width - smallParams.width) / 2;
            smallParams.y = bigParams.y + (bigParams.height - smallParams.height) / 2;
        } else {
            bigParams.x = smallParams.x + (smallParams.width - bigParams.width) / 2;
            bigParams.y = smallParams.y + (smallParams.height - bigParams.height) / 2;
        }
    }
}
