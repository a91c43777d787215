package com.pelvevo.sdk.activity;

import static com.pelvevo.sdk.SdkGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.pelvevo.sdk.Sdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.game.ExampleGameActivity;

/** Float window settings: bind and unbind a phone, change the password, set the real name. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private String user;

    private SettingActivity settings() throws Exception {
        ExampleGameActivity game = start();
        user = account();
        loggedIn(game, user, "abc123");
        FloatActivity centre = userCentre(game);
        click(centre, "net1798_float_detail_setting");
        return next(centre, SettingActivity.class);
    }

    private static String sendCode(ChangePhoneActivity a) throws Exception {
        TextView send = view(view(a, "net1798_float_change_phone_code"), "net1798_input_item_send_code");
        if (send.performClick()) {
            until(() -> send.getText().toString().endsWith("S"));
        }
        return send.getText().toString();
    }

    @Test
    public void bindsThenUnbindsAPhone() throws Exception {
        SettingActivity set = settings();
        String tel = "137" + (10000000 + System.nanoTime() % 90000000);
        click(set, "net1798_float_setting_change_phone");
        ChangePhoneActivity bind = next(set, ChangePhoneActivity.class);
        clickSpan(view(bind, "net1798_float_phone_title_prompt"), "4001234567");
        ClipboardManager cm = (ClipboardManager) bind.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("4001234567", cm.getPrimaryClip().getItemAt(0).getText().toString());
        typeIn(bind, "net1798_float_change_phone_cont", tel);
        sendCode(bind);
        typeIn(bind, "net1798_float_change_phone_code", sms(tel));
        click(bind, "net1798_float_change_phone_sub");
        until(bind::isFinishing);

        click(set, "net1798_float_setting_change_phone");
        ChangePhoneActivity unbind = next(set, ChangePhoneActivity.class);
        assertEquals("解绑手机", ((TextView) view(unbind, "net1798_float_setting_title_cont")).getText().toString());
        typeIn(unbind, "net1798_float_change_phone_code", sms(tel));
        click(unbind, "net1798_float_change_phone_sub");
        until(unbind::isFinishing);
        assertEquals("0", login(user, "abc123").getString("bang"));
    }

    @Test
    public void changesThePassword() throws Exception {
        SettingActivity set = settings();
        click(set, "net1798_float_setting_change_pwd");
        typeIn(set, "net1798_float_setting_change_pwd_original", "abc123");
        typeIn(set, "net1798_float_setting_change_pwd_new", "jJ1234");
        typeIn(set, "net1798_float_setting_change_pwd_repeat", "jJ1234");
        click(set, "net1798_float_setting_change_pwd_sub");
        until(() -> "密码更改成功".equals(toast()));
        assertTrue(logsIn(user, "jJ1234"));
    }

    @Test
    public void setsTheRealName() throws Exception {
        SettingActivity set = settings();
        click(set, "net1798_float_setting_change_infor");
        until(() -> view(set, "net1798_float_info_number_sub") != null);
        typeIn(set, "net1798_float_info_name", "张三");
        typeIn(set, "net1798_float_info_number", "11010519491231002X");
        click(set, "net1798_float_info_number_sub");
        until(() -> "设置成功".equals(toast()));
        JSONObject uid = new JSONObject().put("userid", login(user, "abc123").getInt("userid"));
        String reply = Sdk.getSdk().req_Now("user_fcminfo", uid.toString());
        assertEquals("11010519491231002X", new JSONObject(reply).getJSONObject("value").getJSONObject("data").getString("idcard"));
    }
}
