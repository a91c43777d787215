package com.pelvevo.q5w.game.app.activity.message;

import static com.pelvevo.q5w.game.app.activity.fragment.NewsFragmentTest.find;

import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppUser;
import host.Loop;

/** The message list: system notices and what others did with the user's posts. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void listsNoticesAndPraiseOfTheUsersPost() throws Exception {
        Robolectric.buildActivity(MainViewAvtivity.class).setup();
        AppUser.player2();
        // the seed user "demo" praises player2's post
        MainViewAvtivity.getmJs().DT_Post("praise", "type=1&target_id=301&user_id=10001&account=demo");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        Loop.until(() -> find(messages.getWindow().getDecorView(), "系统消息") != null
                && find(messages.getWindow().getDecorView(), "试玩玩家赞了你的动态") != null);
    }
}
