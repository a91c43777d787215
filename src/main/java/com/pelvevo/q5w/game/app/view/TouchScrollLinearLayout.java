/*
 * LinearLayout that reports horizontal swipes to a HandleTouch callback while still passing every
 * event on to its children. It records the raw X on down and, on up, calls rightScroll if the
 * finger moved more than 20 dp right or leftScroll if it moved more than 20 dp left.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.pelvevo.q5w.game.app.utils.UiUtils;

public class TouchScrollLinearLayout extends LinearLayout {
    private HandleTouch touch;
    private float mDownRawX;
    private float mDownRawY;

    public interface HandleTouch {
        void leftScroll();

        void rightScroll();
    }

    public TouchScrollLinearLayout(Context context) {
        this(context, null, 0);
    }

    public TouchScrollLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchScrollLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Swipes are watched in dispatchTouchEvent, so they are seen even when a child consumes the
     * events; the normal dispatch result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = ev.getRawX();
                mDownRawY = ev.getRawY();
                break;
            //放手的时候 判断滑动了多少
            case MotionEvent.ACTION_UP:
                // The 20 dp threshold is strict, so a move of exactly 20 dp fires neither
                // callback.
                if (ev.getRawX() - mDownRawX > UiUtils.dp2px(20) && touch != null) {
                    touch.rightScroll();
                }
                if (mDownRawX - ev.getRawX() > UiUtils.dp2px(20) && touch != null) {
                    touch.leftScroll();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A null callback turns the swipe checks off.
     */
    public void setTouch(HandleTouch touch) {
        this.touch = touch;
    }
}
