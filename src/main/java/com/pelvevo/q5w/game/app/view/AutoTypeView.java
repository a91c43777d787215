/*
 * Lays child views out in left-to-right rows that wrap when the next child would overflow the
 * width left after horizontal padding. onMeasure measures every child without limits, packs them
 * into rows and stores each row's child count and height in mLineSize and mLineMaxH. onLayout then
 * reads those two lists to place the children, so a layout pass relies on the row data from the
 * latest measure. Row height is the tallest child in that row including its vertical margins, and
 * the view's own height is the sum of row heights plus vertical padding.
 */
package com.pelvevo.q5w.game.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AutoTypeView extends ViewGroup {
    public static final String TAG = "AutoTypeSetting";

    /**
     * Number of children in each row, in child order; filled by onMeasure and read by onLayout.
     */
    private List<Integer> mLineSize = new ArrayList<>();
    /**
     * Height of each row, counting the vertical margins of its tallest child; kept parallel to
     * mLineSize.
     */
    private List<Integer> mLineMaxH = new ArrayList<>();

    public AutoTypeView(Context context) {
        this(context, null);
    }

    public AutoTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed relative to this view, so the l, t, r and b bounds passed in are not
        // used.
        for (int lines = 0; lines < mLineSize.size(); lines++) {
            int count = mLineSize.get(lines);

            int L = getPaddingLeft();
            for (int ind = 0; ind < count; ind++) {
                // index and t1 are rebuilt for every child by summing the counts and heights of
                // all earlier rows, which gives the flat child index and the top edge of the
                // current row.
                int index = 0;
                int t1 = getPaddingTop();


                for (int i = 0; i < lines; i++) {
                    index += mLineSize.get(i);

                }
                for (int i = 0; i < lines; i++) {
                    t1 += mLineMaxH.get(i);

                }

                if (ind == 0) {
                    L = getPaddingLeft();
                }


                index += ind;
                View view = getChildAt(index);
                int w = view.getMeasuredWidth();

                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof MarginLayoutParams) {
                    MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                    int l1 = L + params.leftMargin;
                    int t2 = t1 + params.topMargin;
                    int r1 = l1 + w;
                    // The child is stretched to the row height: its bottom lands at the row bottom
                    // minus its bottom margin, because row heights already include both vertical
                    // margins.
                    int b1 = t2 + mLineMaxH.get(lines) - params.bottomMargin - params.topMargin;
                    view.layout(l1, t2, r1, b1);
                    // The next child in the row starts after this child's right margin.
                    L = r1 + params.rightMargin;
                } else {
                    int r1 = L + w;
                    int b1 = t1 + mLineMaxH.get(lines);
                    view.layout(L, t1, r1, b1);
                    L = r1;
                }

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        // An UNSPECIFIED spec lets each child report its preferred size, and the wrapping
        // decisions below use that size.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int localSize = maxSize;

        int[] lines = new int[count];
        int[] lineH = new int[count];
        int arrLength = 0;
        // Example: 300 px available and widths 100, 150, 80. The first two fit and leave 50, the
        // last does not fit, so the rows hold 2 and 1 children.
        for (int ind = 0; ind < count; ind++) {
            View view = getChildAt(ind);
            measureChild(view, spec, spec);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {

                MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                width += params.leftMargin + params.rightMargin;
                height += params.topMargin + params.bottomMargin;
            }
            // The last child does not reduce localSize because no child follows it.
            if (ind == count - 1) {
                if (localSize >= width) {

                    lines[arrLength]++;
                    height = lineH[arrLength] > height ? lineH[arrLength] : height;

                    lineH[arrLength] = height;
                } else {
                    // A child that does not fit starts a new row, and that row's height begins at
                    // the child's height. If even the first child is too wide, it takes row 0
                    // alone.
                    if (lines[arrLength] > 0) arrLength++;
                    lines[arrLength]++;
                    lineH[arrLength] = height;
                }
            } else {
                if (localSize >= width) {

                    localSize -= width;
                    lines[arrLength]++;
                    height = lineH[arrLength] > height ? lineH[arrLength] : height;

                    lineH[arrLength] = height;
                } else {
                    // A new row opens only if the current row already holds a child, and its
                    // remaining width becomes the full width minus this child's width.
                    if (lines[arrLength] > 0) arrLength++;
                    lines[arrLength]++;
                    lineH[arrLength] = height;

                    localSize = maxSize - width;
                }
            }

        }

        mLineMaxH.clear();
        mLineSize.clear();
        int h = 0;
        // With no children no rows are stored, and the height is the padding alone.
        if (count != 0) {
            for (int i = 0; i <= arrLength; i++) {
                mLineSize.add(lines[i]);
                mLineMaxH.add(lineH[i]);
                h += lineH[i];
            }
        }
        h += getPaddingTop() + getPaddingBottom();
        // The height is reported as an exact size and does not consult the parent's height
        // constraint.
        h = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, h);
    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Returning false for other types makes addView convert them through
     * generateLayoutParams(ViewGroup.LayoutParams), so children normally carry margins.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Margin-aware params, so margins set in XML are read and then used by both measure and
     * layout.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }


}
