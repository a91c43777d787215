/*
 * Drives the SDK's account screen. A single activity swaps between login, registration,
 * user-center and customer-service layouts, and it looks up every layout and view id by name
 * through getResources().getIdentifier. Login, registration and visitor requests go out on worker
 * threads through Sdk.req, with SDK_USERBACK_ACTION as the reply action. SdkBroadcastReceiver
 * parses each reply, stores the user and calls returnCode, which reports the outcome through
 * setResult and a broadcast and then finishes. At creation, a worker thread also attempts an
 * auto-login with the saved settings. While call_dispose is false a request is in flight, and a
 * once-a-second TimerTask then counts ticks; on the sixth tick it dismisses the progress dialog
 * and shows a network-failure toast picked by login_T, regist_T or visitor_T.
 */
package com.pelvevo.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.sdk.activity.PwdReqActivity;
import com.pelvevo.sdk.broadcast.ListenAppBroadcast;
import com.pelvevo.sdk.user.MarketUtils;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;
import com.pelvevo.sdk.utils.JFConstants;
import com.pelvevo.sdk.utils.ThreadManager;
import com.pelvevo.sdk.utils.Tool;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ShowToast", "HandlerLeak"})
public class UserActivity extends Activity implements OnClickListener {
	// This action is both the receiver's IntentFilter action and the reply action passed to every
	// Sdk.req call here, so replies to this activity's requests come back to SdkBroadcastReceiver.
	public final static String SDK_USERBACK_ACTION = "com.pelvevo.sdk.UserActivity";
	private SdkBroadcastReceiver receiver = null;
	// Assigned only when a request starts in onClick; it is dismissed by the receiver or by the
	// timeout task.
	private ProgressDialog pd; // 等待进度条
	// Counts timer ticks while a request is in flight; it is reset to 0 on each parsed reply and
	// on timeout.
	private int wait_time = 0;
	// 游戏进入、重新登录id
	public int button_startgameid, button_center_goregistid,
			button_relogin_or_vregistid, usernameshowid;
	// 用户登录id
	public int button_loginid, usernameid, userpassid, button_goregistid,
			button_visitorid, pwdClean;
	// 用户注册id
	public int button_registid, textView3id, button_gologinid, usernameClean,
			userpass_req, pwd_clean_req;
	// 用户服务id
	public int net1798_service_back, net1798_support, pwd_state,
			more_login, more_login_cont, app_login, phone_login;
	// Ids of the four service-page text views whose own text is copied to the clipboard when
	// tapped.
	private int net1798_qq_number, net1798_qqq_number, net1798_phone_number,
			net1798_wx_;

	private final static int USED_APP_LOGIN = 1;
	private final static int START_FLOAT_SERVER = 3;
	// Request code for the app-authorized login; the app_login branch passes the same value 2 as a
	// literal to startActivityForResult, and onActivityResult checks for it.
	private final static int LOGIN_CODE_REQ = 2;
	
	// Every setResult in returnCode uses this code; the actual outcome travels inside the bundle.
	public final static int RESULT_CODE = 1500;
	private final static int RESULT_USED_PHONE = 100;
	/**
	 * 网络超时处理
	 */
	private boolean call_dispose;
	// Records which request is in flight, so the timeout handler can name it in its toast; all
	// three are cleared together after a timeout.
	private boolean login_T, visitor_T, regist_T;
	TimerTask task;

	// Set in onCreate to a new or reused Sdk and cleared in onDestroy; the request threads call
	// req on it.
	public static Sdk sdk;
	// Replaced by setUserConfigData on each successful reply; the page builders read isLogin and
	// isVisitor from it.
	private SdkUser user; // 用户

	// Each page build rebinds these to that page's views; userpassReq exists only on the
	// registration page.
	EditText username, userpass, userpassReq;

	// 时间定时器
	Timer timer = new Timer();
	// Clear buttons of the current page, shown and hidden by the focus listeners and TextWatchers
	// below.
	private View userNameCleanV, pwdCleanV, pwdReqCleanV;

	/**
	 * 工作线程与 ui 线程意见进行意见交互，具有消息机制
	 */
	Handler handler = new Handler() {
		// The handler is built while the activity is constructed on the main thread, so its
		// messages run there; returnCode posts START_FLOAT_SERVER through it.
		public void handleMessage(Message message_handler) {
			switch (message_handler.what) {
			case USED_APP_LOGIN:
				// The toast appears only when ListenAppBroadcast.AppReq is false.
				if (!ListenAppBroadcast.AppReq) {
					Toast.makeText(getBaseContext(), "请保证我去玩App正在运行 在进行操作", 0).show();
				}
				break;
			case START_FLOAT_SERVER:
				// Reads Sdk.getSdk() at handling time and skips the call when it returns null.
				Sdk sdk = Sdk.getSdk();
				if (sdk != null) {
					sdk.startFloatServer();
				}
				break;
			default:
				break;
			}
		}
	};

	// Obtained in onCreate and used only by copyToClip.
	private ClipboardManager clipboardManager;
	// Holds credentials waiting to be saved. Manual login, app-authorized login and auto login
	// fill it, and Tool.SaveSetting writes it only when returnCode reports login_succeed. For
	// manual login the stored password is the MarketUtils.getMD5String value, not the typed text.
	private Map<String, String> LoginMap = new HashMap<String, String>();

