/*
 * Hosts the app's web pages in a WebView and bridges them to native code. onCreate builds the
 * WebView, installs a client that sends game links to the router and serves images from a byte
 * cache, and exposes a script object to the page. It then registers broadcast receivers and shows
 * the toolbar buttons that suit the "Mod" extra. Receivers, lifecycle callbacks and buttons reach
 * the page by loading "javascript:" URLs into the shared webview field. onDestroy unregisters the
 * receivers and tears down the WebView. finish() reopens the main screen when the main activity's
 * static state is gone.
 */
package com.pelvevo.q5w.app.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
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
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.app.tools.StringUtils;
import com.pelvevo.q5w.app.tools.cache.CacheBytes;
import com.pelvevo.q5w.app.view.ActionItem;
import com.pelvevo.q5w.app.webmenu.TitlePopup;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.listener.BaseUiListener;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ToastManager;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.LoadingAnim;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.Utils;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings({"deprecation", "unused"})
public class MyWebView extends Activity {
	private static final String TAG = "MyWebView";

	// Package-private so the inner receivers and anonymous callbacks can load script URLs into it;
	// it is created in onCreate, not inflated from the layout.
	WebView webview;
	// Layout container the WebView is added to in onCreate and removed from in onDestroy before
	// destroy().
	private RelativeLayout webView_father;

	private LoadingAnim loadingAnim;

	// Information about handler in other activity
	static WeakReference<Handler> refHandler = null;
	// Set in onCreate after the WebView exists; the receivers read it to decide whether the page
	// can still be scripted.
	static WeakReference<WebView> refWebView = null;

	// Message "what" for the close handler; it lives in a different number space from
	// FILECHOOSER_RESULTCODE, so both can be 1.
	private final static int HANDLER_CLOSE_ACTIVITY = 1;
	private final static int FILECHOOSER_RESULTCODE = 1;
	// Context.RECEIVER_NOT_EXPORTED (API 33)
	private final static int RECEIVER_NOT_EXPORTED_FLAG = 0x4;
	// Before API 33 a signature permission (AndroidManifest.xml) keeps other apps' commands out.
	private final static String APP_COMMAND_PERMISSION = "com.pelvevo.q5w.game.app.permission.APP_COMMAND";

	// Reused dialog for page alerts; onJsAlert clears and refills it on each call.
	private ToastManager manager;

	JavaScriptObject JS;
	/**
	 * ||===============================SDK||===============================SDK
	 */
	public static final String SDK_PAYEND_ACTION = "com.zsl.w5qwan.main";
	SdkBroadcastReceiver receiver = null;
	AppInstallReceiver receiverin = null;
	// Filled from the last "pay_result" broadcast, from its data object's "order" and "id" fields.
	String orderId, Id;

