/*
 * Draws a horizontal row of mSum small dots centered in the view, as a position indicator. The dot
 * at index mSelect is painted white and the rest gray. setSum and setSelect change what is drawn,
 * and onSizeChanged supplies the center point.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevo.q5w.game.app.utils.UiUtils;

public class ItemLoop extends View {
    private int mWidth;
    private int mHeight;

    private int ovalSize = UiUtils.dp2px(5);
    private int par = UiUtils.dp2px(10);

    private int mSum;
    private int mSelect;
    private Paint mPaint = new Paint();

    public ItemLoop(Context context) {
        this(context,null);
    }

    public ItemLoop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemLoop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the size is stored, which is the center point that onDraw uses.
        mWidth = w/2;
        mHeight = h/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Left edge of the first dot. Example: center 100, two 10 px dots with 20 px spacing gives
        // 100 - 10 - 10 = 80, so the dots span 80 to 90 and 110 to 120.
        double firstW = mWidth - (mSum / 2)*ovalSize - (mSum - 1)*.5 * par;


        RectF rectF = new RectF();
        for (int i = 0; i < mSum; i++) {
            // An mSelect outside 0..mSum-1 leaves every dot gray.
            if(mSelect == i){
                mPaint.setColor(Color.WHITE);
            }else{
                mPaint.setColor(Color.GRAY);
            }
            rectF.set(((int) firstW) + (ovalSize + par) * i, mHeight - ovalSize / 2,
                    ((int) firstW) + (ovalSize + par) * i + ovalSize, mHeight + ovalSize / 2);
            canvas.drawOval(rectF, mPaint);
        }
    }

    /**
     * Uses invalidate, so it must be called on the UI thread.
     */
    public void setSum(int sum) {
        mSum = sum;
        invalidate();
    }

    /**
     * Uses postInvalidate, so other threads may call it.
     */
    public void setSelect(int select) {
        mSelect = select;
        postInvalidate();
    }
}
