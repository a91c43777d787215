package com.pelvevo.q5w.game.app.listener;

import android.content.Context;

import com.pelvevo.q5w.game.app.wxapi.CallBack;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ answer listener for shares: hands the answer to the callback set last by setWXCallBack, once.
 */
public class BaseUiListener implements IUiListener {

    private static CallBack callBack;
    private final Context context;

    public BaseUiListener(Context context) {
        this.context = context;
    }

    /** The callback that gets the next QQ answer; null drops it. */
    public static void setWXCallBack(CallBack back) {
        callBack = back;
    }

    private static CallBack take() {
        CallBack back = callBack;
        callBack = null;
        return back;
    }

    @Override
    public void onComplete(Object o) {
        CallBack back = take();
        if (back != null) back.success(o);
    }

    @Override
    public void onError(UiError uiError) {
        CallBack back = take();
        if (back != null) back.err(uiError);
    }

    @Override
    public void onCancel() {
        CallBack back = take();
        if (back != null) back.err(null);
    }
}
