/*
 * Draws a row of mMaxNumber star icons across the view and hides everything right of mPre times
 * the width, giving a partial rating bar. Each onDraw decodes the star resource, scales it to fit
 * one slot, draws the row into an offscreen bitmap, clears the right-hand part with a CLEAR
 * xfermode, and copies the result onto the canvas.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.utils.UiUtils;

public class StartPre extends View {

    private Paint mPaint;

    /**
     * Number of slots. setMax changes it without requesting a redraw, unlike setPre.
     */
    private int mMaxNumber = 5;

    /**
     * Fraction of the width left visible, 0.8 by default.
     */
    private float mPre = 0.8f;

    public StartPre(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        setLayerType(LAYER_TYPE_SOFTWARE,mPaint);
    }

    public StartPre(Context context) {
        this(context, null);
    }

    public StartPre(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas bitMapCanvas = new Canvas(bitmap);

        Bitmap source = BitmapFactory.decodeResource(getResources(), R.mipmap.starry);

        float picWidth = source.getWidth() + 0.5f + UiUtils.dp2px(5);
        float picHeight = source.getHeight() + 0.5f;
        // For example, width 500 with 5 slots gives singleWidth 100.1. The icon, with 5 dp of
        // padding counted into its width, is fitted by the smaller of the slot-width and height
        // ratios.
        float singleWidth = (width + 0.5f) / mMaxNumber;

        float scaleX = singleWidth / picWidth;
        float scaleY = height / picHeight;

        float scale = (scaleX < scaleY) ? scaleX : scaleY;
        Matrix matrix = new Matrix();
        matrix.setScale(scale,scale);

        float startX = (singleWidth - picWidth * scale) / 2;

        mPaint.setColor(Color.BLACK);

        float transX = 0;
        for (int idx = 0; idx < mMaxNumber; idx++) {
            // postTranslate accumulates, so the first step moves by startX to centre the icon in
            // slot 0, and each later step moves by one slot width.
            transX = (idx == 0) ? startX : singleWidth;

            matrix.postTranslate(transX, 0);
            bitMapCanvas.drawBitmap(source, matrix, mPaint);
        }

        source.recycle();

        mPaint.setColor(Color.BLACK);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR erases pixels from mPre * width to the right edge; 0.8 of a 500 px view leaves 400
        // px of stars.
        bitMapCanvas.drawRect(width * mPre, 0, width, height, mPaint);

        // The xfermode is removed so the final copy onto the view's canvas draws normally.
        mPaint.setXfermode(null);
        mPaint.setColor(Color.BLACK);
        canvas.drawBitmap(bitmap, 0, 0, mPaint);

        bitmap.recycle();
    }

    /**
     * 设置最大的星星数
     *
     * @param count int
     */

    public void setMax(int count) {
        mMaxNumber = count;
    }

    /**
     * 百分比设置星星占百分之多少
     *
     * @param pre 比例
     */

    public void setPre(float pre) {
        mPre = pre;
        invalidate();
    }
}