	/* 输入框获得焦点时显示清除按钮 */
	private OnFocusChangeListener userFocus = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus shows the clear button and losing focus hides it; the TextWatcher also toggles
			// it on content, so whichever event comes last decides.
			if (hasFocus) {
				userNameCleanV.setVisibility(View.VISIBLE);
			} else {
				userNameCleanV.setVisibility(View.GONE);
			}
		}
	};
	private OnFocusChangeListener passFocus = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				pwdCleanV.setVisibility(View.VISIBLE);
			} else {
				pwdCleanV.setVisibility(View.GONE);
			}
		}
	};

	private OnFocusChangeListener passReqFocus = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				pwdReqCleanV.setVisibility(View.VISIBLE);
			} else {
				pwdReqCleanV.setVisibility(View.GONE);
			}
		}
	};

	/* 用户名点击清除 */
	private TextWatcher userClean = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An emptied field hides its clear button, and any text shows it.
			if (s.length() == 0) {
				userNameCleanV.setVisibility(View.GONE);
			} else {
				userNameCleanV.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	private TextWatcher passClean = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() == 0) {
				pwdCleanV.setVisibility(View.GONE);
			} else {
				pwdCleanV.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	private TextWatcher passReqClean = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.length() == 0) {
				pwdReqCleanV.setVisibility(View.GONE);
			} else {
				pwdReqCleanV.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * 按键退出判断跟监听 包含是否退出登录判断
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive, confirm-exit button acts: it reports end_error through
			// returnCode, which also finishes the activity. The other button just closes the
			// dialog.
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				returnCode(RetCode.end_error.getCode());
				break;
			default:
				break;
			}
		}

	};

	public boolean isMobile(String str) {
		// Eleven digits: a 1, then one of 3, 4, 5 or 8, then nine more. For example, 13812345678
		// matches and 12812345678 does not.
		String regex = "^[1][3458][0-9]{9}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public boolean isOKUname(String str) {
		// && binds tighter than ||, so this reads: mobile, or account, or all-Chinese, or
		// (contains Chinese and isOKAccountHanz). For example, ab12 fails all four: it is not a
		// phone number, it is under six characters, and it has no Chinese.
		return isMobile(str) || isOKAccount(str) || isAllChinese(str)
				|| isContainChinese(str) && isOKAccountHanz(str);
	}

	public boolean isOKAccount(String str) {
		// matches() must cover the whole string, so the trailing $ adds nothing; the name must be
		// 6 to 20 ASCII letters or digits.
		String regex = "[a-z0-9A-Z]{6,20}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public boolean isOKAccountHanz(String str) {
		// Allows 2 to 8 characters from letters, digits, _, @, . and the range 4e00-9fff, a higher
		// upper bound than the 9fa5 used by the two Chinese checks below.
		String regex = "[a-z0-9A-Z_@.\u4e00-\u9fff]{2,8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 返回字符串是否只包含字母数字下划线!@#$%^&* 长度不小于6不大于20
	 * 
	 * @param str
	 *            需要校验的字符串
	 */
	public boolean isOKPassword(String str) {
		// For example, abc_12! passes at seven characters, abc 123 fails on the space, and abc12
		// fails on length.
		String regex = "[a-z0-9A-Z_!@#$%^&*]{6,20}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.matches();
	}
	public boolean isContainChinese(String str) {
		String regex = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		// find() needs only one character in 4e00-9fa5 anywhere, combined with a total length of 2
		// to 11.
		return m.find() && str.length() < 12 && str.length() >= 2;
	}

	public boolean isAllChinese(String str) {
		// The whole string must be 2 to 8 characters, each in 4e00-9fa5.
		String regex = "[\u4e00-\u9fa5]{2,8}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/********************************** 界面生命周期 ***************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any setContentView, and userLogin below calls
		// setContentView.
		setFullScreen();
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// Starts with no request in flight, so the login, register and visitor buttons accept the
		// first tap.
		call_dispose = true;
		visitor_T = regist_T = login_T = false;
		receiver = new SdkBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(SDK_USERBACK_ACTION);
		intentFilter.setPriority(Integer.MAX_VALUE);

		// The three-argument form with RECEIVER_NOT_EXPORTED exists from API 33 and stops other
		// apps from delivering to this receiver; older versions only have the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
		/* 实例化Sdk */
		if (Sdk.getSdk() == null) {
			// Reuses the live Sdk instance or builds one bound to this activity; the static sdk
			// field then serves the request threads.
			sdk = new Sdk(this);
		} else {
			sdk = Sdk.getSdk();
		}
		// The stored user is loaded before userLogin, which reads user.isVisitor to label the
		// visitor button.
		user = new UserConfig(this).getUser();
		userLogin();
		// Auto-login runs off the main thread because autoLogin waits for Sdk.req_Now to return
		// the reply text.
		ThreadManager.init().exe(new Runnable() {

			@Override
			public void run() {
				// Defaults are put first, so every key has a value before Tool.ReadSetting is
				// given the map.
				Map<String, String>Info = new HashMap<String, String>();
				Info.put(JFConstants.AUTO_LOGIN, JFConstants.NO);
				Info.put(JFConstants.ACCOUNT_NAME, "");
				Info.put(JFConstants.ACCOUNT_PWD, "");
				Tool.ReadSetting(Info);
				com.pelvevo.sdk.utils.Log.i("Login info");
				for (String key : Info.keySet()) {
					// Each key is printed directly followed by its value, except that the password
					// value is replaced by ***.
					com.pelvevo.sdk.utils.Log.i(key + (JFConstants.ACCOUNT_PWD.equals(key) ? "***" : Info.get(key)));
				}
				// On success, returnCode runs on this worker thread, reporting login_succeed and
				// finishing the activity.
				if (autoLogin(Info)) {
					returnCode(RetCode.login_succeed.getCode());
				}
			}
		});
		// Created on the main thread, so the timeout toast runs there; it acts only on what == 49,
		// the code the timer task sends.
		Handler mHandler = new Handler() {
			public void handleMessage(Message message_handler) {
				if (message_handler.what == 49) {
					// The first flag found set picks the toast; with no flag set, the message
					// falls through to the default handling.
					if (login_T) {
						callToastShow("登录失败，网络异常", 1);
					} else if (regist_T) {
						callToastShow("注册失败，网络异常", 1);
					} else if (visitor_T) {
						callToastShow("游客开启失败，网络异常", 1);
					} else {
						super.handleMessage(message_handler);
					}
					login_T = regist_T = visitor_T =false;
				}
			}
		};

		// Runs every second on the Timer's own thread, after a 100 ms delay. While call_dispose is
		// false it counts ticks; when wait_time reaches 6, about six seconds after the request, it
		// dismisses the dialog, frees the in-flight flag and posts 49 to mHandler.
		task = new TimerTask() {
			public void run() {
				if (!call_dispose) {
					wait_time++;
					if (wait_time > 5) {
						if (pd.isShowing()) {
							pd.dismiss();
						}
						wait_time = 0;
						// Setting call_dispose back to true lets the user retry; a reply that
						// arrives later is still handled by the receiver.
						call_dispose = true;
						Message msg = new Message();
						msg.what = 49;
						mHandler.sendMessage(msg);
					}
				}
			}
		};
		timer.schedule(task, 100, 1000);
	}

	 // Acts only when the saved AUTO_LOGIN equals YES and a saved name is present. It sends the
	 // saved name and password unchanged to REQ_OP_USER_LOGIN through req_Now. When rst is true it
	 // stores the user and copies the credentials into LoginMap, so returnCode saves them again. A
	 // JSON failure is logged and the method returns false.
	 private boolean autoLogin(Map<String, String> Info) {
		 boolean ret = false;
		 if (JFConstants.YES.equals(Info.get(JFConstants.AUTO_LOGIN))) {
			 // The toast is posted to the UI thread because this method runs on the worker.
			 runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					 Toast.makeText(getBaseContext(), "自动登录中", 0).show();
				}
			});
			 String name = Info.get(JFConstants.ACCOUNT_NAME);
			 JSONObject obj = new JSONObject();
			 if (!TextUtils.isEmpty(name)) {
			     try {
					obj.put("user", name);
					obj.put("pass", Info.get(JFConstants.ACCOUNT_PWD));
					String data = Sdk.getSdk().req_Now(JFConstants.REQ_OP_USER_LOGIN, obj.toString());
					// The reply is read as value.data; setUserConfigData then needs the userid,
					// user, token and uid fields in it.
					obj =new JSONObject(data).getJSONObject("value").getJSONObject("data");
					if(obj.getBoolean("rst")== true){
						setUserConfigData(obj, false);
						LoginMap.put(JFConstants.ACCOUNT_NAME, Info.get(JFConstants.ACCOUNT_NAME));
						LoginMap.put(JFConstants.ACCOUNT_PWD, Info.get(JFConstants.ACCOUNT_PWD));
						ret= true;
					}
				} catch (JSONException e) {
					com.pelvevo.sdk.utils.Log.e(e);
				}
			 }
		 }
		 return ret;
	 }
	
	// Follows the same request-and-parse pattern as autoLogin, but sends an openid and a login
	// type to REQ_OP_OPENID_LOGIN. Both must be non-empty, and LoginMap is left untouched.
	private boolean loginThree(String type, String openid) {
		boolean ret = false;
		JSONObject obj = new JSONObject();
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(openid)) {
			try {
				obj.put("openid", openid);
				obj.put("type", type);
				String data = Sdk.getSdk().req_Now(JFConstants.REQ_OP_OPENID_LOGIN,
						obj.toString());
				obj = new JSONObject(data).getJSONObject("value").getJSONObject(
						"data");
				if (obj.getBoolean("rst") == true) {
					setUserConfigData(obj, false);
					ret = true;
				}
			} catch (JSONException e) {
				com.pelvevo.sdk.utils.Log.e(e);
			}
		}
		return ret;
	}

	/* 窗体全屏 */
	protected void setFullScreen() {
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/********************************** 界面生命周期 ***************************************/

	/********************************** 视图界面 ***************************************/
	/* 用户中心界面 */
	protected void userCenter() {
		String pagename = getPackageName();
		// Layouts and ids are found by name at run time, so each name must exist in the host app's
		// resources; otherwise getIdentifier returns 0.
		setContentView(getResources().getIdentifier("net1798_user_center",
				"layout", pagename));

		textView3id = this.getResources().getIdentifier("textView3", "id",
				pagename);
		button_center_goregistid = this.getResources().getIdentifier(
				"button_center_goregist", "id", pagename);
		usernameshowid = getResources().getIdentifier("usernameshow", "id",
				pagename);
		button_startgameid = getResources().getIdentifier("button_startgame",
				"id", pagename);
		button_relogin_or_vregistid = getResources().getIdentifier(
				"button_relogin_or_vregist", "id", pagename);

		TextView title = (TextView) findViewById(textView3id);
		TextView showusername = (TextView) findViewById(usernameshowid);
		TextView button_startgame = (TextView) findViewById(button_startgameid);
		TextView center_goregist = (TextView) findViewById(button_center_goregistid);
		TextView button_relogin_or_vregist = (TextView) findViewById(button_relogin_or_vregistid);

		button_startgame.setOnClickListener(this);
		center_goregist.setOnClickListener(this);
		button_relogin_or_vregist.setOnClickListener(this);
		// Visitors get a visitor title and a conversion button. A visitor whose name is a phone
		// number is shown by that number, otherwise as 游客 followed by the user id.
		if (user.isVisitor) {
			title.setText("游客模式");
			button_relogin_or_vregist.setText("游客转正");
			showusername.setText(isMobile(user.name) ? user.name : "游客"
					+ user._id);
		} else {
			showusername.setText(user.name);
		}
	}

	/* 以下是登录注册页面生成 */
	protected void userLogin() {
		String pagename = getPackageName();
		// Every switch to the login page inflates the layout again and rebinds all ids and
		// listeners; username and userpass then point at the new views.
		setContentView(getResources().getIdentifier("net1798_user_login",
				"layout", pagename));

		button_loginid = this.getResources().getIdentifier("button_login",
				"id", pagename);
		button_goregistid = this.getResources().getIdentifier(
				"button_goregist", "id", pagename);
		button_visitorid = this.getResources().getIdentifier("button_visitor",
				"id", pagename);
		usernameid = this.getResources().getIdentifier("username", "id",
				pagename);
		userpassid = this.getResources().getIdentifier("userpass", "id",
				pagename);
		app_login = getResources().getIdentifier("app_login", "id", pagename);
		phone_login = getResources().getIdentifier("phone_login", "id",
				pagename);
		net1798_support = this.getResources().getIdentifier("net1798_support",
				"id", pagename);
		pwd_state = this.getResources().getIdentifier("pwd_state", "id",
				pagename);
		usernameClean = this.getResources().getIdentifier("username_clean",
				"id", pagename);
		pwdClean = this.getResources().getIdentifier("pwd_clean", "id",
				pagename);
		more_login = this.getResources().getIdentifier("more_login", "id",
				pagename);
		more_login_cont = this.getResources().getIdentifier("more_login_cont",
				"id", pagename);
	

		View applogin = findViewById(app_login);
		View phoneLogin = findViewById(phone_login);

		username = (EditText) findViewById(usernameid);
		userpass = (EditText) findViewById(userpassid);

		TextView button_login = (TextView) findViewById(button_loginid);
		TextView button_goregist = (TextView) findViewById(button_goregistid);
		TextView button_visitor = (TextView) findViewById(button_visitorid);
		View moreLogin = findViewById(more_login);
		View moreLoginCont = findViewById(more_login_cont);
		View pwdState = findViewById(pwd_state);

		userNameCleanV = findViewById(usernameClean);
		pwdCleanV = findViewById(pwdClean);

		// 按钮监听
		findViewById(net1798_support).setOnClickListener(UserActivity.this);
		userNameCleanV.setOnClickListener(this);
		pwdCleanV.setOnClickListener(this);
		button_login.setOnClickListener(this);
		button_goregist.setOnClickListener(this);
		button_visitor.setOnClickListener(this);
		button_visitor.setOnClickListener(this);
		pwdState.setOnClickListener(this);

		moreLogin.setOnClickListener(this);
		moreLoginCont.setOnClickListener(this);
		applogin.setOnClickListener(this);
		phoneLogin.setOnClickListener(this);

		// For a non-visitor, the visitor button becomes the password-recovery entry; onClick tells
		// the two apart by this text.
		if (!user.isVisitor)
			button_visitor.setText("找回密码");
		username.addTextChangedListener(userClean);
		userpass.addTextChangedListener(passClean);
		username.setOnFocusChangeListener(userFocus);
		userpass.setOnFocusChangeListener(passFocus);
	}

	/* 客服信息界面 */
	protected void userServer() {
		String pagename = getPackageName();
		setContentView(getResources().getIdentifier("net1798_user_service",
				"layout", pagename));
		net1798_service_back = this.getResources().getIdentifier(
				"net1798_service_back", "id", pagename);
		net1798_qq_number = this.getResources().getIdentifier(
				"net1798_qq_number", "id", pagename);
		net1798_qqq_number = this.getResources().getIdentifier(
				"net1798_qqq_number", "id", pagename);
		net1798_phone_number = this.getResources().getIdentifier(
				"net1798_phone_number", "id", pagename);
		net1798_wx_ = this
				.getResources().getIdentifier("net1798_wx_", "id", pagename);
		// Each number view copies its own text in onClick, and the back view returns to the login
		// page.
		findViewById(net1798_service_back).setOnClickListener(
				UserActivity.this);
		findViewById(net1798_qq_number).setOnClickListener(UserActivity.this);
		findViewById(net1798_qqq_number).setOnClickListener(UserActivity.this);
		findViewById(net1798_phone_number).setOnClickListener(
				UserActivity.this);
		findViewById(net1798_wx_).setOnClickListener(UserActivity.this);
	}

	// Replaces the primary clip with the string as plain text labelled text.
	private void copyToClip(String string) {
		ClipData clip = ClipData.newPlainText("text", string);
		clipboardManager.setPrimaryClip(clip);
	}

	/* 用户注册页面生成 */
	protected void userRegist() {
		String pagename = getPackageName();
		setContentView(getResources().getIdentifier("net1798_user_regist",
				"layout", pagename));
		textView3id = this.getResources().getIdentifier("textView3", "id",
				pagename);
		usernameid = this.getResources().getIdentifier("username", "id",
				pagename);
		userpassid = this.getResources().getIdentifier("userpass", "id",
				pagename);
		button_registid = this.getResources().getIdentifier("button_regist",
				"id", pagename);
		button_gologinid = this.getResources().getIdentifier("button_gologin",
				"id", pagename);
		button_visitorid = this.getResources().getIdentifier("button_visitor",
				"id", pagename);
		usernameClean = this.getResources().getIdentifier("username_clean",
				"id", pagename);
		pwdClean = this.getResources().getIdentifier("pwd_clean", "id",
				pagename);

		userpass_req = this.getResources().getIdentifier("userpass_req", "id",
				pagename);
		pwd_clean_req = this.getResources().getIdentifier("pwd_clean_req", "id",
				pagename);

		TextView title = (TextView) findViewById(textView3id);

		username = (EditText) findViewById(usernameid);
		userpass = (EditText) findViewById(userpassid);
		userpassReq = (EditText) findViewById((userpass_req));

		TextView button_regist = (TextView) findViewById(button_registid);
		TextView button_gologin = (TextView) findViewById(button_gologinid);
		TextView button_visitor = (TextView) findViewById(button_visitorid);

		button_regist.setOnClickListener(this);
		button_gologin.setOnClickListener(this);
		userNameCleanV = findViewById(usernameClean);
		pwdCleanV = findViewById(pwdClean);
		pwdReqCleanV = findViewById(pwd_clean_req);
		button_visitor.setOnClickListener(this);
		userNameCleanV.setOnClickListener(this);
		pwdCleanV.setOnClickListener(this);
		pwdReqCleanV.setOnClickListener(this);

		// For a logged-in user, a non-visitor is sent to userCenter first. Otherwise the page
		// becomes the visitor-conversion form: the current name is filled in and the button
		// relabelled. A phone-number name also loses focusability so it cannot be edited.
		if (user.isLogin) {
			if (!user.isVisitor) {
				userCenter();
			}
			title.setText("游客转正");
			username.setText(user.name);
			button_regist.setText("转	正");
			if (isMobile(user.name))
				username.setFocusable(false);
		}
		if (!user.isVisitor)
			button_visitor.setText("找回密码");
		username.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String account = username.getText().toString();
					if (!isOKUname(account)) {
						username.setText("");
						callToastShow("请输入正确格式的用户名", 0);
					}
				}
			}
		});
		userpass.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (!isOKPassword(userpass.getText().toString())) {
						userpass.setText("");
						callToastShow("请输入正确格式的密码", 0);
					}
				}
			}
		});
		username.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap only warns; locking a phone-number name is done by setFocusable above.
				if (user.isVisitor && isMobile(user.name)) {
					callToastShow("转正默认手机号，不能更改哦！", 0);
				}
			}
		});
		username.addTextChangedListener(userClean);
		userpass.addTextChangedListener(passClean);
		userpassReq.addTextChangedListener(passReqClean);
		username.setOnFocusChangeListener(userFocus);
		userpass.setOnFocusChangeListener(passFocus);
		userpassReq.setOnFocusChangeListener(passReqFocus);
	}

	// 自定义Toast
	protected void callToastShow(String tip, int dutime) {
		// Text longer than 15 characters is cut to its first 15, so a 20-character message shows
		// only 15. dutime goes straight to setDuration, where 0 means short and 1 means long.
		String showText = tip;
		if (tip.length() > 15)
			showText = tip.substring(0, 15);
		String pname = getPackageName();
		int toastId = getResources().getIdentifier("net1798_custom_toast",
				"layout", pname);
		int llToastId = getResources().getIdentifier("llToast", "id", pname);
		int tvTextToastid = getResources().getIdentifier("tvTextToast", "id",
				pname);
		View toastRoot = getLayoutInflater().inflate(toastId,
				(ViewGroup) findViewById(llToastId));
		TextView tv = (TextView) toastRoot.findViewById(tvTextToastid);
		tv.setText(showText);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(dutime);
		toast.setView(toastRoot);
		toast.show();
	}

	/*********************** 按键监听 *************************************/
	@Override
	protected void onDestroy() {
		// Unregisters the receiver from onCreate and cancels the timer, which stops the timeout
		// task. Clearing the static sdk makes the next onCreate take Sdk.getSdk() again.
		unregisterReceiver(receiver);
		timer.cancel();
		sdk = null;
		super.onDestroy();
	}

	/**
	 * 按键退出监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirm dialog instead of leaving; the activity finishes only through the
		// dialog's positive button and returnCode.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			// 设置对话框标题
			isExit.setTitle(null);
			// 设置对话框消息
			isExit.setMessage("亲爱的用户您确定要退出登录吗?");
			// 添加选择按钮并注册监听
			isExit.setButton("确定退出", listener);
			isExit.setButton2("继续登录", listener);
			// 显示对话框
			isExit.show();
		}
		return false;
	}

	// Builds the SdkUser from userid and user, then copies rst, token, userid, uid and user into
	// the static UserInfo fields. It logs a copy without the token and persists the user. A
	// missing field throws JSONException to the caller before UserConfig.putUser runs.
	private void setUserConfigData(JSONObject vdata, boolean visitor) throws JSONException {
		user = new SdkUser(vdata.getInt("userid"), vdata.getString("user"),
				true, visitor);
		UserInfo.RST = vdata.getBoolean("rst");
		UserInfo.TOKEN = vdata.getString("token");
		UserInfo.USERID = vdata.getString("userid");
		UserInfo.UID = vdata.getString("uid");
		UserInfo.USER = vdata.getString("user");
		com.pelvevo.sdk.utils.Log.i("setUserConfigData");
		// 日志中不输出 token
		JSONObject logData = new JSONObject(vdata.toString());
		logData.remove("token");
		com.pelvevo.sdk.utils.Log.i(logData.toString(4));
		new UserConfig(getApplicationContext()).putUser(user);
	}
	
	// 返回状态码
	private void returnCode(int result) {
		/*
		EasyToReturn 时把状态码归并为 1（成功）或 2（失败）
	 */
		if(Sdk.EasyToReturn){
			// For example, 3 becomes 1 and 4 becomes 2, as does any code other than 1, 3, 5 and 7.
			switch(result){
			case 1:
			case 3:
			case 5:
			case 7:
				result = 1;
				break;
			default :result = 2;
			break;
			}
		}
		
		// 返回类
		Intent intent = new Intent();
		// The code is delivered twice: in a bundle on the activity result for the caller, and as
		// an extra on the BROAD_REQ_LOGIN_STATE broadcast.
		Bundle bundle = new Bundle();
		bundle.putInt(JFConstants.UserActivity_Result_Code, result);
		intent.putExtra(JFConstants.UserActivity_Result_BUNDLE, bundle);
		setResult(RESULT_CODE, intent);
		Intent broad = new Intent(JFConstants.BROAD_REQ_LOGIN_STATE);
		broad.putExtra(JFConstants.UserActivity_Result_Code , result);
		sendBroadcast(broad);
		/*
		 * 启动服务
		 */
		if (result == RetCode.login_succeed.getCode()
				|| result == RetCode.start_game.getCode()
				|| result == RetCode.register_succeed.getCode()) {
			// The float server starts on the main thread through handler; the comparison uses the
			// code after any EasyToReturn folding.
			handler.sendEmptyMessage(START_FLOAT_SERVER);
		}
		if (result == RetCode.login_succeed.getCode()) {
			// Only login_succeed saves credentials, so visitor and registration success leave the
			// stored settings untouched.
			Tool.SaveSetting(LoginMap);
		}
		// Every code, success or failure, ends the activity here.
		finish();
	}

	// UserActivity点击事件监听器
	@Override
	public void onClick(View v) {
		// Dispatch compares v.getId() with the id fields filled in when each page was built; the
		// fields for a page not yet built are still 0.
		int vid = v.getId();
		if (button_startgameid == vid) {
			returnCode(RetCode.start_game.getCode());
		} else if (button_center_goregistid == vid) {
			// Before registration opens, the user is replaced and stored as new SdkUser(0, "",
			// false).
			user = new SdkUser(0, "", false);
			new UserConfig(this).putUser(user);
			userRegist();
		} else if (button_relogin_or_vregistid == vid) {
			// The page title decides the branch: only the text 用户中心 logs out to the login page,
			// and any other title, such as the visitor one set in userCenter, opens registration.
			String text = ((TextView) findViewById(textView3id)).getText()
					.toString().trim(); // 显示标签文本属性，用于区别
			if ("用户中心".equals(text)) {
				user = new SdkUser(0, "", false);
				new UserConfig(this).putUser(user);
				userLogin();
			} else
				userRegist();
		} else if (button_loginid == vid) {
			// A request in flight blocks a second one; a new one starts only when the trimmed name
			// and password are both non-empty.
			if (!call_dispose) {
				callToastShow("用户正在登录，请耐心等待！", 1);
			} else {
				username = (EditText) findViewById(usernameid);
				userpass = (EditText) findViewById(userpassid);
				if (!username.getText().toString().trim().equals("")
						&& !userpass.getText().toString().trim().equals("")) {
					// Marking the request in flight also starts the timeout count in the timer
					// task.
					call_dispose = false;
					pd = ProgressDialog.show(UserActivity.this, null,
							"正在登录，请您耐心等待......");
					login_T = true;
					new Thread(new Runnable() {
						public void run() {
							// The trimmed password is hashed with MarketUtils.getMD5String, and
							// that value is what gets sent and kept in LoginMap.
							String md5pass = MarketUtils.getMD5String(userpass
									.getText().toString().trim()), name = username
									.getText().toString().trim();
							JSONObject json = new JSONObject();
							try {
								json.put("user", name);
								json.put("pass", md5pass);
							} catch (JSONException e) {
								com.pelvevo.sdk.utils.Log.e(e);
							}
							String json_data = json.toString();
							LoginMap.put(JFConstants.ACCOUNT_PWD, md5pass);
							LoginMap.put(JFConstants.ACCOUNT_NAME, name);
							// The call is asynchronous: the reply comes back as a
							// SDK_USERBACK_ACTION broadcast to SdkBroadcastReceiver.
							sdk.req("user_login", json_data,
									SDK_USERBACK_ACTION);
						}
					}).start();
				} else {
					callToastShow("用户或密码不能为空", 0);
				}
			}
		} else if (net1798_support == vid) {
			userServer();
		} else if (net1798_qq_number == vid || net1798_qqq_number == vid
				|| net1798_phone_number == vid || net1798_wx_ == vid) {
			String textview = ((TextView) v).getText().toString().trim();
			copyToClip(textview);
			Toast.makeText(getBaseContext(), "已复制", 0).show();
		} else if (net1798_service_back == vid) {
			userLogin();
		} else if (more_login == vid) {
			findViewById(more_login_cont).setVisibility(View.VISIBLE);
		} else if (more_login_cont == vid) {
			findViewById(more_login_cont).setVisibility(View.GONE);
		} else if (button_goregistid == vid) {
			userRegist();
		} else if (button_visitorid == vid) {
			TextView button_visitor = (TextView) findViewById(button_visitorid);
			// The button's text decides its action: the visitor-mode text starts a visitor
			// request, and the recovery text opens PwdReqActivity. Any other text does nothing.
			if (button_visitor.getText().equals("游客模式")) {
				if (!call_dispose) {
					callToastShow("正在处理，请稍后！", 0);
					return;
				} else {
					call_dispose = false;
					pd = ProgressDialog.show(UserActivity.this, null,
							"开启游客模式，请您耐心等待......");
					visitor_T = true;
					new Thread(new Runnable() {
						public void run() {
							sdk.req("visitor_game", "", SDK_USERBACK_ACTION);
						}
					}).start();
				}
			}
			if (button_visitor.getText().equals("找回密码")) {
				startActivity(new Intent(getBaseContext(), PwdReqActivity.class));
			}
		} else if (button_registid == vid) {
			if (!call_dispose) {
				callToastShow("正在注册，请稍后！", 1);
			} else {
				username = (EditText) findViewById(usernameid);
				userpass = (EditText) findViewById(userpassid);
				// Checks run in order: empty fields, then password format (clearing the field on
				// failure), then equality with the repeat field. Only after all three pass does a
				// request start.
				if ("".equals(username.getText().toString().trim())
						|| "".equals(userpass.getText().toString().trim())) {
					callToastShow("用户或密码不能为空！", 0);
				} else {
					if (!isOKPassword(userpass.getText().toString())) {
						userpass.setText("");
						callToastShow("请输入正确格式的密码", 0);
					} else {
						if (!userpass.getText().toString().equals(userpassReq.getText().toString())) {
							callToastShow("密码重复错误", 0);
						} else {
							call_dispose = false;
							regist_T = true;
							pd = ProgressDialog.show(UserActivity.this, null,
									"正在为你拼命注册中，请您耐心等待......");
							new Thread(new Runnable() {
								public void run() {
									// Hashed the same way as the login password, and the name is
									// sent trimmed.
									String md5pass = MarketUtils
											.getMD5String(userpass.getText()
													.toString().trim());
									JSONObject json = new JSONObject();
									try {
										json.put("user", username.getText().toString().trim());
										json.put("pass", md5pass);
									} catch (JSONException e) {
										com.pelvevo.sdk.utils.Log.e(e);
									}
									String json_data = json.toString();
									sdk.req("user_regist", json_data,
											SDK_USERBACK_ACTION);
								}
							}).start();
						}
					}
				}
			}
		} else if (button_gologinid == vid) {
			userLogin();
		} else if (usernameClean == vid) {
			username.setText("");
		} else if (pwd_clean_req == vid) {
		    // Looked up again because only the registration page has this field.
		    EditText editReq = (EditText) findViewById(userpass_req);
		    editReq.setText("");
	    } else if (pwdClean == vid) {
		 	userpass.setText("");
		} else if (pwd_state == vid) {
			// The tag records whether the password is hidden. With no tag yet the else branch
			// runs, so the first tap reveals the password and sets the tag to false; the next tap
			// hides it.
			Object tag = v.getTag();
			if (tag != null && !((Boolean) tag).booleanValue()) {
				v.setTag(true);
				userpass.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				((ImageView) v).setImageResource(getResources()
						.getIdentifier("net1798_login_pwd_hidden", "drawable",
								getPackageName()));
			} else {
				v.setTag(false);
				((ImageView) v).setImageResource(getResources()
						.getIdentifier("net1798_login_pwd_show", "drawable",
								getPackageName()));
				userpass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		} else if (phone_login == vid) {
			findViewById(more_login_cont).setVisibility(View.GONE);
		} else if (app_login == vid) {
			findViewById(more_login_cont).setVisibility(View.GONE);
			// Launches another app's AuthorizedLogin activity by explicit class name with request
			// code 2. Any launch failure, such as the app not being installed, shows an install
			// toast instead.
			Intent intent = new Intent("LoginActivity");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClassName("com.pelvevo.q5w.game.app",
					"com.pelvevo.q5w.game.app.activity.AuthorizedLogin");
			try {
				startActivityForResult(intent, 2);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getBaseContext(), "请安装我去玩游戏盒", 1).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 2 with result code 2494 and a code extra of 0 goes on. For login_type
		// account, the returned account and mystr are sent as user and pass unchanged, without the
		// MD5 step of manual login, and kept in LoginMap for saving; other login types are
		// ignored.
		if (requestCode == LOGIN_CODE_REQ &&
				resultCode == 2494 && 
				data.getIntExtra("code", -1) == 0) {
			new Thread(new Runnable() {
				public void run() {
					try {
						JSONObject jsonObject = new JSONObject();
						if ("account".equals(data.getStringExtra("login_type"))) {
							jsonObject.put("user", data.getStringExtra("account"));
							jsonObject.put("pass", data.getStringExtra("mystr"));
							sdk.req("user_login", jsonObject.toString(),
									SDK_USERBACK_ACTION);
							LoginMap.put(JFConstants.ACCOUNT_PWD, data.getStringExtra("mystr"));
							LoginMap.put(JFConstants.ACCOUNT_NAME, data.getStringExtra("account"));
						} 
					} catch (JSONException e) {
					}
				}
			}).start();
		}
	}

	/**********************
	 * 广播接收
	 ***************************************/
	/**
	 * 广播接收器
	 * 
	 */
	class SdkBroadcastReceiver extends BroadcastReceiver {
		/** 接收器 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reply is the data extra, {method, value}; value is parsed as JSON text, and its
			// data field is parsed again to give rst and the user fields.
			String action = intent.getAction();
			if (SDK_USERBACK_ACTION.equals(action)) {
				String data = intent.getExtras().getString("data");
		        JSONObject obj;
		        String op, value, msg;
				try {
					obj = new JSONObject(data);
					op = obj.getString("method");
					value = obj.getString("value");
					JSONObject vdata = new JSONObject(new JSONObject(value).getString("data"));
					// This line is reached only after the reply parses; if parsing throws, the
					// flag keeps its value and the timer's timeout path frees it.
					call_dispose = true; // 网络请求结束，登录或注册、游客完成
					// Password and openid logins share one branch: rst true stores the user and
					// reports login_succeed. Otherwise the server msg is shown; the prefix 登录失败:
					// takes five of the 15 characters callToastShow keeps, leaving ten for the
					// message.
					if ("user_login".equals(op) || JFConstants.REQ_OP_OPENID_LOGIN.equals(op)) {
						if (vdata.getBoolean("rst")) {
							setUserConfigData(vdata, false);
							returnCode(RetCode.login_succeed.getCode());
						} else {
							msg = "登录失败:"
									+ vdata.getString("msg");
							callToastShow(msg ,1);
						}
					} else if ("visitor_game".equals(op)) {
						if (vdata.getBoolean("rst")) {
							setUserConfigData(vdata, true);
							returnCode(RetCode.visitor_succeed.getCode());
						} else {
							msg = "获取游客信息失败(" + vdata.getString("code") + ")";
							callToastShow(msg, 1);
						}
					} else if ("user_regist".equals(op)) {
						if (vdata.getBoolean("rst")) {
							setUserConfigData(vdata, false);
							returnCode(RetCode.register_succeed.getCode());
						} else {
							String code = vdata.getString("code");
							msg = "注册失败(" + code + ")";
							// Codes 3 and 4 both get the already-registered text; code 4, for
							// example, gives 用户名已被注册,请登录(4), which at 14 characters is shown
							// whole.
							if (code.equals("4") || code.equals("3")) {
								msg = "用户名已被注册,请登录(" + code + ")";
							}
							callToastShow(msg, 1);
						}
					} 
					// Dismissal and the wait_time reset also run after a successful returnCode,
					// which has already called finish.
					if (pd.isShowing()) {
						pd.dismiss();
					}
					wait_time = 0;
				} catch (Exception e) {
                   // A missing extra or field lands here, and the reply is dropped after printing.
                   System.out.println("sdk on receive" + e);				
				}
			}
		}
	}
}
