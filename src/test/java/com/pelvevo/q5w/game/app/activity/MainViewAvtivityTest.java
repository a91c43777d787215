package com.pelvevo.q5w.game.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.manager.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tab host and its event dispatch. */
@RunWith(RobolectricTestRunner.class)
public class MainViewAvtivityTest {
    private static final int[] TABS = {R.id.btn_play, R.id.btn_news, R.id.btn_trends, R.id.btn_square, R.id.btn_personage};

    @Test
    public void switchingTabsShowsEachTab() {
        MainViewAvtivity main = Robolectric.buildActivity(MainViewAvtivity.class).setup().get();
        for (int i = TABS.length - 1; i >= 0; i--) {
            main.selectPage(i);
            assertEquals(TABS[i], main.select());
            for (int j = 0; j < TABS.length; j++) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab" + j);
                assertEquals("tab " + j + " while " + i + " is selected", j == i, f != null && f.isVisible());
            }
        }
    }

    @Test
    public void theScanOfThePersonalTabOpensTheScanner() {
        MainViewAvtivity main = Robolectric.buildActivity(MainViewAvtivity.class).setup().get();
        main.selectPage(4);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.sweep_picture).performClick();
        assertEquals(ZbarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMessageReachesTheListenersOfItsActionUntilTheyAreRemoved() {
        MainViewAvtivity main = Robolectric.buildActivity(MainViewAvtivity.class).setup().get();
        final int[] calls = new int[2];
        Run login = new Run() {
            @Override
            public void exe() {
                calls[0]++;
            }
        };
        Run other = new Run() {
            @Override
            public void exe() {
                calls[1]++;
            }
        };
        main.addBC("user_login", login);
        main.addBC("UP_DATA", other);
        MainViewAvtivity.getmJs().SendMessage("", "user_login", 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.delBC("user_login", login);
        MainViewAvtivity.getmJs().SendMessage("", "user_login");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        assertTrue(main.select() == R.id.btn_play);
    }
}
