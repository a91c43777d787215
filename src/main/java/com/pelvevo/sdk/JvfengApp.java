/*
 * An Application subclass whose onCreate only runs the framework's.
 */
package com.pelvevo.sdk;

import android.app.Application;

public class JvfengApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
