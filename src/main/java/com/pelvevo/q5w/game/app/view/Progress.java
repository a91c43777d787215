/*
 * Horizontal bar that shows a fraction mPro split into two colors, or runs an animation with a
 * segment sliding across while isAnim is set. Colors come from the Progress_Theme attributes, and
 * onSizeChanged sets the stroke to the full view height. The animation continues by posting an
 * invalidate after each frame.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevo.q5w.game.app.R;

public class Progress extends View {
    private static final String TAG = "Progress";

    public boolean isAnim;
    public int mColor;
    public int mSubColor;
    public Paint mPaint;
    public int mSseek;
    public float mPro;

    private float mWidth;
    private float mHeight;

    public Progress(final Context context) {
        this(context, null);
    }

    public Progress(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Progress(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 is the main color and index 1 the secondary one, defaulting to rgb(0,150,136)
        // and rgb(215,215,215).
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Progress_Theme);
        mColor = array.getColor(0, Color.rgb(0, 150, 136));
        mSubColor = array.getColor(1, Color.rgb(215, 215, 215));
        array.recycle();
        mPaint = new Paint();
        mPro = 0F;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        // A stroke as thick as the view, drawn along the middle line, fills the whole height;
        // mHeight holds that middle y, not the height.
        mPaint.setStrokeWidth(h);
        mHeight = h / 2;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (isAnim) {

            float width = mWidth * 0.2F;

            mPaint.setColor(mColor);
            canvas.drawLine(0, mHeight, mWidth, mHeight, mPaint);

            mPaint.setColor(mSubColor);
            canvas.drawLine(mSseek, mHeight, mSseek + width, mHeight, mPaint);
            // The segment is 20% of the width and moves 10 px per frame. After passing the right
            // edge it restarts one segment width left of the view.
            mSseek += 10;

            if (mSseek > mWidth)
                mSseek = (int) (-width);

            // Each frame schedules the next after (long) 16.67 = 16 ms. Once isAnim is cleared,
            // the next onDraw takes the other branch and posts nothing.
            postDelayed(() -> invalidate(), (long) ((1.0 / 60) * 1000));


        } else {
            // For example, width 300 and mPro 0.4 draw 120 px in the main color and the rest in
            // the secondary color.
            float len = mWidth * mPro;

            mPaint.setColor(mColor);
            canvas.drawLine(0, mHeight, len, mHeight, mPaint);

            mPaint.setColor(mSubColor);
            canvas.drawLine(len, mHeight, mWidth, mHeight, mPaint);
        }
    }

    public void SetPro(final float pro) {
        mPro = pro;
        invalidate();
    }

    public void StartAnim() {
        // Only the first call requests a redraw; later calls while animating change nothing.
        if (isAnim == false) {
            isAnim = true;
            invalidate();
        }


    }

    public void StopAnim() {
        // Does not invalidate; the bar switches to the mPro display on the redraw that onDraw has
        // already posted.
        isAnim = false;
    }
}
