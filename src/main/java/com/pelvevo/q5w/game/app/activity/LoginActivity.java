/*
 * Runs the sign-in screen in two modes, username with password and phone with SMS code, and also
 * offers QQ, WeChat and Weibo sign-in. Clicks are routed through onClick to requests made on
 * ThreadManager worker threads via Sdk.req_Now. Each success path ends in LoginSett, which saves
 * the user, token and cookie, refreshes the shared MainViewAvtivity JavaScript bridge, and is
 * followed by finish. For third-party sign-in, the provider id goes through useThreeLogin; an
 * unbound id opens a LoginRegistManager whose login/regist callbacks return here and read mBindId
 * and mBindType. Activity_Type decides what setViewShow renders and which rules the text watchers
 * apply, while a Handler drives the SMS resend countdown.
 */
package com.pelvevo.q5w.game.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.app.tools.StringUtils;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.BindUser;
import com.pelvevo.q5w.game.app.data.UserInfo;
import com.pelvevo.q5w.game.app.listener.DefTextWatcher;
import com.pelvevo.q5w.game.app.manager.LoginRegistManager;
import com.pelvevo.q5w.game.app.manager.ProgressManager;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.manager.ToastManager;
import com.pelvevo.q5w.game.app.server.PromptService;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.utils.Utils;
import com.pelvevo.q5w.game.app.wxapi.CallBack;
import com.pelvevo.q5w.game.app.wxapi.WXEntryActivity;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.activity.PwdReqActivity;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;
import com.pelvevo.sdk.utils.JFConstants;
import com.pelvevo.sdk.utils.Md5;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoginFunc so the bind view shown by LoginRegistManager can call login and regist back
 * on this activity after a third-party id turns out to be unbound.
 */
public class LoginActivity extends Activity implements View.OnClickListener, LoginRegistManager.LoginFunc {

    private static final String TAG = "LoginActivity";

    /**
     * What-code of the countdown messages; sendPhoneCode also passes it as arg2, which
     * handleMessage never reads.
     */
    private static final int HANDLER_UP_CODE = 1;                    //handler.code
    /**
     * Value of Activity_Type for username/password mode; the activity starts in this mode.
     */
    private static final int ACTIVITY_TYPE_LOGIN = 1;               //类型1：为用户名登录
    /**
     * Value of Activity_Type for phone-number/SMS-code mode; the login_code_btn click toggles
     * between the two.
     */
    private static final int ACTIVITY_TYPE_PHONE_LOGIN = 2;         //类型2：为手机号登录

    /**
     * Values for usedThree; of these, onResume only acts on USED_WX.
     */
    private static final int USED_NULL = 0;
    private static final int USED_WX = 1;
    private static final int USED_QQ = 2;
    private static final int USED_WB = 3;

    private TextView loginTextTV;
    private TextView login_req_code;
    private ImageView qqLogin;
    private ImageView wxLogin;
    private ImageView wbLogin;
    private EditText loginUserET;
    private EditText loginPassET;
    private View userCleanV;
    private View passCleanV;
    private View loginRegisterV;
    private ImageView passShowIV;
    private TextView login_code_btn;
    private View forget_pass;
    private View loginSubV;
    private View close;
    private AppCompatCheckBox pass_remember;

    /**
     * Starts at 1 (username mode); read by the text watchers, the focus listener, onClick and
     * setViewShow.
     */
    private int Activity_Type = 1;
    private Oauth2AccessToken mAccessToken; //access_token信息Bean类
    private SsoHandler mSsoHandler;         //微博登录验证
    private InputMethodManager inputMethodManager;
    /**
     * Countdown length in seconds, used when the code request returns code 3.
     */
    private int codeTime = 180;             //验证码倒计时

    /**
     * Drives the resend countdown: each message carries the remaining seconds in arg1, shows them,
     * then reposts itself one second later with arg1 - 1. For example, starting at 3 shows 3S, 2S
     * and 1S; at 0 the button text is reset and the phone field becomes editable again.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UP_CODE:
                    int s = msg.arg1;
                    login_req_code.setText(s + "S");
                    if (s == 0) {
                        login_req_code.setText("重新获取验证码");
                        login_req_code.setEnabled(true);
                        loginUserET.setFocusableInTouchMode(true);
                    } else {
                        // Obtaining the message from this handler targets it back here, which
                        // keeps the countdown chained until 0.
                        Message message = Message.obtain(this);
                        message.what = HANDLER_UP_CODE;
                        message.arg1 = s - 1;
                        handler.sendMessageDelayed(message, 1000);
                    }
                    break;
            }
        }
    };

    //Login_____
    private IWXAPI wxapi;                   //微信登录类
    /**
     * Holds the result of registerApp in initCard; the WeChat button only sends a request when
     * this is true.
     */
    private boolean wxInstall;              //是否安装了微信
    private Tencent mTencent;               //QQ登录类

    private ToastManager toastManager;      //对话框,气泡框
    private ProgressManager progressManager;//系统等待型的DiLog管理
    private LoginRegistManager registManager;
    /**
     * Set together with mBindId and mBindCode in useThreeLogin when the provider id has no bound
     * account. registerBindFun, bindAccount and bindReqFun read it later to build their requests
     * and labels.
     */
    private String mBindType;           // qqopenid wbopenid wxunionid
    private String mBindId; //第三方用户id
    private int mBindCode;

