package com.pelvevo.jufeng.base.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvevo.jufeng.api.ApiRouter;
import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.database.DataBaseRouter;
import com.pelvevo.jufeng.routing.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Backend;

/** The user loaded through api_req_user_callback with the stored id and token (backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class UserInforTest {

    @Test
    public void loadsTheStoredUserAndStaysEmptyOnABadToken() throws Exception {
        Backend.ensure();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        new DataBaseRouter().instance(app);
        new ApiRouter().instance(app);
        Router.getRouter().setLocalString("user_userid", "10001");
        Router.getRouter().setLocalString("user_token", "");
        UserInfor user = UserInfor.init(true);
        assertEquals("10001", user.getUserid());
        assertEquals("试玩玩家", user.getNick());
        assertEquals("100", user.getPoints());

        Router.getRouter().setLocalString("user_token", "wrong");
        assertTrue(UserInfor.init(true).isEmpty());
    }
}
