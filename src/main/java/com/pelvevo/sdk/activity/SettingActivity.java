/*
 * Shows a settings screen for the logged-in user and switches the activity's content between
 * several sub-screens (user info, password change, real-name verification) by calling
 * setContentView again, with show_status recording which screen is showing. Layouts, views and
 * drawables are looked up by name at runtime through getResources().getIdentifier, so initR must
 * fill the cached ids before any screen builder reads them. Network requests run on a
 * ThreadManager worker, and their results return to the UI thread through runOnUiThread before any
 * view is touched. Phone binding and phone changing are handed off to ChangePhoneActivity, and the
 * Back key or the title back view returns to settings or finishes.
 */
package com.pelvevo.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.sdk.JavaScript;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.user.UserConfig;
import com.pelvevo.sdk.utils.Http;
import com.pelvevo.sdk.utils.ItemView;
import com.pelvevo.sdk.utils.JFConstants;
import com.pelvevo.sdk.utils.Md5;
import com.pelvevo.sdk.utils.ThreadManager;
import com.pelvevo.sdk.utils.Tool;
import com.pelvevo.sdk.view.RoundImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity that hosts every settings sub-screen; it is its own click listener, so onClick
 * tells screens apart by comparing the clicked view with the fields bound by the screen currently
 * shown.
 */
public class SettingActivity extends Activity implements OnClickListener {
	@SuppressWarnings("unused")
	public static final String TAG = "FloatActivity";
	public static final String Req_Action = "com.pelvevo.sdk.activity.SettingActivity";

