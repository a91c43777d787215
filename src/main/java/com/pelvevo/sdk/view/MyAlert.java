package com.pelvevo.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class MyAlert {
    /**
     * img is a drawable resource name. The layout and ids are looked up by name in the context's
     * package and must exist.
     */
    public static void init(final Context context, String img, String text, String no, String yes, final View.OnClickListener nolis, final View.OnClickListener yeslis){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view= View.inflate(context,context.getResources().getIdentifier("net1798_alert","layout",context.getPackageName()),null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        ImageView imageView=view.findViewById(context.getResources().getIdentifier("net1798_alert_icon","id",context.getPackageName()));
        imageView.setImageResource(context.getResources().getIdentifier(img,"drawable",context.getPackageName()));

        TextView tv_cont=view.findViewById(context.getResources().getIdentifier("net1798_alert_cont","id",context.getPackageName()));
        tv_cont.setText(text);
        TextView positive=view.findViewById(context.getResources().getIdentifier("net1798_alert_positive","id",context.getPackageName()));
        // This view shows the "no" text and calls nolis, then dismisses the dialog.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nolis.onClick(v);
                alertDialog.dismiss();
            }
        });
        positive.setText(no);
        TextView engative=view.findViewById(context.getResources().getIdentifier("net1798_alert_engative","id",context.getPackageName()));
        // This view shows the "yes" text and calls yeslis, then dismisses the dialog.
        engative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yeslis.onClick(v);
                alertDialog.dismiss();
            }
        });
        engative.setText(yes);
        // Must come before show(), because window features can't be requested once content is
        // added.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
        // The view only has a parent after show(). tran() then clears the backgrounds of every
        // ancestor above it, so only the custom layout stays visible.
        ViewParent parent=view.getParent();
        if(parent!=null)tran((View) parent);
    }

    //将所有上层父视图的背景设为透明
    private static void tran(View view){
        ViewParent parent=view.getParent();
        if(parent!=null && parent instanceof View){
            ((View) parent).setBackgroundColor(Color.TRANSPARENT);
            tran((View) parent);
        }
    }
}
