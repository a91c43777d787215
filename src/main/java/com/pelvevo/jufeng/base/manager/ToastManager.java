/*
 * Builds a configurable dialog from the toast_window layout. Chained setters fill in or reveal its
 * title, text, image, progress bar and up to three buttons on one inflated view, and show() then
 * wraps that view in an AlertDialog. The same view and builder live as long as this object, so
 * settings carry over between showings until clear() resets the text parts. show() and close()
 * both post to the main thread through ThreadManager. The isShow flag keeps repeated show() calls
 * from stacking dialogs.
 */
package com.pelvevo.jufeng.base.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevo.jufeng.base.R;

/**
 * 万能Activity对话框/提示框
 */

public class ToastManager {

    /**
     * Title alignment codes; setTitle() matches them by their literal values 1 to 3.
     */
    public final static int TITLE_TYPE_VIEW_LEFT = 1;
    public final static int TITLE_TYPE_VIEW_CENTER = 2;
    public final static int TITLE_TYPE_VIEW_RIGHT = 3;

    //激活按钮
    public final static int BTN_TYPE_ACTIVELY = 4;
    //否认按钮
    public final static int BTN_TYPE_NEGATIVE = 5;
    //普通按钮
    public final static int BTN_TYPE_NORMAL = 6;

    //对齐
    public final static int CONTENT_TYPE_VIEW_LEFT = 7;
    public final static int CONTENT_TYPE_VIEW_CENTER = 8;
    public final static int CONTENT_TYPE_VIEW_RIGHT = 9;

    private AlertDialog.Builder builder;
    //定义基础V
    private Resources resources;
    private View view;
    /**
     * Becomes true as soon as show() posts its work, and false again only when the dialog is
     * dismissed.
     */
    private boolean isShow;
    /**
     * When true, show() makes the dialog non-cancelable; when false, the builder's default
     * cancelability stays.
     */
    private boolean mCanceable;
    private AlertDialog alertDialog;

    public ToastManager(Context context) {
        this.builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        this.resources = context.getResources();
        // Inflated once; every setter edits this view, so changes persist into later showings
        // until cleared.
        this.view = View.inflate(context, R.layout.toast_window, null);
        this.builder.setView(view);
    }

