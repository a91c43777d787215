/*
 * An empty-state list item built entirely in code: getView makes a centred vertical LinearLayout
 * that fills its parent, with an ImageView and a grey TextView 20dp below it. setIcon and setText
 * fill those two views, and they rely on getView having assigned them to the holder.
 */
package com.pelvevo.q5w.game.app.recycler.holder;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.utils.UiUtils;

public class NoDataHolder extends BaseHolder {

    /**
     * 200dp in pixels, worked out once per holder; it sets the image width, and 0.653 of it sets
     * the height.
     */
    private final int size = UiUtils.dp2px(200);
    private ImageView image;
    private TextView text;

    public NoDataHolder(View view) {
        super(view);
    }

    public void setIcon(@DrawableRes int icon) {
        image.setImageResource(icon);
        image.setBackgroundResource(R.mipmap.bg_icon);
        // The padding scales with size: at 600px (200dp at density 3) it is left 30, top 18, right
        // 24 and bottom 0.
        image.setPadding((int) (size * 0.05), (int) (size * 0.03), (int
                ) (size * 0.04), 0);

        // The existing LayoutParams object is changed in place; at 600px the width is 600 and the
        // height is 391 after the cast truncates 391.8.
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = (int) (size * 0.653f);
    }

    public static NoDataHolder getView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, here and below.
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView image = new ImageView(context);
        image.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        layout.addView(image);

        TextView text = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.topMargin = UiUtils.dp2px(20);
        text.setLayoutParams(lp);
        text.setTextColor(context.getResources().getColor(R.color.gray_9));

        layout.addView(text);

        // The constructor only takes the root view, so the two child views are stored on the
        // holder afterwards.
        NoDataHolder holder = new NoDataHolder(layout);
        holder.image = image;
        holder.text = text;
        return holder;
    }

    public void setText(String s) {
        text.setText(s);
    }
}
