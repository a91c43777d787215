/*
 * Shows a full-screen WebView page that is opened either with a "MyUrl" extra or with a data URI
 * carrying news query parameters. Every address goes through loadUrl, which picks a remote URL, a
 * copy in the local cache directory, or a bundled asset. The page callbacks drive one shared
 * LoadingAnim and put the page title in the header. The page calls back into the app through a
 * JavaScriptObject bound as "Androids". The activity calls named page functions through runWebFun
 * for lifecycle, menu and broadcast events. onDestroy tears down the bridge and the WebView, and
 * finish may start a fresh MainActivity task.
 */
package com.pelvevo.q5w.game.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.app.main.MainActivity;
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.app.view.ActionItem;
import com.pelvevo.q5w.app.webmenu.TitlePopup;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.listener.BaseUiListener;
import com.pelvevo.q5w.game.app.manager.ToastManager;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.LoadingAnim;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.Utils;
import com.tencent.tauth.Tencent;

public class WebActivity extends AppCompatActivity {

    private static final String TAG = "MyWebView";
    /**
     * Created in code in onCreate and added to webView_father; runWebFun and onDestroy check it
     * for null, but the other methods assume it exists.
     */
    WebView webview;
    /**
     * Bridge object exposed to page scripts as "Androids"; when the activity is opened from a
     * link, onCreate also seeds it with news ids before the first load.
     */
    JavaScriptObject JS;
    private TitlePopup titlePopup;
    private TextView titles;
    private ToastManager manager;

    private RelativeLayout webView_father;
    private LoadingAnim loadingAnim;
    /**
     * Created together with the activity on the main thread, so the delayed close posted in
     * onPageFinished runs there.
     */
    Handler handler = new Handler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Closes the loading animation, then passes the result to the Tencent SDK, which delivers
        // its callback to a new BaseUiListener.
        LoadingAnim loadingAnim = LoadingAnim.init(this);
        loadingAnim.close();

        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener(getBaseContext()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing extra reaches loadUrl as null, which shows a toast instead of loading
        // anything.
        String urls = intent.getStringExtra("MyUrl");
        loadUrl(urls);
        loadingAnim.reStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        //固定竖屏显示

        setContentView(R.layout.q5wan_app_web);

        //Toast
        manager = new ToastManager(this);

        //动态创建WebView
        webView_father = findViewById(R.id.webview_father);
        webview = new WebView(this);
        webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView_father.addView(webview);

        webview.setHorizontalScrollBarEnabled(false);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);  //硬件加速
        FileModify.initWebViewCache(webview, getApplicationContext());

        // Must be assigned before the WebViewClient is set and a page loads, because onPageStarted
        // and onPageFinished use this field.
        loadingAnim = LoadingAnim.init(this);

        webview.setWebViewClient(getWebClient());

        titles = findViewById(R.id.q5wan_web_title);
        ImageView close_btn = findViewById(R.id.q5wan_web_close);
        Button menu_btn = findViewById(R.id.q5wan_web_menu);
        findViewById(R.id.q5wan_web_nav).setVisibility(View.GONE);

        // init creates titlePopup, so it must run before the menu listeners below use it.
        init();
        getApplicationContext().deleteDatabase("webview.db");            // 清除打开过的网页资料
        // JS must exist before the link branch below seeds it and before it is bound to the
        // WebView.
        JS = new JavaScriptObject(this, "NO");
        Intent intent = getIntent();

        //获取启动传来的参数
        String urls = intent.getStringExtra("MyUrl");

        //判断启动方式
        if (urls == null) {
            // Without a "MyUrl" extra the activity is taken to be opened from a link, so it loads
            // the local news.html and copies the query values to the bridge. For example,
            // "?news_id=7&appnew=1" passes 7 as both news ids and 1 to SetVar.
            urls = "news.html";
            Uri data = intent.getData();
            JS.SetNewsId(data.getQueryParameter("news_id"));
            JS.SetVar(data.getQueryParameter("appnew"));
            JS.SetGameNewsID(data.getQueryParameter("news_id"));
        }
        //绑定chromClient
        webview.setWebChromeClient(getChromeClient());
        //绑定JS
        webview.addJavascriptInterface(JS, "Androids");
        //加载网页
        loadUrl(urls);

        // 关闭按钮
        close_btn.setOnClickListener(view -> {
            finish();
        });

        //右上角按钮
        menu_btn.setOnClickListener(v -> titlePopup.show(v));

