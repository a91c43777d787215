/*
 * Shows short Android toasts from a string or a string resource id, using the context returned by
 * BaseApplication.getCont() rather than one from the caller.
 */
package com.pelvevo.jufeng.base.tools;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.pelvevo.jufeng.base.BaseApplication;

/**
 * 吐司提示
 * */

public class MyToast {

    public static void toast(String str) {
        Toast.makeText(BaseApplication.getCont(), str, Toast.LENGTH_SHORT).show();
    }
    public static void toast(@StringRes int str) {
        Toast.makeText(BaseApplication.getCont(), str, Toast.LENGTH_SHORT).show();
    }
}
