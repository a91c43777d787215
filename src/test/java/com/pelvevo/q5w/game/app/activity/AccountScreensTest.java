package com.pelvevo.q5w.game.app.activity;

import static com.pelvevo.q5w.game.app.activity.Screens.click;
import static com.pelvevo.q5w.game.app.activity.Screens.next;
import static com.pelvevo.q5w.game.app.activity.Screens.open;
import static com.pelvevo.q5w.game.app.activity.Screens.row;
import static com.pelvevo.q5w.game.app.activity.Screens.serverCode;
import static com.pelvevo.q5w.game.app.activity.Screens.type;
import static com.pelvevo.q5w.game.app.activity.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.publish.LocalAlbum;
import com.pelvevo.q5w.app.publish.LocalImageHelper;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static UserInfo server() {
        return UserInfo.objectFromData(MainViewAvtivity.getmJs().GetUserInfo());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        String user = Screens.register("pass123");
        Screens.loggedIn(user, "pass123");
        SettingsActivity settings = open(SettingsActivity.class);
        row(settings, "修改密码");
        ChangePwdActivity change = next(settings, ChangePwdActivity.class);
        until(() -> change.findViewById(R.id.input_one).isShown());
        type(change, R.id.input_one, "pass123");
        type(change, R.id.input_two, "newpass1");
        type(change, R.id.input_three, "newpass1");
        click(change, R.id.btn);
        until(change::isFinishing);
        MainViewAvtivity.getmJs().Logout();
        Screens.loggedIn(user, "newpass1");
    }

    @Test
    public void bindThenUnbindAPhone() throws Exception {
        Screens.loggedIn(Screens.register("pass123"), "pass123");
        String phone = "139" + String.format("%08d", (System.nanoTime() % 100000000L + 100000000L) % 100000000L);
        UserInfoActivity info = open(UserInfoActivity.class);
        click(info, R.id.phone);
        BindPhoneActivity bind = next(info, BindPhoneActivity.class);
        type(bind, R.id.bind_phone_input, phone);
        click(bind, R.id.bind_phone_next);
        until(() -> serverCode(phone) != null && "提交".contentEquals(((android.widget.TextView) bind.findViewById(R.id.bind_phone_next)).getText()));
        type(bind, R.id.bind_phone_input, serverCode(phone));
        click(bind, R.id.bind_phone_next);
        until(bind::isFinishing);
        assertEquals(phone, server().getTelnum(false));

        UserInfoActivity again = open(UserInfoActivity.class);
        click(again, R.id.phone);
        Screens.dialog(R.id.toast_right).findViewById(R.id.toast_right).performClick();
        until(() -> shadowOf(again).peekNextStartedActivity() != null);
        BindPhoneActivity unbind = next(again, BindPhoneActivity.class);
        type(unbind, R.id.bind_phone_input, serverCode(phone));
        click(unbind, R.id.bind_phone_next);
        until(unbind::isFinishing);
        assertEquals("", server().getTelnum(false));
    }

    @Test
    public void setTheRealNameAndChangeTheNick() throws Exception {
        Screens.loggedIn(Screens.register("pass123"), "pass123");
        UserInfoActivity info = open(UserInfoActivity.class);
        click(info, R.id.name_number);
        VerifiedActivity verified = next(info, VerifiedActivity.class);
        Screens.type(verified.findViewById(R.id.net1798_float_info_name), R.id.net1798_input_item_cont, "张三");
        Screens.type(verified.findViewById(R.id.net1798_float_info_number), R.id.net1798_input_item_cont, "110105194912310021");
        assertFalse(verified.findViewById(R.id.net1798_float_info_number_sub).isClickable()); // a wrong check character
        Screens.type(verified.findViewById(R.id.net1798_float_info_number), R.id.net1798_input_item_cont, "11010519491231002X");
        click(verified, R.id.net1798_float_info_number_sub);
        until(verified::isFinishing);
        assertEquals("11010519491231002X", server().getIdcard());

        click(info, R.id.nick);
        type(info, R.id.select_input, "新昵称");
        click(info, R.id.inout_setting_affirm);
        until(() -> "新昵称".equals(MainViewAvtivity.mUserInfo.getNick()));
        assertEquals("新昵称", server().getNick());
    }

    @Test
    public void sendFeedbackWithAnImage() throws Exception {
        Screens.loggedIn("player2", "654321");
        SettingsActivity settings = open(SettingsActivity.class);
        row(settings, "意见反馈");
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        click(feedback, R.id.post_add_pic);
        Intent pick = shadowOf(feedback).peekNextStartedActivityForResult().intent;
        LocalAlbum album = next(feedback, LocalAlbum.class);
        click(album, R.id.loacal_album_camera);
        Intent shot = shadowOf(album).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(LocalImageHelper.getInstance().getCameraImgPath())) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(album).receiveResult(shot, Activity.RESULT_OK, null);
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(1, AllPublicData.picturespath.size());
        assertTrue(new File(AllPublicData.picturespath.get(0)).exists());
        ((CheckBox) feedback.findViewById(R.id.checkbox_four)).setChecked(true);
        type(feedback, R.id.feedback_content, "闪退");
        type(feedback, R.id.feedback_phone, "13900000000");
        click(feedback, R.id.sub);
        until(feedback::isFinishing);
        assertTrue(AllPublicData.UserDyImg.contains("fb"));
    }

    @Test
    public void logOutFromSettings() throws Exception {
        Screens.loggedIn("player2", "654321");
        SettingsActivity settings = open(SettingsActivity.class);
        row(settings, "退出账户");
        assertTrue(MainViewAvtivity.mUserInfo.isEmpty());
        assertEquals("0", MainViewAvtivity.getmJs().IsLogin());
        row(settings, "登录");
    }

    @Test
    public void twentyTapsOnTheAboutPageOpenTheDiagnostics() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class);
        row(settings, "关于");
        View door = (View) settings.findViewById(R.id.recycler).getParent();
        for (int i = 0; i < 20; i++) {
            door.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            door.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        next(settings, MouseDoorActivity.class);
    }
}
