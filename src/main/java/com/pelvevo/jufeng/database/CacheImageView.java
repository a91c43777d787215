/*
 * Loads an image from a URL in the background and shows it on a view, with a default drawable
 * shown first. Each overload gives a FileBytesImpl keyed by the URL a fallback task that downloads
 * the bytes, and reads the result through getCache. The bytes are decoded in two passes scaled to
 * the view's measured size, and the bitmap is posted back to the main thread.
 * calculateInSampleSize picks the power-of-two scale factor for that decode.
 */
package com.pelvevo.jufeng.database;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.pelvevo.jufeng.base.manager.ThreadManager;
import com.pelvevo.jufeng.base.tools.TimerCode;
import com.pelvevo.jufeng.database.file.FileBytesImpl;
import com.pelvevo.jufeng.database.http.HttpImpl;
import com.pelvevo.jufeng.routing.expand.RunableED;

import java.io.IOException;

public class CacheImageView {



    /**
     * The view and URL travel to the worker through run.object, and the default background is set
     * through ThreadManager's main call rather than directly.
     */
    public static void HttpDrawView(View icon, String url, @DrawableRes int defIcon) {
        ThreadManager.init().main(() -> icon.setBackgroundResource(defIcon));
        RunableED run = new RunableED() {
            @Override
            public void run() {
                Object[] objList = (Object[]) object;
                View icon = (View) objList[0];
                String url = (String) objList[1];
                FileBytesImpl fileBytes = new FileBytesImpl();
                fileBytes.setPath(url);
                fileBytes.setRun(new RunableED() {

                    @Override
                    public void run() {
                        // The fetch address is fileBytes.getData() with a time parameter appended,
                        // using & when a query already exists; for example, "a.png" becomes
                        // "a.png?time=<now>", so each request URL differs. An IOException is only
                        // printed.
                        try {
                            String data = fileBytes.getData();
                            if (data.contains("?")) {
                                data += ("&time=" + System.currentTimeMillis());
                            } else {
                                data += ("?time=" + System.currentTimeMillis());
                            }

                            bytes = HttpImpl.get().GetBytes(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                TimerCode timerCode = new TimerCode();
                byte[] cache = fileBytes.getCache();
                timerCode.end(100);


                // The first pass reads only the image bounds. The view is then measured with
                // unspecified specs (0), and the sample size is chosen from those bounds before
                // the full decode.
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(cache, 0, cache.length, options);
                icon.measure(0, 0);
                options.inSampleSize = calculateInSampleSize(options, icon.getMeasuredWidth(), icon.getMeasuredHeight());
                options.inJustDecodeBounds = false;
                Bitmap bitmap1 = BitmapFactory.decodeByteArray(cache, 0, cache.length, options);
                BitmapDrawable background = new BitmapDrawable(icon.getResources(), bitmap1);
                ThreadManager.init().main(() -> {
                    // setBackground exists only from API 16, so on older releases the default
                    // background stays.
                    if (Build.VERSION.SDK_INT >= 16) {
                        icon.setBackground(background);
                    }
                });
            }
        };
        run.object = new Object[]{icon, url};
        ThreadManager.init().run(run);
    }

    public static void HttpDrawView(ImageView icon, String url, @DrawableRes int defIcon) {
        // Unlike the View overload, the default image is set directly on the calling thread.
        icon.setImageResource(defIcon);
        RunableED run = new RunableED() {
            @Override
            public void run() {
                Object[] objList = (Object[]) object;
                ImageView icon = (ImageView) objList[0];
                String url = (String) objList[1];
                FileBytesImpl fileBytes = new FileBytesImpl();
                fileBytes.setPath(url);
                fileBytes.setRun(new RunableED() {

                    @Override
                    public void run() {
                        try {
                            String data = fileBytes.getData();
                            if (data.contains("?")) {
                                data += ("&time=" + System.currentTimeMillis());
                            } else {
                                data += ("?time=" + System.currentTimeMillis());
                            }
                            bytes = HttpImpl.get().GetBytes(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Same two-pass decode as the View overload, but the result is set as the image
                // bitmap instead of a background.
                byte[] cache = fileBytes.getCache();
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(cache, 0, cache.length, options);
                icon.measure(0, 0);
                options.inSampleSize = calculateInSampleSize(options, icon.getMeasuredWidth(), icon.getMeasuredHeight());
                options.inJustDecodeBounds = false;
                Bitmap bitmap1 = BitmapFactory.decodeByteArray(cache, 0, cache.length, options);
                ThreadManager.init().main(() -> {
                    icon.setImageBitmap(bitmap1);
                });
            }
        };
        run.object = new Object[]{icon, url};
        ThreadManager.init().run(run);
    }

    /**
     * Doubles the factor while both halved sides, divided by it, still exceed the requested size,
     * and returns 1 when the image already fits. Example: a 2000x1000 image for 200x100 halves to
     * 1000x500; the factor goes 1, 2, 4, 8 and stops at 8 because 500/8=62 is not above 100, so
     * decoding yields 250x125.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 源图片宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            while ((heightRatio / inSampleSize) > reqHeight
                    && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
