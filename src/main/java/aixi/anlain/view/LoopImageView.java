/*
 * A view that shows the image at index mPostion, centred and scaled to fit, with the images at the
 * previous and next indexes drawn one view-width to the left and right, and lets the user pan,
 * pinch-zoom and swipe between them. Bitmaps come from a BaseHolderLoopImage: the small bitmap is
 * shown until a background thread has fetched the big one, after which mBStateMap marks that index
 * and the view redraws. During a gesture the live offset and zoom sit in mMoveX, mMoveY and mZoom;
 * on lift they either move to another index, resetting all offsets, or are folded into the cached
 * values. Nothing draws until setmHolder has been called.
 */
package aixi.anlain.view;

import aixi.anlain.view.holder.BaseHolderLoopImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class LoopImageView extends View {
    private static final String TAG = "MyImage";

    /**
     * Zoom delta of the pinch in progress, added to the fit scale; reset to 0 on every ACTION_UP.
     */
    private float mZoom;
    /**
     * Zoom kept from finished pinches; clamped on ACTION_UP and reset when the index changes.
     */
    private float mZoomCache;
    /**
     * Live drag offset, down point minus current point, so dragging left makes it positive.
     */
    private float mMoveX;
    private float mMoveY;
    /**
     * Drag offsets kept from finished single-finger gestures.
     */
    private float mMoveXCache;
    private float mMoveYCache;
    /**
     * Finger distance when the second pointer was first seen; each later pinch distance is divided
     * by it.
     */
    private float mZoomBase;

    private long mDownTime;
    private  int mPostion=0;
    private BaseHolderLoopImage mHolder;

    private OnClickListener mClickListener;
    private Point mPont0;
    private Point mPont1;
    private OnLongClickListener mLongClickListener;

    private Paint mPaint;
    private Matrix mMatrix;

    /**
     * Index to true once the big bitmap for that index has been fetched; a missing entry means the
     * small bitmap is used.
     */
    Map<Integer,Boolean>mBStateMap=new HashMap<>();


    public LoopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mMatrix = new Matrix();
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
    }

    /**
     * Returns null for an index outside 0..size-1 or when no holder is set, so the neighbours of
     * the first and last image are simply not drawn.
     */
    private Bitmap getBigImg(int ind) {
        Bitmap bitmap=null;
        if(0<=ind&&mHolder!=null&&ind<mHolder.getSize()){
            bitmap=mHolder.getBigData(ind);
        }
        return bitmap;
    }
    private Bitmap getSimplImg(int ind) {
        Bitmap bitmap=null;
        if(0<=ind&&mHolder!=null&&ind<mHolder.getSize()){
            bitmap=mHolder.getSimplData(ind);
        }
        return bitmap;
    }
    /**
     * False for out-of-range indexes and for indexes with no entry in mBStateMap.
     */
    private boolean isLoadBig(int ind) {
         boolean  isLoad=false;
        if(0<=ind&&mHolder!=null&&ind<mHolder.getSize()){
            Boolean aBoolean = mBStateMap.get(ind);

                isLoad= aBoolean==null?false:aBoolean;
        }
        return isLoad;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        float lastl=0;
        float nextl=0;
        // Clears to fully transparent before drawing, so stale frames never show through.
        canvas.drawColor(Color.BLACK,PorterDuff.Mode.CLEAR);
        if(mHolder!=null){
            Bitmap nowB;
            // Only the current index starts a big-image load; neighbours keep their small bitmap
            // until they become current.
            if(isLoadBig(mPostion)){
                nowB=getBigImg(mPostion);
            }else {
                nowB=getSimplImg(mPostion);
                load(mPostion);
            }
            Bitmap lastB;
            if(isLoadBig(mPostion-1)){
                lastB=getBigImg(mPostion-1);
            }else {
                lastB=getSimplImg(mPostion-1);
            }
            Bitmap nextB;
            if(isLoadBig(mPostion+1)){
                nextB=getBigImg(mPostion+1);
            }else {
                nextB=getSimplImg(mPostion+1);
            }

            // Negated total offset: a drag to the right makes mMoveX negative, so dx is positive
            // and the image moves right with the finger.
            float dx=-mMoveXCache-mMoveX;
            float dy=-mMoveYCache-mMoveY;


            if(nowB!=null){


                mMatrix.reset();
                // Fit scale plus live and cached zoom; e.g. a 1000x500 bitmap in a 500x800 view
                // fits at 0.5, and with mZoomCache 0.5 is drawn at 1.0.
                float nowz=getInitialZoom(nowB.getWidth(),nowB.getHeight());
                nowz+=mZoom+mZoomCache;
                mMatrix.setScale(nowz,nowz);
                // Centres the scaled bitmap, then shifts it by the drag offset.
                mMatrix.postTranslate((getWidth()-nowB.getWidth()*nowz)/2,(getHeight()-nowB.getHeight()*nowz)/2);
                mMatrix.postTranslate(dx,dy);
                canvas.drawBitmap(nowB,mMatrix,mPaint);
                // When the current image is wider than the view, lastl and nextl become minus half
                // the overflow, so the neighbours are pushed outward past the enlarged image's
                // edges.
                if(nowB.getWidth()*nowz>getWidth()){
                    lastl=(getWidth()-nowB.getWidth()*nowz)/2;
                    nextl=(getWidth()-nowB.getWidth()*nowz)/2;
                }

            }

            // 绘制lastview
            if(lastB!=null){
                mMatrix.reset();
                float lastz=getInitialZoom(lastB.getWidth(),lastB.getHeight());
                // Shifting by -lastW puts the previous image centred in the view-wide slot just
                // left of the screen; nextW does the same on the right.
                float lastW=(lastB.getWidth()*lastz+getWidth())/2;
                mMatrix.setScale(lastz,lastz);
                mMatrix.postTranslate(-lastW,(getHeight()-lastB.getHeight()*lastz)/2);
                mMatrix.postTranslate(dx+lastl,0);
                canvas.drawBitmap(lastB,mMatrix,mPaint);
            }
            if(nextB!=null){

                mMatrix.reset();
                float nextz=getInitialZoom(nextB.getWidth(),nextB.getHeight());
                float nextW=(getWidth()-nextB.getWidth()*nextz)/2+getWidth();
                mMatrix.setScale(nextz,nextz);
                mMatrix.postTranslate(nextW,(getHeight()-nextB.getHeight()*nextz)/2);
                mMatrix.postTranslate(dx-nextl,0);
                canvas.drawBitmap(nextB,mMatrix,mPaint);
            }
        }


    }

    /**
     * Picks the smaller of the two view-to-bitmap ratios so the whole bitmap fits, capped at 3;
     * e.g. a 100x100 bitmap in a 1080x1920 view gives min(10.8, 19.2) = 10.8, capped to 3.
     */
    private float getInitialZoom(float width, float height) {
        float zoomW=getWidth()/width;
        float zoomH=getHeight()/height;
        float  initialZoom=zoomW<zoomH?zoomW:zoomH;
        if(initialZoom>3)
            initialZoom=3;
        return initialZoom;
    }

    /**
     * Allows one background load at a time; while it is set, further load calls are ignored until
     * the thread finishes.
     */
    private boolean isLoad=false;

    /**
     * The parameter shadows the field, so the thread works on the index captured at call time even
     * if the user swipes away before it ends.
     */
    private void load(final int mPostion) {
        if(!isLoad){
            isLoad=true;
            if(!isLoadBig(mPostion)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // getBigImg may block in the holder, hence the worker thread;
                        // postInvalidate is used because this runs off the main thread.
                        if(null!=getBigImg(mPostion)){
                            mBStateMap.put(mPostion,true);
                            postInvalidate();
                        }
                        isLoad=false;
                    }
                }).start();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only these three action values are handled; secondary-pointer down and up events fall
        // through, so a second finger is noticed through getPointerCount in ACTION_MOVE.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(mPont0==null)
                mPont0=new Point(event.getX(0),event.getY(0));
                mDownTime=System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if(event.getPointerCount()>1){
                    if(mPont0==null)
                        mPont0=new Point(event.getX(0),event.getY(0));
                    if(mPont1==null) {
                        mPont1=new Point(event.getX(1),event.getY(1));
                        // The base distance is fixed when the second finger first appears and
                        // stays until mPont1 is cleared.
                        mZoomBase=mPont1.distance(mPont0);
                    }
                }else {
                    if(mPont0==null)
                        mPont0=new Point(event.getX(0),event.getY(0));
                    // Dropping back to one finger clears mPont1, so movement is treated as a pan
                    // again.
                    mPont1=null;
                }

                if(mPont1==null){
                    mMoveX = mPont0.x-event.getX();
                    mMoveY = mPont0.y-event.getY();
                }else {
                    Point point1 = new Point(event.getX(0), event.getY(0));
                    float distance  = point1.distance(new Point(event.getX(1), event.getY(1)));
                    // Ratio minus one; e.g. a base of 200 px stretched to 300 px gives mZoom 0.5
                    // added to the scale.
                    mZoom=distance/mZoomBase-1;
                }

                break;
            case MotionEvent.ACTION_UP:
                  long downTime = System.currentTimeMillis()-mDownTime;
                // A lift within 10 px of the down point counts as a tap: under 100 ms it is a
                // click, otherwise a long click, and no pan or swipe is applied.
                if(mPont0.distance(new Point(event.getX(0), event.getY(0)))<10){
                   if(100>downTime){
                        if(mClickListener!=null)
                            mClickListener.onClick(this);
                   }else {
                       if(mLongClickListener!=null)
                           mLongClickListener.onLongClick(this);
                   }
                    mPont0=null;
                   return true;
                }
                Bitmap nowB;
                if(isLoadBig(mPostion)){
                    nowB=getBigImg(mPostion);
                }else {
                    nowB=getSimplImg(mPostion);
                }
                if(nowB==null)
                    return true;
                float nowz=getInitialZoom(nowB.getWidth(),nowB.getHeight());
                nowz+=mZoom+mZoomCache;
                boolean isChange=false;
                // Swipes are only considered when this gesture made no pinch.
                if(mZoom==0) {
                    float dx = mMoveXCache+mMoveX;
                    // When the image overflows the view, lw/2 is minus the overflow per side and a
                    // swipe needs 100 px more than that; e.g. view 1000, image 1600, lw/2-100 =
                    // -400, so a total drag left past 400 px goes to the next index and right past
                    // 400 px to the previous one.
                    if (nowB.getWidth() * nowz > getWidth()) {
                        float lw = getWidth() - nowB.getWidth() * nowz;
                        if (-dx < lw / 2 - 100) {
                            mPostion++;
                            isChange = true;
                        } else if (dx < lw / 2 - 100) {
                            mPostion--;
                            isChange = true;
                        }
                    }else {
                        // An image that fits changes index on any horizontal drag: left goes next,
                        // right goes previous.
                        if (0 > dx) {
                            mPostion--;
                            isChange = true;
                        }else if(0<dx){
                            mPostion++;
                            isChange = true;
                        }

                    }
                }

                // Clamps to 0..size-1; at the first image a right swipe goes to -1 and back to 0,
                // yet isChange stays true, so offsets still reset and select(0) is called. With an
                // empty holder the result is -1.
                if(mPostion<0)
                    mPostion=0;
                else  if(mHolder.getSize()<=mPostion)
                    mPostion=mHolder.getSize()-1;
                if(isChange){
                    mZoom=0;
                    mMoveXCache=0;
                    mMoveYCache=0;
                    mZoomCache=0;
                    mHolder.select(mPostion);
                }else {
                    // Pan offsets are kept only for gestures without a pinch; the drag made during
                    // a pinch is dropped.
                    if(0==mZoom){
                        mMoveXCache+=mMoveX;
                        mMoveYCache+=mMoveY;
                    }

                    mZoomCache+=mZoom;

                    // Caps the kept zoom at 3 and raises it to -0.5 - nowz when it plus nowz falls
                    // below -0.5.
                    if(3f<mZoomCache)
                        mZoomCache=3;
                    if(-0.5f>mZoomCache+nowz){
                        mZoomCache=-0.5f-nowz;
                    }

                }

                mMoveY=0;
                mMoveX=0;
                mZoom=0;
                mPont1=null;
                mPont0=null;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Sets the index without resetting offsets or invalidating.
     */
    public void mPostion(int mPostion) {
        this.mPostion = mPostion;
    }

    /**
     * Plain x,y pair with Euclidean distance.
     */
    private class Point{
        float x;
        float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        private float distance(Point point){

            float mX= point.x-x;
            float mY= point.y-y;
            float mL =mX*mX+mY*mY;
            return (float) Math.sqrt(mL);
        }
    }

    /**
     * Read by the holder to know which index is on screen.
     */
    public int mPostion() {
        return mPostion;
    }

    /**
     * The holder dropped the big bitmap of ind, so the next draw shows the small one and loads the
     * big one again off the main thread.
     */
    public void bigRecycled(int ind) {
        mBStateMap.remove(ind);
    }

    /**
     * The listeners are stored here and called from ACTION_UP; onTouchEvent never calls super, so
     * the base View's own click handling is not used.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
            mClickListener=l;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        mLongClickListener=l;
    }

    /**
     * Load states are cleared because their indexes belonged to the previous holder; the holder
     * must be non-null since it is called before being stored.
     */
    public void setmHolder(BaseHolderLoopImage mHolder) {
        mBStateMap.clear();
        mHolder.setLoopImage(this);
        this.mHolder = mHolder;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    /**
     * Delegates to the holder's clear, if one is set.
     */
    public  void clear(){
         if(mHolder!=null){
             mHolder.clear();
         }
    }
}