    /**
     * Static hook that LoginSett runs once on the UI thread after a login whose user info parsed
     * non-empty, and then clears.
     */
    public static Run LoadingOver = null;

    /**
     * Reset to USED_NULL at the start of every click, so onResume only reacts to the WeChat flow
     * started by the latest click.
     */
    private int usedThree = USED_NULL;  //微信登录回调,重写回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must find the views before setViewShow configures them. The
        // JavaScript bridge must exist before any LoginSett call uses MainViewAvtivity.getmJs().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Creates the shared bridge when none exists yet, so LoginSett and checkLogin can call it
        // even when this screen is opened before the main view.
        if (MainViewAvtivity.getmJs() == null) {
            MainViewAvtivity.setmJs(new JavaScriptObject(this, "NO"));
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        initCard();
        setViewShow();
        toastManager = new ToastManager(this);
        progressManager = new ProgressManager(this);

        // Hands this activity to the Sdk singleton as its current activity.
        Sdk.getSdk().setAct(this);
    }

    /**
     * Every exit path goes through here, including finish calls made from worker threads after a
     * login.
     */
    @Override
    public void finish() {
        super.finish();

        // A "mystr" value is only written by the success paths, so without one the
        // charging-triggered prompt job is scheduled.
        if (TextUtils.isEmpty(Router.getRouter().getLocalString("mystr"))) {
            openPromptLogin();
        }
    }

