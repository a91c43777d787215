package com.pelvevo.q5w.game.app.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主页各标签页的基类：onCreateView 加载 getViewId() 并调用 initView；宿主通过 baseHandler 发来的
 * 消息在主线程交给 handlerBackRun（1 = 登录状态变化，2 = 头像/昵称变化）。
 */
public abstract class BaseFragment extends Fragment {
    /** 各页登记 Run 时共用的 uid。 */
    public static long UID = System.currentTimeMillis();

    private View mView;

    public Handler baseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 视图建好之前不回调，子类的控件还没找到
            if (mView != null) {
                handlerBackRun(msg.what);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getViewId(), container, false);
        initView(mView);
        return mView;
    }

    protected abstract void initView(View view);

    public abstract int getViewId();

    protected abstract void handlerBackRun(int upData);
}
