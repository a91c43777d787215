/*
 * Builds and shows a custom AlertDialog from the toast_window layout, whose title, message, image,
 * progress bar and three buttons stay hidden until a setter fills them. Setters write straight
 * into the single inflated view and return this for chaining. show() then posts dialog creation to
 * the main thread, and the dismiss listener resets isShow. Because the same view is reused,
 * clear() hides the texts, buttons and image so the manager can be shown again with new content,
 * and close() dismisses the dialog created by the last show().
 */
package com.pelvevo.q5w.game.app.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;

public class ToastManager {
    /**
     * Title, button and content types share one numeric sequence from 1 to 9, so a value meant for
     * one setter never matches another setter's cases. setTitle then falls to default and keeps
     * the layout's gravity.
     */
    public static final int TITLE_TYPE_VIEW_LEFT = 1;
    public static final int TITLE_TYPE_VIEW_CENTER = TITLE_TYPE_VIEW_LEFT+1;
    public static final int TITLE_TYPE_VIEW_RIGHT = TITLE_TYPE_VIEW_CENTER+1;
    public static final int BTN_TYPE_ACTIVELY = TITLE_TYPE_VIEW_RIGHT+1;
    public static final int BTN_TYPE_NEGATIVE = BTN_TYPE_ACTIVELY+1;
    public static final int BTN_TYPE_NORMAL = BTN_TYPE_NEGATIVE+1;
    public static final int CONTENT_TYPE_VIEW_LEFT = BTN_TYPE_NORMAL+1;
    public static final int CONTENT_TYPE_VIEW_CENTER = CONTENT_TYPE_VIEW_LEFT+1;
    public static final int CONTENT_TYPE_VIEW_RIGHT = CONTENT_TYPE_VIEW_CENTER+1;

    /**
     * Set true as soon as show() posts, before the dialog exists, and reset only by the dismiss
     * listener, which blocks a second show() from creating another dialog in the meantime.
     */
    private boolean isShow;
    private Resources resources;
    private android.app.AlertDialog.Builder builder;
    private android.app.AlertDialog alertDialog;
    private View view;
    private boolean mCanceable;

    public ToastManager(Context context){
        builder = new android.app.AlertDialog.Builder(context,R.style.AlertDialog);
        resources = context.getResources();
        view = View.inflate(context,R.layout.toast_window,null);
        builder.setView(view);
    }
    /**
     * Uses the activity held by the application object as the dialog context.
     */
    public ToastManager(){
        this(MyAppcation.getInstance().app_activity);
    }

