package com.pelvevo.sdk.activity;

import static com.pelvevo.sdk.SdkGame.*;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelvevo.sdk.Sdk;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Password recovery from the login screen: by phone code, and by real name and ID number. */
@RunWith(RobolectricTestRunner.class)
public class PwdReqActivityTest {

    @Test
    public void recoversByPhoneCode() throws Exception {
        LoginActivity login = next(start(), LoginActivity.class);
        String tel = "139" + (10000000 + System.nanoTime() % 90000000);
        String user = phoneAccount(tel);
        settle();
        click(login, "button_req_pass");
        PwdReqActivity req = next(login, PwdReqActivity.class);
        typeIn(req, "net1798_phone_number", tel);
        assertTrue(view(view(req, "net1798_phone_number_code"), "net1798_input_item_send_code").performClick());
        until(() -> !((EditText) view(view(req, "net1798_phone_number"), "net1798_input_item_cont")).isEnabled());
        typeIn(req, "net1798_phone_number_code", sms(tel));
        typeIn(req, "net1798_new_pwd", "newpw1");
        typeIn(req, "net1798_pre_pwd", "newpw1");
        click(req, "net1798_pwd_ch_sub");
        until(req::isFinishing);
        assertTrue(logsIn(user, "newpw1"));
    }

    @Test
    public void recoversByIdNumber() throws Exception {
        LoginActivity login = next(start(), LoginActivity.class);
        String user = account();
        String id = "11010519491231002X";
        Sdk.getSdk().req_Now("set_user_fcminfo", new JSONObject().put("userid", login(user, "abc123").getInt("userid"))
                .put("realname", "张三").put("idcard", id).toString());
        settle();
        click(login, "button_req_pass");
        PwdReqActivity req = next(login, PwdReqActivity.class);
        clickSpan(view(req, "net1798_pwd_ch_prompt"), "实名验证找回");
        PwdReqNameActivity byName = next(req, PwdReqNameActivity.class);
        typeIn(byName, "net1798_pwd_name_name", "张三");
        typeIn(byName, "net1798_pwd_name_number", id);
        typeIn(byName, "net1798_pwd_name_account", user);
        typeIn(byName, "net1798_pwd_name_new_pwd", "newpw2");
        typeIn(byName, "net1798_pwd_name_req_pwd", "newpw2");
        click(byName, "net1798_pwd_name_sub");
        until(byName::isFinishing);
        assertTrue(logsIn(user, "newpw2"));
    }
}
