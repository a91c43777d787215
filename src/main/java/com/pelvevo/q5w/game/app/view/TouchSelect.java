/*
 * Vertical picker that lists mDatas in rows of height / showNumber pixels, highlights the row
 * inside a centre band drawn between two lines, and scrolls with a drag. mTop is the list's
 * resting offset and mTouchMoveY the live drag offset. On release, mTop is recomputed from mSelect
 * so the selected row snaps back into the band. The first draw places the row given to setDefault
 * in the band, and later draws update mSelect to whichever row lies in the band.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.util.ArrayList;

public class TouchSelect extends View {
    public static final String TAG = "TouchSelect";
    private float mDownY;
    private ArrayList<String> mDatas;
    private Paint mPaint;
    private int mSelect;
    private float mTextH;
    private int textPap;
    private boolean defaultDraw;
    private int height;
    private int width;
    private int mTouchMoveY;
    /**
     * Resting baseline offset of the first row, set by mDrawDefault and on release.
     */
    private int mTop;
    /**
     * Rows visible at once; 3 rows in a 300 px view gives rows 100 px tall.
     */
    private int showNumber;

    public TouchSelect(Context context) {
        this(context, null);
    }

    public TouchSelect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        showNumber = 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mDatas == null) {
            Log.e(TAG, "View is Not Show Data");
            return;
        }

        width = getWidth();
        height = getHeight();
        textPap = (height) / showNumber;

        // The band spans one row: with height 300 and 100 px rows, the lines sit at 100 and 200.
        int topLine = (height - textPap) / 2;
        int bottomLine = (height + textPap) / 2;

        // Text size is 0.382 of the row height, e.g. 38.2 px for a 100 px row.
        mPaint.setTextSize(0.382f * textPap);

        mTextH = Math.abs(mPaint.ascent() + mPaint.descent());

        // Half the row height plus half the text height puts the baseline so the text sits
        // vertically centred in its row.
        float downMove = (textPap + mTextH) / 2;

        for (int idx = 0; idx < mDatas.size(); idx++) {
            float top = mTop + textPap * idx + downMove + mTouchMoveY;

            if (top > -textPap && top < width) {
                String itemData = mDatas.get(idx);
                float dataWidth = mPaint.measureText(itemData);

                // A row counts as selected when its baseline falls within the band shifted down by
                // half the text height. mSelect is written only once defaultDraw is set, so
                // setDefault's value survives the first draw.
                if (top > topLine + mTextH / 2 && top < bottomLine + mTextH / 2) {
                    mPaint.setColor(0xFF6BBD03);
                    if (defaultDraw) {
                        mSelect = idx;
                    }
                } else {
                    mPaint.setColor(0xFFEEEEEE);
                }

                canvas.drawText(itemData, (width - dataWidth) / 2, top, mPaint);
            }
        }

        mPaint.setColor(0xFF6BBD03);
        mPaint.setStrokeWidth(UiUtils.dp2px(1));

        canvas.drawLine(0, topLine, width, topLine, mPaint);
        canvas.drawLine(0, bottomLine, width, bottomLine, mPaint);

        // Acts once: it aligns the chosen row and requests a second draw.
        mDrawDefault();
    }

    private void mDrawDefault() {
        if (!defaultDraw) {
            defaultDraw = true;
            float small = (height - mTextH) / 2 + mTextH;
            mTouchMoveY = 0;
            // For example, height 300, 100 px rows, text height 28 and mSelect 2 give small = 164,
            // mTop = 164 - (200 + 64) = -100, and row 2's baseline at 164, inside the 114–214
            // band.
            mTop = (int) (small - (mSelect * textPap + (textPap + mTextH) / 2 + mTouchMoveY));
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes every event, so children never see them. The drag offset is measured from the
        // down position.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mTouchMoveY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getY();
                mTouchMoveY = (int) (moveY - mDownY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                float small = (height - mTextH) / 2 + mTextH;
                mTouchMoveY = 0;
                // Same formula as mDrawDefault, so the row last seen in the band is re-centred and
                // the drag offset is dropped.
                mTop = (int) (small - (mSelect * textPap + (textPap + mTextH) / 2 + mTouchMoveY));
                invalidate();
                break;
        }
        return true;
    }

    public void setDefault(int selectIdx) {
        // Takes effect on the first draw only; after that onDraw overwrites mSelect, and no redraw
        // is requested here.
        mSelect = selectIdx;
    }

    public int getmSelect() {
        return mSelect;
    }

    public void setmDatas(ArrayList<String> mDatas) {
        // Keeps the list itself and does not invalidate; onDraw draws nothing while the list is
        // null.
        this.mDatas = mDatas;
    }
}
