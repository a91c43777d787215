package com.pelvevo.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CodeText extends TextView {
    private static final int REDUCE_TIME = 1;
    private static final String TAG = "CodeText";
    private int mPostivieBG;
    private int mPassiveBG;

    public CodeText(Context context) {
        this(context, null);
    }

    public CodeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // Drawables are looked up by name in the host app's package, so those resources must exist
        // there; an id of 0 means the name was not found.
        mPostivieBG = getResources().getIdentifier("net1798_codetext_bg_positive", "drawable", context.getPackageName());
        mPassiveBG = getResources().getIdentifier("net1798_codetext_bg_passive", "drawable", context.getPackageName());
        setBackgroundResource(mPassiveBG);
    }

    // 初始文字
    private String text;

    public void setTextJ(String text) {
        this.text = text;
    }

    // 时间
    private int time;

    public void setTime(int time) {

        this.time = time;
        setBackgroundResource(mPostivieBG);
        // Clears any countdown already queued, so calling setTime again restarts the count instead
        // of running two ticks per second.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(REDUCE_TIME, 1000);
        // The number comes first, then the initial text, e.g. 60 followed by text.
        setText(time + text);
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        Log.i(TAG, "destroyDrawingCache");
        // Drops pending ticks so the handler stops updating this view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.i(TAG, "onWindowFocusChanged:" + hasWindowFocus);
    }

    // 每秒倒计时一次，结束后恢复文字和背景
    Handler handler = new Handler() {


        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case REDUCE_TIME:
                    // Runs once per second; the countdown stops once time is no longer positive.
                    // For example, setTime(3) shows 3, 2 and 1 one second apart, then restores
                    // textB a second later.
                    time--;
                    if (time > 0) {
                        setText(time + text);
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        setText(textB);
                        setBackgroundResource(mPassiveBG);
                    }

                    break;
            }
        }

    };

    private OnClickListener listener;

    @Override
    public void setOnClickListener(OnClickListener l) {

        listener = l;
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks are swallowed while the countdown runs, and also while no listener is
                // set; the user's listener only fires once time has reached zero or below.
                if (time <= 0 && listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    private String textB;

    public void setTextB(String text) {
        this.textB = text;
    }

}
