package com.pelvevo.sdk.activity;

import static com.pelvevo.sdk.SdkGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pelvevo.sdk.view.RoundImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.game.ExampleGameActivity;

/** The float window's user centre: today's sign-in and a nick change. */
@RunWith(RobolectricTestRunner.class)
public class FloatActivityTest {

    @Test
    public void signsInAndChangesTheNick() throws Exception {
        ExampleGameActivity game = start();
        loggedIn(game, account(), "abc123");
        FloatActivity centre = userCentre(game);
        RoundImageView icon = view(centre, "net1798_float_detail_icon");
        assertTrue(icon.redPoint());
        assertTrue(icon.performClick());
        until(() -> "签到成功".equals(toast()));
        assertFalse(icon.redPoint());

        click(centre, "net1798_float_detail_name");
        type(centre, "net1798_float_detail_name_et", "新昵称");
        click(centre, "net1798_float_detail_name_ch");
        until(() -> ((TextView) view(centre, "net1798_float_detail_name")).isShown());
        assertEquals("新昵称", ((TextView) view(centre, "net1798_float_detail_name")).getText().toString());
    }
}