	/** 弹出分享列表 */
	private TitlePopup titlePopup;
	// Pending callback from the page's file picker; openFileChooser sets it and onActivityResult
	// answers it once, then clears it.
	private ValueCallback<Uri> mUploadMessage;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled pick or missing intent passes null, so the page's pending upload still
		// completes.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			Uri result;
			if (null == mUploadMessage) {
				return;
			}
			result = (intent == null || resultCode != RESULT_OK) ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}

		// These steps run for every request code, so the loading overlay closes and the SDK
		// listener sees results from its own login or share screens too.
		LoadingAnim loadingAnim = LoadingAnim.init(this);
		loadingAnim.close();
		Tencent.onActivityResultData(requestCode, resultCode, intent,
				new BaseUiListener(getBaseContext()));
	}

	/** 定义一个SDK广播接收器 */
	class SdkBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Handles two kinds of action: app commands, chosen by the "cmd" extra, and SDK payment
		 * results carried as JSON in the "data" extra.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			WebView w = refWebView.get();
			Handler h = refHandler.get();
			// 接收下载完成通知
			if ("app.funcation.action".equals(action)) {
				String cmd = intent.getExtras().getString("cmd");
				// "End" calls the page's DownEnd(), and "UpJs" loads the "data" extra as a URL, so
				// the sender can run any script in the page.
				if (cmd.equals("End")) {
					if (w != null)
						webview.loadUrl("javascript:DownEnd()");
				} else if (cmd.equals("UpJs")) {
					String datas = intent.getExtras().getString("data");
					if (w != null)
						webview.loadUrl(datas);
				} else if ("Logout".equals(cmd)) {
					// 退出成功
					h.sendEmptyMessage(HANDLER_CLOSE_ACTIVITY);
					// 清除本地数据
					Router app = Router.getRouter();
					// Logout closes this screen through the handler, then blanks the stored token,
					// user id and "mystr" values.
					app.setLocalString("mystr", "");
					app.setLocalString("user_token", "");
					app.setLocalString("user_userid", "");

				} else if ("user_login".equals(cmd)) {
					webview.reload();
				}
			} else if (SDK_PAYEND_ACTION.equals(action)) {
				String data = intent.getExtras().getString("data");// 返回支付结果
				try {
					// Expected form: {"method":"pay_result","data":{"order":..,"id":..,"ret":n}}.
					// With ret 0 the page gets PayEnd(0); bad JSON or a missing key is only
					// printed.
					JSONObject json = new JSONObject(data);
					String method = json.getString("method");
					if ("pay_result".equals(method)) {
						orderId = json.getJSONObject("data").getString("order");
						Id = json.getJSONObject("data").getString("id");
						int ret = json.getJSONObject("data").getInt("ret");
						webview.loadUrl("javascript:PayEnd(" + ret + ")");

					}
				} catch (Exception e) {
					System.out.println("sdk on receive" + e);
				}
			}

		}

	}

	// Only package-added and package-removed actions have a branch, so the connectivity action in
	// its filter is ignored here.
	public class AppInstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(("android.intent.action.PACKAGE_ADDED"))) {
				// Clearing UpDatas before the reload below marks the cached game data as stale.
				AllPublicData.UpDatas = false;
				Handler h = refHandler.get();
				if (h != null) {
					// The one-second delay lets the install settle before game data is reread and
					// the page's InStallEnd() is called.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							FileModify.GetMyGameDatas(getApplicationContext());
							webview.loadUrl("javascript:InStallEnd()");
						}
					}, 1000);
				}
				Log.e("FileDown", "安装成功");
			} else if (intent.getAction().equals(
					("android.intent.action.PACKAGE_REMOVED"))) {
				AllPublicData.UpDatas = false;
				Handler h = refHandler.get();
				if (h != null) {
					// Mirrors the install branch, but calls UninStallEnd() once the data is
					// reread.
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							FileModify.GetMyGameDatas(getApplicationContext());
							webview.loadUrl("javascript:UninStallEnd()");
						}
					}, 1000);
				}
				Log.e("FileDown", "卸载成功");
			}
		}
	}

	// 定义Handler对象
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 关闭Activity
			case HANDLER_CLOSE_ACTIVITY:
				MyWebView.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 隐藏状态栏和透明状态栏
		 */
		Window window = getWindow();
		// The title feature has to be requested before setContentView, and the status bar is made
		// translucent on API 21 and later.
		if (Build.VERSION.SDK_INT >= 21) {
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.q5wan_app_web);
		manager = new ToastManager(this);
		webView_father = (RelativeLayout) findViewById(R.id.webview_father);
		// The WebView is built in code and added to the container, so onDestroy can detach it
		// before destroying it.
		webview = new WebView(this);
		webview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView_father.addView(webview);
		webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// The weak reference is published before the receivers are registered, so broadcasts find
		// the handler.
		refHandler = new WeakReference<Handler>(handler);
		FileModify.initWebViewCache(webview, getApplicationContext());
		// 定义动画
		loadingAnim = LoadingAnim.init(this);
		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// The overlay closes one second after load, not the moment loading ends.
				handler.postDelayed(()->loadingAnim.close(),1000);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				Uri url = request.getUrl();
				// The request-based overload forwards to the string form, so both API levels share
				// one routing rule.
				return shouldOverrideUrlLoading(view,url.toString());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 25 是前缀 "http://h5g.example/games/" 的长度
				if(url.startsWith("http://h5g.example/games/")){
					// The game name is the segment right after the prefix: a tail of
					// "snake/index.html" gives pos at the slash and name "snake". With no further
					// slash, pos becomes the length and the whole tail is the name.
					int pos = url.indexOf("/",25);
					if(pos == -1){
						pos = url.length();
					}
					String gamename = url.substring(25, pos);
					Router.getRouter().StartH5Game(gamename);
					// Returning true keeps the WebView from loading the game link itself.
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingAnim.reStart(MyWebView.this);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				Uri url = request.getUrl();
				// Only plain "http" requests are cached; https, file and asset URLs go the default
				// way.
				if(!"http".equals(url.getScheme())){
					//本地文件使用默认加载
					return super.shouldInterceptRequest(view, request);
				}
				// flag counts matching rules and only its being non-zero matters. An avatar URL
				// ending in "png" matches twice and still gets "image/png".
				int flag = 0;
				String Mime = "";
				//头像优先使用缓存，避免刷新
				if(url.toString().startsWith("http://uc.example/avatar.php")){
					Mime = "image/png";
					flag++;
				}
				//重要文件使用缓存 提升体验速度
				String file = url.getLastPathSegment();
				if(!StringUtils.isEmpty(file)){
					if(file.endsWith("png") || file.endsWith("jpg")){
						// The MIME subtype is the last three letters of the file name: "logo.jpg"
						// gives "image/jpg".
						Mime = "image/"+ file.substring(file.length() - 3);
						flag++;
					}
				}
				if(flag != 0){
					CacheBytes bytes = new CacheBytes(url.toString(),true);
					byte[] byte00 = bytes.getNowBytes();
					// On a cache miss the bytes are fetched and stored, then read back. If the
					// fetch throws or stays empty, the request falls through to normal loading.
					if(byte00.length == 0){
						try {
							bytes.putBytes(Fhttp.HttpBytes(url.toString()));
						}catch (IOException e){
							e.printStackTrace();
						}
					}
					byte00 = bytes.getNowBytes();
					if(byte00.length != 0){
						return new WebResourceResponse(Mime,"utf-8", new ByteArrayInputStream(byte00));
					}
				}
				return super.shouldInterceptRequest(view, request);
			}

		});
		final TextView titles = (TextView) findViewById(R.id.q5wan_web_title);
		final ImageView close_btn = (ImageView) findViewById(R.id.q5wan_web_close);
		final Button menu_btn = (Button) findViewById(R.id.q5wan_web_menu);
		final Button down_btn = (Button) findViewById(R.id.q5wan_web_down);
		final ImageView setting_btn = (ImageView) findViewById(R.id.q5wan_web_setting);
		// Title text, a file picker, and alerts shown as native dialogs come from this chrome
		// client.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Pages titled "no" leave the toolbar title as it was.
				if (!"no".equals(title)) {
					titles.setText(title);
				}
			}

            // 网页选择文件时打开系统图片选择器
            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture)
            {
                // This callback is not part of the public WebChromeClient API, so it has no
                // @Override; it keeps the callback for onActivityResult and opens an image picker.
                mUploadMessage = uploadMsg;
                Intent i = new Intent( Intent.ACTION_GET_CONTENT );
                i.addCategory( Intent.CATEGORY_OPENABLE );
                i.setType( "image/*" );
                MyWebView.this.startActivityForResult( Intent.createChooser( i, "选择文件" ), FILECHOOSER_RESULTCODE );
            }
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				manager.clear();
				manager.setContext(message);
				manager.setBtnRight("知道了", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						manager.close();
					}
				});
				HandlerUtils.postMain(new Run() {
					@Override
					public void exe() {
						manager.show();
					}
				});
				// The alert is confirmed at once, so the page's script goes on without waiting for
				// the dialog to be dismissed.
				result.confirm();
				return true;
			}

		});
		// init() must run before the menu listeners at the end of onCreate, since they use
		// titlePopup.
		init();

		getApplicationContext().deleteDatabase("webview.db");
		refWebView = new WeakReference<WebView>(webview);
		/** 注册SDK监听器 */
		receiver = new SdkBroadcastReceiver();
		IntentFilter filter = new IntentFilter(SDK_PAYEND_ACTION);
		// Highest priority puts this receiver first for ordered broadcasts of these actions.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(receiver, filter);
		/** app功能指令的广播 */
		IntentFilter fil = new IntentFilter("app.funcation.action");
		fil.setPriority(Integer.MAX_VALUE);
		// From API 33 the app-command receiver is registered as not exported. Before that, senders
		// need the app's permission.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, fil, RECEIVER_NOT_EXPORTED_FLAG);
		} else {
			registerReceiver(receiver, fil, APP_COMMAND_PERMISSION, null);
		}
		/** app安装、删除的广播 */
		receiverin = new AppInstallReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addDataScheme("package");
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiverin, intentFilter);

		JS = new JavaScriptObject(this, "NO");

		Intent intent = getIntent();

		setting_btn.setVisibility(View.INVISIBLE);

		String MyUrl = intent.getStringExtra("MyUrl");
		// With no MyUrl, the screen opens as news, and the news id and "appnew" values come from
		// the query of the intent's data URI.
		if (MyUrl == null) {
			MyUrl = "news.html";
			intent.putExtra("Mod", "news");
			Uri uri = intent.getData();
			JS.SetNewsId(uri.getQueryParameter("news_id"));
			JS.SetVar(uri.getQueryParameter("appnew"));
			JS.SetGameNewsID(uri.getQueryParameter("news_id"));
		}
		loadUrl(MyUrl);
		// Mod picks which toolbar buttons stay visible and what is added to the ActionLogs trail.
		// For example "down" shows only the settings button and adds "webdown::".
		switch (intent.getStringExtra("Mod")) {
		case "game":
			setting_btn.setVisibility(View.INVISIBLE);
			AllPublicData.ActionLogs += "webgame-"+AllPublicData.game_GameHost+"::";
			break;
		case "MessageActivity":
			menu_btn.setVisibility(View.INVISIBLE);
			down_btn.setVisibility(View.INVISIBLE);
			setting_btn.setVisibility(View.INVISIBLE);
			AllPublicData.ActionLogs += "webmessage-"+MyUrl+"::";
			String UpData = intent.getStringExtra("UpData");
			if (UpData.equals("Start")) {
				// 获取更新网站
				JS.UpAppNow(false);

			}

			break;
		case "search":
			menu_btn.setVisibility(View.INVISIBLE);
			down_btn.setVisibility(View.INVISIBLE);
			setting_btn.setVisibility(View.INVISIBLE);
			AllPublicData.ActionLogs += "websearch::";
			break;
		case "class":
			menu_btn.setVisibility(View.INVISIBLE);
			down_btn.setVisibility(View.INVISIBLE);
			setting_btn.setVisibility(View.INVISIBLE);
			titles.setText(AllPublicData.Game_Classname);
			AllPublicData.ActionLogs += "webclass-"+AllPublicData.Game_ClassId+"::";
			break;
		case "news":
			setting_btn.setVisibility(View.INVISIBLE);
			down_btn.setVisibility(View.INVISIBLE);
			titles.setText(AllPublicData.Game_Classname);
			AllPublicData.ActionLogs += "webnews-"+AllPublicData.news_NewId+"::";
			break;
		case "mainLoop":
			menu_btn.setVisibility(View.INVISIBLE);
			down_btn.setVisibility(View.INVISIBLE);
			setting_btn.setVisibility(View.INVISIBLE);
			AllPublicData.ActionLogs += "webmainLoop::";

			break;
		case "down":
			menu_btn.setVisibility(View.INVISIBLE);
			down_btn.setVisibility(View.INVISIBLE);
			setting_btn.setVisibility(View.VISIBLE);
			AllPublicData.ActionLogs += "webdown::";
			break;
		default:
			menu_btn.setVisibility(View.INVISIBLE);
			down_btn.setVisibility(View.INVISIBLE);
			setting_btn.setVisibility(View.INVISIBLE);
			AllPublicData.ActionLogs += "webNo-"+MyUrl+"::";
			break;

		}
		// Exposes JS to page scripts under the name "Androids".
		webview.addJavascriptInterface(JS, "Androids");

		titles.setOnClickListener((v) -> {
			// Same order as the back key: gift list, then preview, then settings overlay, each
			// closed through a page function with its flag reset. Only when none is open does it
			// go back in history or finish.
			if (AllPublicData.game_TF.equals("1")
					&& AllPublicData.game_gift_TF.equals("0")) {
				AllPublicData.game_TF = "0";
				webview.loadUrl("javascript:CloseGiftList()");
			} else if (AllPublicData.prev_TF.equals("1")) {
				AllPublicData.prev_TF = "0";
				webview.loadUrl("javascript:close_prevew()");
			} else if (AllPublicData.set_TF.equals("1")) {
				AllPublicData.set_TF = "0";
				webview.loadUrl("javascript:cloes_set()");
			} else {
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					MyWebView.this.finish();
				}
			}
		});

		close_btn.setOnClickListener((v) -> {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                MyWebView.this.finish();
            }
        });

		down_btn.setOnClickListener((v) -> JS.OpenUrl("download.html", "down"));
		setting_btn.setOnClickListener((v) -> JS.OpenUrl("setting.html", ""));
		menu_btn.setOnClickListener((View v) -> {
			titlePopup.show(v);
		});
		// Position 0 is the only item, "share", which init() adds; it calls the page's MyShare().
		titlePopup.setItemOnClickListener((item, position1) -> {
			Log.i(TAG, "position:" + position1);
			switch (position1) {
				case 0:
					webview.loadUrl("javascript:MyShare()");
					break;
			}
		});
	}

	private void loadUrl(String url) {
		if (url == null) {
			toast("连接地址为空");
		}
		else {
			// The part before '?' is used only to check the file exists. For "news.html?id=3" it
			// checks rootpath+tempcat+"news.html", but loads the full URL with the query.
			String[] fileurl = url.split("\\?");
			if (url.startsWith("http")) {
				webview.loadUrl(url);
			} else {
				if(FileModify.ExistsFileHas(AllPublicData.rootpath+AllPublicData.tempcat+fileurl[0])){
					Log.e("Index",url);
					webview.loadUrl("file://"+AllPublicData.rootpath+AllPublicData.tempcat + url);
				}else{
					// When no local copy exists, the bundled asset is shown now and the page is
					// downloaded into the local folder for later loads.
					webview.loadUrl("file:///android_asset/" + url);
					byte[] isover = {1};
					Fhttp.UpFileS( AllPublicData.HtmlServer+url,AllPublicData.rootpath+AllPublicData.tempcat,url,isover);
				}
			}
		}
	}
	private void toast(String str){
		// The text travels in obj of a message with what set to 5, through the shared main-thread
		// handler.
		Message message = Message.obtain();
		message.what = 5;
		message.obj = str;
		HandlerUtils.postMain(message);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance loads the new intent's MyUrl; the "Mod" extra and button visibility
		// set up in onCreate stay unchanged.
		String url = intent.getStringExtra("MyUrl");
		loadUrl(url);
		loadingAnim.reStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webview != null) {
			// Each lifecycle step is passed to the page through a matching AppOn* function.
			webview.loadUrl("javascript:AppOnResume()");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webview != null) {
			webview.loadUrl("javascript:AppOnPause()");
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (webview != null) {
			webview.loadUrl("javascript:AppOnStop()");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same dismissal order as the title click, so back first closes page overlays before
			// leaving history or the screen.
			if (AllPublicData.game_TF.equals("1")
					&& AllPublicData.game_gift_TF.equals("0")) {
				AllPublicData.game_TF = "0";
				webview.loadUrl("javascript:CloseGiftList()");
			} else if (AllPublicData.prev_TF.equals("1")) {
				AllPublicData.prev_TF = "0";
				webview.loadUrl("javascript:close_prevew()");
			} else if (AllPublicData.set_TF.equals("1")) {
				AllPublicData.set_TF = "0";
				webview.loadUrl("javascript:cloes_set()");
			} else {
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					MyWebView.this.finish();
				}
			}
			break;
		}
		return false;
	}

	private void init() {
		// Builds the menu popup with a single share item at position 0.
		titlePopup = new TitlePopup(getApplicationContext(), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.addAction(new ActionItem(getApplicationContext(), "分享",
				R.drawable.mm_title_btn_share_normal));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared overlay flags so the next screen does not think a gift list or
		// settings overlay is still open.
		if (AllPublicData.game_gift_TF.equals("1")) {
			AllPublicData.game_gift_TF = "0";
		}
		AllPublicData.set_TF = "0";
		JS.UpDownCount();
		/** 注销SDK广播接收器 */
		unregisterReceiver(receiver);
		/** 注销APP广播接收器 */
		unregisterReceiver(receiverin);
		JS.CloseJS();
		if (webview != null) {
			// Scripts are disabled and the view detached from its parent before destroy().
			webview.getSettings().setJavaScriptEnabled(false);
			webview.removeAllViews();
			webView_father.removeView(webview);
			webview.destroy();
		}

		titlePopup.cleanAction();
		Utils.ReleaseRAM(this, "mWindow");
		Utils.ReleaseRAM(this, "mResources");
		Utils.ReleaseRAM(this, "JS");
	}
	@Override
	public void finish() {
		super.finish();

		// If the main screen's static user info or activity is gone, a fresh main task is started.
		// The new-task flag is needed because it starts from the application context.
		if( MainViewAvtivity.mUserInfo == null|| MainViewAvtivity.activity == null){
			//空,这里重新开启一个主界面

			Intent intent = new Intent(MyAppcation.getInstance(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}
}
