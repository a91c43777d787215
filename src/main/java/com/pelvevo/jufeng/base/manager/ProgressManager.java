/*
 * Shows an undimmed, non-cancelable progress dialog from the toast_progress layout inside an
 * Activity. The constructor inflates the view once and hands it to one builder. Each show() builds
 * a fresh AlertDialog from that builder, detaches the shared view from any earlier dialog and
 * makes its parents' backgrounds transparent. close() dismisses the latest dialog on the UI
 * thread.
 */
package com.pelvevo.jufeng.base.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.pelvevo.jufeng.base.R;

/**
 * 进度提示框
 * */

public class ProgressManager {
    private Activity context;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Resources resources;
    private View view;

    public ProgressManager(Activity context) {
        this.builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        this.resources = context.getResources();
        this.view = View.inflate(context, R.layout.toast_progress, null);
        this.builder.setView(view);
        this.context = context;
    }


    /**
     * 显示提示框
     */
    public void show() {
        // Only the latest dialog is tracked, so a visible one is dismissed before it is replaced.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = builder.create();
        // Every dialog reuses the same inflated view, so it must leave its old parent before the
        // new dialog attaches it.
        if (view.getParent() != null) {
            ViewGroup p = (ViewGroup) view.getParent();
            p.removeView(view);
        }
        alertDialog.getWindow().setDimAmount(0f);
        alertDialog.setCancelable(false);
        alertDialog.show();
        // Called after show(), because the window's parent views only exist once the dialog is
        // shown.
        tran(view);
    }

    public void close(){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null){
                    alertDialog.dismiss();
                }
            }
        });
    }

    private static void tran(View view) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        } else if (!(parent instanceof View)) {
            return;
        }
        ((View) parent).setBackgroundColor(Color.TRANSPARENT);
        tran((View) parent);
    }
}