    /**
     * Makes the title visible even when type is not one of the three title types; in that case
     * only the gravity is left unchanged.
     */
    public ToastManager setTitle(int type,String title){
          TextView textView = (TextView) view.findViewById(R.id.tost_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(title);
        switch (type){
            case TITLE_TYPE_VIEW_LEFT:
                textView.setGravity(Gravity.LEFT);
                break;
            case TITLE_TYPE_VIEW_CENTER:
                textView.setGravity(Gravity.CENTER);
                break;
            case TITLE_TYPE_VIEW_RIGHT:
                textView.setGravity(Gravity.RIGHT);
                break;
            default:
               break;
        }
        return this;
    }

    public ToastManager setContext(int type,String context){
        TextView textView = (TextView) view.findViewById(R.id.tost_context);
        textView.setVisibility(View.VISIBLE);
        textView.setText(context);
        textView.setTextColor(Color.BLACK);
        switch (type){
            case CONTENT_TYPE_VIEW_LEFT:
                textView.setGravity(Gravity.LEFT);
                break;
            case CONTENT_TYPE_VIEW_CENTER:
                textView.setGravity(Gravity.CENTER);
                break;
            case CONTENT_TYPE_VIEW_RIGHT:
                textView.setGravity(Gravity.RIGHT);
                break;
            default:
               break;
        }
        return this;
    }

    /**
     * Centers the message by default.
     */
    public ToastManager setContext(String context){
        return setContext(CONTENT_TYPE_VIEW_CENTER,context);
    }

    public ToastManager setImage(Drawable drawable){
        ImageView imageView = view.findViewById(R.id.toast_image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(drawable);
        return this;
    }

    /**
     * Reveals the progress section. Call it before setPre so the bar's max is the one that setPre
     * scales by.
     */
    public ToastManager setPreMax(int max){
        view.findViewById(R.id.toast_pro_cont).setVisibility(View.VISIBLE);

        ProgressBar progressBar = view.findViewById(R.id.toast_pro_pro);
        progressBar.setMax(max);
        return this;
    }


    /**
     * pre is a fraction, and the progress value truncates toward zero. With max 200 and pre 0.375
     * the bar gets 75 and the label reads 37.50%, formatted in the default locale.
     */
    public ToastManager setPre(float pre){
        ProgressBar progressBar = view.findViewById(R.id.toast_pro_pro);
        int max = progressBar.getMax();
        progressBar.setProgress((int) (max * pre));

        TextView proText = view.findViewById(R.id.toast_pro_text);
        proText.setText(String.format("%.2f",pre * 100)+"%");
        return this;
    }

    /**
     * Undoes a button or text setter for one TextView: it removes the listener, text and
     * background, then hides the view.
     */
    private void cleanText(int id){
        TextView center = (TextView) view.findViewById(id);
        center.setOnClickListener(null);
        center.setText("");
        center.setBackgroundResource(android.R.color.transparent);
        center.setVisibility(View.GONE);
    }
    /**
     * Shows one of the three button slots. NEGATIVE and ACTIVELY set both the text color and a
     * background drawable, and NORMAL sets only the color. Any other type keeps whatever color and
     * background the view had, possibly left from an earlier use unless clear() ran.
     */
    private void setBtn(String text,int type,View.OnClickListener listen,int id){
        TextView center = (TextView) view.findViewById(id);
        center.setVisibility(View.VISIBLE);
        center.setOnClickListener(listen);
        center.setText(text);
        center.setTextSize(10);
        if (type == BTN_TYPE_NEGATIVE){
            // getColor with a theme argument exists from API 23; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                center.setTextColor(view.getResources().getColor(R.color.theme_color_gray, null));
            } else {
                center.setTextColor(view.getResources().getColor(R.color.theme_color_gray));
            }

            center.setBackgroundResource(R.drawable.negative_bg);
        }else if (type == BTN_TYPE_ACTIVELY){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                center.setTextColor(view.getResources().getColor(R.color.theme_color_one, null));
            } else {
                center.setTextColor(view.getResources().getColor(R.color.theme_color_one));
            }


            center.setBackgroundResource(R.drawable.actively_bg);
        }else if (type == BTN_TYPE_NORMAL){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                center.setTextColor(resources.getColor(R.color.theme_color_one, null));
            } else {
                center.setTextColor(resources.getColor(R.color.theme_color_one));
            }


        }
    }

    public boolean isShow(){
        return this.isShow;
    }

    public ToastManager setBtnLeft(String text,int type,View.OnClickListener listen){
        setBtn(text, type,listen, R.id.toast_left);
        return this;
    }

    /**
     * The short button overloads all default to the negative style.
     */
    public ToastManager setBtnLeft(String text,View.OnClickListener listen){
        setBtnLeft(text,BTN_TYPE_NEGATIVE,listen);
        return this;
    }

    public ToastManager setBtnRight(String text,int type,View.OnClickListener listen){
        setBtn(text, type,listen, R.id.toast_right);
        return this;
    }

    public ToastManager setBtnRight(String text,View.OnClickListener listen){
        setBtnRight(text,BTN_TYPE_NEGATIVE,listen);
        return this;
    }

    public ToastManager setBtnCenter(String text,int type,View.OnClickListener listen){
        setBtn(text, type,listen, R.id.toast_center);
        return this;
    }

    public ToastManager setBtnCenter(String text,View.OnClickListener listen){
        setBtnCenter(text,BTN_TYPE_NEGATIVE,listen);
        return this;
    }
    /**
     * Read only inside show() when the dialog is built, so it affects only dialogs created by a
     * later show().
     */
    public ToastManager setCancelable(boolean canceable){
        mCanceable = canceable;
        return this;
    }
    public void show(){
        if (!isShow) {
            HandlerUtils.postMain(new Runnable() {
                @Override
                public void run() {
                    // Creating from the builder on each show gives a new dialog around the same
                    // view.
                    alertDialog = builder.create();


                    // The view may still be attached to an earlier dialog's window, and a view can
                    // have only one parent, so it is detached first.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    // A dim amount of 0 leaves the screen behind the dialog undimmed.
                    alertDialog.getWindow().setDimAmount(0);
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShow = false;
                        }
                    });
                    if (mCanceable){
                        alertDialog.setCancelable(false);
                    }
                    alertDialog.show();
                    // Runs after show() so that the view is attached and its parent chain exists.
                    tran(view);
                }
            });


            isShow = true;
        }

    }

    /**
     * Walks up from the view and clears the background of every ancestor that is a View, so only
     * the layout's own background shows.
     */
    private static void tran(View view){
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof View){
            ((View) parent).setBackgroundColor(0);
            tran((View) parent);
        }
    }

    /**
     * alertDialog is assigned on the main thread, so close() is posted there too and runs after
     * the dialog that an earlier show() creates.
     */
    public void close(){
       // Skipped when no show() is pending or open. isShow is cleared by the dismiss listener, not
       // here.
       if (isShow) {
            HandlerUtils.postMain(new Runnable() {
                @Override
                public void run() {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog.cancel();
                    }
                }
            });
        }
    }

    /**
     * Hides the title, message, three buttons and image; the progress section is left as it is.
     */
    public void clear(){
        cleanText(R.id.toast_center);
        cleanText(R.id.toast_right);
        cleanText(R.id.toast_left);

        cleanText(R.id.tost_title);
        cleanText(R.id.tost_context);
        view.findViewById(R.id.toast_image).setVisibility(View.GONE);


    }





}
