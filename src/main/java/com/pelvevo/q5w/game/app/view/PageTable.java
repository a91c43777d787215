/*
 * Custom view holding an anti-aliased paint and a list of title strings; apart from the
 * constructors and setTitles, its fields are only declared here.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class PageTable extends View {
    private static final String TAG = "PageTable";

    private Paint mPaint;

    private int[] colors = new int[]{0xffffffff, 0xff000000};
    private List<String> list;

    private int mHeight;
    private int mWidth;

    private float mFontWidth;
    private float mFontHeight;
    private ViewPager pager;
    private int select;
    private float moveSize;
    private long mDownTime;
    private int showLen;
    private int showMax;

    /**
     * The one- and two-argument constructors delegate here, so the paint exists whichever
     * constructor is used.
     */
    public PageTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public PageTable(Context context) {
        this(context, null);
    }

    public PageTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The list is kept by reference and no redraw is requested.
     */
    public void setTitles(List<String> list) {
        this.list = list;
    }
}
