package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar view of the app's screens: the base module's CircleImage under this package.
 */
public class CircleImage extends com.pelvevo.jufeng.base.view.CircleImage {

    public CircleImage(Context context) {
        super(context);
    }

    public CircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
