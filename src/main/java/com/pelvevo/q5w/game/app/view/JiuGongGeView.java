/*
 * Lays out up to eight labels in a three-by-three grid and reports which cell the last touch
 * landed in. Each label can carry a small colored badge. setmList supplies the items. onDraw
 * centers the rows, truncates long labels, draws badges through drawTag and rebuilds the hit
 * rectangles on every pass. dispatchTouchEvent records the latest touch point, and getSelectInd
 * matches it against the rectangles from the most recent draw.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.util.ArrayList;

public class JiuGongGeView extends View {

    private static final String TAG = "JiuGongGeView";
    private final Paint mPaint;
    private ArrayList<CLassStyle> mList;
    private RectF mOval;
    private Path mPath;
    private float mFontSize;
    private int mHeight;
    private int mWidth;
    private Paint.FontMetrics mMetrics;
    private float mTouchX;
    private float mTouchY;

    /**
     * Hit areas rebuilt by every onDraw, one per drawn cell in item order, each tagged with the
     * item index that getSelectInd returns.
     */
    private ArrayList<RectSele> rects = new ArrayList<>();
    private float mDen;
    /**
     * Radius of the marker dots, and times three the size unit of the badge.
     */
    private final int mRadius;

    /**
     * Axis-aligned hit box in untranslated view coordinates; ind is set through the chained
     * ind(int) call after construction.
     */
    private static class RectSele {
        float top, bottom, left, right;
        int ind;

        public RectSele(float left, float top, float right, float bottom) {
            this.top = top;
            this.left = left;
            this.right = right;
            this.bottom = bottom;
        }

        public RectSele ind(int ind) {
            this.ind = ind;
            return this;
        }
    }

    public JiuGongGeView(Context context) {
        super(context);

        DisplayMetrics metrics = new DisplayMetrics();

        mDen = context.getResources().getDisplayMetrics().density;

        mPaint = new Paint();
        mPaint.setColor(0xff666666);
        mPaint.setTextSize(mFontSize = dp2px(13));
        mPaint.setAntiAlias(true);
        mPath = new Path();
        mOval = new RectF(0, 0, 0, 0);
        mMetrics = new Paint.FontMetrics();
        mRadius = UiUtils.dp2px(2);
    }

    /**
     * The list must be set before the view is drawn, since onDraw reads its size without a null
     * check. It is kept by reference, so later edits by the caller appear on the next redraw.
     */
    public void setmList(ArrayList<CLassStyle> mList) {
        this.mList = mList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = ((View) getParent()).getHeight();
        int measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The size is stored in mFontSize as well, because onDraw reapplies it before each cell; no
     * redraw is requested here.
     */
    public void setFontSize(float size) {
        mPaint.setTextSize(mFontSize = size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mHeight = getHeight();
        mWidth = getWidth();
        int oneWidth = mWidth / 3;
        int oneHeight = mHeight / 3;
        rects.clear();
        mPaint.getFontMetrics(mMetrics);
        // Ascent is negative in font metrics, so this value is negative, about minus one line
        // height; subtracting it below moves the origin further down.
        float fontHeight = mMetrics.ascent - mMetrics.descent - mMetrics.leading;
        // Dividing by 3.1 rather than 3 maps 1 to 3 items to 0, 4 to 6 to 1, and 7 or more to 2 or
        // higher. For example, 6 / 3.1 = 1.93 gives 1, where 6 / 3 would give 2.
        int line = (int) (mList.size() / 3.1f);
        float tranY;
        int tY;
        // tY is the band the rows are centered in: the full height for one row, two thirds for two
        // rows, one cell height for three rows.
        if (line == 0)
            tY = mHeight;
        else if (line == 1) {
            tY = (int) (mHeight / 1.5d);
        } else tY = mHeight / 3;

        tranY = (tY - fontHeight) / 2;
        // Shifts all later drawing, so y below is a baseline offset from tranY; the hit rectangles
        // are stored without this shift and get their own per-case offsets further down.
        canvas.translate(0, tranY);
        for (int i = 0; i < mList.size(); i++) {
            // drawTag leaves a smaller text size on the paint, so the label size is restored
            // before every cell.
            mPaint.setTextSize(mFontSize);
            int y = i / 3 * (oneHeight);
            int x = i % 3 * oneWidth;
            // Index 8 shows no label. It records a hit box with index 8 and draws three dots, each
            // two radii wide and four radii apart; the break leaves any later items undrawn.
            if (i == 8) {
                // the ninth cell shows a "more" marker of three dots
                y += fontHeight / 2;
                final RectSele rect = new RectSele(x, y, x + oneWidth, y + oneHeight);
                rects.add(rect.ind(8));
                for (int ind = 0; ind < 3; ind++) {
                    mOval.left = x + mRadius * ind * 4;
                    mOval.top = y - mRadius;
                    mOval.right = x + mRadius * 2 + mRadius * ind * 4;
                    mOval.bottom = y + mRadius;
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawOval(mOval, mPaint);
                }

                break;
            } else {

                String text = mList.get(i).mClassName;
                float textWidth = mPaint.measureText(text);
                // For a label wider than a cell, the loop finds the first prefix length whose
                // width exceeds the cell. If that length is above 5, the label is cut four
                // characters before it and the suffix is added, so an overflow at 10 characters
                // keeps 6. A label that overflows within 5 characters is drawn untrimmed.
                if (oneWidth < textWidth) {
                    for (int leng = 0; leng < text.length(); leng++) {
                        if (mPaint.measureText(text, 0, leng) > oneWidth) {
                            if (leng > 5) {
                                text = text.substring(0, leng - 4) + "。。。";
                            }
                            break;
                        }
                    }
                }

                canvas.drawText(text, x, y, mPaint);
                // The badge starts at the right end of the drawn text and its bottom sits one line
                // height above the baseline, so it lands at the label's top right.
                if (!TextUtils.isEmpty(mList.get(i).mTag)) {
                    textWidth = mPaint.measureText(text);
                    drawTag(canvas, (int) (x + textWidth), (int) (y + fontHeight), mList.get(i));
                }

                RectSele rectSele = null;
                // With one row the hit box spans one cell height below y; with two rows, half a
                // cell below; with three or more, the cell itself. For example, with oneHeight 100
                // and one row, item 0 gets top 100 and bottom 200.
                if (line == 0) {
                    rectSele = new RectSele(x, y + (oneHeight), x + oneWidth, y + (oneHeight) * 2);
                } else if (line == 1) {
                    rectSele = new RectSele(x, y + ((oneHeight) / 2), x + oneWidth, y + ((oneHeight) / 2) + oneHeight);
                } else
                    rectSele = new RectSele(x, y, x + oneWidth, y + oneHeight);
                rects.add(rectSele.ind(i));
            }
        }
    }

    /**
     * The badge path runs a line r1 to the right, then a 270-degree counter-clockwise arc from the
     * bottom of a circle of diameter 2·r1 through its right, top and left points, then a line down
     * to the start, giving a round badge with a square bottom-left corner. It is filled red for
     * RED_WRITE and yellow otherwise; only the paint color is restored afterwards.
     */
    private void drawTag(Canvas canvas, int tagX, int tagY, CLassStyle tag) {
        int color = mPaint.getColor();
        mPath.reset();
        mPath.moveTo(tagX, tagY);
        int mRadius1 = mRadius * 3;
        mPath.rLineTo(mRadius1, 0);

        mOval.left = tagX;
        mOval.right = tagX + mRadius1 * 2;
        mOval.top = tagY - mRadius1 * 2;
        mOval.bottom = tagY;
        mPath.arcTo(mOval, 90F, -270F);
        mPath.rLineTo(0, mRadius1);
        if (tag.mStyle == CLassStyle.RED_WRITE) {
            mPaint.setColor(Color.RED);
        } else mPaint.setColor(Color.YELLOW);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, mPaint);

        mPaint.setColor(Color.WHITE);
        // For example, with mRadius 4 px, r1 is 12, the badge spans 24 px and the text size is
        // dp2px(7).
        mPaint.setTextSize(dp2px((int) (mRadius1*0.6F)));
        mPaint.getFontMetrics(mMetrics);
        float width = mPaint.measureText(tag.mTag);
        float x = tagX - width / 2 + mRadius1;
        // Puts the text's vertical middle on the circle's center at tagY - r1 by shifting the
        // baseline by half of ascent and descent.
        float y = tagY - mMetrics.ascent / 2 - mRadius1 - mMetrics.descent / 2;
        canvas.drawText(tag.mTag, x, y, mPaint);
        mPaint.setColor(color);
    }

    /**
     * Uses the density read in the constructor; any fractional pixel is truncated.
     */
    private int dp2px(int size) {
        return (int) (size * mDen);
    }

    /**
     * Gives -1 when the point is outside the view, lies on a box edge (all comparisons are strict)
     * or falls in no box.
     */
    public int getSelectInd() {
        if (mTouchX > 0 && mTouchX < mWidth && mTouchY > 0 && mTouchY < mHeight)
            for (int i = 0; i < rects.size(); i++) {
                RectSele rect = rects.get(i);
                if (mTouchX > rect.left && mTouchX < rect.right && mTouchY > rect.top && mTouchY < rect.bottom) {
                    return rect.ind;
                }
            }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        return super.dispatchTouchEvent(event);
    }

    /**
     * Item model: a label plus an optional tag text and style; a null or empty tag draws no badge.
     */
    public static class CLassStyle {
        public static final int RED_WRITE = 1;
        public static final int YELLO_WRITE = 2;

        private String mClassName;
        private String mTag;
        private int mStyle;

        public CLassStyle(String className) {
            this.mClassName = className;
        }

        /**
         * Shorthand for setTag with RED_WRITE.
         */
        public CLassStyle setmTag(String mTag) {
            return setTag(mTag, RED_WRITE);

        }

        public CLassStyle setTag(String mTag, int mStyle) {
            this.mTag = mTag;
            this.mStyle = mStyle;
            return this;
        }
    }
}
