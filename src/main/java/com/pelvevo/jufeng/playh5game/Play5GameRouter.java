/*
 * Registers the "playh5" route that opens PlayH5GameActivity for a given host and sets the game
 * and login URLs in Settings; every method returns this so calls can be chained.
 */
package com.pelvevo.jufeng.playh5game;

import android.app.Activity;
import android.content.Intent;

import com.pelvevo.jufeng.playh5game.base.Settings;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.routing.RouterOpen;

public class Play5GameRouter {
    public Play5GameRouter instance() {
        RouterList.get().registAct("playh5", new RouterOpen() {
            @Override
            public void open(Object... objects) {
                // Expects the Activity first and the host second; with fewer than two arguments
                // the route does nothing.
                if (objects.length >= 2) {
                    Activity activity = (Activity) objects[0];
                    Intent intent = new Intent(activity.getBaseContext(), PlayH5GameActivity.class);
                    intent.putExtra("host", String.valueOf(objects[1]));
                    activity.startActivity(intent);
                }
            }
        });
        return this;
    }

    public Play5GameRouter link(String WebLink) {
        // For a WebLink "W" this sets "W/games/" and "W/m_login.php".
        Settings.H5GameLink = WebLink + "/games/";
        Settings.H5LoginPage = WebLink + "/m_login.php";
        return this;
    }

    public Play5GameRouter links(String H5GameLink, String H5LoginPage) {
        // Unlike link, both URLs are stored exactly as given, with no suffix added.
        Settings.H5GameLink = H5GameLink;
        Settings.H5LoginPage = H5LoginPage;
        return this;
    }
}
