/*
 * Runs a password-reset screen verified by an SMS code. Layout, view ids and drawables are looked
 * up by name at runtime, and one TextWatcher on all four inputs recomputes whether the send-code
 * and submit buttons are enabled. Tapping send-code posts the phone number on a ThreadManager
 * worker; on success a Handler ticks a once-per-second countdown while a non-null tag on the
 * button and a disabled phone field lock the request. An SMS broadcast triggers an inbox scan that
 * can autofill the six-digit code. Submit posts password, code and phone, and the screen finishes
 * when the reply's code is 0.
 */
package com.pelvevo.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.sdk.JavaScript;
import com.pelvevo.sdk.utils.Http;
import com.pelvevo.sdk.utils.ItemView;
import com.pelvevo.sdk.utils.ThreadManager;
import com.pelvevo.jufeng.base.view.NoLineClickSpan;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 通过手机验证码找回密码
 */
public class PwdReqActivity extends Activity implements OnClickListener {

	/**
	 * The Message.what value for the resend countdown; the Handler ignores any other value.
	 */
	private static final int HANDLER_COUNTDOWN = 1;
	private int contentId;
	
	private EditText phoneET;
	/** 手机验证码 */
	private EditText phone_codeET;
	
	/** 验证码点击发送 */
	private TextView phone_code_reqTV;
	
	private EditText new_pwdET;

	private EditText pre_pwdET;
	
	private View titleBack;
	private TextView titleCont;
	private TextView titleBtn;
	
	/** 提示文字(含可点击的QQ号和实名验证找回入口) */
	private TextView promptTV;
	
	private TextView subTV;
	
	private ClipboardManager clipboardManager;
	
	private int green_1234_5Draw;
	private int gray_1234_5Draw;
	
