/*
 * Drag-to-reveal row: the first child stays in place as a back layer, and the second child slides
 * left over it as the finger moves, by at most the first child's width. When the finger lifts or
 * the gesture is cancelled, the second child snaps either fully open or fully closed.
 */
package com.pelvevo.q5w.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MyScrollView extends RelativeLayout {
    private float downX;
    public boolean isMove = false;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the sliding child back to offset 0, the closed position.
     */
    public void init(){
        getChildAt(1).setTranslationX(0);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        View bView = getChildAt(0);
        float move;
        float currPos;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Subtracting the current offset lets a drag continue from where the row already
                // sits. For example, opened at -100 with a touch at x=300, downX is 400, so moving
                // to 350 gives a move of 50 and an offset of -50.
                downX = event.getX()  - getChildAt(1).getTranslationX();
                // Returning true claims the gesture, so the later move and up events of the same
                // gesture are delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                move = downX - event.getX();
                bView =  getChildAt(0);
                int width = bView.getWidth();
                // Clamped to the range 0 to width, so the front child never moves right of its
                // closed position or farther left than the back child is wide.
                if (move < 0) {
                    move = 0;
                } else if (move > width) {
                    move = width;
                }
                getChildAt(1).setTranslationX(-move);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                move = downX - event.getX();
                currPos = 0;
                bView =  getChildAt(0);
                width = bView.getWidth();
                // snap fully open once dragged past half of the back view
                if (width/2< move){
                    currPos = width;
                }
                getChildAt(1).setTranslationX(-currPos);
                break;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
