package com.pelvevo.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pelvevo.sdk.utils.Md5;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import example.game.ExampleGameActivity;
import host.Backend;
import stub.server.GameServer;

/** Test helper: the example game started against the backend stand-in, and what a player does on the SDK screens. */
public final class SdkGame {
    private static GameServer server;

    private SdkGame() {
    }

    /** Starts the backend and the example game. */
    public static ExampleGameActivity start() throws Exception {
        if (server == null) {
            server = Backend.ensure();
        }
        host.StartApp.sign(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
    }

    /** Builds the activity of that type once one was asked for (other starts are passed over). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent[] got = new Intent[1];
        until(() -> {
            got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return got[0] != null && got[0].getComponent() != null && type.getName().equals(got[0].getComponent().getClassName());
        });
        return (T) Robolectric.buildActivity(type, got[0]).setup().get();
    }

    /** The float window's user centre, opened by a tap on the float button. */
    public static com.pelvevo.sdk.activity.FloatActivity userCentre(Activity game) throws Exception {
        View button = floatView();
        long t = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        com.pelvevo.sdk.activity.FloatActivity f = next(game, com.pelvevo.sdk.activity.FloatActivity.class);
        until(() -> ((TextView) view(f, "net1798_float_detail_id")).getText().toString().startsWith("ID:"));
        return f;
    }

    /** Hands a finished activity's result back to the one that asked for it. */
    public static void result(Activity from, Activity finished) {
        Intent asked = new Intent(from, finished.getClass());
        shadowOf(from).receiveResult(asked, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Runs the main looper until the condition holds (workers answer through it). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    public static <T extends View> T view(View row, String id) {
        return row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()));
    }

    public static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** The input box inside an input row. */
    public static void typeIn(Activity a, String row, String text) {
        ((TextView) view(view(a, row), "net1798_input_item_cont")).setText(text);
    }

    public static void click(Activity a, String id) {
        assertTrue(id, view(a, id).performClick());
    }

    /** Text of the latest toast, plain or the SDK's own toast layout. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : ((TextView) view(t.getView(), "tvTextToast")).getText().toString();
    }

    /** The float window's button (the SDK keeps one per process). */
    public static View floatView() throws Exception {
        Field f = com.pelvevo.sdk.core.FloatServer.class.getDeclaredField("view");
        f.setAccessible(true);
        return (View) f.get(null);
    }

    /** A new account (password abc123) registered through the SDK's request, after start(). */
    public static String account() throws Exception {
        String user = "p" + System.nanoTime() % 100000000;
        Sdk.getSdk().req_Now("user_regist", new JSONObject().put("user", user).put("pass", Md5.exec("abc123")).toString());
        return user;
    }

    /** A new account bound to phone tel, registered by SMS code; returns its name. */
    public static String phoneAccount(String tel) throws Exception {
        Sdk.getSdk().req_Now("get_verify_code", new JSONObject().put("telnum", tel).put("type", "2").toString());
        String reply = Sdk.getSdk().req_Now("quick_regist", new JSONObject().put("telnum", tel).put("code", sms(tel)).toString());
        return new JSONObject(reply).getJSONObject("value").getJSONObject("data").getString("user");
    }

    /** The login answer for user and pass (through the SDK's request). */
    public static JSONObject login(String user, String pass) throws Exception {
        String reply = Sdk.getSdk().req_Now("user_login", new JSONObject().put("user", user).put("pass", Md5.exec(pass)).toString());
        return new JSONObject(reply).getJSONObject("value").getJSONObject("data");
    }

    public static boolean logsIn(String user, String pass) throws Exception {
        return login(user, pass).getBoolean("rst");
    }

    /** Clicks the link on text inside tv. */
    public static void clickSpan(TextView tv, String text) {
        Spanned sp = (Spanned) tv.getText();
        int at = sp.toString().indexOf(text);
        ClickableSpan[] spans = sp.getSpans(at, at + text.length(), ClickableSpan.class);
        assertTrue(text, at >= 0 && spans.length > 0);
        spans[0].onClick(tv);
    }

    /** Logs the started example game in as user through the SDK login screen. */
    public static ExampleGameActivity loggedIn(ExampleGameActivity game, String user, String pass) throws Exception {
        Activity login = next(game, com.pelvevo.sdk.activity.LoginActivity.class);
        settle();
        type(login, "username", user);
        type(login, "userpass", pass);
        click(login, "button_login");
        until(login::isFinishing);
        result(game, login);
        return game;
    }

    /** The SMS code the backend sent to tel. */
    @SuppressWarnings("unchecked")
    public static String sms(String tel) throws Exception {
        Field f = GameServer.class.getDeclaredField("sms");
        f.setAccessible(true);
        Object s = ((Map<String, Object>) f.get(server)).get(tel);
        Field code = s.getClass().getDeclaredField("code");
        code.setAccessible(true);
        return (String) code.get(s);
    }
}
