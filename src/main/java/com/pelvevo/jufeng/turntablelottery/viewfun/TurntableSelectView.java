/*
 * Runs a lottery-wheel highlight over a set of views whose ids come from setList. findView
 * resolves those views and tints them gray, and select tints one white. setSrc indexes into the
 * views, so the order is setList, then findView, then setSrc. run steps the highlight every 100 ms
 * until end clears the volatile flag, then fromto slows the highlight down onto the target and
 * runs the callback. Both loops sleep, so they must run off the UI thread, and each select is
 * posted back with runOnUiThread.
 */
package com.pelvevo.jufeng.turntablelottery.viewfun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.routing.RouterOpen;
import com.pelvevo.jufeng.turntablelottery.R;
import com.pelvevo.jufeng.turntablelottery.TurntableActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class TurntableSelectView {

    public ColorStateList grayColor = ColorStateList.valueOf(0xff999999);
    public ColorStateList writeColor = ColorStateList.valueOf(0xffffffff);

    private List<Integer> mList;
    private List<View> mViews;
    private List<String> mSrcs;
    public void setList(List<Integer> list) {
        mList = list;
    }
    public void setSrc(List<String> list) {
        mSrcs = list;
        // Loads each source string into the view at the same position, with turntable_9 as the
        // placeholder; the list must not be longer than the views found by findView.
        RouterOpen value = RouterList.get().value("data_view_bg_cache_open");
        for (int ind = 0; ind < list.size(); ind++) {
            value.open(list.get(ind), mViews.get(ind), R.mipmap.turntable_9);
        }
    }

    public void findView(View view) {
        mViews = new ArrayList<>();
        for (int ind = 0; ind < mList.size(); ind++) {
            View item = view.findViewById(mList.get(ind));
            item.setBackgroundTintList(grayColor);
            mViews.add(item);
        }
    }

    private Random mRandom = new Random();
    private View mSelect;
    public void select(int ind) {
        if (mViews.size() == 0) {
            return;
        }
        // Wraps the ever-growing step counter from run and fromto onto the ring of views; an empty
        // view list returns early above, so it never divides by zero.
        ind = ind % mViews.size();
        if (mSelect != null) {
            mSelect.setBackgroundTintList(grayColor);
            mSelect = null;
        }
        mSelect = mViews.get(ind);
        mSelect.setBackgroundTintList(writeColor);
    }

    public void fromto(Activity act, int from, int to) {
        DecelerateInterpolator interpolator = new DecelerateInterpolator(4f);
        // The step count is chosen so the highlight stops exactly on to. For example, with 8
        // views, from 3, 2 extra laps and to 5, the total is 5 + 16 + 5 = 26 steps, and the last
        // select(3 + 26) wraps to 29 % 8 = 5.
        float ints = mList.size() - from % mList.size();
        // extra full laps before stopping
        ints += ((mRandom.nextInt(3) + 2) * mList.size());
        ints += to;
        for (int ind = 0; ind <= ints; ind++) {
            // With the factor-4 decelerate curve, the delay is 100 ms at the first step, dips to
            // about half around the middle, and climbs back to 100 ms on the last step.
            float now = interpolator.getInterpolation(ind / ints);
            float mm = ((1 - now) + (ind / ints));
            float sleep = 100 * mm;
            int finalInd = ind;
            act.runOnUiThread(() -> select(from + finalInd));
            SystemClock.sleep((long) sleep);
        }
    }

    /**
     * volatile so that end, called from another thread, stops the loop in run.
     */
    private volatile boolean isRun;
    public void run(Activity activity) {
        isRun = true;
        int ind = 1;
        while (isRun) {
            ind++;
            int finalInd = ind;
            activity.runOnUiThread(() -> select(finalInd));
            SystemClock.sleep(100);
        }
        // The slow-down starts from the last index shown, so the highlight does not jump, and it
        // then lands on the target stored by end.
        fromto(activity, ind, RunEnd);
        mEndRun.run();
        mEndRun = null;
    }

    private int RunEnd;
    private Runnable mEndRun;
    /**
     * end sets the target and the callback before clearing the flag, because run reads both as
     * soon as its loop exits.
     */
    public void end(final int toInd, Runnable close) {
        RunEnd = toInd;
        mEndRun = close;
        isRun = false;
    }

    /**
     * Spins from a random start to the given index without the open-ended phase of run.
     */
    public void to(TurntableActivity activity, int to) {
        fromto(activity, mRandom.nextInt(mList.size()), to);
    }

}
