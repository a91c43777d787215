package com.pelvevo.q5w.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹出菜单（TitlePopup）的一项：图标与文字。
 */
public class ActionItem {
    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Context context, String title, int drawableId) {
        this.mTitle = title;
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }
}
