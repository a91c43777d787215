package com.pelvevo.q5w.game.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.database.DataBaseRouter;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.game.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Backend;

/** The personal tab's "my games": the games the logged-in user played, newest first. */
@RunWith(RobolectricTestRunner.class)
public class MyGameActivityTest {

    @Test
    public void listsThePlayedGames() throws Exception {
        Backend.ensure();
        new DataBaseRouter().instance((BaseApplication) RuntimeEnvironment.getApplication());
        Router.getRouter().setLocalString("user_userid", "10001");
        Router.getRouter().setLocalString("mystr", "e10adc3949ba59abbe56e057f20f883e"); // demo's password: earlier tests leave another user's token
        MainViewAvtivity.setmJs(new JavaScriptObject(RuntimeEnvironment.getApplication()));
        MyGameActivity screen = Robolectric.setupActivity(MyGameActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.my_game_list);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("仙侠传说", ((TextView) list.getChildAt(0).findViewById(R.id.item_my_game_name)).getText().toString());
    }
}
