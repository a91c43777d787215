/*
 * Requests the runtime permissions that a BaseActivity lists in permission() and has not yet been
 * granted. Each permission already granted is reported through permissionSuccess, one call per
 * permission. The others go into a single requestPermissions call with request code 1. Below API
 * 16, permissionSuccess is called once with an empty string.
 */
package com.pelvevo.q5w.game.app.manager;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.pelvevo.q5w.game.app.activity.BaseActivity;
import com.pelvevo.q5w.game.app.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:权限管理类
 * <p>
 * func:静态方法 检查权限
 * <p>
 * Usage:LmitManager.checkPermission(BaseActivity)
 * <p>
 */
public class LmitManager {

    private static final String TAG = "LmitManager";

    public static void checkPermission(BaseActivity context) {
        List<String> permissions = context.permission();
        // The parameter is typed BaseActivity, so this check passes for any non-null argument.
        if (context instanceof BaseActivity) {
            if (Build.VERSION.SDK_INT >= 16) {
                List<String> pers = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        pers.add(permission);
                    } else {
                        context.permissionSuccess(permission);
                    }
                }
                // Copied into an array for requestPermissions; it is empty when every permission
                // is already granted.
                String[] permis = new String[pers.size()];
                for (int i = 0; i < permis.length; ++i) {
                    permis[i] = pers.get(i);
                }
                if (permis.length != 0) {
                    // Android delivers the result to the activity's onRequestPermissionsResult
                    // with request code 1.
                    ActivityCompat.requestPermissions(context, permis, 1);
                }
            } else {
                context.permissionSuccess("");
            }
        } else {
            Log.e(TAG, context.getClass().getName() + " not extends from BaseActivity will not return results");
        }
    }
}
