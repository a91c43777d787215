/*
 * Renders a pill-shaped box with a border that shows either a percentage bar or centered text.
 * Each onDraw builds a fresh off-screen bitmap in createBitmap, recycling the previous one, then
 * draws it. setPre and setText switch the mode through drawWhat and request a redraw. layout
 * supplies the bitmap size, so drawing needs a prior layout with nonzero width and height.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevo.q5w.game.app.utils.UiUtils;

public class PreTextView extends View {
    private float mPre = 0.45f;
    private int[] colors = new int[]{0xFFFFFFFF, 0xFF6BBD03, 0xFF6BBD03};
    private Paint paint = new Paint();
    /**
     * Holds the DRAW_PRE and DRAW_TEXT bit flags. The setters assign rather than combine, so one
     * mode is active at a time, with text as the default.
     */
    private int drawWhat = 2;

    private static final int DRAW_PRE = 1;
    private static final int DRAW_TEXT = 2;
    private PorterDuffXfermode SRC_ATOP = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private PorterDuffXfermode DST_IN = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private int width;
    private int height;
    private int storkeWidth;
    private String text;
    private Bitmap bitmap;

    public PreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Renders this view in software, so the PorterDuff transfer modes in createBitmap are
            // applied by the software canvas.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }
        storkeWidth = UiUtils.dp2px(1);
        paint.setAntiAlias(true);
    }

    public PreTextView(Context context) {
        this(context, null);
    }

    public PreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        width = r - l;
        height = b - t;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = createBitmap();
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    private Bitmap createBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        Bitmap source = (bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        Canvas canvas = new Canvas(source);
        RectF rect = new RectF(0, 0, width, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colors[0]);
        // A corner radius equal to the height gives fully rounded ends; this white shape is the
        // base that later SRC_ATOP draws are confined to.
        canvas.drawRoundRect(rect, height, height, paint);
        if ((drawWhat & DRAW_PRE) != 0) {
            paint.setColor(colors[1]);
            // SRC_ATOP paints only where the capsule already has pixels, so the fill keeps the
            // rounded ends. For example, width 200 and mPre 0.45 fill 90 px and show 45%.
            paint.setXfermode(SRC_ATOP);
            canvas.drawRect(0, 0, width * mPre, height, paint);
            paint.setXfermode(null);
            // percentage text drawn in inverted color over the filled part
            Bitmap fontBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
            // Text goes on a transparent layer in green, then a white rect in SRC_ATOP recolors
            // only the text pixels inside the filled span; the layer is then composited onto the
            // bar.
            Canvas fontCanvas = new Canvas(fontBitmap);
            int pre = (int) (mPre * 100);
            paint.setColor(colors[1]);
            drawText(fontCanvas, pre + "%");
            paint.setColor(colors[0]);
            paint.setXfermode(SRC_ATOP);
            fontCanvas.drawRect(0, 0, width * mPre, height, paint);
            paint.setXfermode(null);
            fontCanvas.save();
            canvas.drawBitmap(fontBitmap, 0, 0, paint);
            fontBitmap.recycle();
        } else if ((drawWhat & DRAW_TEXT) != 0) {
            paint.setColor(colors[1]);
            drawText(canvas, text);
        }
        paint.setStrokeWidth(storkeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colors[2]);
        int offHalf = storkeWidth / 2;
        // Inset by half the stroke width so the border line stays fully inside the bitmap.
        rect.set(offHalf, offHalf, width - offHalf, this.height - offHalf);
        canvas.drawRoundRect(rect, height, this.height, paint);
        canvas.save();
        return bitmap;
    }

    private void drawText(Canvas canvas, String text) {
        if (!TextUtils.isEmpty(text)) {
            // Text size is 0.618 of the view height, so height 40 gives 24.72. Ascent is negative,
            // so subtracting ascent plus descent centers the glyphs vertically.
            paint.setTextSize((float) (height * 0.618));
            float textWidth = paint.measureText(text);
            float textHeight = paint.ascent() + paint.descent();
            float x = (width - textWidth) / 2;
            float y = (height - textHeight) / 2;
            canvas.drawText(text, x, y, paint);
        }
    }


    public void setPre(final float pre) {
        // Values outside 0 to 1 become 0 rather than the nearest bound, so 1.2 shows 0%.
        mPre = pre > 1 || pre < 0 ? 0 : pre;
        drawWhat = 1;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        drawWhat = 2;
        invalidate();
    }

    /**
     * Returns the percentage string in bar mode, otherwise the stored text, which may be null.
     */
    public String getText() {
        String text = "";
        if ((drawWhat & DRAW_PRE) != 0) {
            int pre = (int) (mPre * 100);
            text = pre + "%";
        } else {
            text = this.text;
        }
        return text;
    }
}