	private UserConfig config;
	/**
	 * Screen codes stored in show_status; back() compares only against SHOW_SETTING, so any other
	 * value means "return to settings" rather than "finish".
	 */
	private static final int SHOW_SETTING = 2,SHOW_CHANGE_PWD=6,
			SHOW_CHANGE_INFOR=7,SHOW_CHANGE_INFOR_SM=8,SHOW_USER_INFO=9;
	/**
	 * Resource ids resolved by name in initR (or per screen for contentlayout); getIdentifier
	 * yields 0 when a name is absent from the package.
	 */
	private int contentlayout,input_item,input_item_title,input_item_state,itemTitle,
	itemNext,itemCont,changSubBgDraw,changeSubBgNegDraw,k6Draw,k5Draw,green_1234_5Draw
	,gray_1234_5Draw,input_item_cont,input_item_send_code;
	/**
	 * Rebound every time settingView runs, because setContentView replaces the whole view
	 * hierarchy and the old references would no longer be on screen.
	 */
	private View titleBack,change_phone,change_pwd,change_infor,sdk_v,sdk_c,auto,user_info;
	private TextView titleCont,titleBtn,auto_login;
	private ImageView change_auto_login;
	/**
	 * Which screen is currently shown; each screen builder sets it as its last step, and back()
	 * reads it.
	 */
	private int show_status = SHOW_SETTING;
	private Sdk sdk;
	private JavaScript javaScript;
	private TextView phone_sub;
	private EditText phoneET,phoneCodeET;
	private TextView sendCodeET;
	/**
	 * Tag put on a password field's eye icon while the text is shown in plain form; a null tag
	 * means the text is masked.
	 */
	private static final String SHOWPASS_TAG = "hidden";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When no shared Sdk exists yet, one is created with this activity as its context; later
		// clicks reach it through Sdk.getSdk().
		if(Sdk.getSdk() == null){
			this.sdk = new Sdk(this);
		}else{
			Sdk.getSdk();
		}
		// Supplies the current user's _id for the real-name and password requests issued from
		// onClick and the sub-screens.
		this.config = new UserConfig(getBaseContext());
		registerRec();
		// Must run before settingView, which looks up itemTitle, itemNext, itemCont, k5Draw and
		// k6Draw inside the row views.
		initR();
		settingView();
		// Created after the first screen is built; click handlers use it to build request
		// parameters and show toasts, and they only run once the user interacts.
		javaScript = new JavaScript(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void registerRec() {
	}

	/**
	 * Caches ids shared by the input-row and setting-row layouts used in several screens, plus the
	 * drawables for the switch and submit-button states; each is 0 if its name does not exist.
	 */
	private void initR(){
		input_item = getResources().getIdentifier("net1798_input_item", "id",
				getPackageName());
		input_item_title = getResources().getIdentifier("net1798_input_item_title", "id",
				getPackageName());
		input_item_cont = getResources().getIdentifier("net1798_input_item_cont", "id",
				getPackageName());
		input_item_send_code = getResources().getIdentifier("net1798_input_item_send_code", "id",
				getPackageName());
		input_item_state = getResources().getIdentifier("net1798_input_item_state", "id",
				getPackageName());
		itemTitle = getResources().getIdentifier("net1798_float_setting_item_title", "id",
				getPackageName());
		itemNext = getResources().getIdentifier("net1798_float_setting_item_next", "id",
				getPackageName());
		itemCont = getResources().getIdentifier("net1798_float_setting_item_cont", "id",
				getPackageName());
		changSubBgDraw = getResources().getIdentifier("net1798_float_chang_sub_bg", "drawable",
				getPackageName());
		changeSubBgNegDraw = getResources().getIdentifier("net1798_float_chang_sub_bg_neg", "drawable",
				getPackageName());
		k6Draw = getResources().getIdentifier("net1798_k6", "drawable",
				getPackageName());
		k5Draw = getResources().getIdentifier("net1798_k5", "drawable",
				getPackageName());
		green_1234_5Draw = getResources().getIdentifier("net1798_66ac33_1234_100_1", "drawable",
				getPackageName());
		gray_1234_5Draw = getResources().getIdentifier("net1798_999999_1234_100_1", "drawable",
				getPackageName());
	}

	/**
	 * Builds or rebuilds the main settings list; back() and the successful password and real-name
	 * submissions call it to return here.
	 */
	private void settingView(){
		contentlayout = getResources().getIdentifier("net1798_float_setting", "layout",
				getPackageName());
		// If the layout is missing, only a toast is shown and nothing is bound, so show_status
		// keeps its previous value.
		if(contentlayout == 0){
			Toast.makeText(getBaseContext(), "未引入相关资源", Toast.LENGTH_LONG).show();
		}else{
			setContentView(contentlayout);
			auto_login = (TextView) findViewById(getResources().getIdentifier(
					"net1798_float_setting_auto_login", "id", getPackageName()));
			change_auto_login = (ImageView) findViewById(getResources()
					.getIdentifier("net1798_float_setting_change_auto_login", "id",
							getPackageName()));
			change_phone = (View) findViewById(getResources().getIdentifier(
					"net1798_float_setting_change_phone", "id", getPackageName()));
			change_pwd = (View) findViewById(getResources().getIdentifier(
					"net1798_float_setting_change_pwd", "id", getPackageName()));
			change_infor = (View) findViewById(getResources().getIdentifier(
					"net1798_float_setting_change_infor", "id", getPackageName()));
			user_info = (View) findViewById(getResources().getIdentifier(
					"net1798_float_setting_user_info", "id", getPackageName()));
			sdk_v = (View) findViewById(getResources().getIdentifier(
					"net1798_float_setting_sdk_v", "id", getPackageName()));
			sdk_c = (View) findViewById(getResources().getIdentifier(
					"net1798_float_setting_sdk_close", "id", getPackageName()));
			auto = (View) findViewById(getResources().getIdentifier(
					"net1798_float_setting_auto", "id", getPackageName()));
			((TextView) change_phone.findViewById(itemTitle)).setText("更换手机号码");
			((TextView) change_pwd.findViewById(itemTitle)).setText("修改密码");
			((TextView) change_infor.findViewById(itemTitle)).setText("实名认证");
			((TextView) sdk_v.findViewById(itemTitle)).setText("SDK版本");
			((TextView) sdk_c.findViewById(itemTitle)).setText("本次关闭浮窗");
			((TextView) user_info.findViewById(itemTitle)).setText("用户信息");
			// The version row shows a fixed text in its content view and hides its next arrow,
			// since it opens nothing.
			sdk_v.findViewById(itemNext).setVisibility(View.GONE);
			TextView version = (TextView) sdk_v.findViewById(itemCont);
			version.setText("V0.2.0");
			version.setVisibility(View.VISIBLE);
			titleBack = findViewById(getResources().getIdentifier(
					"net1798_float_setting_title_back", "id", getPackageName()));
			titleCont = (TextView) findViewById(getResources()
					.getIdentifier("net1798_float_setting_title_cont", "id",
							getPackageName()));
			titleBtn = (TextView) findViewById(getResources().getIdentifier(
					"net1798_float_setting_title_btn", "id", getPackageName()));
			titleBack.setOnClickListener(this);
			auto.setOnClickListener(this);
			change_phone.setOnClickListener(this);
			change_pwd.setOnClickListener(this);
			change_infor.setOnClickListener(this);
			sdk_c.setOnClickListener(this);
			user_info.setOnClickListener(this);
			titleCont.setText("设置");
			titleBtn.setVisibility(View.GONE);
			// The map is seeded with NO, so unless ReadSetting replaces the entry, auto-login is
			// shown as switched off.
			Map<String, String> map = new HashMap<String, String>();
			map.put(JFConstants.AUTO_LOGIN, JFConstants.NO);
			Tool.ReadSetting(map);
			// k6Draw and the "turn off" hint mark the enabled state; k5Draw and the "turn on" hint
			// mark the disabled one. The same pairing is used after toggling in onClick.
			if(JFConstants.YES.equals(map.get(JFConstants.AUTO_LOGIN))){
				change_auto_login.setImageResource(k6Draw);
				auto_login.setText("关闭后每次进入游戏时可重新选择账号登录");
			}else{
				change_auto_login.setImageResource(k5Draw);
				auto_login.setText("开启后每次进入游戏时自动账号登录");
			}
			show_status = SHOW_SETTING;
		}
	}

	@Override
	public void onClick(View view) {
		// Each branch compares identities with the fields bound by the current screen; views from
		// an earlier screen no longer match after setContentView.
		if(view == titleBack){
			back();
		}else if(view == auto){
			// Toggles auto-login: reads the stored flag (default NO), writes the opposite, and
			// changes the icon and hint only if SaveSetting reports success.
			Map<String, String> map = new HashMap<String, String>();
			map.put(JFConstants.AUTO_LOGIN, JFConstants.NO);
			Tool.ReadSetting(map);
			boolean is_auto = JFConstants.YES.equals(map.get(JFConstants.AUTO_LOGIN));
			if(is_auto){
				map.put(JFConstants.AUTO_LOGIN, JFConstants.NO);
			}else{
				map.put(JFConstants.AUTO_LOGIN, JFConstants.YES);
			}
			if(!Tool.SaveSetting(map)){
				Toast.makeText(getBaseContext(), "设置失败", Toast.LENGTH_SHORT).show();
			}else{
				// is_auto still holds the old value, so the new state is its negation. Example:
				// stored YES gives is_auto true, NO is saved, and the k5Draw "turn on" look is
				// shown.
				if(!is_auto){
					change_auto_login.setImageResource(k6Draw);
					auto_login.setText("关闭后每次进入游戏时可重新选择账号登录");
				}else{
					change_auto_login.setImageResource(k5Draw);
					auto_login.setText("开启后每次进入游戏时自动账号登录");
				}
			}

		}else if(view == sdk_c){
			// Removes the floating window for the current session only; the activity itself stays
			// open.
			Sdk.getSdk().removeFloatServer();
		}else if(view == change_phone){
			// Asks the server to send a phone code, appending mod=rel to the parameters, and uses
			// the reply code to choose the flow: 111 means no phone is bound yet, 0 means a phone
			// can be changed, and anything else shows the server's info text.
			ThreadManager.init().exe(new Runnable() {
				String phone_code = "";
				@Override
				public void run() {
					try {
						phone_code = Http.http_post("https://sdk.example/sdkapi.php", javaScript.JsonPar("send_phone_code")+"&mod=rel");
						JSONObject object = new JSONObject(phone_code);
						int code = object.getInt("code");
						String info = object.getString("info");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(code == 111){
									toast("未绑定手机，验证完可直接绑定");
									bindPhoneView();
								}else if(code == 0){
									changePhoneView();
								}else{
									javaScript.Toast(info);
								}
							}
						});

					} catch (Exception e) {
						// Network or parse failures are only logged, together with the raw reply
						// if one arrived; the screen does not change.
						Log.i("FloatActivity", "send_phone_code:"+phone_code);
					}
				}
			});
		}else if(view == user_info){
			// Fetches the profile and opens the user-info screen only when the reply parses and
			// holds all five keys, because getString throws for a missing key and sends control to
			// the catch.
			ThreadManager.init().exe(new Runnable() {
				@Override
				public void run() {
					try {
						String re = Http.http_post("https://sdk.example/sdkapi.php", javaScript.JsonPar("get_user_info"));
						JSONObject object = new JSONObject(re);
						object.getString("account");
						String vipLevel = object.getString("vipLevel");
						String nick = object.getString("nick");
						String photo = object.getString("photo");
						String userid = object.getString("userid");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								userInfo(userid,nick,vipLevel,photo);
							}
						});
					} catch (Exception e) {
						// Any failure, whether network, parse or a missing key, ends here with a
						// single error toast and no screen change.
						javaScript.Toast("获取用户信息出错");
					}
				}
			});
		}else if(view == change_pwd){
			changePwdView();
		}else if(view == change_infor){
			// Loads the user's real-name record through req_Now and reads value.data from the
			// reply; an empty idcard opens the input form, otherwise the read-only summary opens.
			ThreadManager.init().exe(new Runnable() {
				@Override
				public void run() {
					try{
						JSONObject object = new JSONObject();
						object.put("userid",config.getUser()._id);
						String re = Sdk.getSdk().req_Now(JFConstants.REQ_OP_USER_FCMINFO,object.toString());
						JSONObject data = new JSONObject(re).getJSONObject("value")
								.getJSONObject("data");
						final String realname = data.getString("realname");
						final String idcard = data.getString("idcard");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(TextUtils.isEmpty(idcard)){
									changeInfoView();
								}else{
									// Only the first six characters of the ID number are shown,
									// followed by ***. Example: "110101199001011234" is shown as
									// "110101***".
									changeInfoSMView(realname,idcard.substring(0,6)+"***");
								}
							}
						});

					}catch (JSONException e){
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								changeInfoView();
							}
						});
					}
				}
			});

		}
	}
	/**
	 * Shows the user-info layout, with userid placed in the account field, and wires the title
	 * back view to this activity's onClick so back() returns to settings.
	 */
	private void userInfo(String userid,String nick,String vipLevel,String photo){
		contentlayout = getResources().getIdentifier("net1798_float_user_info", "layout",
				getPackageName());
		setContentView(contentlayout);
		titleBack = findViewById(getResources().getIdentifier(
				"net1798_float_setting_title_back", "id", getPackageName()));
		titleCont = (TextView) findViewById(getResources()
				.getIdentifier("net1798_float_setting_title_cont", "id",
						getPackageName()));
		titleBtn = (TextView) findViewById(getResources().getIdentifier(
				"net1798_float_setting_title_btn", "id", getPackageName()));
		titleBack.setOnClickListener(this);
		titleCont.setText("用户信息");
		titleBtn.setVisibility(View.GONE);
		TextView accountV = (TextView) findViewById(getResources()
				.getIdentifier("net1798_float_setting_account", "id",
						getPackageName()));
		accountV.setText(userid);
		TextView nickV = (TextView) findViewById(getResources()
				.getIdentifier("net1798_float_setting_nick", "id",
						getPackageName()));
		nickV.setText(nick);
		TextView vipV = (TextView) findViewById(getResources()
				.getIdentifier("net1798_float_setting_vip", "id",
						getPackageName()));
		vipV.setText(vipLevel);
		final RoundImageView iconRIV = (RoundImageView) findViewById(getResources()
				.getIdentifier("net1798_float_detail_icon", "id",
						getPackageName()));
		// The avatar is set by URL on a worker thread rather than the UI thread.
		ThreadManager.init().exe(new Runnable() {
			@Override
			public void run() {
				iconRIV.setUrl(photo);
			}
		});

		show_status = SHOW_USER_INFO;
	}
	//绑定手机
	private void bindPhoneView(){
		// Opens ChangePhoneActivity with no extras; changePhoneView differs only by adding
		// type=change.
		Intent intent = new Intent(getBaseContext(), ChangePhoneActivity.class);

		startActivity(intent);
	}
	/**
	 * Posts the toast to the UI thread, so it can be called from worker threads.
	 */
	private void toast(final String str){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void changePhoneView(){
		Intent intent = new Intent(getBaseContext(), ChangePhoneActivity.class);
		intent.putExtra("type", "change");

		startActivity(intent);
	}

	/**
	 * 实名制认证
	 */
	private void changeInfoView(){
		// Builds the real-name form; the submit view stays disabled until the watcher finds a
		// non-empty name and an ID number that Tool.IdentityNumber accepts.
		contentlayout = getResources().getIdentifier("net1798_float_change_info", "layout",
				getPackageName());
		setContentView(contentlayout);
		titleBack = findViewById(getResources().getIdentifier(
				"net1798_float_setting_title_back", "id", getPackageName()));
		titleCont = (TextView) findViewById(getResources()
				.getIdentifier("net1798_float_setting_title_cont", "id",
						getPackageName()));
		titleBtn = (TextView) findViewById(getResources().getIdentifier(
				"net1798_float_setting_title_btn", "id", getPackageName()));
		titleBack.setOnClickListener(this);
		titleCont.setText("实名认证");
		titleBtn.setVisibility(View.GONE);
		View infoName = findViewById(getResources().getIdentifier("net1798_float_info_name", "id", getPackageName()));
		View infoNumber = findViewById(getResources().getIdentifier("net1798_float_info_number", "id", getPackageName()));
		final TextView numberSub = (TextView) findViewById(getResources().getIdentifier("net1798_float_info_number_sub", "id", getPackageName()));
		ItemView.SetInputItemTitle(infoName, "姓名", 1, false, false, getPackageName());
		ItemView.SetInputItemTitle(infoNumber, "身份证", 1, false, false, getPackageName());

		((TextView) infoName.findViewById(input_item_title)).setText("姓名");
		((TextView) infoNumber.findViewById(input_item_title)).setText("身份证");

		final EditText nameET = (EditText) infoName.findViewById(input_item_cont);
		final EditText numberET = (EditText) infoNumber.findViewById(input_item_cont);

		nameET.setInputType(InputType.TYPE_CLASS_TEXT);
		// Soft-keyboard input is turned off, then the key listener limits entry to digits and X or
		// x, the characters an 18-character ID number may contain.
		numberET.setInputType(InputType.TYPE_NULL);
		numberET.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));

		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The same watcher is attached to both fields, so editing either one re-checks
				// both trimmed values and switches the submit view between clickable green and
				// non-clickable gray.
				if(Tool.IdentityNumber(numberET.getText().toString().trim()) && nameET.getText().toString().trim().length()>0){
					numberSub.setClickable(true);
					numberSub.setBackgroundResource(green_1234_5Draw);
					numberSub.setTextColor(0xff66ac33);
				}else{
					numberSub.setClickable(false);
					numberSub.setBackgroundResource(gray_1234_5Draw);
					numberSub.setTextColor(0xff999999);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		numberET.addTextChangedListener(watcher);
		nameET.addTextChangedListener(watcher);

		// Submits the name and ID number exactly as typed, without the trimming used in the enable
		// check, and reads value.data.code from the reply.
		numberSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ThreadManager.init().exe(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject object = new JSONObject();
							object.put("userid", config.getUser()._id);
							object.put("realname", nameET.getText().toString());
							object.put("idcard", numberET.getText().toString());
							String rec = Sdk.getSdk().req_Now(JFConstants.REQ_OP_SET_USER_FCMINFO, object.toString());
							int code = (new JSONObject(rec)).getJSONObject("value")
									.getJSONObject("data").getInt("code");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Code 0 returns to the settings screen before the success
									// toast; any other code keeps the form open for correction.
									if(code == 0){
										settingView();
										Toast.makeText(getBaseContext(),"设置成功", Toast.LENGTH_SHORT).show();
									}
									else{
										Toast.makeText(getBaseContext(),"设置失败", Toast.LENGTH_SHORT).show();
									}
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getBaseContext(),"设置失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
			}
		});
		show_status = SHOW_CHANGE_INFOR;
	}

	/**
	 * Read-only real-name summary; the caller has already masked idcard, and the avatar is fetched
	 * again through get_user_info on a worker thread.
	 */
	private void changeInfoSMView(String realname,String idcard){
		contentlayout = getResources().getIdentifier("net1798_float_change_info_sm", "layout",
				getPackageName());
		setContentView(contentlayout);
		titleBack = findViewById(getResources().getIdentifier(
				"net1798_float_setting_title_back", "id", getPackageName()));
		titleCont = (TextView) findViewById(getResources()
				.getIdentifier("net1798_float_setting_title_cont", "id",
						getPackageName()));
		titleBtn = (TextView) findViewById(getResources().getIdentifier(
				"net1798_float_setting_title_btn", "id", getPackageName()));
		titleBack.setOnClickListener(this);
		titleCont.setText("实名认证");
		titleBtn.setVisibility(View.GONE);
		TextView name = (TextView) findViewById(getResources().getIdentifier("net1798_float_info_name", "id", getPackageName()));
		name.setText(realname);
		TextView number = (TextView) findViewById(getResources().getIdentifier("net1798_float_info_name_number", "id", getPackageName()));
		number.setText(idcard);
		final RoundImageView icon = (RoundImageView) findViewById(getResources().getIdentifier("net1798_float_detail_icon", "id", getPackageName()));
		ThreadManager.init().exe(new Runnable() {
			@Override
			public void run() {
				try {
					String p = Http.http_post("https://sdk.example/sdkapi.php", javaScript.JsonPar("get_user_info"));
					String user_icon = new JSONObject(p).getString("photo");
					icon.setUrl(user_icon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		show_status = SHOW_CHANGE_INFOR_SM;
	}
	/**
	 * Builds the password-change form. The header button is hidden, and titleBtn is re-pointed at
	 * the form's own submit view, which the watcher and click handler below use.
	 */
	private void changePwdView(){
		contentlayout = getResources().getIdentifier("net1798_float_change_pwd", "layout",
				getPackageName());
		setContentView(contentlayout);
		titleBack = findViewById(getResources().getIdentifier(
				"net1798_float_setting_title_back", "id", getPackageName()));
		titleCont = (TextView) findViewById(getResources()
				.getIdentifier("net1798_float_setting_title_cont", "id",
						getPackageName()));
		View titleBtnV = (View) findViewById(getResources().getIdentifier(
				"net1798_float_setting_title_btn", "id", getPackageName()));
		titleBtnV.setVisibility(View.GONE);
		titleBtn = (TextView) findViewById(getResources().getIdentifier(
				"net1798_float_setting_change_pwd_sub", "id", getPackageName()));
		titleBack.setOnClickListener(this);
		titleCont.setText("修改密码");
		View pwd_original = findViewById(getResources().getIdentifier("net1798_float_setting_change_pwd_original", "id", getPackageName()));
		View pwd_new = findViewById(getResources().getIdentifier("net1798_float_setting_change_pwd_new", "id", getPackageName()));
		View pwd_repeat = findViewById(getResources().getIdentifier("net1798_float_setting_change_pwd_repeat", "id", getPackageName()));
		((TextView) pwd_original.findViewById(input_item_title)).setText("原密码");
		((TextView) pwd_new.findViewById(input_item_title)).setText("新密码");
		((TextView) pwd_repeat.findViewById(input_item_title)).setText("确认密码");
		final EditText originalPwd = (EditText) pwd_original.findViewById(input_item_cont);
		final EditText newPwd = (EditText) pwd_new.findViewById(input_item_cont);
		final EditText repPwd = (EditText) pwd_repeat.findViewById(input_item_cont);
		// Restricts all three fields to ASCII digits and letters; case is kept, matching the
		// "case-sensitive" hint.
		DigitsKeyListener listener = DigitsKeyListener.getInstance("0123456789" +
				"abcdefghijklmnopqrstuvwxyz" +
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		originalPwd.setHint("输入原密码");
		newPwd.setHint("6-16位数字或字母,区分大小写");
		repPwd.setHint("6-16位数字或字母,区分大小写");
		originalPwd.setKeyListener(listener);
		newPwd.setKeyListener(listener);
		repPwd.setKeyListener(listener);
		// All three fields start masked, with their eye icons visible and togglable.
		setChangeInputState(pwd_original,true);
		setChangeInputState(pwd_new,true);
		setChangeInputState(pwd_repeat, true);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String originStr = originalPwd.getText().toString().trim();
				String newStr = newPwd.getText().toString().trim();
				String repStr = repPwd.getText().toString().trim();
				// Each trimmed field must have at least 6 characters to enable submit. Example:
				// "abc12" (5 characters) in any field keeps the button gray and non-clickable. The
				// 16-character upper limit from the hint is not checked here.
				if(originStr.length()>5 && newStr.length()>5 && repStr.length()>5){
					titleBtn.setTextColor(0xff66ac33);
					titleBtn.setClickable(true);
				}else{
					titleBtn.setTextColor(0xffc7c7c7);
					titleBtn.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		originalPwd.addTextChangedListener(watcher);
		newPwd.addTextChangedListener(watcher);
		repPwd.addTextChangedListener(watcher);
		titleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String pwd = newPwd.getText().toString().trim();
				final String rep = repPwd.getText().toString().trim();
				final String origin = originalPwd.getText().toString().trim();
				// The new and repeated passwords are compared before any request, so a mismatch
				// only shows a toast and sends nothing.
				if(!pwd.equals(rep)){
					Toast.makeText(getBaseContext(),"重复密码错误",Toast.LENGTH_SHORT).show();
					return;
				}
				ThreadManager.init().exe(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject object = new JSONObject();
							object.put("userid",config.getUser()._id);
							// Both old and new passwords are sent as lowercase MD5 hex strings;
							// rep equals pwd at this point because of the earlier check.
							object.put("oldpass",Md5.exec(origin).toLowerCase());
							object.put("newpass",Md5.exec(rep).toLowerCase());
							String str = Sdk.getSdk().req_Now(JFConstants.REQ_OP_MODIFY_USER_PASSWORD,object.toString());
							final JSONObject data = new JSONObject(str).getJSONObject("value")
									.getJSONObject("data");
							String msg = data.getString("msg");
							int code = data.getInt("code");
							// On code 0 the settings screen is rebuilt and success is shown;
							// otherwise the server's msg text is shown and the form stays open.
							if(code == 0){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										settingView();
										Toast.makeText(getBaseContext(),"密码更改成功", Toast.LENGTH_SHORT).show();
									}
								});
							}else{
								final String tmpMsg = msg;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getBaseContext(),tmpMsg, Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (JSONException e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getBaseContext(),"密码更改失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
			}
		});

		show_status = SHOW_CHANGE_PWD;
	}

	/**
	 * Sets an input row's eye icon and its field's input type: state true masks the text with a
	 * null tag, and false shows it with SHOWPASS_TAG. The click listener then flips between the
	 * two based on the current tag.
	 */
	private void setChangeInputState(final View pwd_original, boolean state){
		final ImageView input_item_stateIV = (ImageView) pwd_original.findViewById(input_item_state);
		input_item_stateIV.setVisibility(View.VISIBLE);
		if(state){
			input_item_stateIV.setTag(null);
			input_item_stateIV.setImageResource(getResources().getIdentifier("net1798_login_pwd_hidden", "drawable",
					getPackageName()));
			((EditText) pwd_original.findViewById(input_item_cont)).setInputType( InputType.TYPE_CLASS_TEXT| InputType. TYPE_TEXT_VARIATION_PASSWORD);
		}else{
			input_item_stateIV.setTag(SHOWPASS_TAG);
			input_item_stateIV.setImageResource(getResources().getIdentifier("net1798_login_pwd_show", "drawable",
					getPackageName()));
			((EditText) pwd_original.findViewById(input_item_cont)).setInputType( InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		input_item_stateIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				// The tag, not the state argument, decides the toggle, so repeated taps alternate
				// correctly whatever the initial state was.
				if(SHOWPASS_TAG.equals(tag)){
					v.setTag(null);
					((ImageView)v).setImageResource(getResources().getIdentifier("net1798_login_pwd_hidden", "drawable",
							getPackageName()));
					((EditText) pwd_original.findViewById(input_item_cont)).setInputType( InputType.TYPE_CLASS_TEXT| InputType. TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					v.setTag(SHOWPASS_TAG);
					((ImageView)v).setImageResource(getResources().getIdentifier("net1798_login_pwd_show", "drawable",
							getPackageName()));
					((EditText) pwd_original.findViewById(input_item_cont)).setInputType( InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
	}
	/**
	 * From the main settings list this closes the activity; from any sub-screen it rebuilds
	 * settings instead.
	 */
	private void back(){
		if(show_status == SHOW_SETTING){
			finish();
		}else{
			settingView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (true is returned) so the system does not finish the activity directly;
		// back() decides instead, and other keys get the default handling.
		boolean bool = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			break;

		default:
			bool = super.onKeyDown(keyCode, event);
			break;
		}
		return bool;
	}

}
