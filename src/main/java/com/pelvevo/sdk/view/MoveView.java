package com.pelvevo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.pelvevo.sdk.utils.Tool;

public class MoveView extends RelativeLayout {
    private float width;
    private Move move;
    private float downX,downY,downRawX,downRawY;
    private View.OnClickListener l;
    private static final String TAG="MoveView";
    private long mDownTime;

    public MoveView(Context context) {
        this(context,null,0);
    }

    public MoveView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // These are view-relative, so subtracting them from raw coordinates keeps the same
                // point of the view under the finger.
                downX=event.getX();
                downY=event.getY();
                downRawX=event.getRawX();
                downRawY=event.getRawY();
                mDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float l=event.getRawX()-downX;
                float t=event.getRawY()-downY;
                move.lay(l,t, l+getWidth(), t+getHeight());
                break;
            case MotionEvent.ACTION_UP:
                float x=event.getRawX();
                // x stays the raw finger position to choose the side; y is offset like in
                // ACTION_MOVE.
                float y=event.getRawY()-downY;

                // Re-reads the display width on every release and falls back to the last known
                // value, first set by setWindowWidth.
                width=obtainWidth();

                //松手后贴靠到较近的屏幕边缘
                if(width/2f < x)move.lay(width-getWidth(),y,width,y+getHeight());
                else move.lay(0,y,getWidth(),y+getHeight());
                // The view snaps first, then a press under 300 ms that stayed within the touch slop
                // counts as a click; a drag does not.
                long millis =System.currentTimeMillis() - mDownTime;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if(millis < 300 && Math.abs(event.getRawX()-downRawX) < slop
                        && Math.abs(event.getRawY()-downRawY) < slop && this.l !=null){
                    this.l.onClick(this);
                }
                break;
        }
        // Consumes every event, so no other click handling reaches this view.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is stored instead of being passed to View, so clicks only come from
        // onTouchEvent.
        this.l = l;
    }

    private float obtainWidth(){
        try {
            return Tool.ClassFloat(getParent(),new String[]{"mDisplay","mDisplayInfo","logicalWidth"});
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return width;
    }
    public void setMove(Move move){
        this.move = move;
    }

    public void setWindowWidth(float width) {
        this.width=width;
    }

    public interface Move{
        void lay(float l, float t, float r, float b);
    }
}
