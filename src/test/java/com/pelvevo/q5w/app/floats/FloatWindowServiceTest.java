package com.pelvevo.q5w.app.floats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.database.DataBaseRouter;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.app.view.CircleMenuLayout;
import com.pelvevo.q5w.app.view.FloatWindowBigView;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.server.AppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The float window, started with the app's background service: the small icon opens the circle menu, an entry opens its page, "exit" keeps it off. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

    private List<View> windows(Context c) {
        ShadowWindowManagerImpl wm = Shadow.extract(c.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void aTapThatJittersBelowAPixelStillOpensTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        new DataBaseRouter().instance((BaseApplication) app);
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowManager.createSmallWindow(app);
        View icon = windows(app).get(0);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5.4f, 4.7f, 0));
        assertTrue(windows(app).get(0) instanceof FloatWindowBigView);
        FloatWindowManager.removeBigWindow(app);
    }

    @Test
    public void iconOpensTheMenuAndItsEntries() {
        Application app = RuntimeEnvironment.getApplication();
        new DataBaseRouter().instance((BaseApplication) app);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(AppService.class).create(); // the app's background service, started by the launcher
        Intent start;
        do start = shadowOf(app).getNextStartedService(); while (!FloatWindowService.class.getName().equals(start.getComponent().getClassName()));
        FloatWindowService service = Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1).get();
        assertEquals(1, windows(service).size());
        tap(windows(service).get(0));
        FloatWindowBigView big = (FloatWindowBigView) windows(service).get(0);
        CircleMenuLayout menu = (CircleMenuLayout) big.findViewById(R.id.id_menulayout);
        assertEquals(7, menu.getChildCount()); // the centre and six entries
        menu.getChildAt(2).performClick(); // 礼包中心
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("game_gift_index.html", page.getStringExtra("MyUrl"));
        assertTrue(windows(service).isEmpty());

        service.onStartCommand(null, 0, 2);
        tap(windows(service).get(0));
        menu = (CircleMenuLayout) windows(service).get(0).findViewById(R.id.id_menulayout);
        menu.getChildAt(4).performClick(); // 退出
        assertEquals("off", Router.getRouter().getLocalString("show_flaot"));
        service.onStartCommand(null, 0, 3);
        assertTrue(windows(service).isEmpty());
    }
}
