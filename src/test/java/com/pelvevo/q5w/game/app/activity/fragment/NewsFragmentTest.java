package com.pelvevo.q5w.game.app.activity.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.app.main.MyWebView;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import host.Backend;
import host.Loop;

/** The news tab: the server's news list, its search, and a news item opened in the web page. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private org.robolectric.android.controller.ActivityController<MainViewAvtivity> controller;
    private MainViewAvtivity main;

    @Before
    public void setUp() throws Exception {
        Backend.ensure();
        RuntimeEnvironment.setQualifiers("h2000dp");
        controller = Robolectric.buildActivity(MainViewAvtivity.class).setup();
        main = controller.get();
        main.selectPage(1);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && v.getId() != R.id.loop_title && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private View root() {
        return main.getWindow().getDecorView();
    }

    @Test
    public void aNewsItemOpensInTheWebPage() throws Exception {
        Loop.until(() -> find(root(), "仙侠传说全新版本上线") != null && find(root(), "开心消消新关卡") != null);
        View row = find(root(), "仙侠传说全新版本上线");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("news.html", web.getStringExtra("MyUrl"));
        MyWebView page = Robolectric.buildActivity(MyWebView.class, web).create().get();
        android.webkit.WebView webview = (android.webkit.WebView) findType(page.getWindow().getDecorView(), android.webkit.WebView.class);
        assertEquals("file:///android_asset/news.html", shadowOf(webview).getLastLoadedUrl());
        // the page asks the bridge which news to show
        JavaScriptObject bridge = (JavaScriptObject) shadowOf(webview).getJavascriptInterface("Androids");
        assertEquals("201", bridge.GetNewsId());
        // and asks it for the news list, as news.html's req() does
        assertTrue(bridge.PostData(com.pelvevo.q5w.app.App.AllPublicData.RequestUrl, "sign=getNewsAll&page=1&number=200&cache=true").contains("\"ids\":\"201\""));
        // the page missing locally is refreshed from the server: the saved copy is the page the app ships
        Loop.until(() -> RouterList.get().value("data_local_pull").callBack(Long.class, 0L, "news.html") > 0);
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/news.html").toPath()),
                Files.readAllBytes(new File(AllPublicData.rootpath + AllPublicData.tempcat + "news.html").toPath()));
    }

    @Test
    public void searchShowsOnlyTheMatchingNews() throws Exception {
        Loop.until(() -> find(root(), "仙侠传说全新版本上线") != null);
        EditText input = (EditText) main.findViewById(R.id.news_input);
        input.setText("消消");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Loop.until(() -> find(root(), "以上为全部搜索结果") != null);
        assertFalse(find(root(), "开心消消新关卡") == null);
        assertEquals(null, find(root(), "仙侠传说全新版本上线"));
    }

    static View findType(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findType(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
