/*
 * Opens the app-private SharedPreferences file "local.sp" once at construction and returns that
 * same instance on every call, which LocalImpl uses for all reads and writes.
 */
package com.pelvevo.jufeng.database.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvevo.jufeng.base.BaseApplication;

public class LocalHelper{
    private static final String             NAME               = "local.sp";
    private final        SharedPreferences  mSharedPreferences;

    public LocalHelper(BaseApplication application) {
        mSharedPreferences = application.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }
}
