package com.pelvevo.q5w.game.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.fragment.play.PlayFragmentFactory;
import com.pelvevo.q5w.game.app.funcationview.gamedetails.DetailsFactory;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import host.Backend;
import host.Loop;
import stub.server.GameServer;

/** Test helper: the account screens driven as a user does, against the backend stand-in. */
final class Screens {
    private static GameServer server;
    private static android.app.Application app;

    private Screens() {
    }

    /** Starts the backend. */
    static GameServer server() throws Exception {
        if (app != RuntimeEnvironment.getApplication()) { // each test is a fresh start of the app
            app = RuntimeEnvironment.getApplication();
            host.StartApp.sign(app);
            MainViewAvtivity.setmJs(null);
            MainViewAvtivity.mUserInfo = null;
            AllPublicData.UpDatas = false; // nor its list of installed games, cached details pages or old storage
            AllPublicData.rootpath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/5qwan/";
            DetailsFactory.clear();
            Field pages = PlayFragmentFactory.class.getDeclaredField("fragmentMap"); // a new process has no game-tab pages yet
            pages.setAccessible(true);
            ((java.util.Map<?, ?>) pages.get(null)).clear();
        }
        if (server == null) {
            server = Backend.ensure();
            new HandlerUtils(); // as the app's start screen does
        }
        return server;
    }

    /** The SMS code the server last sent to tel. */
    static String serverCode(String tel) {
        return server.smsCode(tel);
    }

    static <T extends Activity> T open(Class<T> type) throws Exception {
        server();
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The screen that from (or the app, when from is null) asked to open, opened. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The dialog on screen that holds view id, once shown. */
    static Dialog dialog(int id) throws InterruptedException {
        Loop.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        Loop.until(done);
    }

    static void untilToast(String text) throws InterruptedException {
        Loop.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers a new account on the register screen opened from the login screen, logs out, returns its name. */
    static String register(String pass) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        String user = "u" + System.nanoTime() % 1000000000L;
        type(reg, R.id.regist_user, user);
        type(reg, R.id.regist_password, pass);
        type(reg, R.id.regist_password_req, pass);
        click(reg, R.id.regist_sub);
        until(() -> MainViewAvtivity.mUserInfo != null && user.equals(MainViewAvtivity.mUserInfo.getAccount()));
        MainViewAvtivity.getmJs().Logout();
        return user;
    }

    /** Logs in on the login screen with account and password; returns the screen. */
    static LoginActivity login(String user, String pass) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_user, user);
        type(login, R.id.login_password, pass);
        click(login, R.id.login_sub);
        return login;
    }

    /** Clicks the row of a settings list whose title reads title. */
    static void row(Activity a, String title) throws InterruptedException {
        View[] found = new View[1];
        Loop.until(() -> {
            RecyclerView list = a.findViewById(R.id.recycler);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.setting_item_title);
                if (t != null && title.contentEquals(t.getText()) || rowText(list.getChildAt(i)).equals(title)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        found[0].performClick();
    }

    private static String rowText(View row) {
        return row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0) instanceof TextView
                ? ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString() : "";
    }

    /** Logs in and waits until the screen closed with the user's data loaded. */
    static void loggedIn(String user, String pass) throws Exception {
        LoginActivity login = login(user, pass);
        until(() -> login.isFinishing() && MainViewAvtivity.mUserInfo != null && user.equals(MainViewAvtivity.mUserInfo.getAccount()));
    }
}
