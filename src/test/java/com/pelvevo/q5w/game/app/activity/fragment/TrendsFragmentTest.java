package com.pelvevo.q5w.game.app.activity.fragment;

import static com.pelvevo.q5w.game.app.activity.fragment.NewsFragmentTest.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import aixi.anlain.view.LoopImageView;
import aixi.anlain.view.holder.NetWorkHolderLoopImage;

import com.pelvevo.q5w.app.publish.DynamicPost;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.activity.ShowImageActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.AppUser;
import host.Loop;

/** The trends tab: praising and commenting a post, its images opened in the viewer, and posting. */
@RunWith(RobolectricTestRunner.class)
public class TrendsFragmentTest {
    private ActivityController<MainViewAvtivity> controller;
    private MainViewAvtivity main;

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.setQualifiers("h2000dp");
        // the native graphics library must set itself up on the main thread, before the avatars are decoded on workers
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap one = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
        one.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        one.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        android.graphics.BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        controller = Robolectric.buildActivity(MainViewAvtivity.class).setup();
        main = controller.get();
        AppUser.player2();
        main.selectPage(2);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** The list row showing the post with this text. */
    private View row(String content) throws Exception {
        Loop.until(() -> find(main.getWindow().getDecorView(), content) != null);
        View v = find(main.getWindow().getDecorView(), content);
        return (View) v.getParent();
    }

    private String text(String content, int id) {
        View v = find(main.getWindow().getDecorView(), content);
        return v == null ? "" : ((TextView) ((View) v.getParent()).findViewById(id)).getText().toString();
    }

    @Test
    public void aPostIsPraisedUnpraisedAndCommented() throws Exception {
        View row = row("今天赛车跑进了前十。");
        row.findViewById(R.id.praise_par).performClick();
        Loop.until(() -> text("今天赛车跑进了前十。", R.id.praise).equals("赞1"));
        row("今天赛车跑进了前十。").findViewById(R.id.praise_par).performClick();
        Loop.until(() -> text("今天赛车跑进了前十。", R.id.praise).equals("赞0"));

        row("今天赛车跑进了前十。").findViewById(R.id.comment_par).performClick();
        int n = Integer.parseInt(text("今天赛车跑进了前十。", R.id.comment).substring(1));
        ((TextView) main.findViewById(R.id.input_text)).setText("恭喜");
        main.findViewById(R.id.input_send).performClick();
        Loop.until(() -> text("今天赛车跑进了前十。", R.id.comment).equals("评" + (n + 1)));
        Loop.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theHeaderShowsTheUsersFansAndFollows() throws Exception {
        Loop.until(() -> find(main.getWindow().getDecorView(), "粉丝3\n关注2") != null);
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        row("今天赛车跑进了前十。").findViewById(R.id.comment_par).performClick();
        String before = text("今天赛车跑进了前十。", R.id.comment);
        main.findViewById(R.id.input_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, text("今天赛车跑进了前十。", R.id.comment));
    }

    @Test
    public void enterSendsTheCommentOnce() throws Exception {
        row("今天赛车跑进了前十。").findViewById(R.id.comment_par).performClick();
        int n = Integer.parseInt(text("今天赛车跑进了前十。", R.id.comment).substring(1));
        TextView input = main.findViewById(R.id.input_text);
        input.setText("恭喜");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Loop.until(() -> text("今天赛车跑进了前十。", R.id.comment).equals("评" + (n + 1)));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("评" + (n + 1), text("今天赛车跑进了前十。", R.id.comment));
    }

    @Test
    public void theViewerOpensOnTheTappedImage() throws Exception {
        GridLayout images = (GridLayout) row("仙侠传说新版本的坐骑太帅了！").findViewById(R.id.image_space);
        images.getChildAt(1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        assertEquals("2/2", ((TextView) find(viewer.getWindow().getDecorView(), "2/2")).getText().toString());
    }

    @Test
    public void aGifOfAPostIsDecodedAndAnimatedInTheLoopViewer() throws Exception {
        GridLayout images = (GridLayout) row("仙侠传说新版本的坐骑太帅了！").findViewById(R.id.image_space);
        images.getChildAt(1).performClick();
        ArrayList<String> urls = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringArrayListExtra("data");
        NetWorkHolderLoopImage holder = new NetWorkHolderLoopImage(urls, urls);
        LoopImageView view = new LoopImageView(main, null);
        view.setmHolder(holder);
        view.mPostion(1);
        holder.getBigData(1);
        Bitmap gif = holder.getBigData(1);
        assertEquals(64, gif.getWidth());
        assertEquals(48, gif.getHeight());
        holder.gifDraw(1);
        assertEquals(Color.RED, gif.getPixel(10, 10));
        // the holder's counter goes to draw(time) as ms; the first frame lasts 100 ms
        for (int t = 1; t <= 100; t++) holder.gifDraw(1);
        assertEquals(Color.BLUE, gif.getPixel(10, 10));
    }

    @Test
    public void aTextOnlyPostFromReleaseShowsInTheList() throws Exception {
        row("今天赛车跑进了前十。");
        main.findViewById(R.id.release).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DynamicPost.class.getName(), intent.getComponent().getClassName());
        DynamicPost post = Robolectric.buildActivity(DynamicPost.class, intent).setup().get();
        int id = post.getResources().getIdentifier("net1798_dynamic_cont", "id", post.getPackageName());
        ((TextView) post.findViewById(id)).setText("只有文字的动态");
        post.findViewById(post.getResources().getIdentifier("net1798_dynamic_sub_btn", "id", post.getPackageName())).performClick();
        row("只有文字的动态");
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }
}
