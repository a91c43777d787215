package com.pelvevo.sdk.activity;

import static com.pelvevo.sdk.SdkGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.UserActivity;
import com.pelvevo.sdk.UserInfo;
import com.pelvevo.sdk.user.UserConfig;
import com.pelvevo.sdk.view.MoveView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.game.ExampleGameActivity;

/** The game opens the SDK login screen; a login returns 1500 with code 1 and the game shows the float window. The older user screen logs a visitor in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void accountLoginRefusesEmptyAndWrongThenLogsInAndShowsTheFloatWindow() throws Exception {
        ExampleGameActivity game = start();
        LoginActivity login = next(game, LoginActivity.class);
        settle();
        type(login, "username", "");
        click(login, "button_login");
        assertEquals("用户名不能为空", toast());

        type(login, "username", "demo");
        type(login, "userpass", "wrong-pass");
        click(login, "button_login");
        until(() -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, "userpass", "123456");
        click(login, "button_login");
        until(login::isFinishing);
        assertEquals(LoginActivity.RESULT_CODE, shadowOf(login).getResultCode());
        assertEquals("demo", new UserConfig(login).getUser().name);
        assertFalse(UserInfo.TOKEN.isEmpty());
        assertTrue(new java.io.File(Sdk.sdk_root_path).isDirectory()); // where a pending recording is looked for

        result(game, login);
        assertTrue(floatView() instanceof MoveView && floatView().getParent() != null);
    }

    /** The game's login screen in phone mode, once the server has sent a code to 13800000001. */
    private static LoginActivity codeSent() throws Exception {
        LoginActivity login = next(start(), LoginActivity.class);
        settle();
        click(login, "net1798_check_used_phone");
        type(login, "username", "13800000001");
        click(login, "send_code");
        until(() -> !((android.widget.TextView) view(login, "send_code")).getText().toString().startsWith("发送"));
        return login;
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        LoginActivity login = codeSent();
        type(login, "userpass", sms("13800000001"));
        click(login, "button_login");
        until(login::isFinishing);
        assertEquals("demo", new UserConfig(login).getUser().name);
    }

    @Test
    public void aCodeSentBeforeTheScreenPausesStillLogsIn() throws Exception {
        LoginActivity login = codeSent();
        // the player leaves to read the message and comes back
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        type(login, "userpass", sms("13800000001"));
        click(login, "button_login");
        until(login::isFinishing);
    }

    @Test
    public void visitorLoginOnTheUserScreen() throws Exception {
        start();
        UserActivity screen = Robolectric.buildActivity(UserActivity.class).setup().get();
        settle();
        click(screen, "button_visitor");
        until(screen::isFinishing);
        assertTrue(new UserConfig(screen).getUser().isVisitor);
    }
}
