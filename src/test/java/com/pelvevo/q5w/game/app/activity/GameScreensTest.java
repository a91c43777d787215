package com.pelvevo.q5w.game.app.activity;

import static com.pelvevo.q5w.game.app.activity.Screens.next;
import static com.pelvevo.q5w.game.app.activity.Screens.open;
import static com.pelvevo.q5w.game.app.activity.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.classlist.GameClassActivity;

import com.pelvevo.q5w.app.filedown.DownManageService;
import com.pelvevo.q5w.game.app.funcation.download.DeftListener;
import com.pelvevo.q5w.game.app.funcation.download.DownLoadLists;
import com.pelvevo.q5w.game.app.funcation.download.bean.FileBean;

import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.view.GiftCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The game tab's screens as the app opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    /** The first list under root with a game row. */
    static RecyclerView list(View root) {
        if (root instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) root;
            for (int i = 0; i < r.getChildCount(); i++) if (r.getChildAt(i).findViewById(R.id.name) != null) return r;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) root).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The texts of view id in every row of the list, scrolling through it; stops at the row reading stop. */
    static List<String> texts(RecyclerView list, int id, String stop) throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            int pos = i;
            until(() -> list.findViewHolderForAdapterPosition(pos) != null);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView t = row.findViewById(id);
            if (t != null) out.add(t.getText().toString());
            if (t != null && t.getText().toString().equals(stop)) {
                row.performClick();
                break;
            }
        }
        return out;
    }

    static RecyclerView shownList(android.app.Activity a) throws InterruptedException {
        until(() -> list(a.getWindow().getDecorView()) != null);
        return list(a.getWindow().getDecorView());
    }

    @Test
    public void theRecommendedListShowsTheServersGamesNewestFirst() throws Exception {
        MainViewAvtivity main = open(MainViewAvtivity.class);
        RecyclerView rec = shownList(main);
        until(() -> rec.getAdapter().getItemCount() > 4);
        List<String> names = texts(rec, R.id.name, null);
        assertEquals("[三国H5, 极速赛车, 仙侠传说, 开心消消]", names.toString());
    }

    @Test
    public void aCategoryOpensItsList() throws Exception {
        open(MainViewAvtivity.class);
        String group = "{\"id\":\"1\",\"title\":\"游戏类型\",\"tag\":[{\"id\":\"11\",\"name\":\"角色扮演\",\"havenew\":1},"
                + "{\"id\":\"13\",\"name\":\"休闲益智\",\"havenew\":0}]}";
        GameClassActivity cls = Robolectric.buildActivity(GameClassActivity.class,
                new Intent().putExtra("data", group).putExtra("ind", 1)).setup().get();
        RecyclerView rows = shownList(cls);
        assertEquals("[开心消消]", texts(rows, R.id.name, null).toString());
    }

    @Test
    public void aTappedGameOpensItsDetails() throws Exception {
        MainViewAvtivity main = open(MainViewAvtivity.class);
        RecyclerView rec = shownList(main);
        until(() -> rec.getAdapter().getItemCount() > 4);
        texts(rec, R.id.name, "极速赛车");
        GameDetailsActivity details = next(null, GameDetailsActivity.class);
        TextView name = details.findViewById(R.id.name);
        until(() -> "极速赛车".contentEquals(name.getText()));
        android.text.Spanned safety = (android.text.Spanned) ((TextView) details.findViewById(R.id.safety)).getText();
        assertEquals(3, safety.getSpans(0, safety.length(), android.text.style.ImageSpan.class).length); // an icon for each [*]
    }

    @Test
    public void aTagOnTheDetailsPageOpensItsCategory() throws Exception {
        open(MainViewAvtivity.class);
        MainViewAvtivity.getmJs().OpenGameDrtails("xianxia");
        GameDetailsActivity details = next(null, GameDetailsActivity.class);
        ViewGroup pager = details.findViewById(R.id.view_pager);
        until(() -> { // the 详情 page, scrolled down to its tag row
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i) instanceof RecyclerView) {
                    RecyclerView page = (RecyclerView) pager.getChildAt(i);
                    page.scrollToPosition(page.getAdapter().getItemCount() - 1);
                }
            }
            return pager.findViewWithTag("1::11") != null;
        });
        View tag = pager.findViewWithTag("1::11"); // 角色扮演 in the group 游戏类型
        tag.performClick();
        until(() -> tag.isClickable() && shadowOf(details).peekNextStartedActivity() != null);
        GameClassActivity cls = next(details, GameClassActivity.class);
        assertEquals("游戏类型", ((TextView) cls.findViewById(R.id.title_name)).getText().toString());
        assertFalse(cls.isFinishing());
    }

    /** The rows of the downloads screen: section titles and game names, in order. */
    static List<String> sections(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t == null) t = list.getChildAt(i).findViewById(R.id.name);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    @Test
    public void aDownloadPausesResumesAndEndsInTheDownloadedSection() throws Exception {
        open(MainViewAvtivity.class);
        Robolectric.buildService(DownManageService.class).create().destroy(); // a service made again still installs
        Robolectric.buildService(DownManageService.class).create();
        String url = "http://down.gamebox.example/apk/xiaoxiao.apk";
        DownLoadLists.setListener(new DeftListener() {
            boolean paused;

            @Override
            public void start(FileBean bean) {
                if (!paused) { // the user taps pause as soon as it starts
                    paused = true;
                    DownLoadLists.pase(new FileBean(url, "xiaoxiao", ""));
                }
            }
        });
        DownManageService.AddDownTask("xiaoxiao", url);
        until(() -> "xiaoxiao".equals(DownManageService.obtainPase()));
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.download_view_list);
        until(() -> sections(rows).size() > 3);
        rows.getChildAt(0).performClick(); // opens the downloading section
        until(() -> sections(rows).subList(0, 3).toString().equals("[下载中, 开心消消, 已下载]"));
        rows.getChildAt(2).performClick(); // and the downloaded one
        rows.getChildAt(1).findViewById(R.id.item_cont).performClick(); // resume
        until(() -> sections(rows).subList(0, 3).toString().equals("[下载中, 已下载, 开心消消]"));
        assertEquals(new File("target/stub-apks/xiaoxiao.apk").length(), new File(Environment.getExternalStorageDirectory(), "5qwan/xiaoxiao.apk").length());
        assertEquals("", DownManageService.obtainPase());
        until(() -> {
            Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return in != null && "application/vnd.android.package-archive".equals(in.getType());
        });
        DownloadActivity again = Robolectric.buildActivity(DownloadActivity.class).setup().get(); // the manager opened later
        RecyclerView later = again.findViewById(R.id.download_view_list);
        until(() -> sections(later).size() > 3);
        later.getChildAt(1).performClick();
        until(() -> sections(later).subList(0, 3).toString().equals("[下载中, 已下载, 开心消消]"));
    }

    @Test
    public void installedGamesAndOnesWithANewerVersionAreListed() throws Exception {
        open(MainViewAvtivity.class);
        for (String[] g : new String[][]{{"com.example.xianxia.q5w", "1.2.0"}, {"com.example.saiche.q5w", "1.0"}}) {
            PackageInfo p = new PackageInfo();
            p.packageName = g[0];
            p.versionName = g[1];
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = g[0];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        }
        AllPublicData.UpDatas = false;
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.download_view_list);
        until(() -> sections(rows).size() > 3);
        rows.getChildAt(1).performClick(); // opens 已下载
        until(() -> sections(rows).size() > 4);
        rows.getChildAt(4).performClick(); // and 可更新
        until(() -> sections(rows).toString().startsWith("[下载中, 已下载, 仙侠传说, 极速赛车, 可更新, 极速赛车"));
    }

    @Test
    public void giftSearchPagesByTen() throws Exception {
        open(MainViewAvtivity.class);
        GameGiftSearchActivity search = open(GameGiftSearchActivity.class);
        Screens.type(search, R.id.gift_search_et, "礼包");
        Screens.click(search, R.id.gift_search_btn);
        RecyclerView rows = search.findViewById(R.id.gift_search_list);
        until(() -> rows.getAdapter().getItemCount() == 10);
        rows.smoothScrollToPosition(9); // reaching the end asks for the next page
        until(() -> rows.getAdapter().getItemCount() == 12);
        rows.smoothScrollToPosition(11);
        Screens.untilToast("无更多数据");
        assertEquals(12, rows.getAdapter().getItemCount());
        assertEquals("消消每日礼包8", texts(rows, R.id.gift_line_name, null).get(11).replaceAll(".* ", ""));
        Screens.type(search, R.id.gift_search_et, "没有的礼包"); // a second search finds nothing
        Screens.click(search, R.id.gift_search_btn);
        until(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theSquareTabShowsTheRecommendedGifts() throws Exception {
        MainViewAvtivity main = open(MainViewAvtivity.class);
        main.selectPage(3);
        RecyclerView rows = main.findViewById(R.id.recycler);
        until(() -> rows.getAdapter().getItemCount() == 3 && gift(main) != null && gift(main).getHeight() > 0);
    }

    /** The shown dialogs whose view id reads text. */
    static List<android.app.Dialog> dialogs(int id, String text) {
        List<android.app.Dialog> out = new ArrayList<>();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.isShowing() ? d.findViewById(id) : null;
            if (t != null && t.isShown() && t.getText().toString().startsWith(text)) out.add(d);
        }
        return out;
    }

    @Test
    public void aGiftCardIsTakenOnceAndASecondTakeGetsTheSameCardBack() throws Exception {
        open(MainViewAvtivity.class);
        Screens.loggedIn(Screens.register("pass123"), "pass123");
        MainViewAvtivity.getmJs().OpenGameDrtails("h5sanguo");
        GameDetailsActivity details = next(null, GameDetailsActivity.class);
        Screens.click(details, R.id.details_git);
        until(() -> gift(details) != null);
        View card = gift(details);
        card.performClick(); // tapped twice before the first dialog is answered
        card.performClick();
        until(() -> dialogs(R.id.toast_right, "领取").size() == 2);
        List<android.app.Dialog> two = dialogs(R.id.toast_right, "领取");
        two.get(0).findViewById(R.id.toast_right).performClick();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("成功复制礼包码:104-"));
        String code = ShadowToast.getTextOfLatestToast().toString().substring(8);
        int toasts = ShadowToast.shownToastCount();
        two.get(1).findViewById(R.id.toast_right).performClick(); // the server answers 已领取过 with the same card
        boolean[] answered = {false};
        HandlerUtils.post(() -> answered[0] = true); // queued behind the second take on the same worker
        until(() -> answered[0]);
        assertEquals(toasts, ShadowToast.shownToastCount()); // no second card copied
        card.performClick();
        until(() -> dialogs(R.id.tost_context, "礼包:" + code).size() == 1);
    }

    static View gift(android.app.Activity a) {
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), found);
        return found.isEmpty() ? null : found.get(0);
    }

    static void collect(View v, List<View> out) {
        if (v instanceof GiftCardView && v.isShown()) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
