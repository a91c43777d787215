/*
 * Downloads an image URL into a cache directory on external storage, naming the file by the URL's
 * MD5, then decodes it and draws it stretched to the view's size. setUrl starts the load, moving
 * it to a worker when called on the main thread. A file that is already cached is reused without a
 * network request, and subclasses can react to a finished load through loadOver.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.Utils;
import com.pelvevo.sdk.utils.Md5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import rx.Subscription;

public class ImageUrl extends View {
    private static final String TAG = "ImageUrl";
    public Paint mPaint = new Paint();
    public File mCacheFile;
    public int mWidth;
    public int mHeight;
    public String url;
    public String urlMD5;
    public Matrix matrix = new Matrix();
    public Bitmap mBitmap;
    public Subscription subscribe;
    public float mWHRatio;


    public ImageUrl(Context context) {
        this(context, null);
    }

    public ImageUrl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageUrl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    /**
     * Aspect ratio is not kept: a 200x100 bitmap in a 400x300 view gets scales 2 and 3. The method
     * returns false until the first size change sets mWidth.
     */
    private boolean setBitMapSize() {
        if (mBitmap == null || mWidth == 0)
            return false;
        float width = mBitmap.getWidth();
        float height = mBitmap.getHeight();
        float w = mWidth / width;
        float h = mHeight / height;
        matrix.setScale(w, h);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && setBitMapSize()) {
            canvas.drawBitmap(mBitmap, matrix, mPaint);
        }
    }

    public void setUrl(String url) {
        this.url = url;
        if (mBitmap != null && mBitmap.isRecycled())
            mBitmap.isRecycled();
        urlMD5 = Md5.exec(url.getBytes());
        // The main thread is recognised by its name; on any other thread the load runs inline on
        // the caller.
        if(Thread.currentThread().getName().equals("main")) {
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    bitMap();
                }
            });
        } else {
            bitMap();
        }
    }

    private void bitMap() {
        try {
            if (loadUrl()) {
                mBitmap = loadBitMap();
                // If the view has no size yet, mBitmap stays set for a later draw, but loadOver is
                // not called and no redraw is posted.
                if (mBitmap != null && mWidth != 0) {
                    loadOver();
                    // bitMap may be running on a worker thread, so the invalidation is posted to
                    // the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                        }
                    });
                }
            }
        } catch (IOException e) {
            com.pelvevo.q5w.game.app.utils.Log.e(TAG, "", e);
        }
    }

    public void loadOver() {
    }

    private Bitmap loadBitMap() throws IOException {
        File file = new File(getmCacheFile(), urlMD5);
        if (!file.exists()) return null;
        FileInputStream in = new FileInputStream(file);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        if (bitmap != null)
            mWHRatio = (bitmap.getWidth() + 0.5f) / bitmap.getHeight();
        return bitmap;
    }

    private boolean loadUrl() throws MalformedURLException {

        if (TextUtils.isEmpty(url)) return false;
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream fos = null;
        File file = new File(getmCacheFile(), urlMD5);
        // An existing cache file is reused as it is, with no freshness check.
        if (file.exists()) return true;
        URL httpUrl = new URL(url);
        try {
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.connect();
            in = conn.getInputStream();
            fos = new FileOutputStream(file);
            Utils.copyIo(in, fos);
            return true;
        } catch (IOException e) {
            // A failed transfer removes the partial file so that a later call downloads again
            // instead of reusing it.
            file.delete();
            return false;
        } finally {
            if (conn != null)
                conn.disconnect();
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {

                }
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {

                }
        }

    }

    protected File getmCacheFile() {
        if (mCacheFile == null) {
            File root = Environment.getExternalStorageDirectory();
            // The local variable shadows the field and is stored into it on return, so the
            // directory is resolved once per view, even when mkdirs fails.
            File mCacheFile = new File(root, "image");
            if (!mCacheFile.exists()) {
                boolean mkdirs = mCacheFile.mkdirs();
                if (!mkdirs) {
                    com.pelvevo.q5w.game.app.utils.Log.e(TAG, "缓存文件夹建立错误");
                }
            }
            return this.mCacheFile = mCacheFile;
        } else {
            return this.mCacheFile;
        }
    }
}
