package com.pelvevo.q5w.game.app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.database.DataBaseRouter;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.game.app.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scheduled login prompt: a notification opening the login screen, only while nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
public class PromptServiceTest {

    @Test
    public void promptsOnlyWithoutALogin() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        new DataBaseRouter().instance(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PromptService service = Robolectric.setupService(PromptService.class);
        Router.getRouter().setLocalString("mystr", "");
        assertFalse(service.onStartJob(null)); // done, not left running
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("我去玩游戏盒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        Router.getRouter().setLocalString("mystr", "e10adc3949ba59abbe56e057f20f883e");
        service.onStartJob(null);
        assertEquals(1, shadowOf(nm).size());
    }
}
