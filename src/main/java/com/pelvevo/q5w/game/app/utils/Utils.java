package com.pelvevo.q5w.game.app.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import com.pelvevo.jufeng.base.uitool.Ui;
import com.pelvevo.q5w.app.App.AllPublicData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * 应用级工具：Init 保存应用 Context，其余方法用它。
 */
public class Utils {
    private static final String TAG = "Utils";
    private static Context context;

    public static void Init(Context ctx) {
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public static void Toast(String text) {
        UiUtils.Toast(context, text);
    }

    public static int getStatusBarHeight(Context ctx) {
        return Ui.getStatusBarHeight(ctx);
    }

    /**
     * 网页按 user_token 识别登录用户：写到页面服务器和接口服务器的 Cookie 里。
     */
    public static void setLoginCookie(String token) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String value = "user_token=" + (token == null ? "" : token);
            cookieManager.setCookie(Uri.parse(AllPublicData.HtmlServer).getHost(), value);
            cookieManager.setCookie(Uri.parse(AllPublicData.RequestUrl).getHost(), value);
            cookieManager.flush();
        } catch (Exception e) {
            Log.e(TAG, "setLoginCookie", e);
        }
    }

    /**
     * 把 obj 的字段 fieldName（含父类声明的）置为 null，让页面关闭后不再持有它。
     */
    public static void ReleaseRAM(Object obj, String fieldName) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(obj, null);
                return;
            } catch (NoSuchFieldException e) {
                // 在父类里再找
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * 应用缓存目录下的文件夹 name。
     */
    public static File GetCache(String name) {
        return new File(context.getCacheDir(), name);
    }

    public static void copyIo(InputStream in, OutputStream out) throws IOException {
        Formate.copyIo(in, out);
    }
}
