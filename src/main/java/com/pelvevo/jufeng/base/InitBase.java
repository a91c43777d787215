package com.pelvevo.jufeng.base;

import android.content.Context;

import com.pelvevo.jufeng.base.manager.ThreadManager;
import com.pelvevo.jufeng.base.tools.NetWorkTools;
import com.pelvevo.jufeng.base.uitool.Ui;

/**
 * 基础模块初始化：界面工具（Ui.get()）、网络工具、线程池。
 */
public class InitBase {

    public static void instance(Context context) {
        Ui.instance(context);
        NetWorkTools.instance(context);
        ThreadManager.init();
    }
}