	/** 读取短信有效期(10分钟内) */
	private int codeTime = 10 * 60;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; removing pending messages stops the
		// countdown from updating views after the screen is gone.
		unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIdentifier resolves resources by name at runtime and returns 0 when no resource has
		// that name.
		green_1234_5Draw = getResources().getIdentifier("net1798_66ac33_1234_100_1", "drawable", getPackageName());
		gray_1234_5Draw = getResources().getIdentifier("net1798_999999_1234_100_1", "drawable", getPackageName());
		contentId = getResources().getIdentifier("net17998_activity_pwd_req", "layout", getPackageName());
		setContentView(contentId);
		// Each incoming SMS broadcast runs checkCode while the activity is alive.
		registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		initView();
	}
	
	private void initView(){
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		
		titleBack = findViewById(getResources().getIdentifier("net1798_float_setting_title_back", "id", getPackageName()));
		titleCont = (TextView) findViewById(getResources().getIdentifier("net1798_float_setting_title_cont", "id", getPackageName()));
		titleBtn  = (TextView) findViewById(getResources().getIdentifier("net1798_float_setting_title_btn", "id", getPackageName()));
		
		View phone_number = findViewById(getResources().getIdentifier("net1798_phone_number", "id", getPackageName()));
		View phone_number_code = findViewById(getResources().getIdentifier("net1798_phone_number_code", "id", getPackageName()));
		View new_pwd = findViewById(getResources().getIdentifier("net1798_new_pwd", "id", getPackageName()));
		View pre_pwd = findViewById(getResources().getIdentifier("net1798_pre_pwd", "id", getPackageName()));
		ItemView.SetInputItemTitle(phone_number, "手机号", InputType.TYPE_CLASS_PHONE, false, false, getPackageName());
		ItemView.SetInputItemTitle(phone_number_code, "验证码", InputType.TYPE_CLASS_NUMBER, false, true, getPackageName());
		ItemView.SetInputItemTitle(new_pwd, "新密码", InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD, true, false, getPackageName());
		ItemView.SetInputItemTitle(pre_pwd, "重复密码", InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD, true, false, getPackageName());
		
		promptTV = (TextView) findViewById(getResources().getIdentifier("net1798_pwd_ch_prompt", "id", getPackageName()));
		
		// All four input items reuse the same inner id, so each lookup is scoped to its own item
		// view to get the right EditText.
		phoneET = (EditText) phone_number.findViewById(getResources().getIdentifier("net1798_input_item_cont", "id", getPackageName()));
		new_pwdET = (EditText) new_pwd.findViewById(getResources().getIdentifier("net1798_input_item_cont", "id", getPackageName()));
		pre_pwdET = (EditText) pre_pwd.findViewById(getResources().getIdentifier("net1798_input_item_cont", "id", getPackageName()));
		
		phone_codeET = (EditText) phone_number_code.findViewById(getResources().getIdentifier("net1798_input_item_cont", "id", getPackageName()));
		phone_code_reqTV = (TextView) phone_number_code.findViewById(getResources().getIdentifier("net1798_input_item_send_code", "id", getPackageName()));
		
		subTV = (TextView) findViewById(getResources().getIdentifier("net1798_pwd_ch_sub", "id", getPackageName()));
		
		phone_code_reqTV.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		subTV.setOnClickListener(this);
		
		// Submit stays disabled until the watcher finds every field valid.
		subTV.setClickable(false);
		
		titleCont.setText("找回密码");
		titleBtn.setVisibility(View.GONE);
		
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				checkCodeBtn();
				// Refreshes the send-code button, then enables submit only when the new password
				// has at least 6 characters, the code has exactly 6, and the repeat matches; e.g.
				// "abc123", "abc123" and "123456" turn it green. The phone field is checked only
				// by checkCodeBtn.
				if(new_pwdET.getText().toString().length() >= 6 
						&& phone_codeET.getText().toString().length() == 6
						&& new_pwdET.getText().toString().equals(pre_pwdET.getText().toString())){
					subTV.setBackgroundResource(green_1234_5Draw);
					subTV.setTextColor(0xff66ac33);
					subTV.setClickable(true);
				}else{
					subTV.setBackgroundResource(gray_1234_5Draw);
					subTV.setTextColor(0xff999999);
					subTV.setClickable(false);
				}
			}
		};
		phoneET.addTextChangedListener(watcher);
		new_pwdET.addTextChangedListener(watcher);
		pre_pwdET.addTextChangedListener(watcher);
		phone_codeET.addTextChangedListener(watcher);
		
		// Each string must occur in the prompt text, and it is paired by index with the listener
		// at the same position in click.
		String[] clickText = { "4000000000", "实名验证找回" };
		
		OnClickListener[] click = { new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the fixed number to the clipboard so the user can paste it elsewhere.
				clipboardManager.setPrimaryClip(ClipData.newPlainText("text",
						"4000000000"));
				toast("成功复制QQ号");
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing first keeps Back on the identity screen from returning here.
				finish();
				startActivity(new Intent(getBaseContext(),PwdReqNameActivity.class));
			}
		} };
		ItemView.SetTextClick(promptTV, clickText, click);
		ItemView.TextViewDraw(promptTV, getPackageName());
	}
	
	private void checkCodeBtn(){
		// The tag acts as a lock: it is non-null while a send request is pending or the countdown
		// runs, so an 11-digit number alone doesn't re-enable the button.
		if(phoneET.length() == 11 && null == phone_code_reqTV.getTag()){
			phone_code_reqTV.setBackgroundResource(green_1234_5Draw);
			phone_code_reqTV.setTextColor(0xff66ac33);
			phone_code_reqTV.setEnabled(true);
		}else{
			phone_code_reqTV.setBackgroundResource(gray_1234_5Draw);
			phone_code_reqTV.setTextColor(0xff999999);
			phone_code_reqTV.setEnabled(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 构建点击不同的文字
	 */
	private void setTextClick(String[] clickText, OnClickListener[] click) {
		// Only the first occurrence of each string gets a span; a string that isn't found, or that
		// has no listener at its index, is skipped.
		String string = promptTV.getText().toString();
		SpannableString text = new SpannableString(string);
		for (int ind = 0; ind < clickText.length; ind++) {
			if (click.length <= ind) {
				continue;
			}
			int start = string.indexOf(clickText[ind]);
			if (start == -1) {
				continue;
			}
			NoLineClickSpan what = new NoLineClickSpan(clickText[ind]);
			what.setOnClickListener(click[ind]);
			text.setSpan(what, start, start + clickText[ind].length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		promptTV.setText(text);
		promptTV.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View view) {
		if(view == phone_code_reqTV){
			if(phoneET.getText().length() != 11){
				toast("请检查手机号");
				return ;
			}
			// Setting the tag before checkCodeBtn disables the button right away, so a second tap
			// can't start another request.
			phone_code_reqTV.setTag("");//防止快速点击
			checkCodeBtn();
			ThreadManager.init().exe(new Runnable() {
				@Override
				public void run() {
					try {
						// The request body is the shared parameter string from JavaScript.get()
						// plus mod and the URL-encoded phone number.
						String phone_code = Http.http_post("https://sdk.example/sdkapi.php", JavaScript.get().JsonPar("send_phone_code") + "&mod=res&tel="+URLEncoder.encode(phoneET.getText().toString(), "UTF-8"));
						JSONObject phoneJson = new JSONObject(phone_code);
						// On success the tag is not cleared here, so the button stays disabled
						// until the countdown ends.
						if(phoneJson.getInt("code") == 0){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									//计时
									phone_code_reqTV.setText(String.valueOf(codeTime));
									// arg1 carries the remaining seconds; the first tick arrives
									// one second after the initial value is shown.
									Message msg = Message.obtain(handler,HANDLER_COUNTDOWN,codeTime,1);
									handler.sendMessageDelayed(msg, 1000);
									phoneET.setEnabled(false);
								}
							});
							return ;
						}
						String info = phoneJson.getString("info");
						toast(info);
					} catch (Exception e) {
						toast("发送失败");
						e.printStackTrace();
					}
					// Reached after a non-zero code or an exception; clearing the tag lets the
					// user request a code again.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							phone_code_reqTV.setTag(null);
							checkCodeBtn();
						}
					});
				}
			});
		}else if(view == titleBack ){
			finish();
		}else if(view == subTV){
			sub();
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkCode(context);
		}
	};
	
	/**
	 * Scans the whole inbox and keeps the first six-digit run from the newest message whose body
	 * contains the fixed marker phrase.
	 */
	private void checkCode(Context context) {
		String code = "";
		long maxData = 0;
		try {
			Uri uri = Uri.parse("content://sms/inbox");
			Cursor isRead = context.getContentResolver().query(uri, null, null, null, null);
			
			while (isRead.moveToNext()) {
				int body = isRead.getColumnIndex("body");
				int date = isRead.getColumnIndex("date");
				String value = isRead.getString(body);
				int isjv = value.indexOf("飓风网络");
				if (-1 != isjv) {
					long anInt =isRead.getLong(date);
					// Only strictly older dates are skipped, so a later row with the same
					// timestamp replaces an earlier match.
					if (maxData > anInt) {
						continue;
					}
					Pattern compile = Pattern.compile("[0-9]{6}");
					Matcher matcher = compile.matcher(value);
					if (matcher.find()) {
						maxData = anInt;
						code = matcher.group();
					}
				}
			}
			isRead.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The window is codeTime*1000 = 600000 ms: a match sent 5 minutes ago fills the field, one
		// from 11 minutes ago does not, and maxData 0 means nothing matched.
		if(0 != maxData && maxData >System.currentTimeMillis() - codeTime*1000){
			phone_codeET.setText(code);
		}
		
		// Network requests depend on JavaScript.get(), so an instance is created here if none
		// exists.
		if (null == JavaScript.get()) {
			new JavaScript(this);
		}
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// Trace from 600: the ticks show 599S down to 0S, then -1 ends the countdown and
				// restores the button label, the tag and the phone field.
				msg.arg1--;
				phone_code_reqTV.setText(String.valueOf(msg.arg1)+"S");
				if(msg.arg1 < 0){
					phone_code_reqTV.setTag(null);
					checkCodeBtn();
					phone_code_reqTV.setText("获取验证码");
					checkCodeBtn();
					phoneET.setEnabled(true);
					break;
				}
				// A copy is posted because the message being handled is recycled once
				// handleMessage returns.
				sendMessageDelayed(Message.obtain(msg), 1000);
				break;
			default:
				break;
			}
		}
	};
	
	private void sub(){
		ThreadManager.init().exe(new Runnable() {
			private String info;
			private int code = -1;
			@Override
			public void run() {
				try {
					// Sends the new password, the typed code and the phone number, each
					// URL-encoded, with the shared parameter string.
					String phone_code = Http.http_post("https://sdk.example/sdkapi.php", String.format("%s&pass=%s&code=%s&tel=%s&mod=res", JavaScript.get().JsonPar("verify_phone_code"), 
							URLEncoder.encode(new_pwdET.getText().toString(), "UTF-8"),
							URLEncoder.encode(phone_codeET.getText().toString(), "UTF-8"),
							URLEncoder.encode(phoneET.getText().toString(), "UTF-8")));
					
					JSONObject object = new JSONObject(phone_code);
					code = object.getInt("code");
					info = object.getString("info");
					
				} catch (Exception e) {
					// Any network, encoding or JSON failure leaves code at -1, so the screen stays
					// open.
					info = "修改错误";
				}
				toast(info);
				if(code == 0){
					finish();
				}
			}
		});
	}
	
	/**
	 * Posts to the UI thread, so the worker runnables above can call it directly.
	 */
	private void toast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getBaseContext(),text,Toast.LENGTH_SHORT).show();;
			}
		});
	}
	
}