    /**
     * 设置标题
     *
     * @param type 标题对齐方式 @see TITLE_TYPE_VIEW_LEFT
     *             @see TITLE_TYPE_VIEW_CENTER
     *             @see TITLE_TYPE_VIEW_RIGHT
     * @param str  标题文字
     * @return 构造
     */
    public ToastManager setTitle(int type, String str) {
        TextView textView = view.findViewById(R.id.tost_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(str);

        // Types other than 1, 2 or 3 leave the gravity as it was.
        switch (type) {
            case 1:
                textView.setGravity(Gravity.LEFT);
                break;
            case 2:
                textView.setGravity(Gravity.CENTER);
                break;
            case 3:
                textView.setGravity(Gravity.RIGHT);
                break;
        }
        return this;
    }

    /**
     * 设置文本
     *
     * @param type 备注对齐方式
     *             @see CONTENT_TYPE_VIEW_CENTER
     *             @see CONTENT_TYPE_VIEW_LEFT
     *             @see CONTENT_TYPE_VIEW_RIGHT
     * @param str  备注文字
     * @return 构造
     */
    public ToastManager setContext(int type, String str) {
        TextView textView = view.findViewById(R.id.tost_context);
        textView.setVisibility(View.VISIBLE);
        textView.setText(str);
        textView.setTextColor(Color.BLACK);
        // Codes other than 7, 8 or 9 leave the gravity unchanged. The text color is forced to
        // black on every call.
        switch (type) {
            case 7:
                textView.setGravity(Gravity.LEFT);
                break;
            case 8:
                textView.setGravity(Gravity.CENTER);
                break;
            case 9:
                textView.setGravity(Gravity.RIGHT);
                break;
        }
        return this;
    }

    /**
     * 默认居中
     * @see #setContext(int type, String str)
     *
     * @param str  备注文字
     * @return 构造
     */
    public ToastManager setContext(String str) {
        return setContext(CONTENT_TYPE_VIEW_CENTER, str);
    }

    /**
     * 设置带图片的缓冲
     * @param drawable 图片
     * @return 构造
     */
    public ToastManager setImage(Drawable drawable) {
        ImageView imageView = view.findViewById(R.id.toast_image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(drawable);
        return this;
    }

    /**
     * 设置进度条最大长度
     * @param max 最大长度
     * @return 构造
     */
    public ToastManager setPreMax(int max) {
        // Reveals the progress container. setPre() does not, so this must be called first for
        // progress to be visible.
        this.view.findViewById(R.id.toast_pro_cont).setVisibility(View.VISIBLE);
        ProgressBar pb = this.view.findViewById(R.id.toast_pro_pro);
        pb.setMax(max);
        return this;
    }

    /**
     * 设置进度进度
     * @param pre 进度比值0-1
     * @return 构造
     */
    public ToastManager setPre(float pre) {
        ProgressBar pb = this.view.findViewById(R.id.toast_pro_pro);
        int max = pb.getMax();
        // Progress is scaled by the bar's current max. For example, with max 200 and pre 0.5 the
        // bar gets 100 and the label reads 50.00%. If setPreMax() was never called, the bar's own
        // default max is used.
        pb.setProgress((int) (max * pre));

        TextView text = this.view.findViewById(R.id.toast_pro_text);
        text.setText(String.format("%.2f", (pre * 100)) + "%");
        return this;
    }

    /**
     * 清理文本
     * @param id 清理文本的id
     */
    private void cleanText(int id) {
        TextView text_center = view.findViewById(id);
        // Drops the listener, text and background and hides the view, undoing whatever setBtn() or
        // a setter applied.
        text_center.setOnClickListener(null);
        text_center.setText("");
        text_center.setBackgroundResource(android.R.color.transparent);
        text_center.setVisibility(View.GONE);
    }

    /**
     * 其他按钮设置
     * @param str  按钮文字
     * @param type 按钮样式
     * @param listen 监听
     * @param index 按钮id
     */
    private void setBtn(String str, int type, View.OnClickListener listen, int index) {
        TextView textView = view.findViewById(index);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(listen);
        textView.setText(str);
        textView.setTextSize(10);
        if (type == BTN_TYPE_NEGATIVE) {
            // getColor(int, Theme) exists from API 23 on; older releases need the single-argument
            // form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                textView.setTextColor(view.getResources().getColor(R.color.theme_color_gray, null));
            } else {
                textView.setTextColor(view.getResources().getColor(R.color.theme_color_gray));
            }
            textView.setBackgroundResource(R.drawable.negative_bg);
        } else if (type == BTN_TYPE_ACTIVELY) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                textView.setTextColor(view.getResources().getColor(R.color.theme_color_one, null));
            } else {
                textView.setTextColor(view.getResources().getColor(R.color.theme_color_one));
            }
            textView.setBackgroundResource(R.drawable.actively_bg);
        } else if (type == BTN_TYPE_NORMAL) {
            // Normal buttons get only a text color. A background left by an earlier negative or
            // active style stays until clear() runs.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                textView.setTextColor(resources.getColor(R.color.theme_color_one, null));
            } else {
                textView.setTextColor(resources.getColor(R.color.theme_color_one));
            }
        }
    }


    public boolean isShow() {
        return isShow;
    }

    /**
     * 左按钮设置
     * @param str  按钮文字
     * @param type 按钮样式
     * @param listen 监听
     */
    public ToastManager setBtnLeft(String str, int type, View.OnClickListener listen) {
        // Left, right and center each map to one fixed view id, so a second call on the same side
        // overwrites its text, style and listener.
        setBtn(str, type, listen, R.id.toast_left);
        return this;
    }

    /**
     * 错误按钮左监听
     * @see #setBtnLeft(String str, int type, View.OnClickListener listen)
     * @param str  按钮文字
     * @param listen 监听
     */
    public ToastManager setBtnLeft(String str, View.OnClickListener listen) {
        // The two-argument overloads default to the negative style.
        return setBtnLeft(str, BTN_TYPE_NEGATIVE, listen);
    }

    /**
     * 右按钮设置
     * @param str  按钮文字
     * @param type 按钮样式
     * @param listen 监听
     */
    public ToastManager setBtnRight(String str, int type, View.OnClickListener listen) {
        setBtn(str, type, listen, R.id.toast_right);
        return this;
    }

    /**
     * 右错按钮设置
     * @see #setBtnRight(String str, int type, View.OnClickListener listen)
     * @param str  按钮文字
     * @param listen 监听
     */
    public ToastManager setBtnRight(String str, View.OnClickListener listen) {
        return setBtnRight(str, BTN_TYPE_NEGATIVE, listen);
    }

    /**
     * 居中按钮设置
     * @param str  按钮文字
     * @param type 按钮样式
     * @param listen 监听
     */
    public ToastManager setBtnCenter(String str, int type, View.OnClickListener listen) {
        setBtn(str, type, listen, R.id.toast_center);
        return this;
    }

    /**
     * 居错按钮设置
     * @see #setBtnCenter(String str, int type, View.OnClickListener listen)
     * @param str  按钮文字
     * @param listen 监听
     */
    public ToastManager setBtnCenter(String str, View.OnClickListener listen) {
        return setBtnCenter(str, BTN_TYPE_NEGATIVE, listen);
    }

    /**
     * 为true时显示的对话框不可取消
     * @param canceable ture or false
     */
    public ToastManager setCancelable(boolean canceable) {
        mCanceable = canceable;
        return this;
    }

    /**
     * 显示提示框
     */
    public void show() {
        // The flag is checked and set on the caller's thread, while the dialog is built later on
        // the main thread. A second show() before dismissal is therefore ignored.
        if (isShow == false) {
            ThreadManager.init().main(() -> {
                alertDialog = builder.create();

                // After an earlier show, the view still belongs to the previous dialog's window.
                // It must be detached, or adding it to the new dialog throws.
                if (view.getParent() != null) {
                    ViewGroup p = (ViewGroup) view.getParent();
                    p.removeView(view);
                }
                alertDialog.getWindow().setDimAmount(0f);
                // Resetting the flag on dismiss lets a later show() open the dialog again, whether
                // it was closed by close(), a button listener or cancellation.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        isShow = false;
                    }
                });
                if (mCanceable) {
                    alertDialog.setCancelable(false);
                }
                alertDialog.show();
                // Makes each window parent's background transparent, so only the layout's own
                // background shows. This only works after show(), when those parents exist.
                tran(view);
            });

            // Set right after posting, so isShow() can return true while dialog creation is still
            // queued.
            isShow = true;
        }
    }

    private static void tran(View view) {
        // Recurses up the chain and stops at the root, whose parent is null or not a View.
        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        } else if (!(parent instanceof View)) {
            return;
        }
        ((View) parent).setBackgroundColor(Color.TRANSPARENT);
        tran((View) parent);
    }

    /**
     * 关闭对话框
     */
    public void close() {
        // close() posts to the main thread like show(), so it runs after the dialog has been
        // created by an earlier show().
        if (isShow) {
            ThreadManager.init().main(() -> {
                if (alertDialog != null) {
                    // Dismissing fires the listener that clears isShow.
                    alertDialog.dismiss();
                    alertDialog.cancel();
                }
            });
        }
    }

    /**
     * 清理
     */
    public void clear() {
        // Resets the three buttons, title and text and hides the image. The progress container and
        // bar are left as they are.
        cleanText(R.id.toast_center);
        cleanText(R.id.toast_right);
        cleanText(R.id.toast_left);
        cleanText(R.id.tost_title);
        cleanText(R.id.tost_context);
        view.findViewById(R.id.toast_image).setVisibility(View.GONE);
    }
}
