/*
 * Shows a bundled placeholder, then downloads an image URL into an "image" folder on external
 * storage (file named by the URL's MD5), decodes it, and draws it centred and scaled to the window
 * width. setUrl stores http URLs and shows the placeholder; showImage runs LoadImage on a
 * ThreadManager worker, which stops any running animation, fetches the file if it is absent, and
 * decodes it. Files that decode as a Movie of at least 500 ms are animated: an Rx loop on a new
 * thread emits a time every 100 ms, and a computation-thread subscriber renders that frame and
 * posts DRAW_BITMAP so the handler invalidates. mBitmap, movie and the scale and offset fields are
 * shared across these threads, and isClose (set by stop) ends the loop.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.app.tools.StringUtils;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/*
*  得到一个图片View
*
*
* */

public class ShowImage extends View {

    private static final String TAG = "ShowImage";

    /**
     * Message code the handler treats as a redraw request; worker and Rx threads send it so that
     * invalidate runs on the handler's thread.
     */
    private static final int DRAW_BITMAP = 1;

    private long touchMoveTime;
    private View.OnClickListener clickListener;

    private long touchDownTime;
    private long touchUpTime;

    private int imageResource;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * invalidate runs there even when DRAW_BITMAP comes from a background thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DRAW_BITMAP:
                    if (!isDraw)
                        invalidate();
                    break;
            }
        }
    };

    private View.OnLongClickListener longClickListener;

    /**
     * When run, calls the listener stored by setOnLongClickListener, if any, passing this view.
     */
    Runnable longClickRun = new Runnable() {
        @Override
        public void run() {
            if (longClickListener != null) {
                longClickListener.onLongClick(ShowImage.this);
            }
        }
    };

    /**
     * Window size from UiUtils, read here and refreshed by setImageAttr; the centring maths uses
     * the window size, not the view's own bounds.
     */
    private int windowHeight;
    private int windowWidth;

    private Bitmap mBitmap;

    private Matrix mMatrix;

    private Paint mPaint;

    /**
     * The two shorter constructors delegate here; the matrix and paint created here are reused on
     * every draw.
     */
    public ShowImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windowHeight = UiUtils.getWindowHeight();
        windowWidth = UiUtils.getWindowWidth();
        mMatrix = new Matrix();
        mPaint = new Paint();
    }

    public ShowImage(Context context) {
        this(context, null);
    }

    public ShowImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 显示一个Gif
     */

    private File mCacheFile;
    private String url;
    private Movie movie;
    private Subscription subscribe;

    /**
     * Only URLs starting with "http" replace the stored url, and any other value keeps the
     * previous one, but the placeholder is still shown. Nothing is downloaded until showImage is
     * called.
     */
    public void setUrl(String url) {
        if (url.startsWith("http")) {
            this.url = url;
        }

        loadSmallImageView();
    }

    /**
     * 该Bitmap的宽度和高度
     */

    private int mBitmapWidth;
    /**
     * Set by setImageAttr from whatever mBitmap currently holds.
     */
    private int mBitmapHeight;

    /**
     * 当前画笔位移
     */
    float mTranX, mTranY;

    /**
     * Extra scale and offsets that onDraw adds on top of the fitted mScale, mTranX and mTranY.
     */
    float mCacheScale, mCacheTranX, mCacheTranY;
    /**
     * Scale that fits the bitmap's width to the window's width, computed in setImageAttr.
     */
    private float mScale;

    /**
     * setImageAttr rebuilds this for each new bitmap. onDraw dereferences it, so setImageAttr must
     * have run with a non-null bitmap before the first draw.
     */
    private XYCentre xyCentre;

    @Override
    protected void onDraw(Canvas canvas) {

        // Clears the previous frame, so transparent areas of the new bitmap do not show stale
        // pixels.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        float scale = mScale + mCacheScale;

        if (mBitmap != null) {
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();

            // A bitmap exactly 90 by 90 ignores the fitted scale and is drawn at scale 2.
            if (width == 90 && height == 90) {
                scale = 2;
            }
        }

        // Each offset is the window centre minus the scaled half-bitmap, plus the pan. For
        // example, with a window 1080 wide, a bitmap 540 wide and scale 2: 540 - 270*2 + 0 = 0, so
        // the image's left edge sits at x = 0.
        float tX = xyCentre.X(mTranX + mCacheTranX, scale);
        float tY = xyCentre.Y(mTranY + mCacheTranY, scale);

        // Setting the translation first and then pre-applying the scale means the bitmap is scaled
        // about its own origin and then moved. Post-scaling would also scale the offset.
        mMatrix.setTranslate(tX, tY);
        mMatrix.preScale(scale, scale);

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
    }

    /**
     * Bitmap的中点与View中点 对齐
     */

    class XYCentre {

        /**
         * These are stored as halves, so X and Y only need to subtract the scaled half-size from
         * the window centre.
         */
        float mBitMapWidth;
        float mBitMapHeight;

        float windowWidth;
        float windowHeight;

        public XYCentre(float bWidth, float bHeight, float wWidth, float wHeight) {
            mBitMapWidth = bWidth / 2;
            mBitMapHeight = bHeight / 2;
            windowWidth = wWidth / 2;
            windowHeight = wHeight / 2;
        }

        public float X(float curX, float scale) {
            return windowWidth - mBitMapWidth * scale + curX;
        }

        public float Y(float curY, float scale) {
            return windowHeight - mBitMapHeight * scale + curY;
        }

    }


    /**
     * Does nothing when mBitmap is null, which leaves the previous xyCentre and scale in place.
     */
    public void setImageAttr() {
        if (mBitmap != null) {
            mBitmapWidth = mBitmap.getWidth();
            mBitmapHeight = mBitmap.getHeight();

            windowWidth = UiUtils.getWindowWidth();
            windowHeight = UiUtils.getWindowHeight();
            xyCentre = new XYCentre(mBitmapWidth, mBitmapHeight, windowWidth, windowHeight);

            // The + 0.5 keeps a zero width from dividing by zero. For example, a window 1080 wide
            // and a bitmap 540 wide give 1080 / 540.5 ≈ 1.998.
            mScale = windowWidth / (mBitmapWidth + 0.5f);

            float h = mScale * mBitmapHeight;
            // When the scaled height exceeds the window, the image shifts down by half the
            // overflow so its top edge lands at y = 0. For example, height 1200 at scale 2 is 2400
            // against a 1920 window, giving 240, and Y = 960 - 1200 + 240 = 0.
            mTranY = (h > windowHeight) ? (h - windowHeight) / 2 : 0;
        }
    }

    /**
     * Consumes down, move and up. A tap counts as a click only when up follows down within 100 ms,
     * and movement is not checked. Other actions go to View's default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isResult = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                touchUpTime = System.currentTimeMillis();

                long betweenTime = touchUpTime - touchDownTime;

                if (betweenTime < 100) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }

                break;
            default:
                isResult = super.onTouchEvent(event);
                break;
        }
        return isResult;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept here instead of being passed to View, so View's own click dispatch
        // does not fire it; onTouchEvent calls it instead.
        clickListener = l;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.longClickListener = l;
    }


    /**
     * Network and file I/O run through ThreadManager instead of on the calling thread.
     */
    public void showImage() {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                LoadImage();
            }
        });

    }

    /**
     * The order is needed: stop ends any earlier animation before a new one can start, the file
     * must be cached before fileLoadToBitMap looks for it, and setImageAttr must follow the new
     * bitmap.
     */
    private void LoadImage() {

        if (TextUtils.isEmpty(url)) return;

        stop();

        httpLoadToFile(url);

        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.isRecycled();
        }

        // For an animation the call returns null, so this assignment clears mBitmap, and the view
        // then shows frames only as the subscriber sets them.
        mBitmap = fileLoadToBitMap(url, true);

        setImageAttr();

        // Only a still image posts a redraw here; the animation subscriber posts its own for each
        // frame.
        if (mBitmap != null) {
            handler.sendEmptyMessage(DRAW_BITMAP);
        }
    }


    /**
     * Returns a decoded still bitmap, or null in any of these cases: the URL is empty, the cached
     * file is missing, the window size is 0, or the file is animated, in which case it starts the
     * frame loop instead. smallBitmap chooses a decode downsampled against the window size.
     */
    private Bitmap fileLoadToBitMap(String url, boolean smallBitmap) {
        Bitmap result = null;

        if (TextUtils.isEmpty(url)) return result;
        String md5 = StringUtils.MD5(url);
        File file = new File(getmCacheFile(), md5);
        if (!file.exists()) return result;

        int windowHeight = UiUtils.getWindowHeight();
        int windowWidth = UiUtils.getWindowWidth();

        if (windowHeight == 0 || windowWidth == 0) return result;

        // A movie shorter than 500 ms triggers repairData, which rewrites the cached file, then a
        // second decode. Any exception there is swallowed, and movie keeps the first decode's
        // result.
        movie = Movie.decodeFile(file.getAbsolutePath());
        if (movie != null && movie.duration() < 500) {
            try {
                repairData();
                file = new File(getmCacheFile(), md5);
                movie = Movie.decodeFile(file.getAbsolutePath());
            } catch (Exception e) {

            }
        }

        // Still path: the file did not decode as a Movie, or it still runs under 500 ms after the
        // repair.
        if (movie == null || movie.duration() < 500) {
            if (!smallBitmap) {
                result = BitmapFactory.decodeFile(file.getAbsolutePath());
            } else {
                // The first pass reads only the image dimensions, with no pixel allocation.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                int outHeight = options.outHeight;
                int outWidth = options.outWidth;

                // Full size when both sides are smaller than the window. Otherwise the larger
                // integer ratio is used; for example, 4000x3000 in a 1080x1920 window gives
                // 3000/1920 = 1 and 4000/1080 = 3, so inSampleSize is 3.
                if (outHeight < windowHeight && outWidth < windowWidth) {
                    options.inSampleSize = 1;
                } else {
                    int heightSample = outHeight / windowHeight;
                    int windowSample = outWidth / windowWidth;

                    options.inSampleSize = (heightSample > windowSample) ? heightSample : windowSample;
                }
                options.inJustDecodeBounds = false;

                result = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }
        } else {

            // A blank bitmap of the movie's size lets setImageAttr compute centring before the
            // first frame is rendered.
            mBitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            setImageAttr();

            final int finalMovieTime = movie.duration();
            isClose = false;
            // The producer sleeps on its own new thread, while frames are rendered on the
            // computation scheduler, so mBitmap and movie are written off the main thread.
            subscribe = Observable.create(new Observable.OnSubscribe<Integer>() {

                private static final int ms = 100;

                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    int dra = 0;
                    subscriber.onNext(dra);
                    SystemClock.sleep(100);

                    // isClose is reset before subscribing; stop() sets it true to end
                    // both this loop and any frame rendering still pending.
                    while (!isClose && !subscriber.isUnsubscribed()) {
                        // Times run 0, 100, 200 and so on; once past the duration, the duration
                        // itself is emitted and counting restarts at 100. For a 1050 ms movie: …,
                        // 1000, 1050, 100.
                        dra += ms;

                        if (dra > finalMovieTime) {
                            dra = 0;
                            subscriber.onNext(finalMovieTime);
                        } else {
                            subscriber.onNext(dra);
                        }
                        SystemClock.sleep(100);
                    }


                }
            }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.computation())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            // Checked again here because values queued before stop can still
                            // arrive after it.
                            if (!isClose) {
                                Log.i(TAG, "integer:" + integer + "|" + isClose);
                                duration = integer;

                                if (mBitmap != null && !mBitmap.isRecycled()) {
                                    mBitmap.isRecycled();
                                }

                                // Read into a local once because stop can null the field between
                                // the check and the draw.
                                Movie m = movie;
                                if (m != null && m.height() != 0 && m.width() != 0) {
                                    // Each tick allocates a new ARGB_4444 bitmap, draws the movie
                                    // at the emitted time into it, and swaps it into mBitmap.
                                    Bitmap frame = Bitmap.createBitmap(m.width(), m.height(), Bitmap.Config.ARGB_4444);

                                    Canvas canvas = new Canvas(frame);
                                    // Frame content is drawn only for movies longer than 500 ms;
                                    // otherwise the new bitmap stays transparent.
                                    if (m.duration() > 500) {
                                        m.setTime(duration);
                                        m.draw(canvas, 0, 0, mPaint);
                                    }
                                    mBitmap = frame;
                                    setImageAttr();

                                    handler.sendEmptyMessage(DRAW_BITMAP);

                                }
                            }
                        }
                    });

        }

        return result;
    }

    /**
     * Last time in milliseconds handed to the subscriber, used for Movie.setTime.
     */
    private int duration;

    private boolean isDraw;

    /**
     * Volatile because stop writes it on one thread while the producer loop and the subscriber
     * read it on others.
     */
    private volatile boolean isClose;

    /**
     * Unsubscribing ends the Rx chain, isClose ends the producer loop and any subscriber call
     * still queued, and clearing movie leaves an in-flight frame with nothing to draw.
     */
    public void stop() {
        if (subscribe != null) {
            subscribe.unsubscribe();
        }

        isClose = true;

        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.isRecycled();
        }
        movie = null;
    }

    /**
     * Returns true at once when a cached file for the URL's MD5 exists. Otherwise it downloads
     * with Fhttp.HttpBytes and writes the bytes under that name, and an IOException yields false.
     * LoadImage ignores the result.
     */
    private boolean httpLoadToFile(String url) {
        boolean result = false;

        if (TextUtils.isEmpty(url)) return result;

        String md5 = StringUtils.MD5(url);
        File file = new File(getmCacheFile(), md5);
        if (file.exists()) {
            result = true;
            return result;
        }

        try {
            byte[] bytes = Fhttp.HttpBytes(url);

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            fileOutputStream.close();

            result = true;
        } catch (IOException e) {
            result = false;
        }

        return result;
    }


    /**
     * Lazily builds the "image" folder under external storage and caches it in mCacheFile. A
     * failed mkdirs is only logged, and the File is still returned and cached.
     */
    private File getmCacheFile() {
        File result = null;

        if (mCacheFile == null) {

            File cacheDir = Environment.getExternalStorageDirectory();
            result = new File(cacheDir, "image");

            if (!result.exists()) {
                boolean mkdirs = result.mkdirs();

                if (!mkdirs) {
                    Log.e(TAG, "缓存文件夹建立错误");
                }
            }

            mCacheFile = result;
        } else {
            result = mCacheFile;
        }

        return result;
    }

    /**
     * Copies the cached file to a sibling named with "_change" in 1024-byte chunks. Wherever the
     * bytes 0x21, 0xf9, 0x04 occur, it sets the byte at offset 4 from that sequence's start to
     * 0x0a, then deletes the original and renames the copy into its place.
     */
    public void repairData() throws Exception {
        if (TextUtils.isEmpty(url)) return;

        String urlMD5 = StringUtils.MD5(url);

        File file = new File(getmCacheFile(), urlMD5);
        File file_change = new File(getmCacheFile(), urlMD5 + "_change");
        FileInputStream in = null;
        FileOutputStream out = null;
        boolean isExc = false;
        try {

            try {
                in = new FileInputStream(file);
                out = new FileOutputStream(file_change);
                int value;
                byte[] bt = new byte[1024];
                while ((value = in.read(bt)) != -1) {

                    // Chunks of 5 bytes or fewer are copied unchanged. The scan stops 10 bytes
                    // before the chunk's end, so idx + 4 stays inside the bytes read; a sequence
                    // in that tail or split across chunks is left as is.
                    if (value > 5) {
                        for (int idx = 0; idx < value - 10; idx++) {
                            if (bt[idx] == 0x21 && bt[idx + 1] == (byte) 0xf9 && bt[idx + 2] == 0x04) {
                                bt[idx + 4] = 0x0a;
                            }
                        }
                    }
                    out.write(bt, 0, value);
                }
            } catch (FileNotFoundException e) {
                isExc = true;
                throw new Exception(e.toString());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        throw new Exception(e.toString());
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                throw new Exception(e.toString());
                            }
                        }
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        throw new Exception(e.toString());
                    }
                }
            }

            // The swap happens only when opening the files raised no FileNotFoundException. The
            // delete and rename results are only logged.
            if (!isExc) {
                boolean delete = file.delete();
                boolean b = file_change.renameTo(file);

                Log.i(TAG, "fileName:" + urlMD5 + "\tdelete:" + delete + "\trenameTo:" + b);
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Decodes the bundled placeholder on the caller's thread and requests a redraw right away.
     */
    private void loadSmallImageView() {
        mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_def);
        setImageAttr();
        handler.sendEmptyMessage(DRAW_BITMAP);
    }
}
