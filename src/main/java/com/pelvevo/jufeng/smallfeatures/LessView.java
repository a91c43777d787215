package com.pelvevo.jufeng.smallfeatures;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 小箭头（"<" 形）：用 setColor 设线色，用 setRotation 转向。
 */
public class LessView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LessView(Context context) {
        this(context, null);
    }

    public LessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        mPaint.setStrokeWidth(Math.max(1f, Math.min(w, h) / 8f));
        mPath.reset();
        mPath.moveTo(w * 0.65f, h * 0.25f);
        mPath.lineTo(w * 0.35f, h * 0.5f);
        mPath.lineTo(w * 0.65f, h * 0.75f);
        canvas.drawPath(mPath, mPaint);
    }
}
