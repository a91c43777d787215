/*
 * The listener only observes events. Its methods return nothing, and each override still returns
 * or runs the superclass handling afterwards, so the listener cannot consume an event.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 自定义EditText，把按键、输入法前按键和编辑动作事件转交给KeyPre监听
 */
public class InputView extends EditText {
    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    public InputView(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
    }

    /**
     * Public, and also settable through setKeyPreIme; when it is null, events go only to EditText.
     */
    public KeyPre ime;
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(ime!=null){
            ime.onkeyPreIme(keyCode,event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        if(ime!=null){
            ime.onEditorAction(actionCode);
        }
        super.onEditorAction(actionCode);
    }

    public void setKeyPreIme(KeyPre ime) {
        this.ime = ime;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(ime!=null){
            ime.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each callback runs before the EditText's own handling of the same event.
     */
    public interface KeyPre{
        void onkeyPreIme(int keyCode, KeyEvent event);

        void onEditorAction(int actionCode);

        void onKeyDown(int keyCode, KeyEvent event);
    }
}
