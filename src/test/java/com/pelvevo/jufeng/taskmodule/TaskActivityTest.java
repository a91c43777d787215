package com.pelvevo.jufeng.taskmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.base.data.UserInfor;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.turntablelottery.bean.TurntableApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.Loop;
import host.User;

/** The task screen: a group opens its list, and a task's reward is taken once (backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    @Test
    public void rewardIsTakenOnce() throws Exception {
        User.player2();
        // a draw makes the turntable task (group 6) claimable
        assertEquals(0, new TurntableApi().activesLotteryGetaward().getErrno());
        int points = Integer.parseInt(UserInfor.init(true).getPoints());
        TaskActivity act = open().get();

        act.findViewById(6).performClick();
        Loop.until(() -> row(act, "幸运转盘") != null);
        View state = row(act, "幸运转盘").findViewById(R.id.task_list_state_text);
        state.performClick();
        Loop.until(() -> row(act, "幸运转盘").findViewById(R.id.task_list_state_img).getVisibility() == View.VISIBLE);
        state.performClick();
        Thread.sleep(500);
        assertEquals(String.valueOf(points + 5), UserInfor.init(true).getPoints());
        // a long press offers the refresh
        assertTrue(row(act, "幸运转盘").performLongClick());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aGroupThatLoadsAfterTheAppIsLeftStillOpens() throws Exception {
        User.player2();
        ActivityController<TaskActivity> screen = open();

        screen.get().findViewById(6).performClick();
        screen.pause().saveInstanceState(new Bundle()).stop(); // the user leaves before the group loads
        Loop.until(() -> screen.get().getSupportFragmentManager().getBackStackEntryCount() == 1);
    }

    /** The task screen as its route opens it, once its five group cards are shown. */
    private static ActivityController<TaskActivity> open() throws InterruptedException {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        new TaskRouter().instance(app);
        RouterList.get().value("activity_task_module_open").open();
        ActivityController<TaskActivity> screen = Robolectric.buildActivity(TaskActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        LinearLayout cards = screen.get().findViewById(R.id.task_item_undone);
        Loop.until(() -> cards.getChildCount() == 5);
        return screen;
    }

    private static View row(TaskActivity act, String title) {
        RecyclerView list = find(act.getWindow().getDecorView());
        for (int ind = 0; list != null && ind < list.getChildCount(); ind++) {
            TextView name = list.getChildAt(ind).findViewById(R.id.task_list_name);
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(ind);
            }
        }
        return null;
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int ind = 0; view instanceof ViewGroup && ind < ((ViewGroup) view).getChildCount(); ind++) {
            RecyclerView list = find(((ViewGroup) view).getChildAt(ind));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
