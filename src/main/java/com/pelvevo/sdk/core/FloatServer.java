package com.pelvevo.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.activity.FloatActivity;
import com.pelvevo.sdk.view.MoveView;

public class FloatServer implements MoveView.Move, View.OnClickListener {
    private static final String TAG="FloatServer";
    private static Context context;
    private static MoveView view;
    private static WindowManager.LayoutParams params;
    private static FloatServer floatServer;
    private WindowManager mManager;
    private WindowManager windowManager;
    private static int floatViewLayout;

    /**
     * Stores the context on every call, but builds the window and view only on the first call made
     * while Sdk.getSdk() is non-null. Until then it returns null.
     */
    public static FloatServer Init(Context c){
        context=c;
        if(floatServer==null && Sdk.getSdk()!=null){
            floatServer = new FloatServer();
            floatServer.initWindow();
        }
        return floatServer;
    }

    private void initWindow() {
        // The window manager comes from the game activity, while the view and layout id use the
        // context passed to Init.
        windowManager = (WindowManager) Sdk.getSdk().getGameActivity().getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        floatViewLayout=context.getResources().getIdentifier("net1798_float_view","layout",context.getPackageName());
        params = new WindowManager.LayoutParams();
        view = (MoveView) View.inflate(context, floatViewLayout, null);
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.format = PixelFormat.TRANSLUCENT; //设置背景半透明
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; //不获取焦点
        params.gravity = Gravity.LEFT | Gravity.TOP; //起始位置
        params.width= WindowManager.LayoutParams.WRAP_CONTENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        view.setMove(this);
        Point point=new Point();
        windowManager.getDefaultDisplay().getSize(point);
        view.setWindowWidth(point.x);
        params.token = null;
        view.setOnClickListener(this);
    }



    public void closeFloat(){
        if(view.getParent()!=null)windowManager.removeView(view);
    }
    /**
     * Only the first attach places the view at x=0, y=400, measured from the top-left as set by
     * gravity. Later calls keep the last dragged position.
     */
    public void startFloat() {
        if(view.getParent()==null) {
            params.x = 0;
            params.y = 400;
            windowManager.addView(view, params);
        }else{
            windowManager.updateViewLayout(view,params);
        }
    }

  @Override
    public void lay(float l, float t, float r, float b) {
        // Only left and top are used. The size stays WRAP_CONTENT, so r and b are ignored.
        params.x = (int) l;
        params.y = (int) t;
        windowManager.updateViewLayout(view,params);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(context, FloatActivity.class);
        // Required because the stored context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
