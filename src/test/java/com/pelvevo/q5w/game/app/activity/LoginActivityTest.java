package com.pelvevo.q5w.game.app.activity;

import static com.pelvevo.q5w.game.app.activity.Screens.click;
import static com.pelvevo.q5w.game.app.activity.Screens.next;
import static com.pelvevo.q5w.game.app.activity.Screens.open;
import static com.pelvevo.q5w.game.app.activity.Screens.type;
import static com.pelvevo.q5w.game.app.activity.Screens.until;
import static com.pelvevo.q5w.game.app.activity.Screens.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.wxapi.WXEntryActivity;
import com.pelvevo.sdk.utils.Md5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void registerThenLogIn() throws Exception {
        String user = Screens.register("pass123");
        Screens.loggedIn(user, "pass123");
        assertEquals(Router.getRouter().getLocalString("user_userid"), MainViewAvtivity.mUserInfo.getUserid());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = Screens.login("demo", "wrong1");
        untilToast("用户名或密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldIsCaughtBeforeAnyRequest() throws Exception {
        LoginActivity login = Screens.login("demo", "");
        untilToast("用户名或密码为空");
        assertFalse(login.isFinishing());
    }

    /** The login screen in phone mode, once the server has sent a code to 13800000001. */
    private static LoginActivity codeSent() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_code_btn);
        type(login, R.id.login_user, "13800000001");
        click(login, R.id.login_rep_code);
        until(() -> Screens.serverCode("13800000001") != null);
        return login;
    }

    @Test
    public void logInByPhoneWithTheCodeTheServerSent() throws Exception {
        LoginActivity login = codeSent();
        type(login, R.id.login_password, Screens.serverCode("13800000001"));
        click(login, R.id.login_sub);
        until(() -> login.isFinishing() && MainViewAvtivity.mUserInfo != null && "demo".equals(MainViewAvtivity.mUserInfo.getAccount()));
    }

    @Test
    public void theCodeButtonWorksAgainWhenTheCountdownEnds() throws Exception {
        LoginActivity login = codeSent();
        TextView button = login.findViewById(R.id.login_rep_code);
        until(() -> button.getText().toString().endsWith("S"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertEquals("重新获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void eachThirdPartySignInReachesTheBindOffer() throws Exception {
        for (int id : new int[]{R.id.qq_login, R.id.wx_login, R.id.wb_login}) {
            LoginActivity login = open(LoginActivity.class);
            click(login, id);
            if (id == R.id.wx_login) next(null, WXEntryActivity.class);
            TextView title = Screens.dialog(R.id.login_regist_title).findViewById(R.id.login_regist_title);
            assertEquals("请绑定我去玩账号", title.getText().toString());
        }
    }

    @Test
    public void registerAndBindFromTheBindOffer() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.qq_login);
        android.app.Dialog offer = Screens.dialog(R.id.login_regist_four);
        offer.findViewById(R.id.login_regist_four).performClick();
        String user = "q" + System.nanoTime() % 1000000000L;
        type(offer.getWindow().getDecorView(), R.id.login_regist_account, user);
        type(offer.getWindow().getDecorView(), R.id.login_regist_pass, "pass123");
        type(offer.getWindow().getDecorView(), R.id.login_regist_pass_req, "pass123");
        offer.findViewById(R.id.login_regist_btn).performClick();
        until(() -> !offer.isShowing() && login.isFinishing() && MainViewAvtivity.mUserInfo != null && user.equals(MainViewAvtivity.mUserInfo.getAccount()));
    }

    @Test
    public void qqSignInBoundOnceLogsStraightInTheNextTime() throws Exception {
        String user = Screens.register("pass123");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.qq_login);
        View bind = Screens.dialog(R.id.login_regist_title).getWindow().getDecorView();
        type(bind, R.id.login_regist_account, user);
        type(bind, R.id.login_regist_pass, "pass123");
        bind.findViewById(R.id.login_regist_btn).performClick();
        until(() -> login.isFinishing() && MainViewAvtivity.mUserInfo != null && user.equals(MainViewAvtivity.mUserInfo.getAccount()));
        MainViewAvtivity.getmJs().Logout();

        LoginActivity again = open(LoginActivity.class);
        click(again, R.id.qq_login);
        until(() -> again.isFinishing() && MainViewAvtivity.mUserInfo != null && user.equals(MainViewAvtivity.mUserInfo.getAccount()));
    }

    @Test
    public void rememberedPasswordLogsInAgain() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.pass_remember);
        login.finish();
        Screens.loggedIn("player2", "654321");
        MainViewAvtivity.getmJs().Logout();
        LoginActivity again = open(LoginActivity.class);
        click(again, R.id.login_sub);
        until(() -> again.isFinishing() && MainViewAvtivity.mUserInfo != null && "player2".equals(MainViewAvtivity.mUserInfo.getAccount()));
    }

    @Test
    public void authorizedLoginReturns2494WithTheAccount() throws Exception {
        Screens.loggedIn("demo", "123456");
        AuthorizedLogin auth = Robolectric.buildActivity(AuthorizedLogin.class,
                new Intent().putExtra("packagename", "com.example.game")).setup().get();
        click(auth, R.id.btn);
        assertEquals(2494, shadowOf(auth).getResultCode());
        Intent data = shadowOf(auth).getResultIntent();
        assertEquals("demo", data.getStringExtra("account"));
        assertEquals(Md5.exec("123456").toLowerCase(), data.getStringExtra("mystr"));
    }

    @Test
    public void bindWeChatFromTheBindScreen() throws Exception {
        Screens.loggedIn(Screens.register("pass123"), "pass123");
        UserBindActivity bind = open(UserBindActivity.class);
        click(bind, R.id.wx_account);
        next(null, WXEntryActivity.class);
        TextView state = bind.findViewById(R.id.wx_account).findViewById(R.id.status_cont);
        until(() -> "已绑定".contentEquals(state.getText()));
        assertFalse(MainViewAvtivity.mUserInfo.getWx().isEmpty());
    }
}
