package com.pelvevo.sdk.activity;

import static com.pelvevo.sdk.SdkGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pelvevo.sdk.user.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register from the login screen: the new account comes back logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registersAndLogsIn() throws Exception {
        LoginActivity login = next(start(), LoginActivity.class);
        settle();
        click(login, "button_goregist");
        RegisterActivity reg = next(login, RegisterActivity.class);
        String user = "r" + System.nanoTime() % 100000000;
        type(reg, "username", user);
        type(reg, "userpass", "abc123");
        type(reg, "userpass_req", "abc123");
        click(reg, "button_regist_old");
        until(reg::isFinishing);
        result(login, reg);
        until(login::isFinishing);
        assertEquals(LoginActivity.RESULT_CODE, shadowOf(login).getResultCode());
        assertEquals(user, new UserConfig(login).getUser().name);
        assertTrue(logsIn(user, "abc123"));
    }
}
