package com.pelvevo.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 圆形头像，图片从网址取；可在右上角画签到红点。setUrl/reload 会阻塞下载，须在工作线程调用。
 */
public class RoundImageView extends ImageView {
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private volatile boolean redPoint;
    private String url;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint.setColor(0xffff3b30);
    }

    public void setUrl(String url) {
        this.url = url;
        final Bitmap bitmap = load(url);
        if (bitmap != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(bitmap);
                }
            });
        }
    }

    /** 重新下载当前网址的图片(头像更换后) */
    public void reload() {
        if (url != null) {
            setUrl(url);
        }
    }

    public void redPoint(boolean show) {
        redPoint = show;
        postInvalidate();
    }

    public boolean redPoint() {
        return redPoint;
    }

    private static Bitmap load(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(9000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (redPoint) {
            canvas.drawCircle(getWidth() - r / 4, r / 4, r / 5, pointPaint);
        }
    }
}
