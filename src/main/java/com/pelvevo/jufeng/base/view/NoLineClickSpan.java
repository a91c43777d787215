/*
 * A clickable text span that draws its text in a fixed color with an underline and forwards clicks
 * to an optional listener, logging the span's text first.
 */
package com.pelvevo.jufeng.base.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelvevo.jufeng.base.tools.Debugger;

public class NoLineClickSpan extends ClickableSpan {

    private static final String TAG = "NoLineClickSpan";

    String text;
    /**
     * Optional; a click with no listener only logs.
     */
    private View.OnClickListener click;

    public NoLineClickSpan(String text) {
        super();
        this.text = text;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link styling entirely, since super is not called, so the text color
        // does not follow the TextView's link color.
        ds.setColor(Color.parseColor("#89ca35"));
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
        Debugger.i(TAG + text);
        if (click != null) {
            click.onClick(widget);
        }
    }

    public void setOnClickListener(View.OnClickListener click) {
        this.click = click;
    }
}
