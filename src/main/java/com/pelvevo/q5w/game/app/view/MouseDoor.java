/*
 * Layout that counts touch-downs passing through to its children in mouseLine. startMouse launches
 * MouseDoorActivity when the count is reached.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.pelvevo.q5w.game.app.activity.MouseDoorActivity;

public class MouseDoor extends RelativeLayout {
    private int mouseLine;
    private long downTime;

    public MouseDoor(Context context) {
        this(context, null);
    }

    public MouseDoor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MouseDoor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final int DOUBLE_CLICK = 1;
    private static final int LONG_CLICK = 2;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The gap is measured from the previous down event; resetting before the increment
                // makes the first tap after a pause count as 1.
                if (System.currentTimeMillis() - downTime > 3000) {
                    mouseLine = 0;
                }
                downTime = System.currentTimeMillis();
                startMouse();
                break;
        }

        // Returning the default result keeps children receiving the touches, so the counting does
        // not change their behavior.
        return super.onInterceptTouchEvent(ev);
    }


    // opens the hidden activity after 20 taps with no pause longer than 3 seconds
    private void startMouse() {
        mouseLine++;
        // The equality test fires once per series; taps 21 and later do nothing until a pause
        // resets the count. NEW_TASK is set because the context may not be an activity.
        if (mouseLine == 20) {
            Intent intent = new Intent(getContext(), MouseDoorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }


}
