/*
 * Draws a floating, draggable menu button: closed, it is an mSize square showing the menu icon
 * inside a white circle; open, it is a white pill holding four mSize-wide icon slots, three of
 * them labelled. dispatchTouchEvent moves the view with layout while a finger drags it. A quick
 * tap toggles between closed and open and reports the tapped slot to Listen, and any other release
 * snaps the view closed to the parent's right edge. onDraw derives the open or closed state from
 * whether the current width equals the height, so the size layout gives decides what is drawn.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.UiUtils;

public class H5TouchMove extends View {
    /**
     * Bit flags tested with &; state holds exactly one of them at a time.
     */
    private static final int STATE_OPEN = 1;
    private static final int STATE_CLOSE = 2;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final String TAG = "H5TouchMove";
    private Paint mPaint;
    /**
     * Drawable ids in pairs; only the even entries are drawn when open (share, send to desktop,
     * exit, more), and the last entry is the closed menu icon.
     */
    private int[] mSrc;
    private String[] mText;
    private int mTextSize;
    private RectF rect;
    private int mLOR;
    /**
     * downX/downY are the press point inside the view, used as the drag offset; the raw pair is
     * the press point on screen, used for tap detection.
     */
    private float downX, downY, downRawX, downRawY;
    private long mDownTime;
    private Matrix matrix;
    /**
     * Side of one square slot in pixels; also the closed size and the base of the corner radius.
     */
    private float mSize;
    private Listen listen;
    private int state = STATE_CLOSE;


    public H5TouchMove(Context context) {
        this(context, null);
    }

    public H5TouchMove(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5TouchMove(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        matrix = new Matrix();
        rect = new RectF();
        mSrc = new int[]{R.mipmap.h5_share, R.mipmap.h5_share,
                R.mipmap.h5_send_desktop, R.mipmap.h5_send_desktop,
                R.mipmap.h5_exit, R.mipmap.h5_exit,
                R.mipmap.h5_menu_more, R.mipmap.h5_menu};
        mText = new String[]{"分享", "发送桌面", "退出"};
        // A 40dp slot with labels at 20% of it, so mTextSize is dp2px(8).
        int size = 40;
        mSize = UiUtils.dp2px(size);
        mTextSize = UiUtils.dp2px((int) (size * 0.20f));
        mLOR = LEFT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int menuW = getWidth();
        int menuH = getHeight();

        // Recomputed on every draw from the laid-out size, so it always follows the shape that the
        // last layout call gave the view.
        if (menuW == menuH) {
            state = STATE_CLOSE;
        } else {
            state = STATE_OPEN;
        }

        rect.set(0, 0, menuW, menuH);
        mPaint.setColor(Color.WHITE);
        // A radius of mSize/2 turns the closed square into a circle and rounds both ends of the
        // open row.
        canvas.drawRoundRect(rect, mSize / 2, mSize / 2, mPaint);

        if ((state & STATE_OPEN) != 0) {
            for (int i = 0; i < mSrc.length / 2; i++) {
                Bitmap memuBitmap = BitmapFactory.decodeResource(getResources(), mSrc[i * 2]);
                int mW = memuBitmap.getWidth();
                int mH = memuBitmap.getHeight();
                // Labelled slots leave mTextSize at the bottom for text; the last slot has no
                // label and uses the full height.
                float top = mSize - mTextSize;
                if (i == mSrc.length / 2 - 1) {
                    top = mSize;
                }

                // The smaller of the two ratios scales the icon uniformly to fit mSize by top,
                // e.g. mSize 120, mTextSize 24 and a 144x144 icon give zoomW 0.837 and zoomH
                // 0.670, so it is drawn about 96.5px wide at x = i*120 + 11.75.
                float zoomW = (mSize + 0.5f) / mW;
                float zoomH = (top + 0.5f) / mH;

                if (zoomH < zoomW) {
                    zoomW = zoomH;
                }

                matrix.reset();
                matrix.setScale(zoomW, zoomW);
                matrix.postTranslate(i * mSize + (mSize - mW * zoomW) / 2, 0);

                canvas.drawBitmap(memuBitmap, matrix, mPaint);
                // Each bitmap is decoded on every draw and recycled as soon as it has been drawn.
                memuBitmap.recycle();

                //输出字体
                mPaint.setColor(Color.BLACK);
                mPaint.setTextSize(mTextSize);
                // ascent is negative and usually larger than descent, so subtracting their sum
                // puts the baseline below top by roughly the text height, placing the label under
                // the icon.
                float dd = mPaint.descent() + mPaint.ascent();
                if (mText.length > i) {
                    float length = mPaint.measureText(mText[i]);
                    canvas.drawText(mText[i], i * mSize + (mSize - length) / 2, top - dd, mPaint);
                }

            }
        } else if ((state & STATE_CLOSE) != 0) {
            // The closed menu icon is stretched separately in x and y to fill the whole mSize
            // square.
            Bitmap memuBitmap = BitmapFactory.decodeResource(getResources(), mSrc[mSrc.length - 1]);
            int mW = memuBitmap.getWidth();
            int mH = memuBitmap.getHeight();
            float zoomW = (mSize + 0.5f) / mW;
            float zoomH = (mSize + 0.5f) / mH;

            matrix.reset();
            matrix.setScale(zoomW, zoomH);
            canvas.drawBitmap(memuBitmap, matrix, mPaint);
            memuBitmap.recycle();
        }
    }


    public void setSize(float size) {
        mSize = size;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDownTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The new left and top are the raw finger position minus the press offset, so the
                // view moves along with the finger.
                float toX = event.getRawX() - downX;
                float toY = event.getRawY() - downY;

                if ((state & STATE_OPEN) != 0) {
                    // mSize * 8 / 2 gives the open width of four slots.
                    int toToX = (int) (mSize * mSrc.length / 2);
                    layout((int) toX, (int) toY, (int) (toToX + toX), (int) (mSize + toY));
                } else if ((state & STATE_CLOSE) != 0) {
                    layout((int) toX, (int) toY, (int) (mSize + toX), (int) (mSize + toY));
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                float toX = event.getRawX() - downX;
                float toY = event.getRawY() - downY;
                //是否是点击
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A tap is under 300 ms with less than the system touch slop of movement on each
                // axis; anything else counts as a drag.
                if (System.currentTimeMillis() - mDownTime < 300
                        && Math.abs(event.getRawX() - downRawX) < slop
                        && Math.abs(event.getRawY() - downRawY) < slop) {
                    if ((state & STATE_OPEN) != 0) {
                        // Slot index from the touch x, 0 to 3 across the open row.
                        int sf = (int) (event.getX() / mSize);
                        Log.i(TAG, "click_STATE_OPEN:" + sf);
                        if (listen != null) {
                            listen.onClick(sf);
                        }
                        //回去
                        state = STATE_CLOSE;
                        // Collapses onto the last slot: a row with left L becomes a circle at L +
                        // 3*mSize, where the more icon was.
                        toX = toX + mSize * 3;

                        layout((int) toX, (int) toY, (int) (toX + mSize), (int) (toY + mSize));

                    } else if ((state & STATE_CLOSE) != 0) {
                        Log.i(TAG, "click_STATE_CLOSE:" + (mSrc.length / 2));
                        state = STATE_OPEN;
                        int toToX = (int) (mSize * mSrc.length / 2);
                        // Expands to the left so the row ends where the circle ended: left at toX
                        // - 3*mSize, right at toX + mSize.
                        toX = toX - mSize * 3;

                        layout((int) toX, (int) toY, (int) (toToX + toX), (int) (mSize + toY));
                    }

                    // Returning here skips the edge snap below.
                    return true;
                }

                //去边缘
                int parW = ((View) getParent()).getWidth();
                state = STATE_CLOSE;
                layout((int) (parW - mSize), (int) toY, (int) parW, (int) (toY + mSize));
                break;
            }

        }


        // super.dispatchTouchEvent is never called, so every event is consumed here and this
        // view's onTouchEvent and click listeners never see it.
        return true;
    }

    public void setListen(Listen listen) {
        this.listen = listen;
    }

    public interface Listen {
        /**
         * Receives the slot index tapped in the open menu.
         */
        void onClick(int i);
    }
}
