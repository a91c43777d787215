/*
 * Keeps twelve month labels looked up by id from a layout and marks one of them as selected.
 * findView fills the list, clears each label's background and tags it with its zero-based index.
 * select and onClick both read that list, so findView must run first. select wraps the index by
 * the list size, restores the previous label's look, then highlights the new one and remembers its
 * index. onClick puts one shared listener on every label.
 */
package com.pelvevo.jufeng.turntablelottery.viewfun;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.pelvevo.jufeng.turntablelottery.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class TurntableMonth {

    ArrayList<TextView> mMonths = new ArrayList<>();

    public void findView(View view) {
        mMonths.add(view.findViewById(R.id.month_1));
        mMonths.add(view.findViewById(R.id.month_2));
        mMonths.add(view.findViewById(R.id.month_3));
        mMonths.add(view.findViewById(R.id.month_4));
        mMonths.add(view.findViewById(R.id.month_5));
        mMonths.add(view.findViewById(R.id.month_6));
        mMonths.add(view.findViewById(R.id.month_7));
        mMonths.add(view.findViewById(R.id.month_8));
        mMonths.add(view.findViewById(R.id.month_9));
        mMonths.add(view.findViewById(R.id.month_10));
        mMonths.add(view.findViewById(R.id.month_11));
        mMonths.add(view.findViewById(R.id.month_12));
        for (int ind = 0; ind < mMonths.size(); ind++) {
            View child = mMonths.get(ind);
            child.setBackground(null);
            // The tag under the month_ key holds the position, 0 for month_1 through 11 for
            // month_12, so a shared click listener can read which label was tapped.
            child.setTag(R.id.month_, ind);
        }
    }

    int selectInd;
    TextView selectNow;

    public void select(int ind) {
        if (selectNow != null) {
            selectNow.setBackground(null);
            // Puts the previously highlighted label back to its unselected background and text
            // colour before the new one is highlighted.
            selectNow.setTextColor(-0xe93309);
        }
        // Wraps the index around the twelve labels, so 14 selects index 2 (month_3); this divides
        // by the list size, so findView must have filled the list first.
        ind = ind % mMonths.size();
        selectInd = ind;
        TextView view = mMonths.get(ind);
        view.setBackgroundResource(R.drawable.turntable_73e0fa_2);
        view.setTextColor(Color.WHITE);
        selectNow = view;
    }

    public int selectInd() {
        return selectInd;
    }

    private View.OnClickListener clickListener;
    /**
     * The same listener instance goes on all twelve labels, and the month_ tag set in findView
     * tells them apart.
     */
    public void onClick(View.OnClickListener listener) {
        clickListener = listener;
        for (int ind = 0; ind < mMonths.size(); ind++) {
            mMonths.get(ind).setOnClickListener(listener);
        }
    }
}