    /**
     * Schedules PromptService with job id 1 and a charging requirement. Because the id is fixed, a
     * new schedule replaces any pending job with that id instead of stacking another.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void openPromptLogin() {
        Object service = BaseApplication.getCont().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (service != null) {
            JobScheduler jobScheduler = (JobScheduler) service;
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(BaseApplication.getCont(), PromptService.class));
            builder.setRequiresCharging(true);// 当插入充电器，执行该任务
            jobScheduler.schedule(builder.build());
        }
    }


    /**
     * 扣图取景,绑定事件
     */
    private void initView() {
        // Binds every widget used later; all click listeners point to this activity's onClick,
        // which tells them apart by identity.
        loginTextTV = (TextView) findViewById(R.id.login_text);
        login_req_code = (TextView) findViewById(R.id.login_rep_code);
        qqLogin = (ImageView) findViewById(R.id.qq_login);
        wxLogin = (ImageView) findViewById(R.id.wx_login);
        wbLogin = (ImageView) findViewById(R.id.wb_login);
        loginUserET = (EditText) findViewById(R.id.login_user);
        loginPassET = (EditText) findViewById(R.id.login_password);
        userCleanV = findViewById(R.id.login_user_clear);
        passCleanV = findViewById(R.id.login_pass_clear);
        loginSubV = findViewById(R.id.login_sub);
        pass_remember = (AppCompatCheckBox) findViewById(R.id.pass_remember);
        login_code_btn = (TextView) findViewById(R.id.login_code_btn);
        loginRegisterV = findViewById(R.id.login_register);
        forget_pass = findViewById(R.id.forget_pass);
        close = findViewById(R.id.close);
        passShowIV = (ImageView) findViewById(R.id.login_pass_show);

        loginTextTV.setTypeface(Typeface.MONOSPACE);
        qqLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        wbLogin.setOnClickListener(this);
        passShowIV.setOnClickListener(this);
        passCleanV.setOnClickListener(this);
        userCleanV.setOnClickListener(this);
        loginSubV.setOnClickListener(this);
        close.setOnClickListener(this);
        login_code_btn.setOnClickListener(this);
        loginRegisterV.setOnClickListener(this);
        forget_pass.setOnClickListener(this);
        login_req_code.setOnClickListener(this);
        // Writes the remember-password choice through the router. Unchecking it also erases the
        // stored "userPassRSA" hash, so the placeholder will not be shown next time.
        pass_remember.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RouterList.get().value("data_local_push").open("savePass", isChecked);

                if (!isChecked)
                    Router.getRouter().setLocalString("userPassRSA", "");
            }
        });
        // mSsoHandler must exist before the Weibo button or onActivityResult use it.
        editTextFun();
        mSsoHandler = new SsoHandler(this);

        // Swaps the header image unless Sdk.CID matches the given channel string.
        if (!"5qwan".equals(Sdk.CID)) {
            ((ImageView) findViewById(R.id.imageView3)).setImageResource(R.drawable.ic_launcher);
        }
    }

    /**
     * 监听EditText状态,显示,隐藏,提示,按钮状态
     */
    private void editTextFun() {
        // The clear button is visible only while the field is focused and non-empty; the text
        // watcher below handles changes while typing.
        loginUserET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && loginUserET.getText().length() > 0) {
                    userCleanV.setVisibility(View.VISIBLE);
                } else {
                    userCleanV.setVisibility(View.GONE);
                }
            }
        });

        loginPassET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && loginPassET.getText().length() > 0) {
                    passCleanV.setVisibility(View.VISIBLE);
                } else {
                    passCleanV.setVisibility(View.GONE);
                }
                // The show-password icon only appears in username mode; in phone mode setViewShow
                // keeps it hidden.
                if (Activity_Type == ACTIVITY_TYPE_LOGIN) {
                    if (hasFocus) {
                        passShowIV.setVisibility(View.VISIBLE);
                    } else {
                        passShowIV.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Returning true for Enter consumes that key so no newline reaches the single-line field;
        // other keys return false and pass through.
        loginUserET.setOnKeyListener(new View.OnKeyListener() {//屏蔽回车键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });

//添加账户输入框改变监听事件
        loginUserET.addTextChangedListener(new DefTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    userCleanV.setVisibility(View.VISIBLE);         //清空按钮显示，内容为空时隐藏
                } else {
                    userCleanV.setVisibility(View.GONE);
                }
                // In phone mode the request-code button is enabled only at exactly 11 characters;
                // 10 or 12 disables it.
                if (Activity_Type == ACTIVITY_TYPE_PHONE_LOGIN) {   //当为手机登录时候时//手机号长度为11时，才会解锁验证码
                    if ((s.length() == 11)) {
                        login_req_code.setEnabled(true);
                    } else {
                        login_req_code.setEnabled(false);
                    }
                }

                if (Activity_Type == ACTIVITY_TYPE_LOGIN) {        //当为用户登录时候
                    //loginPassET.getText().length() < 6是用户密码框的长度，于生成按钮的Usable有关，如果密码框为空，用户名也为空时候，无法点击登录按钮
                    if (loginPassET.getText().length() <= 5 && (s.length() <= 0)) {
                        loginSubV.setEnabled(false);
                    } else {
                        loginSubV.setEnabled(true);
                    }
                }
            }
        });

//添加密码输入框改变监听事件
        loginPassET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    passCleanV.setVisibility(View.VISIBLE);
                } else {
                    passCleanV.setVisibility(View.GONE);
                }

                if (Activity_Type == ACTIVITY_TYPE_PHONE_LOGIN) {    //当为电话登录时候
                    //当码的长度为6位时，才会解锁确定按钮
                    if (s.length() == 6) {
                        loginSubV.setEnabled(true);
                    } else {
                        loginSubV.setEnabled(false);
                    }
                }
                if (Activity_Type == ACTIVITY_TYPE_LOGIN) {
                    // Same rule as the username watcher, checked from the password side so that
                    // typing in either field updates the button.
                    if (loginUserET.getText().length() <= 0 && (s.length() <= 5)) {
                        loginSubV.setEnabled(false);
                    } else {
                        loginSubV.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * 注册AppID
     */
    private void initCard() {
        // Creates the QQ and WeChat API objects against the application context; registerApp's
        // result decides whether WeChat login is offered.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyAppcation.appContext.getApplicationContext());
        wxapi = WXAPIFactory.createWXAPI(MyAppcation.appContext.getApplicationContext(), "YOUR_WX_APP_ID", true);
        wxInstall = wxapi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 监听点击事件-登录，发送验证码
     */
    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity; only the QQ, WeChat and Weibo paths
        // set usedThree again.
        usedThree = USED_NULL;
        // QQ登录
        if (qqLogin == v) {
            // The progress dialog stays up until loginIUI or useThreeLogin closes it.
            progressManager.show();
            usedThree = USED_QQ;
            mTencent.login(this, "all", loginIUI);
        }
        // 注册按钮
        else if (loginRegisterV == v) {
            // Replacing this screen with the register screen also passes through the overridden
            // finish, and the zero transitions remove the switch animation.
            Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
        // 忘记密码
        else if (forget_pass == v) {
            startActivity(new Intent(getBaseContext(), PwdReqActivity.class));
        }
        //验证码显示，使用手机登录
        else if (login_code_btn == v) {

            // Blocks repeated taps while the mode flips and setViewShow rebuilds the fields.
            login_code_btn.setClickable(false);

            if (Activity_Type == ACTIVITY_TYPE_LOGIN) {
                Activity_Type = ACTIVITY_TYPE_PHONE_LOGIN;
            } else if (Activity_Type == ACTIVITY_TYPE_PHONE_LOGIN) {
                Activity_Type = ACTIVITY_TYPE_LOGIN;
            }
            setViewShow();

            login_code_btn.setClickable(true);

        }
        // 关闭按钮
        else if (close == v) {
            finish();
        }
        //重新获取验证码-实际是获取验证码
        else if (login_req_code == v) {
            // Locks the phone field while the code is requested. It is unlocked when the countdown
            // reaches 0 or when sendPhoneCode fails.
            loginUserET.setFocusableInTouchMode(false);
            login_req_code.setEnabled(false);
            sendPhoneCode();
        }
        //确定按钮-实际是登录
        else if (loginSubV == v) {
            if (Activity_Type == ACTIVITY_TYPE_LOGIN) {
                // The username is saved before validation, so setViewShow pre-fills it next time
                // even if this attempt fails.
                Router.getRouter().setLocalString("save_user", loginUserET.getText().toString().trim());

                String user = loginUserET.getText().toString().trim();
                String pass = loginPassET.getText().toString().trim();

                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass)) {
                    toast("用户名或密码为空");
                    return;
                }

                progressManager.show();
                // The marker character means the field still holds the placeholder written by
                // setViewShow. In that case the saved hash is sent unchanged with savePass false,
                // so it is not saved again. Typed text is sent as a lowercase MD5 hex string and
                // may be saved after success.
                if (pass.contains("\u1314")) {
                    pass = Router.getRouter().getLocalString("userPassRSA");
                    useUserlogin(user, pass, false);
                } else {
                    useUserlogin(user, Md5.exec(pass).toLowerCase(), true);
                }
            }
            // Phone login sends telnum and code to "quick_login". On ret 0 with rst true, the
            // returned "pass" is stored as "mystr" before LoginSett and finish.
            if (Activity_Type == ACTIVITY_TYPE_PHONE_LOGIN) {
                Router.getRouter().setLocalString("save_phone", loginUserET.getText().toString().trim());
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        JSONObject object = new JSONObject();

                        try {
                            object.put("telnum", loginUserET.getText().toString().trim());
                            object.put("code", loginPassET.getText().toString().trim());
                        } catch (JSONException ignored) {
                        }

                        // req_Now blocks, which is why this runs inside a ThreadManager task; the
                        // reply is expected as {"value":{"ret":..,"data":{..}}}.
                        String login = Sdk.getSdk().req_Now("quick_login", object.toString());

                        try {
                            JSONObject value = new JSONObject(login).getJSONObject("value");
                            if (value.getInt("ret") == 0) {
                                JSONObject data = value.getJSONObject("data");
                                if (data.getBoolean("rst")) {
                                    Router.getRouter().setLocalString("mystr", data.getString("pass"));
                                    LoginSett(data);
                                    finish();
                                } else {
                                    toast(data.getString("msg"));
                                }
                            } else {
                                // The -2 suffix marks a non-zero ret, and -1 below marks a reply
                                // that could not be parsed.
                                toast("登录失败-2");
                            }
                        } catch (JSONException e) {
                            toast("登录失败-1");
                        }
                    }
                });
            }
        }
        //密码清除
        else if (passCleanV == v) {
            // Only the password is cleared; the countdown and phone field are untouched.
            loginPassET.setText("");
        }
        //账户清除
        else if (userCleanV == v) {
            // Clearing the account also restores touch focus, empties the password and stops any
            // running countdown.
            loginUserET.setFocusableInTouchMode(true);
            loginUserET.setText("");
            loginPassET.setText("");
            handler.removeMessages(HANDLER_UP_CODE);
        }
        //密码显示，光标定位
        else if (passShowIV == v) {
            // The caret position is saved because setInputType moves the cursor; it is restored
            // after the switch.
            int select = loginPassET.getSelectionEnd();
            // The placeholder stands in for a stored hash, so revealing it is refused.
            if (loginPassET.getText().toString().contains("\u1314")) {
                toast("历史密码不可被显示");
            } else {
                // A null tag makes this click apply the hidden password type and mark the tag. A
                // non-null tag applies the visible type and clears the tag, so the two branches
                // alternate.
                if (passShowIV.getTag() == null) {
                    passShowIV.setTag("");
                    passShowIV.setImageResource(R.mipmap.net1798_login_pwd_hidden);
                    loginPassET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passShowIV.setTag(null);
                    passShowIV.setImageResource(R.mipmap.net1798_login_pwd_show);
                    loginPassET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                loginPassET.setSelection(select);
            }
        }
        //微博登录
        else if (wbLogin == v) {
            // Weibo authorization returns through onActivityResult to mSsoHandler, which calls the
            // listener from getWeiBoAuthListener.
            mSsoHandler.authorize(getWeiBoAuthListener());
        }
        //微信登录
        else if (wxLogin == v) {
            // The callback is stored statically in WXEntryActivity before the request is sent, so
            // the reply can reach getWXCallBack. The state is the current time in milliseconds.
            if (wxInstall) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = String.valueOf(System.currentTimeMillis());
                WXEntryActivity.setWXCallBack(getWXCallBack());
                wxapi.sendReq(req);
                progressManager.show();
            } else {
                toast("未安装微信,或版本过低");
                progressManager.close();
            }
        }
    }

    /**
     *  通过Http获取验证码
     */
    private void sendPhoneCode() {
        // Requests an SMS code for the phone field on a worker thread. A reply code of 3 starts a
        // full codeTime countdown (180 s), and a code of 2 uses the server's "time" field, e.g. 45
        // resumes from 45 s. Any other code throws with the server's message, which is then shown.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                JSONObject object = new JSONObject();
                try {
                    object.put("telnum", loginUserET.getText().toString().trim());
                    object.put("type", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //发送Http给服务器,获取验证码
                String login = Sdk.getSdk().req_Now("get_verify_code_app", object.toString());
                try {
                    JSONObject value = new JSONObject(login).getJSONObject("value");
                    JSONObject data = value.getJSONObject("data");
                    int time;
                    int code = data.getInt("code");
                    if (code == 3) time = codeTime;
                    else if (code == 2) time = data.getInt("time");
                    else throw new Exception(data.getString("msg"));
                    // A zero time is rejected too, because a countdown from 0 would end at once
                    // and allow an immediate retry.
                    if (time == 0) throw new Exception("未知错误");
                    final int finalTime = time;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removing pending ticks first stops two countdowns from running at
                            // the same time and decrementing twice per second.
                            handler.removeMessages(HANDLER_UP_CODE);
                            // arg1 carries the starting seconds read by handleMessage.
                            Message message = Message.obtain(handler, HANDLER_UP_CODE, finalTime, HANDLER_UP_CODE);
                            handler.sendMessage(message);
                        }
                    });
                } catch (Exception e) {
                    // Parse errors get a fixed message; other exceptions carry the server's msg or
                    // the zero-time text.
                    if (e instanceof JSONException) {
                        toast("数据解析错误");
                    } else {
                        toast(e.getMessage());
                    }
                    // On failure the phone field and request button are restored on the UI thread,
                    // because the widgets were locked in onClick.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginUserET.setFocusableInTouchMode(true);
                            login_req_code.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    /**
     *  切换短信验证码登录与用户名登录的界面
     */

    private void setViewShow() {
        // Rebuilds both fields for the current Activity_Type: it stops any countdown, then sets
        // icons, input types, hints and the pre-filled values. Each mode's block fully resets the
        // widgets it uses.
        handler.removeMessages(HANDLER_UP_CODE);
        Drawable accountDw;
        Drawable logPwdDw;
        if (Activity_Type == ACTIVITY_TYPE_PHONE_LOGIN) {
            login_code_btn.setText(R.string.login_used_account);
            // The two-argument getDrawable only exists from API 21, so older devices use the
            // deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                accountDw = getResources().getDrawable(R.mipmap.ic_login_phone, null);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_code, null);
            } else {
                accountDw = getResources().getDrawable(R.mipmap.ic_login_phone);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_code);
            }
            // The icon edge is dp2px(35) minus twice dp2px(5). For example, if those return 70 and
            // 10, the bounds are 50 x 50.
            int padding = UiUtils.dp2px(5);
            int size = UiUtils.dp2px(35) - padding * 2;
            accountDw.setBounds(0, 0, size, size);
            logPwdDw.setBounds(0, 0, size, size);
            loginUserET.setCompoundDrawables(accountDw, null, null, null);
            loginPassET.setCompoundDrawables(logPwdDw, null, null, null);//设定左侧图标位置,及大小
            // Both fields take digits only in phone mode; setText below then fires the watchers
            // that enable the buttons.
            loginPassET.setInputType(InputType.TYPE_CLASS_NUMBER);                               //设定为数字格式输入
            loginUserET.setInputType(InputType.TYPE_CLASS_NUMBER);
            forget_pass.setVisibility(View.GONE);
            login_req_code.setVisibility(View.VISIBLE);
            loginPassET.setText("");
            loginUserET.setHint(R.string.phone);
            loginPassET.setHint(R.string.code);
            login_req_code.setText(R.string.obtain_code);
            pass_remember.setVisibility(View.GONE);
            passShowIV.setVisibility(View.GONE);
            // Pre-fills the last phone number saved on a phone-login attempt.
            String phone = Router.getRouter().getLocalString("save_phone");
            loginUserET.setText(phone);
        }

        if (Activity_Type == ACTIVITY_TYPE_LOGIN) {
            login_code_btn.setText(R.string.login_used_phone);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                accountDw = getResources().getDrawable(R.mipmap.ic_login_account, null);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_pwd, null);
            } else {
                accountDw = getResources().getDrawable(R.mipmap.ic_login_account);
                logPwdDw = getResources().getDrawable(R.mipmap.ic_login_pwd);
            }
            int padding = UiUtils.dp2px(5);
            int size = UiUtils.dp2px(35) - padding * 2;
            accountDw.setBounds(0, 0, size, size);
            logPwdDw.setBounds(0, 0, size, size);
            loginUserET.setCompoundDrawables(accountDw, null, null, null);
            loginPassET.setCompoundDrawables(logPwdDw, null, null, null);//设定左侧图标位置,及大小
            loginUserET.setInputType(InputType.TYPE_CLASS_TEXT);
            loginPassET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            forget_pass.setVisibility(View.VISIBLE);
            login_req_code.setVisibility(View.GONE);
            pass_remember.setVisibility(View.VISIBLE);
            loginUserET.setHint(R.string.user);
            loginPassET.setHint(R.string.password);
            loginPassET.setText("");
            String userName = Router.getRouter().getLocalString("save_user");
            loginUserET.setText(userName);
            // When remember-password is on and a hash is stored, the field shows eight marker
            // characters instead of the hash. onClick detects them and sends the stored hash.
            boolean savePass = RouterList.get().value("data_local_pull").callBack(Boolean.class, false, "savePass");
            if (savePass) {
                String userPassRSA = Router.getRouter().getLocalString("userPassRSA");
                if (!TextUtils.isEmpty(userPassRSA)) loginPassET.setText("\u1314\u1314\u1314\u1314\u1314\u1314\u1314\u1314");
                pass_remember.setChecked(true);
            } else {
                pass_remember.setChecked(false);
            }
        }
        // Hidden last because the setText calls above may have fired watchers that showed the
        // clear buttons.
        passCleanV.setVisibility(View.GONE);
        userCleanV.setVisibility(View.GONE);
        loginUserET.setFocusableInTouchMode(true);
        loginUserET.clearFocus();
        loginPassET.clearFocus();
    }

    /**
     * @param user 用户名
     * @param pass 用户密码
     * @param savePass 记住密码
     */
    private void useUserlogin(final String user, final String pass, final boolean savePass) {
        // Sends the user and the already-hashed password to "user_login". A non-zero ret or a
        // false rst becomes LoginErrorException and shows the wrong-credentials toast; any other
        // failure shows a generic error. The progress dialog is closed in every case.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                try {
                    String password = pass;
                    //去拿数据
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user", user);
                    jsonObject.put("pass", password);
                    String json_data = jsonObject.toString();
                    String reqNow = Sdk.getSdk().req_Now("user_login", json_data);

                    JSONObject value = new JSONObject(reqNow).getJSONObject("value");

                    if (value.getInt("ret") != 0) throw new LoginErrorException("login native error");

                    JSONObject data = value.getJSONObject("data");

                    if (!data.getBoolean("rst")) throw new LoginErrorException("login error");

                    // "mystr" is stored before finish so the overridden finish sees a login and
                    // does not schedule the prompt job.
                    Router.getRouter().setLocalString("mystr", password);
                    LoginSett(data);
                    finish();
                    // Saving still works after finish because finish only asks for the activity to
                    // close. The hash is kept only for typed passwords and only while the
                    // preference is on.
                    if (savePass) {
                        boolean isSave = RouterList.get().value("data_local_pull").callBack(Boolean.class, false, "savePass");
                        if (isSave) {
                            Router.getRouter().setLocalString("userPassRSA", pass);
                        }
                    }
                } catch (Exception e) {
                    if (e instanceof LoginErrorException) {
                        toast("用户名或密码错误");
                    } else {
                        toast("登录错误");
                    }
                }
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
     * 账号重复时，弹出是否登录
     * 或者是否切换账号
     */
    private void bindReqFun(final String user, final String pass) {
        // Shown when login_bind returns code 5. "Log in now" signs in with the same credentials
        // without binding or saving the password. The other button reopens the bind view through
        // registManager. The label defaults to QQ when mBindType matches none of the three values.
        toastManager.clear();
        toastManager.setTitle(2, "提示");
        String type = "QQ";
        if ("qqopenid".equals(mBindType)) {
            type = "QQ";
        } else if ("wbopenid".equals(mBindType)) {
            type = "微博";
        } else if ("wxunionid".equals(mBindType)) {
            type = "微信";
        }
        toastManager.setContext(String.format("账户%s已绑定其他%s账户", user, type));
        toastManager.setBtnRight("立即登录", 4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useUserlogin(user, pass, false);
                toastManager.close();
            }
        });
        toastManager.setBtnLeft("绑定其他账户", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registManager.setView(LoginActivity.this);
                toastManager.close();
            }
        });

        toastManager.show();
    }

    /**
     * 登录信息赋值给全局ID等..
     * @param data 网络的Json数据
     */
    private void LoginSett(JSONObject data) throws JSONException {
        // All five getString calls come first, so a missing key throws JSONException before any
        // user state or preference is written.
        String name = data.getString("uname");
        String Id = data.getString("uid");
        String user = data.getString("user");
        String token = data.getString("token");
        String bang = data.getString("bang");

        UserConfig config = new UserConfig(getApplicationContext());
        SdkUser myUser = config.getUser();
        // The numeric "userid" becomes the SDK user id and AllPublicData.UserId; the pushed
        // account and the "user_userid" preference use the same value.
        myUser._id = data.getInt("userid");
        myUser.name = user;
        myUser.isLogin = true;
        myUser.isVisitor = false;
        AllPublicData.UserId = myUser._id;
        config.putUser(myUser);

        Router.getRouter().setLocalString("user_token", token);
        Router.getRouter().setLocalString("user_userid", String.valueOf(myUser._id));
        Router.getRouter().setLocalString("user_token", token);
        // Result code 1 tells the caller a login happened.
        setResult(1);
        // User info is fetched again through the JavaScript bridge after the token is stored, and
        // parsed into the shared MainViewAvtivity.mUserInfo.
        String userInfo = MainViewAvtivity.getmJs().GetUserInfo();
        Log.i(TAG, "userInfo:" + userInfo);
        //解析用户信息
        MainViewAvtivity.mUserInfo = UserInfo.objectFromData(userInfo);

        // LoadingOver only runs, and is only cleared, when the user info parsed non-empty.
        if (MainViewAvtivity.mUserInfo.isEmpty()) {
            toast("账户信息获取失败");
        } else {
            toast("成功登录");
            if (LoadingOver != null) {
                runOnUiThread(LoadingOver);
                LoadingOver = null;
            }
        }
        // The cookie, web reload and push tags are updated whether or not the user info was empty.
        Utils.setLoginCookie(token);
        // 调用加载网页的方法
        MainViewAvtivity.getmJs().UpWeb();
        MainViewAvtivity.getmJs().MyDiID();
        MainViewAvtivity.getmJs().SendMessage("", "user_login", 0);
        // Moves this device off the "unLogin" push tag and binds it to the user id.
        XGPushManager.deleteTag(getBaseContext(), "unLogin");
        XGPushManager.bindAccount(getBaseContext(), String.valueOf(myUser._id));
    }

    /*
     * QQ登录回调
     */
    IUiListener loginIUI = new IUiListener() {
        // Runs on a worker thread because of the blocking HTTP call. When ret is 0, the access
        // token is exchanged at the QQ "me" endpoint with unionid=1. The reply wraps JSON in
        // parentheses, so the text between the first "(" and the next ")" is parsed; for example
        // callback( {"unionid":"u1"} ); yields {"unionid":"u1"}.
        @Override
        public void onComplete(final Object o) {
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    try {
                        if (o instanceof JSONObject) {
                            JSONObject object = (JSONObject) o;
                            if (object.getInt("ret") == 0) {
                                String token = object.getString("access_token");
                                byte[] bytes = Fhttp.HttpBytes("https://graph.qq.com/oauth2.0/me?unionid=1&access_token=" + token);
                                String callBack = new String(bytes);
                                callBack = callBack.substring(callBack.indexOf("(") + 1);
                                callBack = callBack.substring(0, callBack.indexOf(")")).trim();
                                JSONObject jsonObject = new JSONObject(callBack);
                                String openid = jsonObject.getString("unionid");
                                // The union id is sent with type "qqopenid" and bind-lookup type
                                // "qq".
                                useThreeLogin(openid, "qqopenid", "qq");
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including a reply without parentheses, closes the dialog on
                        // the UI thread and is logged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressManager.close();
                            }
                        });
                        Log.e(TAG, "qq obatin unionid error", e);
                    }
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            progressManager.close();
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "QQ登录取消");
            progressManager.close();
            toast("登录取消");
        }
    };

    /**
     * 第三方登陆
     *  已绑定时直接登录,否则弹出绑定界面
     * @param user_uid    第三方用户id
     * @param openType   第三方用户类型: qqopenid wbopenid wxunionid
     * @param findType   查询绑定时的类型: qq wb wx
     */
    private void useThreeLogin(final String user_uid, final String openType, final String findType) {
        // Sends the provider id and type to the SDK's openid-login request, then checkLogin turns
        // the reply into a code. Code 1 logs in and finishes. Any other code saves the id, type
        // and code and opens the bind view on the UI thread. The progress dialog is closed
        // afterwards either way.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("type", openType);
                    json.put("openid", user_uid);
                    String login_req = Sdk.getSdk().req_Now(JFConstants.REQ_OP_OPENID_LOGIN, json.toString());
                    JSONObject jsonObject = new JSONObject(login_req);
                    int loginCode = checkLogin(jsonObject, findType, user_uid);
                    if (loginCode == 1) {
                        // The reply text is parsed again to read value.data for LoginSett.
                        JSONObject jsonObject1 = new JSONObject(login_req);
                        JSONObject data = jsonObject1.getJSONObject("value").getJSONObject("data");
                        LoginSett(data);
                        finish();
                    } else {
                        mBindId = user_uid;
                        mBindType = openType;
                        mBindCode = loginCode;
                        // The manager is created and given this activity on the UI thread;
                        // setOnclick routes its login and regist actions back to this activity.
                        runOnUiThread(() -> {
                            registManager = new LoginRegistManager(inputMethodManager);
                            registManager.setView(LoginActivity.this);
                            registManager.setOnclick(LoginActivity.this);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("登录出错");
                }
                runOnUiThread(() -> progressManager.close());
            }
        });
    }

    /**
     * 登录绑定账号函数实现
     * @param user     输入的用户名
     * @param pass     输入的密码
     * @param run      标准回调接口
     */
    @Override
    public void login(final String user, final String pass, final Run run) {
        // Hashes the typed password the same way as username login, then runs bindAccount on a
        // worker thread. run fires on the UI thread after bindAccount returns, whether it
        // succeeded or not.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                bindAccount(user, Md5.exec(pass).toLowerCase());
                runOnUiThread(() -> run.exe());
            }
        });
    }

    /**
     * 注册并绑定第三方账号
     * @param user     输入的用户名
     * @param pass     输入的密码
     * @param run      标准回调接口
     */
    @Override
    public void regist(final String user, final String pass, final Run run) {
        // registerBindFun only queues its own request task, so run fires once that task is queued,
        // not when registration completes.
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                registerBindFun(user, Md5.exec(pass).toLowerCase());
                runOnUiThread(() -> run.exe());
            }
        });
    }

    /**
     * Maps mBindType to the short provider name. If none matches, no "type" key is sent. It then
     * posts openid, username and hashed password to "register_bind"; rst true logs in and
     * finishes, otherwise the server's msg is shown.
     */
    private void registerBindFun(final String user, final String pass) {
        final org.json.JSONObject object = new org.json.JSONObject();
        try {
            if ("wxunionid".equals(mBindType)) {
                object.put("type", "wx");
            } else if ("qqopenid".equals(mBindType)) {
                object.put("type", "qq");
            } else if ("wbopenid".equals(mBindType)) {
                object.put("type", "wb");
            }
            object.put("openid", mBindId);
            object.put("username", user);
            object.put("password", pass);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String regist = Sdk.getSdk().req_Now("register_bind", object.toString());
                try {
                    JSONObject jsonData = new JSONObject(regist).getJSONObject("value").getJSONObject("data");
                    if (jsonData.getBoolean("rst")) {
                        LoginSett(jsonData);
                        finish();
                    } else {
                        toast(jsonData.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("错误");
                }
            }
        });
    }

    /**
     * 微信回调模块
     */
    private CallBack getWXCallBack() {
        // Marks the WeChat flow so onResume closes the dialog when the user returns from WeChat.
        usedThree = USED_WX;
        return new CallBack() {
            @Override
            public void success(Object baseResp) {
                // The union id is read from local data under "WX_UNIONID" with an empty default.
                // An empty value ends the flow by closing the dialog.
                final String string = RouterList.get().value("data_local_pull").callBack(String.class, "", "WX_UNIONID");
                if (!StringUtils.isEmpty(string)) {
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            try {
                                useThreeLogin(string, "wxunionid", "wx");
                            } catch (Exception e) {
                                progressManager.close();
                                Log.e(TAG, "WX Login Error:", e);
                            }
                        }
                    });
                } else {
                    progressManager.close();
                }
            }

            @Override
            public void err(Object baseResp) {
                progressManager.close();
            }
        };
    }

    /**
     * 检测是否登录
     */
    private int checkLogin(JSONObject login_req, String type, String token) {
        // Returns 3 by default, which also covers a reply that fails to parse. If rst is true, the
        // binding is checked again through the bridge's PostData with type and id; bind code 1
        // also stores the returned mystr. If rst is false, the server's code is returned, e.g. 4
        // gives 4, which useThreeLogin treats as unbound.
        JSONObject jsonData;
        int code = 3;
        try {
            jsonData = login_req.getJSONObject("value").getJSONObject("data");
            if (jsonData.getBoolean("rst")) {
                String data = MainViewAvtivity.getmJs().PostData(AllPublicData.RequestUrl,
                        "sign=bindaccount&type=" + type + "&id=" + token + "&userid=");
                BindUser bindUser = BindUser.objectFromData(data);
                if (bindUser.getCode() == 1) {
                    Router.getRouter().setLocalString("mystr", bindUser.getData().getMystr());
                }
                code = bindUser.getCode();
            } else {
                code = jsonData.getInt("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 绑定账户
     * @param user   输入的用户名
     * @param pass   输入的密码
     */
    private void bindAccount(String user, String pass) {
        // Posts the provider id and the hashed credentials to "login_bind". Here ret is read at
        // the top level of the reply rather than under "value". Success stores the hash as
        // "mystr", logs in, records the id and finishes. Code 5 opens bindReqFun; any other
        // failure shows the server's msg.
        try {
            JSONObject json = new JSONObject();
            if ("wxunionid".equals(mBindType)) {
                json.put("type", "wx");
            } else if ("qqopenid".equals(mBindType)) {
                json.put("type", "qq");
            } else if ("wbopenid".equals(mBindType)) {
                json.put("type", "wb");
            }
            json.put("openid", mBindId);
            json.put("username", user);
            json.put("password", pass);
            String now = Sdk.getSdk().req_Now("login_bind", json.toString());
            JSONObject jsonObject = new JSONObject(now);
            if (jsonObject.getInt("ret") == 0) {
                JSONObject data = jsonObject.getJSONObject("value").getJSONObject("data");
                if (data.getBoolean("rst")) {
                    Router.getRouter().setLocalString("mystr", pass);
                    LoginSett(data);
                    toast("绑定成功");
                    if ("wxunionid".equals(mBindType)) {
                        // Writes the new binding into the shared user info right after LoginSett
                        // reloaded it, so later reads see the bound id.
                        MainViewAvtivity.mUserInfo.setWx(mBindId);
                    } else if ("qqopenid".equals(mBindType)) {
                        MainViewAvtivity.mUserInfo.setQq(mBindId);
                    } else if ("wbopenid".equals(mBindType)) {
                        MainViewAvtivity.mUserInfo.setWb(mBindId);
                    }
                    finish();
                } else {
                    if (data.getInt("code") == 5) {
                        bindReqFun(user, pass);
                    } else {
                        toast(data.getString("msg"));
                    }
                }
            } else {
                toast("登录出错");
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            toast("登录出错");
        }

        // The dialog is closed on the UI thread after every outcome, including parse errors.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressManager.close();
            }
        });
    }

    /**
     * 用户微博登录回调
     * 微博回调方法
     */
    private WbAuthListener getWeiBoAuthListener() {
        // Marks the Weibo flow and returns a listener; success passes the Weibo uid to
        // useThreeLogin, and cancel or failure only closes the dialog.
        usedThree = USED_WB;
        return new WbAuthListener() {
            @Override
            public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
                // The token is kept in mAccessToken; useThreeLogin starts its own worker task, so
                // this callback returns at once.
                mAccessToken = oauth2AccessToken;
                final String user_uid = mAccessToken.getUid();
                useThreeLogin(user_uid, "wbopenid", "wb");
            }

            @Override
            public void cancel() {
                progressManager.close();
            }

            @Override
            public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                Log.e(TAG, "微博登录出错", wbConnectErrorMessage);
                progressManager.close();
            }
        };
    }

    /**
     * 当用户取消登录,注销登录状态
     * 退出时 回调
     */
    @Override
    protected void onDestroy() {
        // Unregisters WeChat, logs out of QQ and drops pending countdown ticks. Clearing the
        // static WeChat callback stops WXEntryActivity from calling into this destroyed activity.
        super.onDestroy();
        wxapi.unregisterApp();
        mTencent.logout(MyAppcation.appContext.getApplicationContext());
        handler.removeCallbacksAndMessages(null);
        WXEntryActivity.setWXCallBack(null);
    }

    @Override
    protected void onResume() {
        // The dialog closes whenever the screen resumes after a WeChat request, whether or not the
        // callback has run.
        super.onResume();
        if (usedThree == USED_WX) {
            progressManager.close();
        }
    }

    /**
     * QQ及微博登录授权
     * 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the QQ SDK and, once initView has created it, to the Weibo handler.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the text in a message with what 5 to HandlerUtils.postMain, which is why worker-thread
     * code in this activity can call it directly.
     */
    private void toast(String str) {
        Message message = new Message();
        message.what = 5;
        message.obj = str;
        HandlerUtils.postMain(message);
    }

    /**
     * Lets useUserlogin tell a server rejection (ret or rst) apart from parse or network errors,
     * which get a different toast.
     */
    private class LoginErrorException extends Exception {
        public LoginErrorException(String msg) {
            super(msg);
        }
    }
}
