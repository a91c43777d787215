package com.pelvevo.q5w.game.app.activity;

import static com.pelvevo.q5w.game.app.activity.Screens.click;
import static com.pelvevo.q5w.game.app.activity.Screens.type;
import static com.pelvevo.q5w.game.app.activity.Screens.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pelvevo.q5w.game.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.Backend;

/** A game asks the box for its login while the box is not running (its own JVM: no screen of the box has started). */
@RunWith(RobolectricTestRunner.class)
public class AuthorizedLoginTest {

    @Test
    public void logInFromAColdStartThenShowTheAccount() throws Exception {
        Backend.ensure();
        host.StartApp.sign(RuntimeEnvironment.getApplication());
        ActivityController<AuthorizedLogin> auth = Robolectric.buildActivity(AuthorizedLogin.class,
                new Intent().putExtra("packagename", "com.example.game")).setup();
        click(auth.get(), R.id.btn);
        LoginActivity login = Screens.next(null, LoginActivity.class);
        type(login, R.id.login_user, "demo");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_sub);
        until(login::isFinishing);
        auth.pause().resume();
        assertEquals("demo", ((TextView) auth.get().findViewById(R.id.user_name)).getText().toString());
    }
}
