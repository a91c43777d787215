package com.pelvevo.q5w.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.GameGiftSearchActivity;
import com.pelvevo.sdk.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import host.Backend;
import host.Loop;

/** Pages of the float window's menu, driven through the bridge calls they make. */
@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {

    /** The page as the float window's menu opens it, and its WebView. */
    private static WebView open(String page) throws Exception {
        Backend.ensure();
        Sdk.init(RuntimeEnvironment.getApplication()); // as MainActivity does at the app's start
        MyWebView web = Robolectric.buildActivity(MyWebView.class,
                new Intent().putExtra("MyUrl", page).putExtra("Mod", "")).setup().get();
        ViewGroup father = web.findViewById(R.id.webview_father);
        for (int i = 0; ; i++) if (father.getChildAt(i) instanceof WebView) return (WebView) father.getChildAt(i);
    }

    @Test
    public void theGiftCentreOpensTheGiftSearch() throws Exception {
        WebView page = open("game_gift_index.html");
        ((JavaScriptObject) shadowOf(page).getJavascriptInterface("Androids")).OpenGiftSearch();
        Intent next = shadowOf((MyWebView) page.getContext()).getNextStartedActivity();
        assertEquals(GameGiftSearchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPagesPostToAnAddressOfItsOwnCarriesNoSession() throws Exception {
        WebView page = open("user.html");
        Router.getRouter().setLocalString("user_token", "session-token");
        JavaScriptObject bridge = (JavaScriptObject) shadowOf(page).getJavascriptInterface("Androids");
        try (ServerSocket other = new ServerSocket(0)) {
            new Thread(() -> bridge.PostDataSafety("http://localhost:" + other.getLocalPort() + "/", "sign=GetUserInfo")).start();
            String request;
            try (Socket client = other.accept()) {
                client.setSoTimeout(5000);
                DataInputStream in = new DataInputStream(client.getInputStream());
                int length = 0;
                for (String line; !(line = in.readLine()).isEmpty(); ) {
                    if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                }
                byte[] body = new byte[length];
                in.readFully(body);
                request = new String(body, StandardCharsets.UTF_8);
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}".getBytes(StandardCharsets.UTF_8));
            }
            assertTrue(request, request.startsWith("sign=GetUserInfo&key=123"));
            assertFalse(request.contains("session-token"));
        }
    }

    @Test
    public void aPayFromTheRechargePageEndsUnpaid() throws Exception {
        WebView page = open("pay.html");
        ((JavaScriptObject) shadowOf(page).getJavascriptInterface("Androids")).Pay(600);
        Loop.until(() -> "javascript:PayEnd(6001)".equals(shadowOf(page).getLastLoadedUrl()));
    }
}
