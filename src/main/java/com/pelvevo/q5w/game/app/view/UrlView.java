/*
 * Abstract view that shows an image fetched from a URL through a disk cache, leaving decoding and
 * drawing to subclasses. setUrl names the cache file after the Md5 of the URL. If that file is
 * missing, it downloads the image with OkHttp on an RxJava io thread, writes a temporary "copy"
 * file and renames it. Once the file exists and the view has a size, runLoad hands upLoadStorage
 * to ThreadManager. onSizeChanged records the size and also starts upLoadStorage, so a load
 * requested before layout still happens. Subclasses implement upLoadStorage, which can call zoom
 * for a scaled bitmap, and clearView, which clear() calls.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.sdk.utils.Md5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class UrlView extends View {
    public static final String TAG = "UrlView";

    //缓存目录
    public File mCacheFile;

    /**
     * Built on first use by getmOkHttp when setmOkHttp was never called.
     */
    public OkHttpClient mOkHttp;

    /**
     * Text after the last dot of the URL, or "png" when the URL has no dot; set by setUrl but not
     * read in this class.
     */
    public String mImageType = "";

    /**
     * Set by clear(); nothing in this class sets it back to false.
     */
    public boolean isClose = false;

    public Bitmap mBitmap;
    public int mWidth, mHeight;
    public Paint mPaint = new Paint();
    /**
     * True once a size is known; finished downloads call runLoad only while it is set, and clear()
     * recomputes it from mWidth.
     */
    private boolean mViewSizeOk = false;
    /**
     * Set when runLoad is reached while the width is still zero, so the next onSizeChanged starts
     * the load.
     */
    public boolean isRunLoadNot;
    public Matrix matrix=new Matrix();
    public Movie movie;
    /**
     * Md5 of the current URL; it names the cache file, lets setUrl skip a repeated URL and lets a
     * download detect that the URL has since changed.
     */
    public String urlMD5;
    public Subscription subscribe;

    public UrlView(Context context) {
        this(context, null);
    }

    public UrlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置图片缓存位置
     *
     * @param mCacheFile
     */
    public void setmCacheFile(File mCacheFile) {
        this.mCacheFile = mCacheFile;
    }

    public void setmOkHttp(OkHttpClient mOkHttp) {
        this.mOkHttp = mOkHttp;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mViewSizeOk = true;
        mWidth = w;
        mHeight = h;
        // A deferred load runs here even if the new width is zero; otherwise any nonzero width
        // starts upLoadStorage.
        if (isRunLoadNot || w != 0) {
            ThreadManager.init().exe(new Run() {

                @Override
                public void exe() {
                    upLoadStorage();
                }
            });
        }
    }

    /**
     * 设置路径
     *
     * @param url
     */
    public void setUrl(String url) {
        // Strings that OkHttp cannot parse as an http or https URL are ignored and the current
        // image stays.
        if (HttpUrl.parse(url) != null) {
            String md5 = Md5.exec(url.getBytes());
            // Setting the same URL again does nothing, so no second download or reload starts.
            if (!md5.equals(urlMD5)) {
                urlMD5 = md5;
                // clear() recycles the previous bitmap and resets mCacheFile to null; a directory
                // the caller set is kept for the new URL, and without one getmCacheFile() rebuilds
                // the default directory.
                File cacheFile = mCacheFile;
                clear();
                mCacheFile = cacheFile;

                int index = url.lastIndexOf(".");
                if (index != -1 && index != url.length())
                    mImageType = url.substring(index + 1, url.length());
                else mImageType = "png";

                // The cache file has the hash as its name and no extension, so the same URL maps
                // to the same file across views.
                final File file = new File(getmCacheFile(), this.urlMD5);
                if (!file.exists()) {
                    final Request request = new Request.Builder().url(url).get().build();
                    final Call httpCall = getmOkHttp().newCall(request);
                    Observable.create(new Observable.OnSubscribe<InputStream>() {
                        @Override
                        public void call(Subscriber<? super InputStream> subscriber) {
                            try {
                                // This blocking call runs on the io thread that subscribeOn
                                // selects, not on the caller's thread.
                                Response response = httpCall.execute();
                                // A non-2xx reply closes the body and goes to the error handler,
                                // which shows the bundled icon.
                                if (!response.isSuccessful()) {
                                    response.body().close();
                                    subscriber.onError(new IOException("HTTP " + response.code()));
                                    return;
                                }
                                subscriber.onNext(response.body().byteStream());
                            } catch (IOException e) {
                                subscriber.onError(e);
                            }
                        }
                    }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Action1<InputStream>() {
                        @Override
                        public void call(InputStream body) {
                            boolean isSuccess = false;
                            // The download goes to "<hash>copy" in the same directory so the
                            // rename stays within one directory.
                            File copyFile = new File(file.getPath() + "copy");
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(copyFile);
                                copyIO(out, body);
                                isSuccess = true;
                            } catch (IOException e) {
                                Log.e(TAG, "图片输出流错误", e);
                            } finally {
                                try {
                                    body.close();
                                } catch (IOException e) {
                                    Log.e(TAG, "图片输出网络流错误", e);
                                }
                                if (out != null)
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        Log.e(TAG, "图片输出文件流错误", e);
                                    }
                            }
                            // The rename runs only when copying succeeded, so a partly written file
                            // never takes the final cache name.
                            if (isSuccess) copyFile.renameTo(file);
                            // The name check drops a result whose URL has since been replaced by
                            // setUrl; the file stays cached but is not shown.
                            if (isSuccess && mViewSizeOk && file.getName().equals(UrlView.this.urlMD5)) {
                                runLoad();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // This handler runs off the main thread, so the redraw is posted to
                            // the view's thread after the fallback icon is decoded.
                            mBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.q5wan_app_my_game_centre_icon);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    invalidate();
                                }
                            });
                        }
                    });
                } else {
                    // The file is already cached, so a zero-delay timer moves runLoad onto an io
                    // thread without downloading.
                    Observable.timer(0, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (mViewSizeOk) runLoad();
                        }
                    });
                }
            }
        }
    }

    public OkHttpClient getmOkHttp() {
        if (this.mOkHttp == null) {
            mOkHttp = new OkHttpClient.Builder().build();
        }
        return mOkHttp;
    }

    protected File getmCacheFile() {
        if (this.mCacheFile == null) {
            // The default directory is "5qwan/image" under external storage; a failed mkdirs is
            // only logged.
            File f = Environment.getExternalStorageDirectory();
            f = new File(f, "5qwan/image");
            if (!f.exists()) {
                boolean b = f.mkdirs();
                if (!b) Log.e(TAG, "缓存文件夹建立错误");
            }
            mCacheFile = f;
        }else{
            Log.i(TAG,"mCacheFile:"+mCacheFile);
        }
        return this.mCacheFile;
    }

    protected void copyIO(OutputStream out, InputStream body) throws IOException {
        // Copies in 5 KB chunks until read returns -1; neither stream is closed here, so the
        // caller closes both.
        byte[] buff = new byte[1024 * 5];
        int len = 0;
        while ((len = body.read(buff)) != -1) {
            out.write(buff, 0, len);
        }
    }


    public void clear() {
        isClose = true;

        if (subscribe != null){
            subscribe.unsubscribe();
            subscribe = null;
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }

        if (movie!=null){
            movie=null;
        }

        // A view that already has a nonzero width stays ready, so the next URL loads without
        // waiting for onSizeChanged.
        if (mWidth != 0) {
            mViewSizeOk = true;
        } else {
            mViewSizeOk = false;
        }

        // Forces getmCacheFile to rebuild the default directory unless the caller restores a
        // custom one, as setUrl does.
        mCacheFile = null;

        // Subclass hook for dropping whatever it drew or decoded.
        clearView();
    }

    public Bitmap zoom(float w, float h) {
        // The first decode reads only the dimensions; the second decodes pixels with inSampleSize
        // taken from the larger integer ratio of image size to target size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只读取图片尺寸，不分配内存
        Bitmap bitmap = BitmapFactory.decodeFile(new File(getmCacheFile(),urlMD5).getAbsolutePath(), options);
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Example: a 1000x800 image with w=300 and h=200 gives heightRatio 4 and widthRatio 3, so
        // inSampleSize is 4; an image smaller than the target in both directions keeps 1.
        if (height < h && width < w) {
            options.inSampleSize = 1;
        } else {
            final int heightRatio = (int) (height / h);
            final int widthRatio = (int) (width / w);
            options.inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(new File(getmCacheFile(),urlMD5).getAbsolutePath(), options);
        return bitmap;
    }

    /**
     * Called on a ThreadManager thread; implementations read the file named urlMD5 in
     * getmCacheFile().
     */
    protected abstract void upLoadStorage();

    protected abstract void clearView();

    private void runLoad() {
        // With no width yet, the load is only flagged and onSizeChanged starts it later.
        if (mWidth != 0) {
            ThreadManager.init().exe(new Run() {

                @Override
                public void exe() {
                    upLoadStorage();
                }
            });
            isRunLoadNot = false;
        } else {
            isRunLoadNot = true;
        }
    }
}
