package com.pelvevo.q5w.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.activity.MouseDoorActivity;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;

import host.Backend;

/** The launcher: guide and unzip on a first run, splash and saved-user login on later runs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.ensure();
        app = RuntimeEnvironment.getApplication();
        host.StartApp.sign(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainViewAvtivity.setmJs(null);
        MainViewAvtivity.mUserInfo = null;
    }

    /** Waits (worker threads run beside the main looper) until an activity of cls is started. */
    static Intent started(Class<?> cls) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent in; (in = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (in.getComponent() != null && cls.getName().equals(in.getComponent().getClassName())) {
                    return in;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    private void saveUser(int id, String name, String token, String mystr) {
        new UserConfig(app).putUser(new SdkUser(id, name, true));
        Router.getRouter().setLocalString("user_token", token);
        Router.getRouter().setLocalString("user_userid", String.valueOf(id));
        Router.getRouter().setLocalString("mystr", mystr);
        RouterList.get().value("data_local_push").open("isFirst", false);
    }

    @Test
    public void firstRunGoesFromTheGuideThroughTheStartButtonToTheMainScreen() throws Exception {
        // the APK InitAppActivity copies assets/assets.zip from is aapt's resource package here
        app.getApplicationInfo().sourceDir = new File("target/resources.ap_").getAbsolutePath();
        RouterList.get().value("data_local_push").open("isFirst", true);
        MainActivity guide = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        View start = guide.findViewById(R.id.start_paly_game);
        assertEquals(View.INVISIBLE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        Intent init = started(InitAppActivity.class);
        Robolectric.buildActivity(InitAppActivity.class, init).setup();
        Intent again = started(MainActivity.class);
        // the pages sit where AllPublicData.rootpath points (read here from the storage of this test)
        assertTrue(new File(Environment.getExternalStorageDirectory(), "5qwan/" + AllPublicData.tempcat + "news.html").exists());

        Robolectric.buildActivity(MainActivity.class, again).setup();
        MainViewAvtivity main = Robolectric.buildActivity(MainViewAvtivity.class, started(MainViewAvtivity.class)).setup().get();
        assertEquals(R.id.btn_play, main.select());
    }

    @Test
    public void laterRunLogsTheSavedUserInAndShowsTheMainScreenWithThatUser() throws Exception {
        new Sdk(Robolectric.setupActivity(Activity.class));
        JSONObject login = new JSONObject(Sdk.getSdk().req_Now("user_login",
                "{\"user\":\"demo\",\"pass\":\"e10adc3949ba59abbe56e057f20f883e\"}")).getJSONObject("value").getJSONObject("data");
        saveUser(login.getInt("userid"), "demo", login.getString("token"), login.getString("pass"));

        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = started(MainViewAvtivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("demo", MainViewAvtivity.mUserInfo.getAccount());
        assertEquals("1", MainViewAvtivity.getmJs().IsLogin());
        Robolectric.buildActivity(MainViewAvtivity.class, intent).setup();
    }

    @Test
    public void theHiddenPageShowsTheManifestChannel() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup page = (ViewGroup) ((ViewGroup) Robolectric.setupActivity(MouseDoorActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) page.getChildAt(0)).getText().toString().startsWith("Channel: 1_1\n"));
    }

    @Test
    public void failedClientLoginResetsTheSavedUser() throws Exception {
        saveUser(10002, "player2", "stale-token", "stale");
        Robolectric.buildActivity(MainActivity.class).setup();
        started(MainViewAvtivity.class);
        SdkUser user = new UserConfig(app).getUser();
        assertFalse(user.isLogin);
        assertEquals(0, user._id);
        assertEquals("", Router.getRouter().getLocalString("mystr"));
        assertTrue(MainViewAvtivity.mUserInfo.isEmpty());
    }

    @Test
    public void aClientLoginThatCannotReachTheServerKeepsTheSavedUser() throws Exception {
        saveUser(10002, "player2", "saved-token", "saved");
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            started(MainViewAvtivity.class);
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        SdkUser user = new UserConfig(app).getUser();
        assertTrue(user.isLogin);
        assertEquals(10002, user._id);
        assertEquals("saved", Router.getRouter().getLocalString("mystr"));
    }

    @Test
    public void openExtraGoesStraightToTheMainScreenWhenTheAppRuns() throws Exception {
        MainViewAvtivity.setmJs(new JavaScriptObject(app));
        Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("open", "sign.html")).setup();
        assertEquals("sign.html", started(MainViewAvtivity.class).getStringExtra("open"));
    }
}
