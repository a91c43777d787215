package com.pelvevo.sdk;

import static com.pelvevo.sdk.SdkGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.TextView;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import example.game.ExampleGameActivity;
import host.Backend;
import stub.server.GameServer;

/** Sdk.req answers by broadcast in the form the old login screen and the game box read; the game's pay ends at the pay plugin the server names. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    @Test
    public void asyncReqBroadcastsItsAnswer() throws Exception {
        ExampleGameActivity game = start();
        String[] got = new String[1];
        game.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent.getStringExtra("data");
            }
        }, new IntentFilter("example.game.LOGIN"), Context.RECEIVER_NOT_EXPORTED);
        Sdk.getSdk().req("user_login", new JSONObject().put("user", "demo").put("pass", com.pelvevo.sdk.utils.Md5.exec("123456")).toString(), "example.game.LOGIN");
        until(() -> got[0] != null);
        JSONObject data = new JSONObject(got[0]);
        assertEquals("user_login", data.getString("method"));
        JSONObject vdata = new JSONObject(new JSONObject(data.getString("value")).getString("data"));
        assertTrue(vdata.getBoolean("rst"));
        assertEquals("demo", vdata.getString("user"));
    }

    @Test
    public void gamePayRunsThePluginAndEndsUnpaid() throws Exception {
        ExampleGameActivity game = loggedIn(start(), account(), "abc123");
        ViewGroup screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(screen.getChildAt(0).performClick());
        // 6001: the Alipay stand-in's answer, read by alipay_Plugin
        until(() -> "未支付 (ret 6001)".equals(((TextView) screen.getChildAt(1)).getText().toString()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void payecoPayEndsUnpaid() throws Exception {
        ExampleGameActivity game = loggedIn(start(), account(), "abc123");
        Field f = GameServer.class.getDeclaredField("app");
        f.setAccessible(true);
        Map<String, Object> app = (Map<String, Object>) f.get(Backend.ensure());
        Object plugin = app.put("payPlugin", "com.pelvevo.sdk.plugin.payeco_Plugin");
        try {
            ViewGroup screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(screen.getChildAt(0).performClick());
            next(game, PayecoPluginLoadingActivity.class);
            until(() -> "未支付 (ret 9999)".equals(((TextView) screen.getChildAt(1)).getText().toString()));
        } finally {
            app.put("payPlugin", plugin);
        }
    }
}
