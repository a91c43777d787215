package com.pelvevo.q5w.game.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.publish.DynamicPost;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.data.ShareBean;
import com.pelvevo.q5w.game.app.wxapi.WXEntryActivity;
import com.pelvevo.q5w.game.app.wxapi.wb.WBShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Backend;
import host.Loop;

/** The share route: its dialog shares through Weibo and QQ, and an image goes to the in-app post. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private MainViewAvtivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainViewAvtivity.class).setup().get();
    }

    private AlertDialog share(Object... type) throws Exception {
        Object[] args = {main, "标题", "摘要", "http://www.gamebox.example/news.html", "http://img.gamebox.example/news/201.jpg"};
        if (type.length > 0) args = new Object[]{main, "", "", "", "/sdcard/shot.png", type[0]};
        RouterList.get().value("share").open(args);
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sharesThroughWeiboAndQq() throws Exception {
        share().findViewById(R.id.shareWB).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WBShareActivity> wb = Robolectric.buildActivity(WBShareActivity.class, start).create();
        // Weibo answers by starting the (singleTask) share page again
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), answer.getComponent().getClassName());
        wb.newIntent(answer);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        share().findViewById(R.id.shareQQManTV).performClick();
        Loop.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weChatShareSignsInWhenWeChatRefusesTheStoredTokenThenShares() throws Exception {
        Backend.ensure();
        share().findViewById(R.id.shareWXManTV).performClick();
        for (int i = 0; i < 2; i++) { // the sign-in WeChat asks for after /sns/auth, then the share
            Intent[] wx = new Intent[1];
            Loop.until(() -> (wx[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && WXEntryActivity.class.getName().equals(wx[0].getComponent().getClassName()));
            Robolectric.buildActivity(WXEntryActivity.class, wx[0]).setup();
        }
        Loop.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anImageIsOfferedToTheInAppPost() throws Exception {
        AlertDialog dialog = share(ShareBean.TYPE_IMAGE);
        assertEquals(View.GONE, dialog.findViewById(R.id.more).getVisibility());
        dialog.findViewById(R.id.share5QwanTV).performClick();
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DynamicPost.class.getName(), post.getComponent().getClassName());
        assertEquals("/sdcard/shot.png", post.getStringExtra("image"));
    }
}
