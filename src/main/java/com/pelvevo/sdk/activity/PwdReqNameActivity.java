/*
 * Resets a password using real-name identity details. One TextWatcher on all five inputs enables
 * submit only when name and account are non-empty, the ID number matches an 18-character pattern,
 * and the new password has at least 6 characters and equals its repeat. Submit runs from a tap or
 * from the keyboard action on the new-password field. A worker thread posts the values and then
 * switches to the UI thread to show the reply message, finishing the screen when the code is 0.
 */
package com.pelvevo.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.pelvevo.sdk.JavaScript;
import com.pelvevo.sdk.utils.Http;
import com.pelvevo.sdk.utils.ItemView;
import com.pelvevo.sdk.utils.ThreadManager;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 通过实名信息找回密码
 */
public class PwdReqNameActivity extends Activity implements OnClickListener {

	private int contentId;
	
	private EditText nameET;
	private EditText numberET;
	private EditText accountET;
	private EditText new_pwdET;
	private EditText req_pwdET;
	
	private View titleBack;
	private TextView titleCont;
	private TextView titleBtn;
	
	private TextView subTV;
	
	private int green_1234_5Draw;
	private int gray_1234_5Draw;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentId = getResources().getIdentifier("net17998_activity_pwd_req_name", "layout", getPackageName());
		setContentView(contentId);
		// sub relies on JavaScript.get() for the request parameters, so an instance is created
		// here if none exists.
		if (null == JavaScript.get()) {
			new JavaScript(this);
		}
		initView();
	}
	
	private void initView(){
		green_1234_5Draw = getResources().getIdentifier("net1798_66ac33_1234_100_1", "drawable", getPackageName());
		gray_1234_5Draw = getResources().getIdentifier("net1798_999999_1234_100_1", "drawable", getPackageName());
		
		View name = findViewById(getResources().getIdentifier("net1798_pwd_name_name", "id", getPackageName()));
		View number = findViewById(getResources().getIdentifier("net1798_pwd_name_number", "id", getPackageName()));
		View account = findViewById(getResources().getIdentifier("net1798_pwd_name_account", "id", getPackageName()));
		View new_pwd = findViewById(getResources().getIdentifier("net1798_pwd_name_new_pwd", "id", getPackageName()));
		View req_pwd = findViewById(getResources().getIdentifier("net1798_pwd_name_req_pwd", "id", getPackageName()));
		
		ItemView.SetInputItemTitle(name, "姓名", InputType.TYPE_CLASS_TEXT, false, false, getPackageName());
		ItemView.SetInputItemTitle(number, "身份证号码", InputType.TYPE_CLASS_TEXT, false, false, getPackageName());
		ItemView.SetInputItemTitle(account, "当前绑定号", InputType.TYPE_CLASS_TEXT, false, false, getPackageName());
		ItemView.SetInputItemTitle(new_pwd, "新密码", InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD, true, false, getPackageName());
		ItemView.SetInputItemTitle(req_pwd, "重复密码", InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD, true, false, getPackageName());
		
		titleBack = findViewById(getResources().getIdentifier("net1798_float_setting_title_back", "id", getPackageName()));
		titleCont = (TextView) findViewById(getResources().getIdentifier("net1798_float_setting_title_cont", "id", getPackageName()));
		titleBtn  = (TextView) findViewById(getResources().getIdentifier("net1798_float_setting_title_btn", "id", getPackageName()));
		
		// Every input item uses the same inner id, so each lookup is scoped to its own item view.
		nameET = (EditText) name.findViewById(getResources().getIdentifier("net1798_input_item_cont", "id", getPackageName()));
		numberET = (EditText) number.findViewById(getResources().getIdentifier("net1798_input_item_cont", "id", getPackageName()));
		accountET = (EditText) account.findViewById(getResources().getIdentifier("net1798_input_item_cont", "id", getPackageName()));
		new_pwdET = (EditText) new_pwd.findViewById(getResources().getIdentifier("net1798_input_item_cont", "id", getPackageName()));
		req_pwdET = (EditText) req_pwd.findViewById(getResources().getIdentifier("net1798_input_item_cont", "id", getPackageName()));
		
		subTV = (TextView) findViewById(getResources().getIdentifier("net1798_pwd_name_sub", "id", getPackageName()));
		
		titleCont.setText("身份验证");
		titleBtn.setVisibility(View.GONE);
		
		titleBack.setOnClickListener(this);
		subTV.setOnClickListener(this);
		
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// The ID must be 17 digits and then one character from the bracketed class; e.g.
				// "12345678901234567X" passes, while 17 characters or a letter in the middle
				// fails.
				if(! TextUtils.isEmpty(nameET.getText().toString()) 
						&& numberET.getText().toString().matches("[0-9]{17}[0-9|X|x]{1}")
						&& ! TextUtils.isEmpty(accountET.getText().toString()) 
						&& new_pwdET.getText().toString().length() >= 6 
						&& new_pwdET.getText().toString().equals(req_pwdET.getText().toString())){
					subTV.setBackgroundResource(green_1234_5Draw);
					subTV.setTextColor(0xff66ac33);
					subTV.setClickable(true);
				}else{
					subTV.setClickable(false);
					subTV.setBackgroundResource(gray_1234_5Draw);
					subTV.setTextColor(0xff999999);
				}
			}
		};
		nameET.addTextChangedListener(watcher);
		numberET.addTextChangedListener(watcher);
		accountET.addTextChangedListener(watcher);
		new_pwdET.addTextChangedListener(watcher);
		req_pwdET.addTextChangedListener(watcher);
		// The keyboard action runs only when the watcher has made submit clickable, so it follows
		// the same validity rule as a tap.
		new_pwdET.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE){
					if(subTV.isClickable()){
						sub();
					}
				}
				// Returning false leaves the keyboard's default action handling in place.
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		if(view == titleBack ){
			finish();
		}else if(view == subTV){
			sub();
		}
	}
	
	private void sub(){
		// Field values are read on the UI thread before the worker starts and are captured as
		// finals for the runnable.
		final String name = nameET.getText().toString();
		final String number = numberET.getText().toString();
		final String account = accountET.getText().toString();
		final String new_pwd = new_pwdET.getText().toString();
		
		ThreadManager.init().exe(new Runnable() {
			private int code = -1;
			String msg = "";
			@Override
			public void run() {
				try {
					// The ID number, new password, name and account are each URL-encoded; this
					// endpoint's reply text is read from "msg".
					String reset = Http.http_post("https://sdk.example/sdkapi.php", String.format("%s&id_num=%s&pass=%s&real_name=%s&account=%s", JavaScript.get().JsonPar("reset_pwd_idcard"),
							URLEncoder.encode(number, "UTF-8"), URLEncoder.encode(new_pwd, "UTF-8"),
							URLEncoder.encode(name, "UTF-8"), URLEncoder.encode(account, "UTF-8")));
					JSONObject resetJson = new JSONObject(reset);
					code = resetJson.getInt("code");
					msg  = resetJson.getString("msg");
				} catch (Exception e) {
					// Any failure leaves code at -1, so only the fallback message is shown and the
					// screen stays open.
					msg = "修改错误";
				}
				// The Toast and finish run on the UI thread because this block runs on a worker
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toast(msg);
						if(code == 0){
							finish();
						}
					}
				});
			}
			
		});
	}
	
	/**
	 * Builds the Toast directly, so callers must already be on the UI thread, as the only caller
	 * in sub is.
	 */
	private void toast(String text){
		Toast.makeText(getBaseContext(),text,Toast.LENGTH_SHORT).show();;
	}
	
}
