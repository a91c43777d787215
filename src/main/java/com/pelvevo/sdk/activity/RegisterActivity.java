/*
 * Provides a screen for creating an account, either with a username and password or with a phone
 * number and an SMS code, and, when the server says the phone is already bound, for logging in
 * with that code instead. onCreate looks up every view by resource name, sends all ten clickable
 * views to onClick, and when the launching intent has a "phone" extra it switches to phone mode
 * and starts the code countdown. onClick checks input on the UI thread, then hands each network
 * call to ThreadManager; those calls use Sdk.req_Now synchronously and read value.data.rst from
 * the JSON reply. On success the screen finishes with result code 100 and the data object as the
 * "data" extra; otherwise it shows a toast. showType chooses which layout and checks apply, and
 * the handler's countdown decides whether send_code is enabled, which the phone submit paths read
 * as "code expired".
 */
package com.pelvevo.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.utils.JFConstants;
import com.pelvevo.sdk.utils.Log;
import com.pelvevo.sdk.utils.Md5;
import com.pelvevo.sdk.utils.ThreadManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements
		android.view.View.OnClickListener {
	private View support;
	private View check_used_user;
	private View check_used_phone;
	private TextView user_title;
	private EditText username;
	private View username_clean;
	private TextView pass_title;
	private EditText userpass;
	private TextView send_code;
	private View pass_req_cont;
	private ImageView pwd_state;
	private ImageView pwd_req_state;
	private TextView userpass_req_title;
	private EditText userpass_req;
	private TextView button_regist_new;
	private TextView button_regist_old;
	private View button_goregist;

	/**
	 * Drawable IDs resolved by name once in onCreate: writeLine3Draw underlines the selected tab,
	 * and the green and gray ones are send_code backgrounds.
	 */
	private int writeLine3Draw;
	private int green_1234_1000Draw;
	private int gray_1234_1000Draw;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; each incoming SMS broadcast triggers a
	 * full rescan of the inbox.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkCode(context);
		}
	};

	// Scans the SMS inbox for the newest message carrying a 6-digit code.
	private void checkCode(Context context) {
		// Any failure, such as a denied query or a null cursor, lands in the catch below and is
		// only printed.
		try {
			Uri uri = Uri.parse("content://sms/inbox");
			Cursor cur = context.getContentResolver().query(uri, null, null,
					null, null);
			// Holds the timestamp of the newest matching message; it stays 0 when nothing matched,
			// which the check after the loop relies on.
			long maxTime = 0;
			while (cur.moveToNext()) {
				int indexBody = cur.getColumnIndex("body");
				int indexDate = cur.getColumnIndex("date");
				String smsBody = cur.getString(indexBody);
				// Only messages that contain the fixed marker text are considered at all.
				int smsCode = smsBody.indexOf("飓风网络");
				if (-1 != smsCode) {
					String cont = smsBody;
					long time = cur.getLong(indexDate);
					// Uses <= so that a later row with the same timestamp still takes over.
					if (maxTime <= time) {
						// Takes the first run of six consecutive digits, so a body with "...
						// 123456 ..." yields "123456".
						Pattern p = Pattern.compile("[0-9]{6}");
						Matcher m = p.matcher(cont);
						if (m.find()) {
							maxTime = time;
							cont = m.group();
						}
					}
				}
			}
			cur.close();
			if (maxTime != 0) {
				// codeTime is in seconds, so 180 becomes 180000 ms and only messages from the last
				// three minutes pass.
				if (maxTime > System.currentTimeMillis() - codeTime * 1000) {
					if (showType == SHOWTYPE_PHONE) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every view are resolved through getIdentifier by name in the running
		// package, not through generated R constants.
		setContentView(getIdentifier("net1798_register", "layout"));
		// The receiver registered here must be balanced by unregisterReceiver in onDestroy.
		registerReceiver(receiver, new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED"));

		support = findViewById(getIdentifier("net1798_support", "id"));
		check_used_user = findViewById(getIdentifier("net1798_check_used_user",
				"id"));
		check_used_phone = findViewById(getIdentifier(
				"net1798_check_used_phone", "id"));

		user_title = (TextView) findViewById(getIdentifier("user_title", "id"));
		username = (EditText) findViewById(getIdentifier("username", "id"));
		username_clean = findViewById(getIdentifier("username_clean", "id"));

		pass_title = (TextView) findViewById(getIdentifier("pass_title", "id"));
		userpass = (EditText) findViewById(getIdentifier("userpass", "id"));

		send_code = (TextView) findViewById(getIdentifier("send_code", "id"));

		pass_req_cont = findViewById(getIdentifier("pass_req_cont", "id"));
		pwd_state = (ImageView) findViewById(getIdentifier("pwd_state", "id"));
		pwd_req_state = (ImageView) findViewById(getIdentifier("pwd_req_state",
				"id"));
		userpass_req_title = (TextView) findViewById(getIdentifier(
				"userpass_req_title", "id"));
		userpass_req = (EditText) findViewById(getIdentifier("userpass_req",
				"id"));

		button_regist_new = (TextView) findViewById(getIdentifier(
				"button_regist_new", "id"));
		button_regist_old = (TextView) findViewById(getIdentifier(
				"button_regist_old", "id"));
		button_goregist = findViewById(getIdentifier("button_goregist", "id"));

		support.setOnClickListener(this);
		check_used_user.setOnClickListener(this);
		check_used_phone.setOnClickListener(this);
		username_clean.setOnClickListener(this);
		send_code.setOnClickListener(this);
		pwd_state.setOnClickListener(this);
		pwd_req_state.setOnClickListener(this);
		button_regist_new.setOnClickListener(this);
		button_regist_old.setOnClickListener(this);
		button_goregist.setOnClickListener(this);

		writeLine3Draw = getIdentifier("net1798_write_line_3", "drawable");
		green_1234_1000Draw = getIdentifier("net1798_green_1234_1000",
				"drawable");
		gray_1234_1000Draw = getIdentifier("net1798_gray_1234_1000", "drawable");

		// Limits the username to 19 characters in account mode and 11 in phone mode. The setText
		// inside onTextChanged re-enters this watcher with the shortened text: pasting 13 digits
		// in phone mode is cut to 11, and that second call then turns send_code green and
		// clickable.
		username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					username_clean.setVisibility(View.VISIBLE);
				} else {
					username_clean.setVisibility(View.GONE);
				}
				if (showType == SHOWTYPE_ACCOUNT) {
					if (s.length() > 19) {
						username.setText(s.subSequence(0, 19));
					}
				} else if (showType == SHOWTYPE_PHONE) {
					if (s.length() > 11) {
						username.setText(s.subSequence(0, 11));
					}
					if (s.length() >= 11) {
						send_code.setBackgroundResource(green_1234_1000Draw);
						send_code.setClickable(true);
					} else {
						send_code.setBackgroundResource(gray_1234_1000Draw);
						send_code.setClickable(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		userpass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		userpass_req.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// When launched with a phone number, the screen behaves as if a code was just sent.
		// showViewPhone clears the field, so the number is set after it. The message carries
		// codeTime (180) in arg1, and the first tick one second later shows 179S.
		String phone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phone)) {
			showViewPhone();
			username.setText(phone);
			button_regist_old.setText("注册");
			send_code.setText(String.valueOf(codeTime) + "S");
			Message obtain = Message.obtain(handler, HANDLER_COUNTDOWN,
					codeTime, 1);
			handler.sendMessageDelayed(obtain, 1000);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource of that name and type exists in this
	 * package.
	 */
	private int getIdentifier(String name, String dir) {
		return getResources()
				.getIdentifier(name, dir, getPackageName());
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view identity, so each listener set in onCreate must match one branch
		// here.
		if (v == support) {
			startActivity(new Intent(this, ShowServiceActivity.class));
		} else if (v == check_used_user) {
			// Switching to account mode clears the inputs, shows the confirm-password row and
			// send_code is hidden, then restores each password field's visibility from its toggle
			// tag.
			if (showType != SHOWTYPE_ACCOUNT) {
				showType = SHOWTYPE_ACCOUNT;
				check_used_user.setBackgroundResource(writeLine3Draw);
				check_used_phone
						.setBackgroundResource(android.R.color.transparent);
				user_title.setText("账号");
				username.setHint("用户名");
				username.setText("");
				username.setInputType(InputType.TYPE_CLASS_TEXT);
				pass_title.setText("密码");
				userpass.setText("");
				pwd_state.setVisibility(View.VISIBLE);
				// A tag of false means the password is currently shown.
				Object tag = pwd_state.getTag();
				// A null tag means the toggle was never pressed, which is treated the same as
				// hidden.
				if (tag == null || (boolean) tag) {
					pwd_state.setImageResource(getResources().getIdentifier(
							"net1798_login_pwd_hidden", "drawable",
							getPackageName()));
					userpass.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					pwd_state.setImageResource(getResources().getIdentifier(
							"net1798_login_pwd_show", "drawable",
							getPackageName()));
					userpass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}

				tag = pwd_req_state.getTag();
				if (tag == null || (boolean) tag) {
					pwd_req_state.setImageResource(getResources().getIdentifier(
							"net1798_login_pwd_hidden", "drawable",
							getPackageName()));
					userpass_req.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					pwd_req_state.setImageResource(getResources().getIdentifier(
							"net1798_login_pwd_show", "drawable",
							getPackageName()));
					userpass_req.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				
				send_code.setVisibility(View.GONE);
				pass_req_cont.setVisibility(View.VISIBLE);
				userpass_req.setText("");
				button_regist_new.setVisibility(View.GONE);
				button_regist_old.setText("注册");
			}
		} else if (v == check_used_phone) {
			if (showType != SHOWTYPE_PHONE) {
				showViewPhone();
			}
		} else if (v == username_clean) {
			username.setText("");
		} else if (v == send_code) {
			
			// send_code is disabled before the request so repeated taps can't send twice;
			// sendPhoneCode re-enables it on failure, otherwise the countdown does when it reaches
			// zero.
			send_code.setBackgroundResource(gray_1234_1000Draw);
			send_code.setEnabled(false);
			
			ThreadManager.init().exe(new Runnable() {
				
				@Override
				public void run() {
					sendPhoneCode();
				}

			});
		} else if (v == pwd_state) {
			Object tag = v.getTag();
			if (tag != null && !(boolean) tag) {
				v.setTag(true);
				pwd_state.setImageResource(getResources().getIdentifier(
						"net1798_login_pwd_hidden", "drawable", getPackageName()));
				userpass.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				v.setTag(false);
				userpass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				pwd_state.setImageResource(getResources().getIdentifier(
						"net1798_login_pwd_show", "drawable", getPackageName()));
			}
		} else if (v == pwd_req_state) {
			Object tag = v.getTag();
			if (tag != null && !(boolean) tag) {
				v.setTag(true);
				pwd_req_state.setImageResource(getResources().getIdentifier(
						"net1798_login_pwd_hidden", "drawable", getPackageName()));
				userpass_req.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				v.setTag(false);
				pwd_req_state.setImageResource(getResources().getIdentifier(
						"net1798_login_pwd_show", "drawable", getPackageName()));
				userpass_req.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		} else if (v == button_regist_new) {
			// This button only becomes visible after sendPhoneCode reports bang 1. send_code being
			// enabled means no countdown is running, so the code is treated as timed out.
			if (username.getText().length() != 11) {
				toast("请输入正确的手机号");
			} else if (userpass.getText().length() != 6) {
				toast("验证码错误");
			} else if (send_code.isEnabled()) {
				toast("验证码超时");
			} else {
				// Removing the listener blocks repeat submissions while the request is running;
				// the worker restores it after the call returns.
				button_regist_new.setOnClickListener(null);
				ThreadManager.init().exe(new Runnable() {
					@Override
					public void run() {
						unBangRegist(username.getText().toString(), userpass
								.getText().toString());
						button_regist_new.setOnClickListener(RegisterActivity.this);
					}
				});
			}
		} else if (v == button_regist_old) {
			// Account mode requires a non-empty username, a password of at least six characters,
			// and a matching confirmation.
			if (showType == SHOWTYPE_ACCOUNT) {
				if (username.getText().length() == 0) {
					toast("请输入用户名");
				} else if (userpass.getText().length() < 6) {
					toast("密码不能小于6位");
				} else if (!userpass.getText().toString()
						.equals(userpass_req.getText().toString())) {
					toast("两次密码不同");
				} else {
					button_regist_old.setOnClickListener(null);
					ThreadManager.init().exe(new Runnable() {
						@Override
						public void run() {
							registerFun(
									username.getText().toString(),
									userpass.getText().toString()
									);
							button_regist_old.setOnClickListener(RegisterActivity.this);
						}
					});
				}
			} else if (showType == SHOWTYPE_PHONE) {
				// Phone mode needs exactly 11 digits, a 6-character code and a running countdown.
				if (username.getText().length() != 11) {
					toast("请输入正确的手机号");
				} else if (userpass.getText().length() != 6) {
					toast("验证码错误");
				} else if (send_code.isEnabled()) {
					toast("验证码超时");
				} else {
					button_regist_old.setOnClickListener(null);
					ThreadManager.init().exe(new Runnable() {
						@Override
						public void run() {
							// The label is switched to "直接登录" by sendPhoneCode when the server
							// reports bang 1, so the button text decides between the login call
							// and the registration call.
							if ("直接登录".equals(button_regist_old.getText())){
								phoneReq(username.getText().toString(),
										userpass.getText().toString());
							} else {
								phoneRegist(username.getText().toString(),
										userpass.getText().toString());
							}
							button_regist_old.setOnClickListener(RegisterActivity.this);
						}
					});
				}
			}
		} else if (v == button_goregist) {
			finish();
		}
	}

	private static final int SHOWTYPE_ACCOUNT = 1;
	private static final int SHOWTYPE_PHONE = 2;
	/**
	 * Length in seconds of the send_code countdown, also used as the freshness window in
	 * checkCode.
	 */
	private int codeTime = 180;

	/**
	 * Removes pending countdown messages first, so entering phone mode resets any running timer
	 * and re-enables nothing until a new code is sent.
	 */
	private void showViewPhone() {
		showType = SHOWTYPE_PHONE;
		handler.removeCallbacksAndMessages(null);
		check_used_phone.setBackgroundResource(writeLine3Draw);
		check_used_user
				.setBackgroundResource(android.R.color.transparent);
		user_title.setText("手机号");
		username.setText("");
		username.setHint("");
		username.setInputType(InputType.TYPE_CLASS_PHONE);
		pass_title.setText("验证码");
		userpass.setInputType(InputType.TYPE_CLASS_TEXT);
		userpass.setText("");
		pwd_state.setVisibility(View.GONE);
		send_code.setVisibility(View.VISIBLE);
		pass_req_cont.setVisibility(View.GONE);
		button_regist_new.setVisibility(View.GONE);
		button_regist_old.setText("注册");
	}

	private static final int HANDLER_COUNTDOWN = 1;
	/**
	 * Each countdown message holds the remaining seconds in arg1. A copy is posted every second,
	 * because the original is recycled once handleMessage returns. Starting from 180, the tick at
	 * 180 s shows "0S", and the tick at 181 s takes arg1 to -1, which re-enables send_code and
	 * restores its label.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				msg.arg1--;
				if (msg.arg1 >= 0) {
					send_code.setText(msg.arg1 + "S");
					sendMessageDelayed(Message.obtain(msg), 1000);
					if (send_code.isEnabled()) {
						send_code
								.setBackgroundResource(green_1234_1000Draw);
						send_code.setEnabled(false);
					}
				} else {
					send_code
							.setBackgroundResource(green_1234_1000Draw);
					send_code.setEnabled(true);
					send_code.setText("发送验证码");
				}
				break;
			}
		};
	};

	/**
	 * Starts in account mode; showViewPhone and the account-tab branch of onClick are the only
	 * places that change it.
	 */
	private int showType = SHOWTYPE_ACCOUNT;

	/**
	 * Runs on a worker thread. Sends telnum and code under "quick_unbund". A true value.data.rst
	 * finishes the screen with result 100. A false rst, a missing key or a malformed reply (logged
	 * through Log.i) all fall through to the failure toast.
	 */
	private void unBangRegist(String ph, String code) {
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("telnum", ph);
			reqData.put("code", code);
		} catch (JSONException e) {
		}
		
		String result = Sdk.getSdk().req_Now("quick_unbund",reqData.toString());
		
		try {
			JSONObject json = new JSONObject(result);
			JSONObject resultData = json.getJSONObject("value").getJSONObject("data");
			if (resultData.getBoolean("rst")){
				Intent data = new Intent();
				data.putExtra("data", resultData.toString());
				setResult(100, data);
				finish();
				return;
			}
		} catch (JSONException e) {
			Log.i(result);
		}
		toast("注册失败");
	}
	
	/**
	 * Same request and reply handling as unBangRegist, but under "quick_regist", for a phone that
	 * is not yet bound.
	 */
	private void phoneRegist(String ph, String code) {
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("telnum", ph);
			reqData.put("code", code);
		} catch (JSONException e) {
		}
		
		String result = Sdk.getSdk().req_Now("quick_regist",reqData.toString());
		
		try {
			JSONObject json = new JSONObject(result);
			JSONObject resultData = json.getJSONObject("value").getJSONObject("data");
			if (resultData.getBoolean("rst")){
				Intent data = new Intent();
				data.putExtra("data", resultData.toString());
				setResult(100, data);
				finish();
				return;
			}
		} catch (JSONException e) {
			Log.i(result);
		}
		toast("注册失败");
	}

	/**
	 * Same flow under "quick_login", used when the phone is already bound; on failure it shows a
	 * login-failed toast instead.
	 */
	private void phoneReq(String phone, String code) {
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("telnum", phone);
			reqData.put("code", code);
		} catch (JSONException e) {
		}
		
		String quickLogin = Sdk.getSdk().req_Now("quick_login",reqData.toString());
		
		try {
			JSONObject json = new JSONObject(quickLogin);
			JSONObject resultData = json.getJSONObject("value").getJSONObject("data");
			if (resultData.getBoolean("rst")){
				Intent data = new Intent();
				data.putExtra("data", resultData.toString());
				setResult(100, data);
				finish();
				return;
			}
		} catch (JSONException e) {
			Log.i(quickLogin);
		}
		toast("登录失败");
	}

	/**
	 * Runs on a worker thread and reads the phone number straight from the field. Type "2" is sent
	 * with the number. A reply code of 3 starts a fresh codeTime countdown; any other code
	 * re-enables send_code and shows a toast.
	 */
	private void sendPhoneCode() {
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("telnum", username.getText().toString());
			reqData.put("type", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String result = Sdk.getSdk().req_Now("get_verify_code",reqData.toString());
		
		try {
			final JSONObject rstJson = new JSONObject(result).getJSONObject(
					"value").getJSONObject("data");
			final int status = rstJson.getInt("code");
			final int isBang = rstJson.getInt("bang");

			final int time;
			if (status == 3) {
				time = codeTime;
			} else {
				time = 0;
				toast("发送失败");
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (time != 0) {
						// Removes any queued tick first, so only one countdown chain runs at a
						// time.
						handler.removeMessages(HANDLER_COUNTDOWN);
						send_code.setText(String.valueOf(time) + "S");
						Message obtain = Message.obtain(handler,
								HANDLER_COUNTDOWN, time, 1);
						handler.sendMessageDelayed(obtain, 1000);
					} else {
						send_code
								.setBackgroundResource(green_1234_1000Draw);
						send_code.setEnabled(true);
					}

					// bang 0 keeps the registration label; bang 1 shows the extra button and
					// switches to the direct-login label; any other value leaves both buttons
					// unchanged.
					if (isBang == 0) {
						button_regist_old.setText("注册");
					} else if (isBang == 1) {
						button_regist_new.setVisibility(View.VISIBLE);
						button_regist_old.setText("直接登录");
						toast("已绑定账户");
					}
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
			toast("请求失败");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					send_code
							.setBackgroundResource(green_1234_1000Draw);
					send_code.setEnabled(true);
				}
			});
		}
	}

	/**
	 * The password is sent as a lowercase MD5 hex string, never as plain text. The username
	 * parameter shadows the EditText field of the same name inside this method.
	 */
	private void registerFun(String username, String password) {
		JSONObject data = new JSONObject();
		try {
			data.put("user", username);
			data.put("pass", Md5.exec(password).toLowerCase());
			String regist = Sdk.getSdk().req_Now(JFConstants.REQ_OP_USER_REGIST,data.toString());
			JSONObject rst = new JSONObject(regist).getJSONObject("value")
					.getJSONObject("data");
			if (rst.getBoolean("rst")) {
				
				try {
					// A success reply with code 5 also shows the server's msg; a missing code is
					// ignored and the registration still succeeds.
					if (rst.getInt("code") == 5){
						toast(rst.getString("msg"));
					}
				} catch (JSONException e) {
				}
				
				Intent intent = new Intent();
				intent.putExtra("data", rst.toString());
				setResult(100,intent);
				finish();
			} else {
				// getString also accepts a numeric code. Codes "3" and "4" show the
				// already-registered message and any other code shows the generic one, with the
				// raw code appended, for example "(4)".
				String rstStr = rst.getString("code");
				if(rstStr.equals("4") || rstStr.equals("3")){
					rstStr = "用户名已被注册,请登录";
				} else {
					rstStr = "注册失败";
				}
				toast(rstStr + "(" + rst.getString("code") + ")");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			toast("账户注册失败");
		}
	}

	/**
	 * Can be called from any thread, because display is posted to the UI thread.
	 */
	private void toast(final String s) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callToastShow(s, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Messages longer than 15 characters are cut: a 20-character message shows only its first 15.
	 * The toast view is a custom layout inflated by name and centred on screen.
	 */
	protected void callToastShow(String s, int time) {
		
		if(s.length()>15){
			s = s.substring(0, 15);
		}
		
		String pkgname = getPackageName();
		int resId = getResources().getIdentifier("net1798_custom_toast", "layout", pkgname);
		int llToastId = getResources().getIdentifier("llToast", "id", pkgname);
		int tvTextToastid = getResources().getIdentifier("tvTextToast", "id", pkgname);
		View layout = getLayoutInflater().inflate(resId,(ViewGroup)findViewById(llToastId));
		TextView text = (TextView) layout.findViewById(tvTextToastid);
		text.setText(s);
		Toast toast = new Toast(getApplicationContext()); 
		toast.setGravity(Gravity.CENTER, 0, 0); 
		toast.setDuration(time); 
		toast.setView(layout); 
		toast.show(); 

	}
}