        // 右上角弹出菜单的动作
        titlePopup.setItemOnClickListener((item, position) -> {
            Log.i(TAG, "position:" + position);
            // Position 0 is the only action added in init (share), and it asks the page to run
            // MyShare().
            switch (position) {
                case 0:
                    runWebFun("MyShare()");
                    break;
                default:
                    break;
            }
        });
    }

    @NonNull
    private WebChromeClient getChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titles.setText(title);
            }
        };
    }

    @NonNull
    private WebViewClient getWebClient() {
        return new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the loading animation again, whether the page came from a
                // link, a new intent or a step back.
                loadingAnim.reStart(WebActivity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The animation stays up for one more second after the page finishes, and only
                // then is it closed.
                handler.postDelayed(() -> loadingAnim.close(), 1000);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself.
                boolean result = true;
                if (url.startsWith("http://web.example/games/")) {
                    int index = url.indexOf("/", 25);
                    if (index == -1)
                        index = url.length();
                    Router.getRouter().StartH5Game(url.substring(25, index));
                } else {
                    // Any other URL gets the default WebViewClient handling, so the WebView loads
                    // it in place.
                    result = super.shouldOverrideUrlLoading(view, url);
                }

                return result;
            }
        };
    }


    /**
     * Absolute http(s) addresses load directly. A relative name loads from AllPublicData.rootpath
     * + tempcat when the file exists there. Otherwise it loads from the bundled assets while
     * Fhttp.UpFileS is asked for the same name from HtmlServer, with the cache directory as its
     * target.
     */
    private void loadUrl(String urls) {

        if (null == urls) {
            toast("连接地址为空");
        } else {
            String[] split = urls.split("\\?");
            if (urls.startsWith("http")) {
                webview.loadUrl(urls);
            } else {
                if (FileModify.ExistsFileHas(AllPublicData.rootpath + AllPublicData.tempcat + split[0])) {
                    Log.e("Index", urls);
                    webview.loadUrl("file://" + AllPublicData.rootpath + AllPublicData.tempcat + urls);
                } else {
                    webview.loadUrl("file:///android_asset/" + urls);
                    byte[] isOver = new byte[]{1};
                    Fhttp.UpFileS(AllPublicData.HtmlServer + urls, AllPublicData.rootpath + AllPublicData.tempcat, urls, isOver);
                }
            }

        }
    }

    /**
     * Hands the text to HandlerUtils.postMain as a Message with what = 5 rather than building a
     * Toast here.
     */
    private void toast(String show) {
        Message obtain = Message.obtain();
        obtain.what = 5;
        obtain.obj = show;
        HandlerUtils.postMain(obtain);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the page that the activity is in front again; onPause and onStop send AppOnPause()
        // and AppOnStop() in the same way.
        runWebFun("AppOnResume()");
    }

    /**
     * Runs a script in the current page by loading a javascript: URL. For example, "AppOnPause()"
     * becomes "javascript:AppOnPause()". The call is skipped when there is no WebView.
     */
    private void runWebFun(String fun) {
        if (webview != null) {
            webview.loadUrl("javascript:" + fun);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        runWebFun("AppOnPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        runWebFun("AppOnStop()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key first walks the WebView history; only when there is no page to go back to
        // does the default key handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack(); // goBack()表示返回WebView的上一页面
            result = false;
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    /**
     * 初始化右上方TitlePopup
     */
    private void init() {
        titlePopup = new TitlePopup(getApplicationContext(), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        titlePopup.addAction(new ActionItem(getApplicationContext(), "分享", R.drawable.mm_title_btn_share_normal));
    }

    /**
     * Asks the page to run SoftwareChange() on any broadcast it receives; as an inner class it
     * reaches this activity's webview.
     */
    public class AppInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            runWebFun("SoftwareChange()");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any "1" in game_gift_TF is reset to "0", and set_TF is set to "0" every time the page is
        // destroyed.
        if (AllPublicData.game_gift_TF.equals("1")) {
            AllPublicData.game_gift_TF = "0";
        }
        AllPublicData.set_TF = "0";

        // The bridge is told to finish before the WebView is torn down.
        JS.UpDownCount();
        JS.CloseJS();
        if (webview != null) {
            // Scripts are disabled and the view is detached from its parent before destroy() is
            // called, in that order.
            webview.getSettings().setJavaScriptEnabled(false);
            webview.removeAllViews();
            webView_father.removeView(webview);
            webview.destroy();                 //二级页面webview destroy
        }
        titlePopup.cleanAction();

        Utils.ReleaseRAM(this, "mWindow");
        Utils.ReleaseRAM(this, "mResources");
        Utils.ReleaseRAM(this, "JS");
    }

    @Override
    public void finish() {

        super.finish();
        // When MainViewAvtivity has no user info or no activity reference, a MainActivity is
        // started after finishing. CLEAR_TASK only takes effect together with NEW_TASK, so both
        // flags are set and the old task is emptied.
        if (MainViewAvtivity.mUserInfo == null || MainViewAvtivity.activity == null) {

            Intent intent = new Intent(MyAppcation.getInstance(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK        //清空栈中的Activity
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
