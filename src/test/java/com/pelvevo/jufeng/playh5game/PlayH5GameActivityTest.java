package com.pelvevo.jufeng.playh5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.pelvevo.jufeng.playh5game.base.Settings;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Loop;
import host.User;

/** The playh5 route opens the game page with the logged-in user's cookie (backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PlayH5GameActivityTest {

    @Test
    public void opensTheGamePageOfTheHost() throws Exception {
        User.player2();
        new Play5GameRouter().instance();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouterList.get().value("playh5").open(from, "h5sanguo");
        Intent intent = shadowOf(from).getNextStartedActivity();

        PlayH5GameActivity game = Robolectric.buildActivity(PlayH5GameActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(0);
        Loop.until(() -> shadowOf(web).getLastLoadedUrl() != null);

        assertEquals(Settings.H5GameLink + "h5sanguo", shadowOf(web).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation()); // the game's own direction
        assertTrue(CookieManager.getInstance().getCookie(Settings.H5GameLink).contains("user_id=" + Router.getRouter().getLocalString("user_userid")));
        game.onActivityResult(100, 0, null);
        assertTrue(game.isFinishing());
    }
}
