/*
 * Shows a cached image that may be an animated Movie. When upLoadStorage runs, a file whose Movie
 * lasts over 200 ms gets a 100 ms RxJava interval that renders each frame into a fresh bitmap; any
 * other file is shown as a zoomed static bitmap. Focus drives playback: gaining focus starts the
 * interval, and a tick without focus draws a white triangle over the frame and stops it. The
 * interval thread and onDraw share mBitmap under the view's monitor.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ImageReends extends UrlView {
    private static final String TAG = "ImageReends";
    private Movie movie;
    private Subscription subscribe;
    private boolean hasFocus;
    private int dip;

    /**
     * Runs on the interval's thread each tick, and aLong counts ticks, so the time is aLong * 100
     * ms wrapped by the duration; tick 37 of a 1500 ms movie gives 3700 % 1500 = 700. The interval
     * only starts when the duration is above 200, so the modulo never divides by zero.
     */
    Action1<Long> onNext = new Action1<Long>() {
        @Override
        public void call(Long aLong) {
            long now = aLong * 100;
            long mod = now % movie.duration();
            movie.setTime((int) mod);
            Bitmap bitmap = null;
            if (mBitmap != null)
                bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                movie.draw(canvas, 0, 0, mPaint);
                // Each axis is stretched on its own; a 300 px wide frame in a 600 px view scales
                // by 600 / 300.5, about 1.997.
                matrix.setScale(mWidth / (mBitmap.getWidth() + 0.5f),
                        mHeight / (mBitmap.getHeight() + 0.5f));

                if(!hasFocus) {
                    Path mPath = new Path();
                    mPath.moveTo(dip * 2, dip * 2);
                    mPath.lineTo(dip * 2, dip * 6);
                    mPath.lineTo(dip * 4, dip * 4);
                    mPath.close();
                    mPaint.setColor(Color.WHITE);
                    canvas.drawPath(mPath, mPaint);
                    // The triangle goes into this frame before it is published, so the stopped
                    // view keeps showing it.
                    clearObservable();
                }

                // Swapping under the view's lock keeps onDraw from copying mBitmap while it is
                // being recycled.
                synchronized (ImageReends.this) {
                    if (!mBitmap.isRecycled()) mBitmap.recycle();
                    mBitmap = bitmap;
                }
                postInvalidate();
            }


        }
    };

    public ImageReends(Context context) {
        this(context, null);
    }

    public ImageReends(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageReends(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setView();
        // Without this, requestFocusFromTouch in the click wrapper could not give the view focus.
        setFocusableInTouchMode(true);
        dip = UiUtils.dp2px(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to 1.382 times the offered width whatever the height spec says; 1000 px
        // wide gives 1382 px tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * 1.382f), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            try {
                Bitmap bitmap;
                synchronized (this) {
                    // Because the copy is made under the lock, the interval thread can recycle
                    // mBitmap right afterwards without affecting this draw; exceptions from
                    // copying or drawing are ignored.
                    bitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                canvas.drawBitmap(bitmap, matrix, mPaint);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void upLoadStorage() {
        if (urlMD5 != null) {
            File file = new File(getmCacheFile(), urlMD5);
            movie = Movie.decodeFile(file.getAbsolutePath());
            // A file that doesn't decode as a Movie, or a Movie of 200 ms or less, takes the
            // static path.
            if (movie == null || movie.duration() <= 200) {
                mBitmap = zoom(mWidth, mHeight);
                if (mBitmap != null)
                    matrix.setScale(mWidth / (mBitmap.getWidth() + 0.5f),
                            mHeight / (mBitmap.getHeight() + 0.5f));
            } else {
                mBitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                addObservable();
            }
            postInvalidate();
        }
    }

    @Override
    protected void clearView() {
        clearObservable();
    }

    private void clearObservable() {
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
    }

    public void repairData() throws Exception{
        File file = new File(getmCacheFile(), urlMD5);
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean isExc = false;
        // Output goes to a sibling file with a _change suffix, which then replaces the original by
        // delete and rename; both results are only logged.
        File file1 = new File(getmCacheFile(), urlMD5 + "_change");
        try {
            fileInputStream = new FileInputStream(file);
            fileOutputStream = new FileOutputStream(file1);
            byte[] buffer = new byte[1024];
            int z;
            while ((z = fileInputStream.read(buffer)) != -1) {
                // Each 1024-byte chunk is patched on its own, so a marker split across two reads
                // is left unchanged, and the scan stops 10 bytes before the chunk's end.
                if (z > 5) {
                    // Sets the delay byte of each GIF graphic control extension (0x21 0xF9 0x04) to 10
                    for (int i = 0; i < z - 10; i++) {
                        byte first = buffer[i];
                        byte second = buffer[i + 1];
                        byte third = buffer[i + 2];
                        if (first == 33 && second == -7 && third == 4) {
                            buffer[i + 4] = 10;
                        }
                    }
                }
                fileOutputStream.write(buffer, 0, z);
            }
        } catch (FileNotFoundException e) {
            throw new Exception(e.toString());
        } finally {
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                throw new Exception(e.toString());
            } finally {

                try {
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                } catch (IOException e) {
                    throw new Exception(e.toString());
                }
            }
        }

        if (!isExc) {
            boolean delete = file.delete();
            boolean renameTo = file1.renameTo(file);
            Log.i(TAG, "fileName:" + urlMD5 + "\tdelete:" + delete + "\trenameTo:" + renameTo);
        }
    }

    private synchronized void addObservable() {
        // The guard keeps repeated focus gains from stacking intervals and starts none for static
        // files.
        if ((subscribe == null || subscribe.isUnsubscribed())
                && movie != null
                && movie.duration() > 200) {
            subscribe = Observable.interval(100, TimeUnit.MILLISECONDS)
                    .subscribe(onNext);
        }
    }

    private void setView() {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                hasFocus = b;
                if (b) {
                    addObservable();
                }
            }
        });
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an animation, a click while it plays stops it by clearing focus and then
                // delivers the click; a click while stopped only requests focus, which restarts
                // playback through the focus listener. Static images pass clicks straight through.
                if (movie != null && movie.duration() > 200) {
                    if (subscribe != null && !subscribe.isUnsubscribed()) {
                        clearFocus();
                        l.onClick(ImageReends.this);
                    } else {
                        requestFocusFromTouch();
                    }
                } else {
                    l.onClick(ImageReends.this);
                }

            }
        });
    }
}
