/*
 * Runs a registration screen with two modes: username and password, or phone number with a texted
 * verification code. Activity_Type holds the current mode; setViewShow rebuilds the fields for it,
 * and the focus listeners, text watchers, subBtnState and regSub all branch on it. Taps go through
 * onClick, which hands network work to ThreadManager worker threads; each worker calls
 * Sdk.getSdk().req_Now and reads the reply's value.data object. On success, settLogin saves the
 * user and refreshes MainViewAvtivity's script object, so onCreate must set that object first. The
 * code countdown is a chain of delayed messages on the handler field, and UI changes from workers
 * go back through runOnUiThread or toast.
 */
package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.UserInfo;
import com.pelvevo.q5w.game.app.manager.ProgressManager;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.manager.ToastManager;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.view.LimitInputTextWatcher;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;
import com.pelvevo.sdk.utils.Md5;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面。
 */

public class RegisterActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "RegisterActivity";
    private static final int ACTIVITY_TYPE_REGIST = 1; // 普通注册
    private static final int ACTIVITY_TYPE_PHONE_REGIST = 2; // 号码注册
    /**
     * Current mode. It starts as plain registration and only the register_otherTV click flips it
     * between the two constants.
     */
    private int Activity_Type = ACTIVITY_TYPE_REGIST;
    private TextView loginTextTV;
    private View close;
    private View regist_to_login; // 跳转登录
    private TextView regSub;
    /**
     * In phone mode, registUserET holds the phone number, registerPassET holds the verification
     * code, and passReqET is hidden.
     */
    private EditText registUserET, registerPassET, passReqET;
    /**
     * Show/hide toggles. Each keeps its state in its view tag: a null tag means the next click
     * hides the text, and a non-null tag means the next click shows it.
     */
    private ImageView passShowIV, reqPassShow;
    private View userClear, passClear, passReqClear;
    private TextView register_otherTV;
    private View regist_bing_and_reg; // 解绑并注册
    private TextView regist_rep_codeTV;
    /**
     * Dialog built once in onResume. It is shown only after a username registration succeeds in
     * registerFun, and its buttons finish the activity.
     */
    private ToastManager manager;
    private ProgressManager progressManager;
    /**
     * Start value, in seconds, of the countdown after a code is sent. From 180, the handler shows
     * "180S" down to "0S" and then restores the button, so the wait is about 180 seconds.
     */
    private int codeTime = 180;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // settLogin calls methods on MainViewAvtivity.getmJs() without a null check, so an
        // instance is created here before any request can succeed.
        if (MainViewAvtivity.getmJs() == null) {
            MainViewAvtivity.setmJs(new JavaScriptObject(this, "NO"));
        }
        getIntent();
        initView();
        // Created after initView. The submit, unbind and code paths all show and close this
        // progress indicator.
        progressManager = new ProgressManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册成功后提示去绑定手机，或者跳过。
        if (manager == null) {
            manager = new ToastManager();
            manager.setContext(2, "手机号是找回密码的唯一途径，是否去设置？");
            manager.setBtnRight("去设置", 4, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Set it now" opens BindPhoneActivity with cmd=bind and closes this screen.
                    // The user is already logged in by settLogin at that point.
                    Intent intent = new Intent(getBaseContext(), BindPhoneActivity.class);
                    intent.putExtra("cmd", "bind");
                    startActivity(intent);
                    finish();
                }
            });
            manager.setBtnLeft("跳过", 5, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Skip" closes and clears the dialog, then finishes without binding a phone.
                    manager.close();
                    manager.clear();
                    finish();
                }
            });
            manager.setCancelable(true);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Looks up every widget. onClick later compares the clicked view against these fields by
        // reference, so they must all be assigned before any click arrives.
        loginTextTV = ((TextView) findViewById(R.id.regist_text));
        close = findViewById(R.id.close);
        regist_to_login = findViewById(R.id.regist_to_login);
        regSub = ((TextView) findViewById(R.id.regist_sub));
        registUserET = ((EditText) findViewById(R.id.regist_user));
        userClear = (findViewById(R.id.regist_user_clear));
        regist_bing_and_reg = findViewById(R.id.regist_bing_and_reg);
        registerPassET = ((EditText) findViewById(R.id.regist_password));
        passShowIV = ((ImageView) findViewById(R.id.regist_pass_show));
        reqPassShow = ((ImageView) findViewById(R.id.req_pass_show));
        passClear = findViewById(R.id.regist_pass_clear);

        passReqET = ((EditText) findViewById(R.id.regist_password_req));
        passReqClear = findViewById(R.id.regist_pass_req_clear);
        register_otherTV = ((TextView) findViewById(R.id.register_other));
        regist_rep_codeTV = ((TextView) findViewById(R.id.regist_rep_code));
        // Every clickable view uses this activity as its listener, and onClick picks the action by
        // which view was tapped.
        passShowIV.setOnClickListener(this);
        reqPassShow.setOnClickListener(this);
        userClear.setOnClickListener(this);
        passClear.setOnClickListener(this);
        passReqClear.setOnClickListener(this);
        regSub.setOnClickListener(this);
        regist_bing_and_reg.setOnClickListener(this);
        close.setOnClickListener(this);
        regist_to_login.setOnClickListener(this);
        register_otherTV.setOnClickListener(this);
        regist_rep_codeTV.setOnClickListener(this);
        editTextFun();
        // Any channel other than "5qwan" swaps the header image for the launcher icon.
        if (!"5qwan".equals(Sdk.CID)) {
            ((ImageView) findViewById(R.id.imageView3)).setImageResource(R.drawable.ic_launcher);
        }
    }

    /**
     * 监听文本框变化可见
     */

    private void editTextFun() {
        // The clear icon shows only while the field has focus and is not empty. The text watchers
        // below also toggle it on every edit, whatever the focus.
        registUserET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && registUserET.getText().length() > 0)
                    userClear.setVisibility(View.VISIBLE);
                else
                    userClear.setVisibility(View.GONE);
            }
        });
        registerPassET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && registerPassET.getText().length() > 0)
                    passClear.setVisibility(View.VISIBLE);
                else
                    passClear.setVisibility(View.GONE);
                // The show-password toggles appear only in plain mode. In phone mode the second
                // field holds a numeric code and the toggles stay hidden.
                if (Activity_Type == ACTIVITY_TYPE_REGIST) {
                    if (hasFocus) {
                        passShowIV.setVisibility(View.VISIBLE);
                    } else {
                        passShowIV.setVisibility(View.GONE);
                    }
                }
            }
        });
        passReqET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passReqET.getText().length() > 0)
                    passReqClear.setVisibility(View.VISIBLE);
                else
                    passReqClear.setVisibility(View.GONE);
                if (Activity_Type == ACTIVITY_TYPE_REGIST) {
                    if (hasFocus) {
                        reqPassShow.setVisibility(View.VISIBLE);
                    } else {
                        reqPassShow.setVisibility(View.GONE);
                    }
                }
            }
        });

        // 屏蔽回车键。
        registUserET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes both the down and up events of the Enter key so the username field
                // never receives it. All other keys fall through with false.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                    return true;
                return false;
            }
        });

        /***
         * 清除用户名中的非法字符。
         */
        registUserET.addTextChangedListener(new LimitInputTextWatcher(registUserET, "[^a-z|0-9|_]") {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() > 0)
                    userClear.setVisibility(View.VISIBLE);
                else
                    userClear.setVisibility(View.GONE);

                // In phone mode the get-code button is enabled only at exactly 11 characters. For
                // example, 10 digits keeps it disabled, and the 11th enables it.
                if (Activity_Type == ACTIVITY_TYPE_PHONE_REGIST) {
                    if (s.length() == 11)
                        regist_rep_codeTV.setEnabled(true);
                    else
                        regist_rep_codeTV.setEnabled(false);
                }
                // Each watcher ends here so the submit buttons follow every edit, including the
                // clears that setViewShow makes.
                subBtnState();
            }
        });
        /***
         * 清除密码框中的非法字符。
         */
        registerPassET.addTextChangedListener(new LimitInputTextWatcher(registerPassET, "[^!-~]") {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() > 0)
                    passClear.setVisibility(View.VISIBLE);
                else
                    passClear.setVisibility(View.GONE);
                subBtnState();
            }
        });
        /***
         * 清除重复密码文本框中的非法字符。
         */
        passReqET.addTextChangedListener(new LimitInputTextWatcher(passReqET, "[^!-~]") {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() > 0)
                    passReqClear.setVisibility(View.VISIBLE);
                else
                    passReqClear.setVisibility(View.GONE);
                subBtnState();
            }
        });

    }

    /**
     * 注册和手机验证注册按钮的状态。
     */
    private void subBtnState() {
        // Phone mode needs an 11-character number and a 6-character code. The unbind-and-register
        // button is then enabled only if sendPhoneCode has made it visible, which happens when the
        // reply reports bang 1.
        if (Activity_Type == ACTIVITY_TYPE_PHONE_REGIST) {
            if (registUserET.getText().length() == 11 && registerPassET.getText().length() == 6) {
                regSub.setEnabled(true);
                // 根据是否可以绑定确定button状态。
                if (regist_bing_and_reg.getVisibility() == View.VISIBLE)
                    regist_bing_and_reg.setEnabled(true);
                else
                    regist_bing_and_reg.setEnabled(false);
            } else {
                regSub.setEnabled(false);
                regist_bing_and_reg.setEnabled(false);
            }
        } else if (Activity_Type == ACTIVITY_TYPE_REGIST) {
            // Plain mode needs the two password fields to be equal and the username to be
            // non-empty. Two empty passwords count as equal, so username "abc" with both passwords
            // blank enables the button; regSub then rejects it with a toast.
            if (registerPassET.getText().toString().equals(passReqET.getText().toString())) {
                if (registUserET.getText().length() > 0)
                    regSub.setEnabled(true);
                else
                    regSub.setEnabled(false);

            } else
                regSub.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity; a click on a view not listed here does nothing.
        if (view == passShowIV) {
            // The cursor position is saved here and restored after setInputType changes the field
            // type, so the caret stays where the user left it.
            int selection = registerPassET.getSelectionEnd();
            if (passShowIV.getTag() == null) {
                passShowIV.setTag("");
                passShowIV.setImageResource(R.mipmap.net1798_login_pwd_hidden);
                registerPassET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                passShowIV.setTag(null);
                passShowIV.setImageResource(R.mipmap.net1798_login_pwd_show);
                registerPassET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            registerPassET.setSelection(selection);
        } else if (view == reqPassShow) {
            int selection = passReqET.getSelectionEnd();
            if (reqPassShow.getTag() == null) {
                reqPassShow.setTag("");
                reqPassShow.setImageResource(R.mipmap.net1798_login_pwd_hidden);
                passReqET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                reqPassShow.setTag(null);
                reqPassShow.setImageResource(R.mipmap.net1798_login_pwd_show);
                passReqET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            passReqET.setSelection(selection);
        } else if (view == regist_rep_codeTV) {// 获取验证码
            // Locks the number field and disables the button before the request. sendPhoneCode
            // re-enables both on failure, and the handler re-enables them when the countdown
            // reaches zero.
            registUserET.setFocusable(false);
            regist_rep_codeTV.setEnabled(false);
            sendPhoneCode();

        } else if (view == register_otherTV) { // 切换注册类型：普通注册和手机注册。
            // Clicks are turned off during the switch and turned back on afterwards. setViewShow
            // clears all text and stops any countdown, so switching modes discards what was typed.
            register_otherTV.setClickable(false);
            if (Activity_Type == ACTIVITY_TYPE_REGIST) {
                Activity_Type = ACTIVITY_TYPE_PHONE_REGIST;
            } else if (Activity_Type == ACTIVITY_TYPE_PHONE_REGIST) {
                Activity_Type = ACTIVITY_TYPE_REGIST;
            }
            setViewShow();
            register_otherTV.setClickable(true);

        } else if (view == close) {
            finish();
        } else if (view == regist_to_login) {// 到登录
            // Goes to login and finishes this screen; the (0, 0) transition turns off the switch
            // animation.
            startActivity(new Intent(getBaseContext(), LoginActivity.class));
            finish();
            overridePendingTransition(0, 0);

        } else if (view == userClear) { // 清除用户名文本框。
            // Makes the number field editable again and drops the pending countdown tick. The code
            // button keeps its last "nS" text until the watcher re-enables it when 11 characters
            // are typed again.
            registUserET.setFocusable(true);
            registUserET.setText("");
            handler.removeMessages(HANDLER_UP_CODE);
        } else if (view == passClear) {
            registerPassET.setText("");
        } else if (view == regist_bing_and_reg) {// 解绑并注册。
            // The indicator is shown on the UI thread before the worker starts; unBangRegist
            // closes it when the request ends.
            progressManager.show();

            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    unBangRegist();
                }
            });
        } else if (view == regSub) {//真正注册
            regSub();
        } else if (view == passReqClear) {
            passReqET.setText("");
        }
    }

    /**
     * 申请解绑，并且返回用户信息。
     */
    private void unBangRegist() {
        // Sends the phone number and code as "quick_unbund" in a blocking call, so it must run off
        // the UI thread. If rst is true, settLogin reads the password from the reply because it
        // gets null, and the screen finishes. Otherwise the server's msg is shown.
        JSONObject object = new JSONObject();
        try {
            object.put("telnum", registUserET.getText().toString().trim());// phone
            object.put("code", registerPassET.getText().toString().trim());// code
        } catch (JSONException e) {
        }
        // A reply that isn't valid JSON, or lacks value, data or rst, throws JSONException, which
        // becomes the generic registration-failed toast.
        String login = Sdk.getSdk().req_Now("quick_unbund", object.toString());
        try {
            JSONObject jsonObject = new JSONObject(login);
            jsonObject = jsonObject.getJSONObject("value").getJSONObject("data");
            if (jsonObject.getBoolean("rst")) {
                settLogin(jsonObject, null);
                finish();
            } else {
                toast(jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            toast("注册失败");
        }
        // The progress indicator is closed after both the success and failure branches.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressManager.close();
            }
        });
    }

    /**
     * 手机号注册。错误不跳转。
     */
    private void phoneRegist(String phone, String pho_code) {
        // Same request and reply handling as unBangRegist but with "quick_regist". The progress
        // indicator is closed by the caller in regSub, not here.
        JSONObject object = new JSONObject();
        try {
            object.put("telnum", phone);// phone
            object.put("code", pho_code);// code
        } catch (JSONException e) {
        }
        String login = Sdk.getSdk().req_Now("quick_regist", object.toString());
        try {
            JSONObject jsonObject = new JSONObject(login);
            jsonObject = jsonObject.getJSONObject("value").getJSONObject("data");
            if (jsonObject.getBoolean("rst")) {
                settLogin(jsonObject, null);
                finish();
            } else {
                toast(jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            toast("注册失败");
        }
    }

    /**
     * 手机登陆。
     */
    private void phoneReq(String phone, String pho_code) {
        // Logs in with the number and code through "quick_login". On success it saves the login
        // through settLogin and finishes; on a parse error it shows a login-failed toast.
        JSONObject object = new JSONObject();
        try {
            object.put("telnum", phone);// phone
            object.put("code", pho_code);// code
        } catch (JSONException e) {
        }
        String login = Sdk.getSdk().req_Now("quick_login", object.toString());
        try {
            JSONObject jsonObject = new JSONObject(login);
            jsonObject = jsonObject.getJSONObject("value").getJSONObject("data");
            if (jsonObject.getBoolean("rst")) {
                settLogin(jsonObject, null);
                finish();
            } else {
                toast(jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            toast("登录失败");
        }
    }

    /**
     * 注册不跳转。
     */
    private void regSub() {
        // Plain mode validates on the UI thread using trimmed values. An empty field stops with a
        // toast, and a password mismatch stops with a toast and returns. Only then does the
        // network call start.
        if (Activity_Type == ACTIVITY_TYPE_REGIST) {
            String user = registUserET.getText().toString().trim();
            String passwrd = registerPassET.getText().toString().trim();
            String passwd2 = passReqET.getText().toString().trim();

            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(passwrd)
                    || TextUtils.isEmpty(passwd2)) {

                toast("用户名或密码为空");

            } else {
                if (!passwrd.equals(passwd2)) {
                    toast("重复密码错误");
                    return;
                }

                progressManager.show();
                // The server receives the lowercase MD5 hex of the trimmed password, not the
                // password itself. The same hash is what settLogin later stores.
                registerFun(user, Md5.exec(passwrd).toLowerCase());

            }
        } else if (Activity_Type == ACTIVITY_TYPE_PHONE_REGIST) {// 号码注册方式。
            // Phone mode chooses login or registration by the submit button's label, which
            // sendPhoneCode sets from the bang value. If the label is still neither "直接登录" nor
            // "注册", no request is made and only the progress indicator closes.
            progressManager.show();
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    // 如果regSub值是直接登录。则进行登录操作 否则进行注册操作。
                    if ("直接登录".equals(regSub.getText()))
                        phoneReq(
                                registUserET.getText().toString().trim(),
                                registerPassET.getText().toString().trim());
                    else if ("注册".equals(regSub.getText()))
                        phoneRegist(
                                registUserET.getText().toString().trim(),
                                registerPassET.getText().toString().trim());
                    // Closes the indicator after whichever request ran, or right away if none ran.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressManager.close();
                        }
                    });
                }
            });

        }

    }


    /**
     * 发送验证码。
     */
    private void sendPhoneCode() {

        // Runs on a worker: requests "get_verify_code_app" with the trimmed number and type "2".
        // It then updates the submit label from bang and starts the countdown. Any failure shows a
        // toast and unlocks the inputs that onClick locked.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                JSONObject object = new JSONObject();
                try {
                    object.put("telnum", registUserET.getText().toString().trim());
                    object.put("type", "2");
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }

                String login = Sdk.getSdk().req_Now("get_verify_code_app", object.toString());
                try {
                    JSONObject jsonObject = new JSONObject(login).getJSONObject("value").getJSONObject("data");
                    // Any reply code other than 3 counts as a failure, and the server's msg
                    // becomes the exception message that is shown to the user.
                    if (jsonObject.getInt("code") != 3) {
                        throw new Exception(jsonObject.getString("msg"));
                    }
                    // Copies codeTime into a final local so the runnables below can capture it.
                    final int time = codeTime;
                    // A missing "bang" key throws JSONException here, before any label change or
                    // countdown. The user then sees the parse-error toast and the inputs are
                    // unlocked.
                    final int bind = jsonObject.getInt("bang");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // bang 1 means the phone already has an account. The label becomes
                            // "直接登录" so regSub logs in, and the unbind-and-register button
                            // appears. bang 0 sets the label to "注册", and any other value leaves
                            // the label unchanged.
                            if (bind == 1) {
                                toast("手机已绑定账户,可直接登录");
                                regSub.setText("直接登录");
                                regist_bing_and_reg.setVisibility(View.VISIBLE);
                            } else if (bind == 0) {
                                regSub.setText("注册");
                            }
                        }
                    });

                    // A zero start value would end the countdown at once, so it is treated as an
                    // error instead.
                    if (time == 0) {
                        throw new Exception("未知错误");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removes any pending tick first so that only one countdown chain
                            // runs. arg2 is not read by handleMessage.
                            handler.removeMessages(HANDLER_UP_CODE);
                            Message message = Message.obtain(handler, HANDLER_UP_CODE,
                                    time, 1);// what arg1 arg2
                            handler.sendMessage(message);
                        }
                    });

                } catch (Exception e) {
                    // JSON problems get a fixed parse-error message. Any other exception shows its
                    // own message, which for the code check is the server's msg.
                    if (e instanceof JSONException) {
                        toast("数据解析错误");
                    } else {
                        toast(e.getMessage());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlocks the number field and the get-code button so the user can try
                            // again.
                            registUserET.setFocusable(true);
                            regist_rep_codeTV.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置界面显示。
     */
    private void setViewShow() {
        // Stops the countdown before the fields are rebuilt for the new mode.
        handler.removeMessages(HANDLER_UP_CODE);
        if (Activity_Type == ACTIVITY_TYPE_PHONE_REGIST) {
            register_otherTV.setText(R.string.register_other);
            Drawable accountDw, logPwdDw;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                accountDw = getResources().getDrawable(R.mipmap.ic_login_phone, null);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_code, null);
            } else {
                accountDw = getResources().getDrawable(R.mipmap.ic_login_phone);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_code);
            }
            int px2 = UiUtils.dp2px(5);
            // setCompoundDrawables draws only within bounds already set on the drawable. Each icon
            // is therefore sized as a square equal to the field height minus twice 5dp; for
            // example, a 120px field with 5dp as 15px gives a 90×90 icon.
            accountDw.setBounds(0, 0, registUserET.getHeight() - (px2 * 2), registUserET.getHeight() - (px2 * 2));
            logPwdDw.setBounds(0, 0, registerPassET.getHeight() - (px2 * 2), registerPassET.getHeight() - (px2 * 2));
            registUserET.setCompoundDrawables(accountDw, null, null, null);
            registerPassET.setCompoundDrawables(logPwdDw, null, null, null);
            // Phone mode hides the confirm field and sets both remaining fields to numeric input.
            passReqET.setVisibility(View.GONE);
            registUserET.setInputType(InputType.TYPE_CLASS_NUMBER);
            registerPassET.setInputType(InputType.TYPE_CLASS_NUMBER);
            regist_rep_codeTV.setVisibility(View.VISIBLE);

            registUserET.setHint(R.string.phone);
            registerPassET.setHint(R.string.code);
            regist_rep_codeTV.setText(R.string.obtain_code);

            // 隐藏显示密码的图标
            passShowIV.setVisibility(View.GONE);
            reqPassShow.setVisibility(View.GONE);
            // 清空文本内容。
            registUserET.setText("");
            // Clearing the text fires the watchers, which hide the clear icons and recompute the
            // button states for the new mode.
            registerPassET.setText("");
        }
        // Plain mode restores the account and password icons, text input, the confirm field and
        // the password hints, and hides the get-code button.
        if (Activity_Type == ACTIVITY_TYPE_REGIST) {
            register_otherTV.setText(R.string.register_quick);
            Drawable accountDw, logPwdDw;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                accountDw = getResources().getDrawable(R.mipmap.ic_login_account, null);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_pwd, null);
            } else {
                accountDw = getResources().getDrawable(R.mipmap.ic_login_account);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_pwd);
            }
            int px2 = UiUtils.dp2px(5);
            accountDw.setBounds(0, 0, registUserET.getHeight() - (px2 * 2), registUserET.getHeight() - (px2 * 2));
            logPwdDw.setBounds(0, 0, registerPassET.getHeight() - (px2 * 2), registerPassET.getHeight() - (px2 * 2));
            registUserET.setCompoundDrawables(accountDw, null, null, null);
            registerPassET.setCompoundDrawables(logPwdDw, null, null, null);
            passReqET.setVisibility(View.VISIBLE);
            registUserET.setInputType(InputType.TYPE_CLASS_TEXT);
            registerPassET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            registerPassET.setVisibility(View.VISIBLE);
            regist_rep_codeTV.setVisibility(View.GONE);
            registUserET.setHint(R.string.user);
            registerPassET.setHint(R.string.password);
            registUserET.setText("");
            registerPassET.setText("");
            passReqET.setText("");
        }
        // Hidden in both modes until a new code reply reports bang 1.
        regist_bing_and_reg.setVisibility(View.GONE);// 隐藏解绑并注册按钮。
        userClear.setVisibility(View.GONE);
        passClear.setVisibility(View.GONE);
        passReqClear.setVisibility(View.GONE);
        // 设置重新获取焦点。
        registUserET.setFocusableInTouchMode(true);
        // Undoes the focus lock that onClick may have left on the number field when a code was
        // requested.
        registUserET.setFocusable(true);
    }

    /**
     * 注册申请
     *
     * @param user
     * @param pass
     */
    private void registerFun(String user, final String pass) {

        // The request body is built on the calling UI thread, so the worker only sends it.
        final JSONObject object = new JSONObject();
        try {

            object.put("user", user);
            object.put("pass", pass);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {

                String login = Sdk.getSdk().req_Now("user_regist", object.toString());
                try {

                    JSONObject jsonObject = new JSONObject(login);
                    jsonObject = jsonObject.getJSONObject("value").getJSONObject("data");
                    if (jsonObject.getBoolean("rst")) {
                        // Passes the hashed password so settLogin stores it instead of reading one
                        // from the reply. The screen is not finished here; the binding dialog's
                        // buttons do that.
                        settLogin(jsonObject, pass);
                        manager.show();
                    } else {
                        toast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    toast("注册失败");
                }

                // The indicator is closed after success and after failure alike.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressManager.close();
                    }
                });
            }
        });
    }

    /**
     * 解析并保存登录信息
     *
     * @param pass
     * @param jsonObject
     * @throws JSONException
     */
    private void settLogin(JSONObject jsonObject, String pass) throws JSONException {
        // The values of uid and bang are not kept, but getString still throws if either key is
        // missing. That aborts the call before any user state is written.
        jsonObject.getString("uid");
        String user = jsonObject.getString("user");
        String token = jsonObject.getString("token");
        jsonObject.getString("bang");

        // A null or empty pass, as the phone paths give, is replaced by the reply's own "pass"
        // field.
        if (TextUtils.isEmpty(pass)) pass = jsonObject.getString("pass");

        // Loads the stored SDK user, marks it as logged in and not a visitor, and writes it back.
        // The numeric id is also kept in AllPublicData.UserId and as the "user_userid" local
        // string.
        UserConfig userCfg = new UserConfig(getApplicationContext());
        SdkUser myUser = userCfg.getUser();
        myUser._id = jsonObject.getInt("userid");
        myUser.name = user;
        myUser.isLogin = true;
        myUser.isVisitor = false;

        AllPublicData.UserId = myUser._id;
        userCfg.putUser(myUser);
        Router.getRouter().setLocalString("user_token", token);
        Router.getRouter().setLocalString("user_userid", String.valueOf(myUser._id));

        // Removes the "unLogin" push tag and registers push under the new username.
        XGPushManager.deleteTag(getBaseContext(), "unLogin");
        XGPushManager.registerPush(getBaseContext(), myUser.name);

        toast("注册成功");
        // Saves the password value, a hash or the reply's pass, under the "mystr" local key.
        Router.getRouter().setLocalString("mystr", pass);
        // Refreshes the script object, reloads user info into MainViewAvtivity.mUserInfo, and then
        // sends "user_login". This requires the object that onCreate ensured exists.
        MainViewAvtivity.getmJs().MyDiID();
        MainViewAvtivity.getmJs().UpWeb();
        String GetUserInfo=MainViewAvtivity.getmJs().GetUserInfo();
        MainViewAvtivity.mUserInfo=UserInfo.objectFromData(GetUserInfo);
        MainViewAvtivity.getmJs().SendMessage("", "user_login", 0);
    }

    /**
     * The only message type the countdown handler acts on.
     */
    private static final int HANDLER_UP_CODE = 1;
    /**
     * Countdown: each tick shows arg1 followed by "S" and schedules arg1 minus 1 one second later.
     * At 0 it restores the button text, enables it and unlocks the number field. For example,
     * starting at 3 shows 3S, 2S, 1S, 0S, then the retry text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UP_CODE:
                    int time = msg.arg1;
                    regist_rep_codeTV.setText(time + "S");
                    if (time == 0) {
                        regist_rep_codeTV.setText("重新获取验证码");
                        regist_rep_codeTV.setEnabled(true);
                        registUserET.setFocusable(true);
                        break;
                    }
                    // obtain(this) targets this same handler. The next tick is sent through the
                    // handler field, so removeMessages on that field can cancel it.
                    Message message = Message.obtain(this);
                    message.what = HANDLER_UP_CODE;
                    message.arg1 = (time - 1);
                    handler.sendMessageDelayed(message, 1000);
                    break;
            }
        }
    };

    /**
     * Builds a Message with what 5 and the text as obj, and hands it to HandlerUtils.postMain
     * instead of showing anything directly. The worker-thread paths above call it without
     * switching threads.
     */
    private void toast(String str) {
        Message msg = new Message();
        msg.what = 5;
        msg.obj = str;
        HandlerUtils.postMain(msg);
    }
}
