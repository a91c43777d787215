/*
 * An Android Service with no behaviour of its own; binding is refused, since onBind returns null.
 */
package com.pelvevo.q5w.app.filedown;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownManageService_copy extends Service {

    public DownManageService_copy() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
