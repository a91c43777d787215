/*
 * Shows a dialog with no dimming and no cancel, built from one inflated progress layout, and
 * reuses the same builder and view on every show. show replaces any dialog still open. close posts
 * the dismiss to the UI thread, so it can be called from a worker thread.
 */
package com.pelvevo.q5w.game.app.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.pelvevo.q5w.game.app.R;

/**
 * Describe:提示框
 */
public class ProgressManager {
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private Resources resources;
    private View view;
    private Activity context;

    public ProgressManager(Activity context) {
        builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        resources = context.getResources();

        view = View.inflate(context,
                R.layout.toast_progress,
                null);

        builder.setView(view);
        this.context = context;
    }

    /**
     * 显示提示框
     */
    public void show() {
        // The earlier dialog is dismissed first, so only the newest one is tracked.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = builder.create();

        // The same view is reused, so it has to leave the previous dialog's hierarchy; Android
        // throws IllegalStateException when a view that already has a parent is added.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent())
                    .removeView(view);
        }

        alertDialog.getWindow().setDimAmount(0.0f);
        // Back presses and outside touches won't close the dialog; only close does.
        alertDialog.setCancelable(false);

        alertDialog.show();

        tran(view);
    }

    /**
     * 关闭提示框
     */
    public void close() {
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    private static void tran(View view) {
        // Clears the backgrounds of all ancestors after show, in the same way as in
        // LoginRegistManager.
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof View) {
            View parentV = (View) parent;
            parentV.setBackgroundColor(0);
            tran(parentV);
        }
    }
}
