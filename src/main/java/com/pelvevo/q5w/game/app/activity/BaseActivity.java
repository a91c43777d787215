package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.manager.LmitManager;
import com.pelvevo.q5w.game.app.utils.UiUtils;

import java.util.List;

/**
 * 页面基类：setBeforeContentView → setContentView(getContentViewId())，标题栏 title_name 显示
 * setViewTitle()，title_back 关闭页面；permission() 列出的权限交给 LmitManager 申请，结果回到
 * permissionSuccess / permissionLoss。
 */
public abstract class BaseActivity extends Activity {
    public final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBeforeContentView();
        setContentView(getContentViewId());
        View title = findViewById(R.id.title_name);
        if (title instanceof TextView && setViewTitle() != null) {
            ((TextView) title).setText(setViewTitle());
        }
        View back = findViewById(R.id.title_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        if (permission() != null) {
            LmitManager.checkPermission(this);
        }
    }

    protected abstract void setBeforeContentView();

    protected abstract int getContentViewId();

    public String setViewTitle() {
        return null;
    }

    public List<String> permission() {
        return null;
    }

    public void permissionSuccess(String permission) {
    }

    public void permissionLoss(String permission) {
    }

    /**
     * 权限被拒时提示的用途说明；null 不提示。
     */
    protected String getPromptPermissionUsed() {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean loss = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionSuccess(permissions[i]);
            } else {
                loss = true;
                permissionLoss(permissions[i]);
            }
        }
        if (loss && !TextUtils.isEmpty(getPromptPermissionUsed())) {
            UiUtils.Toast(this, getPromptPermissionUsed());
        }
    }
}
