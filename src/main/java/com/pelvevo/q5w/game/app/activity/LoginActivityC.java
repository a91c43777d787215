/*
 * Runs a login screen that signs users in or up with an account and password, resets a password
 * through a sent code, and signs in through QQ, WeChat or Weibo. Account login and registration go
 * through MainViewAvtivity.mJs, and their results come back as broadcasts that LoginBroadcast
 * handles, calling loginSucc on success. Third-party logins instead send an openid login request
 * on a worker thread and check the reply at once in checkLogin. When a third-party id has no
 * linked account, the screen enters bind mode: it keeps the id in mBindData and its kind in
 * bingType, so the next successful account login links it through bindAccount. The viewState field
 * decides what the main button does and when it is enabled.
 */
package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.App.JavaScriptObject;
import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.BindUser;
import com.pelvevo.q5w.game.app.data.LoginBean;
import com.pelvevo.q5w.game.app.data.UserInfo;
import com.pelvevo.jufeng.thirdpart.data.WXLogin;
import com.pelvevo.q5w.game.app.http.Vhttp;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.utils.HandlerUtils;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.SharedPreference;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.wxapi.CallBack;
import com.pelvevo.q5w.game.app.wxapi.WXEntryActivity;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;
import com.pelvevo.sdk.utils.JFConstants;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityC extends Activity implements View.OnClickListener {
    /**
     * Registered in onCreate through register() and unregistered in onDestroy; it receives the
     * results of login, registration and openid login requests.
     */
    public LoginBroadcast receiver;
    private static final String TAG = "LoginActivityC";

    /**
     * Screen modes held in viewState, which changeSubmitState and the main button's click branch
     * both switch on. CHANGPWD_PHONE_VIEW asks for a user name and sends a reset code;
     * CHANGPWD_NUMBER_VIEW then checks the code typed into the password field.
     */
    private static final int LOGIN_VIEW = 1;
    private static final int REGIST_VIEW = 2;
    private static final int CHANGPWD_PHONE_VIEW = 3;
    private static final int CHANGPWD_NUMBER_VIEW = 5;
    private static final int LOGIN = 1;
    private static final int REGISTER = 5;
    /**
     * Starts in login mode. The register link toggles between LOGIN_VIEW and REGIST_VIEW, and the
     * change-password link moves to CHANGPWD_PHONE_VIEW.
     */
    private int viewState = LOGIN_VIEW;
    private EditText loginAccET, loginPASET;
    private Button  registLoginBtn;
    private ImageView qqLogin, wxLogin,closeIV;
    private View regist;
    private TextView show,moreHint, changePwdTV;
    private View more_view;
    private Tencent mTencent;
    private String openid;
    private IWXAPI wxapi;
    private boolean wxInstall;
    private Oauth2AccessToken mAccessToken;
    private LoginButton wbLogin;
    private String access_token;
    /**
     * Result code passed to setResult when the screen closes after an SDK-mode login.
     */
    private static final int RESULT_CODE = 0x09ae;
    /**
     * Failed account logins left before the password-error hint is shown; set to 5 in onCreate and
     * counted down in LoginBroadcast.
     */
    private int tryLogin;
    private ImageView accountClear,passwordClear,password_show;
    private String loginType;

    /**
     * Third-party id waiting to be linked; bindAccount sends it with the user id after the next
     * successful account login.
     */
    private String mBindData="";
    /**
     * Kind of id held in mBindData: 1 is a WeChat unionid, 2 a Weibo uid, 3 a QQ unionid. While it
     * stays 0, loginSucc attempts no binding.
     */
    private int bingType;
    private RelativeLayout loadPro;
    /**
     * Whether the account and password fields hold text; the text watchers keep these and
     * changeSubmitState reads them.
     */
    private boolean loginAccHas;
    private boolean loginPasHas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared script object may not exist yet when this screen opens first, so one is made
        // with this activity as its context.
        if(MainViewAvtivity.mJs==null){
            MainViewAvtivity.mJs = new JavaScriptObject(LoginActivityC.this, "NO");
        }
        // From API 21 the status bar is made translucent so the layout can draw beneath it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_login_c);
        loginType = getIntent().getStringExtra("login_type");
        // In SDK mode, an already logged-in user is sent back at once with the stored account.
        // finish() does not end onCreate, so the views and receiver below are still set up, and
        // onDestroy releases them again.
        if ("login_type_sdk".equals(loginType)) {
            if(MainViewAvtivity.mJs==null){
                MainViewAvtivity.mJs=new JavaScriptObject(this,"NO");
            }
            if(MainViewAvtivity.mJs.getContext()==null){
                MainViewAvtivity.mJs.setContext(this);
            }
            if ("1".equals(MainViewAvtivity.mJs.IsLogin())) {
                closeActivity();
            }

        }
        tryLogin=5;
        // The QQ and WeChat clients are created before the views are wired, so onClick can use
        // mTencent and wxapi. The receiver is registered last, after the fields it touches exist.
        initCard();
        initView();
        register();

    }

    /**
     * Returns an account-type result to the caller carrying code 0, the saved "mystr" value and
     * the current user name, then finishes. Used after SDK-mode logins.
     */
    private void closeActivity() {
        Intent intent = new Intent();
        intent.putExtra("login_type", "account");
        intent.putExtra("code", 0);
        intent.putExtra("mystr", SharedPreference.ReadString("mystr", ""));
        intent.putExtra("account", new UserConfig(getBaseContext()).getUser().name);
        setResult(RESULT_CODE, intent);
        finish();
    }

    /**
     * Gives the same result as closeActivity, but the login kind is put under the "type" key.
     */
    private void closeThreeActivity() {
        Intent intent = new Intent();
        intent.putExtra("type", "login_type");
        intent.putExtra("code", 0);
        intent.putExtra("mystr", SharedPreference.ReadString("mystr", ""));
        intent.putExtra("account", new UserConfig(getBaseContext()).getUser().name);
        setResult(RESULT_CODE, intent);
        finish();
    }

    /**
     * Listens for the action that login, registration and openid login results are broadcast on.
     * The password reset flow gives MainViewAvtivity.mJs.sdk.req this same action string, so its
     * login result also lands here.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter("com.pelvevo.q5w.app.main.MainView");
        receiver = new LoginActivityC.LoginBroadcast();
        // Android 13 added the flag argument, and RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Creates the QQ and WeChat clients on the application context. wxInstall records whether
     * registering with WeChat succeeded, and onClick only starts WeChat auth when it is true.
     */
    private void initCard() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyAppcation.appContext.getApplicationContext());
        wxapi = WXAPIFactory.createWXAPI(MyAppcation.appContext.getApplicationContext(), "YOUR_WX_APP_ID", true);
        wxInstall = wxapi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; setView then
     * wires the listeners.
     */
    private void initView() {
        regist = findViewById(R.id.regist);
        show = (TextView) findViewById(R.id.show);
        moreHint = (TextView) findViewById(R.id.more_hint);
        more_view = findViewById(R.id.more_view);
        closeIV = (ImageView) findViewById(R.id.close);
        qqLogin = (ImageView) findViewById(R.id.qq_login);
        wxLogin = (ImageView) findViewById(R.id.wx_login);
        wbLogin = (LoginButton) findViewById(R.id.login_button_default);
        loginAccET = (EditText) findViewById(R.id.login_account);
        loginPASET = (EditText) findViewById(R.id.login_password);
        registLoginBtn = (Button) findViewById(R.id.regist_login);
        changePwdTV = (TextView) findViewById(R.id.change_pwd);
        accountClear= (ImageView) findViewById(R.id.account_clear);
        passwordClear= (ImageView) findViewById(R.id.password_clear);
        password_show= (ImageView) findViewById(R.id.password_show);
        loadPro= (RelativeLayout) findViewById(R.id.load_pro);
        setView();
    }

    /**
     * Every clickable view routes to onClick, which tells them apart by identity. The Weibo button
     * gets its own auth info and listener and handles its click itself.
     */
    private void setView() {
        regist.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        registLoginBtn.setOnClickListener(this);
        closeIV.setOnClickListener(this);
        changePwdTV.setOnClickListener(this);
        passwordClear.setOnClickListener(this);
        accountClear.setOnClickListener(this);
        password_show.setOnClickListener(this);
        // Weibo auth needs the app key, the redirect URL registered for it and the scopes being
        // requested.
        AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                        "follow_app_official_microblog,invitation_write");
        wbLogin.setWeiboAuthInfo(mAuthInfo, getWeiBoAuthListener());
        setInputState();
    }

    /**
     * Keeps the clear buttons and the loginAccHas/loginPasHas flags in step with the two fields,
     * and refreshes the main button after each edit.
     */
    private void setInputState() {
        loginAccET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                String st=s.toString();
                // Account input is capped at 11 characters. Example: pasting 13 characters deletes
                // positions 11 to 13, leaving 11. That edit makes afterTextChanged run again, and
                // the second pass sees 11 characters and sets the flag and the clear button.
                if (st.length() > 11) {
                    s.delete(11, st.length());
                    Toast.makeText(LoginActivityC.this, R.string.input_error_max_size, Toast.LENGTH_LONG).show();
                } else if (st.length() == 0) {
                    loginAccHas=false;
                    accountClear.setVisibility(View.GONE);
                } else {
                    accountClear.setVisibility(View.VISIBLE);
                    loginAccHas=true;
                }

                changeSubmitState();
            }
        });
        loginPASET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String st=s.toString();
                // The password has no length cap; only empty versus non-empty matters.
                if (st.length() == 0) {
                    loginPasHas=false;
                    passwordClear.setVisibility(View.GONE);
                } else {
                    passwordClear.setVisibility(View.VISIBLE);
                    loginPasHas=true;
                }
                changeSubmitState();
            }
        });
        // Focus changes show a clear button only on the focused field and only when it has text,
        // and hide it when focus leaves.
        loginPASET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String password = ((EditText) v).getText().toString();
                    if(!TextUtils.isEmpty(password)) {
                        passwordClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    passwordClear.setVisibility(View.GONE);
                }
            }
        });
        loginAccET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String account = ((EditText) v).getText().toString();
                    if(!TextUtils.isEmpty(account)) {
                        accountClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    accountClear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets the main button's label and enabled state for the current mode. Login and register need
     * both fields, sending a code needs the account, and verifying needs the code in the password
     * field. A disabled button gets the contrasting theme color.
     */
    private void changeSubmitState() {
        switch (viewState) {
            case LOGIN_VIEW:
            case REGIST_VIEW:
                if (loginPasHas && loginAccHas){
                    registLoginBtn.setEnabled(true);
                    registLoginBtn.setBackgroundResource(R.color.theme_color_one);
                } else {
                    registLoginBtn.setEnabled(false);
                    registLoginBtn.setBackgroundResource(R.color.theme_color_two_contra);
                }
                // The label is reset on every edit, which also replaces the "..." shown while the
                // register toggle animates.
                if(viewState==LOGIN_VIEW) {
                    registLoginBtn.setText("登录");
                }else {
                    registLoginBtn.setText("注册");
                }
                break;
            case CHANGPWD_PHONE_VIEW:
                registLoginBtn.setText("发送验证码");
                if (loginAccHas){
                    registLoginBtn.setEnabled(true);
                    registLoginBtn.setBackgroundResource(R.color.theme_color_one);
                } else {
                    registLoginBtn.setEnabled(false);
                    registLoginBtn.setBackgroundResource(R.color.theme_color_two_contra);
                }
                break;
            case CHANGPWD_NUMBER_VIEW:
                registLoginBtn.setText("验证");
                if (loginPasHas){
                    registLoginBtn.setEnabled(true);
                    registLoginBtn.setBackgroundResource(R.color.theme_color_one);
                } else {
                    registLoginBtn.setEnabled(false);
                    registLoginBtn.setBackgroundResource(R.color.theme_color_two_contra);
                }
                break;
        }
    }


    /**
     * Handles the Weibo auth result; the uid from the parsed token becomes the openid for an
     * openid login.
     */
    private WeiboAuthListener getWeiBoAuthListener() {
        return new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                loadPro.setVisibility(View.VISIBLE);
                mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                final String user_uid = mAccessToken.getUid();
                // req_Now and checkLogin wait on network replies, so they run on a worker thread;
                // only the UI updates go back through runOnUiThread.
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void exe() {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("type", "wbopenid");
                            json.put("openid", user_uid);
                            String login_req = MainViewAvtivity.mJs.sdk.req_Now(JFConstants.REQ_OP_OPENID_LOGIN, json.toString());
                            // A true result means the uid is linked to an account and the user is
                            // now logged in. False enters bind mode with bingType 2, so the next
                            // account login or registration links this uid.
                            if(checkLogin(login_req, "wb", user_uid)) {
                                finish();
                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getBaseContext(),"该账户未绑定",0).show();
                                        mBindData = user_uid;
                                        changePwdTV.setVisibility(View.GONE);
                                        loginAccET.setHint("用户名/手机号");
                                        loginPASET.setHint("密码");
                                        bingType=2;
                                        moreHint.setText("已进入绑定模式,登录或注册即可完成绑定设置");
                                        loadPro.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Log.e(TAG, "微博登录出错",e);
                loadPro.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                loadPro.setVisibility(View.GONE);
            }
        };
    }

    /**
     * WeChat delivers its result through WXEntryActivity, which onClick hands this callback before
     * the request is sent.
     */
    private CallBack getWXCallBack() {
        return new CallBack() {
            @Override
            public void success(Object baseResp) {
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                // Trades the one-time code from the auth response for an access token. The reply's
                // unionid, not its openid, is what gets sent for the login.
                Vhttp.GET("https://api.weixin.qq.com/sns/oauth2/access_token" +
                        "?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + resp.code +
                        "&grant_type=authorization_code", new Vhttp.HttpReturn() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadPro.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(final String response) {
                        Log.i(TAG, "WX response received");
                        // Moves the blocking openid login off the response callback and onto a
                        // worker thread.
                        ThreadManager.init().exe(new Run() {
                            @Override
                            public void exe() {
                                try {
                                    final WXLogin login = WXLogin.objectFromData(response);
                                    JSONObject json = new JSONObject();
                                    json.put("type", "wxunionid");
                                    json.put("openid", login.getUnionid());
                                    String login_req = MainViewAvtivity.mJs.sdk.req_Now(JFConstants.REQ_OP_OPENID_LOGIN, json.toString());
                                    // Uses the same linked/unlinked split as Weibo, with bingType
                                    // 1 for a WeChat unionid.
                                    if(checkLogin(login_req, "wx", login.getUnionid())) {
                                        finish();
                                    }else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getBaseContext(),"该账户未绑定",0).show();
                                                mBindData = login.getUnionid();
                                                changePwdTV.setVisibility(View.GONE);
                                                loginAccET.setHint("用户名/手机号");
                                                loginPASET.setHint("密码");
                                                bingType=1;
                                                moreHint.setText("已进入绑定模式,登录或注册即可完成绑定设置");
                                                loadPro.setVisibility(View.GONE);
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    Log.e(TAG, "WX Login Error:", e);
                                }
                            }
                        });
                    }
                });
            }

            // A refused or cancelled WeChat auth only hides the overlay.
            @Override
            public void err(Object baseResp) {
                loadPro.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Runs on a worker thread and reads a LoginBean from the openid login reply. When its data's
     * rst is set, it stores the user in UserConfig and AllPublicData, posts a bindaccount request
     * and keeps the returned mystr on code 1, saves the token and user id, loads user info, then
     * posts the close to the main thread. It returns false when rst is not set or the user info
     * can't be parsed, and callers treat false as an unlinked id.
     */
    private boolean checkLogin(String login_req, String type, String token) {
        boolean isSuccess = false;
        LoginBean loginBean = LoginBean.objectFromData(login_req);
        if (loginBean.getValue().getData().isRst()) {
            UserConfig userConfig = new UserConfig(getBaseContext());
            AllPublicData.UserId=Integer.valueOf(loginBean.getValue().getData().getUserid());
            userConfig.putUser(new SdkUser(Integer.valueOf(loginBean.getValue().getData().getUserid()), loginBean.getValue().getData().getUser(), true));
            // The bindaccount request is sent with the type, the third-party id and an empty
            // userid; only the mystr in its reply is used here.
            String data=MainViewAvtivity.mJs.PostData(
                    AllPublicData.RequestUrl, "sign=bindaccount&type=" + type + "&id=" + token + "&userid=");
            BindUser bindUser = BindUser.objectFromData(data);
            if(bindUser.getCode()==1) {
                SharedPreference.SaveString("mystr", bindUser.getData().getMystr());
            }
            toast(loginBean.getValue().getData().getUser()+"成功登录");
            SharedPreference.SaveString("user_token",loginBean.getValue().getData().getToken());
            SharedPreference.SaveString("user_userid", loginBean.getValue().getData().getUserid());
            MainViewAvtivity.mJs.MyDiID();
            // User info is fetched only when mJs reports a logged-in state of "1". If parsing
            // fails, the method returns false before the close is posted, even though the user and
            // token are already saved.
            if(MainViewAvtivity.mJs.IsLogin().equals("1")){
                String userInfo=MainViewAvtivity.mJs.GetUserInfo();
                Log.i(TAG,"userInfo:"+userInfo);
                try{
                    MainViewAvtivity.mUserInfo = UserInfo.objectFromData(userInfo);
                }catch (Exception e){
                    toast(loginBean.getValue().getData().getUser()+"账户信息获取失败");
                    return isSuccess;
                }


            }
            // finish() and closeActivity touch the activity, so they are posted to the main
            // thread; in SDK mode closeActivity sets the result first.
            HandlerUtils.postMain(new Runnable() {
                @Override
                public void run() {
                    if ("login_type_sdk".equals(loginType)&&"1".equals(MainViewAvtivity.mJs.IsLogin())) {
                        closeActivity();
                    }
                    finish();
                }
            });
            // Sends the same user_login message through mJs that the broadcast login path sends
            // before handling its result.
            MainViewAvtivity.mJs.SendMessage("", "user_login", 0);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Releases what onCreate set up: the receiver from register(), the WeChat registration and the
     * QQ session.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        wxapi.unregisterApp();
        mTencent.logout(MyAppcation.appContext.getApplicationContext());
    }

    /**
     * Hides the overlay when the user comes back, such as from the QQ, WeChat or Weibo auth
     * screens, after a click had shown it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadPro.setVisibility(View.GONE);
    }

    /**
     * Forwards a result to the QQ SDK or the Weibo button depending on its request code; other
     * codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }else if (requestCode == 32973 && wbLogin != null) {
            wbLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The broadcast extra "data" takes three parses to reach the result. It is a JSON object whose
     * "value" is a JSON string, whose "data" is in turn a JSON string holding rst, code, user and
     * userid. Example: {"method":"user_login","value":"{\"data\":\"{...rst...}\"}"}.
     */
    private class LoginBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.pelvevo.q5w.app.main.MainView".equals(action)) {
                Bundle bundle = intent.getExtras();
                String data = bundle.getString("data");
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    String method = jsonObject.getString("method");
                    String value = jsonObject.getString("value");
                    JSONObject valueJSON = new JSONObject(value);
                    String valueData = valueJSON.getString("data");
                    JSONObject valuDataJSON = new JSONObject(valueData);
                    // A successful registration saves the new user, then logs in at once with the
                    // account and password still in the fields, so the outcome comes back here as
                    // user_login.
                    if ("user_regist".equals(method)) {
                        if (valuDataJSON.getBoolean("rst")) {
                            String user = valuDataJSON.getString("user");
                            int userId = valuDataJSON.getInt("userid");
                            UserConfig userConfig = new UserConfig(getApplicationContext());
                            SdkUser sdkUser = userConfig.getUser();
                            sdkUser._id = userId;
                            sdkUser.name = user;
                            sdkUser.isLogin = true;
                            sdkUser.isVisitor = false;
                            AllPublicData.UserId=sdkUser._id;
                            userConfig.putUser(sdkUser);
                            // Code 0 shows a success toast and code 5 shows the server's msg; the
                            // login follows in either case.
                            if (valuDataJSON.getInt("code") == 0) {
                                Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
                            } else if (valuDataJSON.getInt("code") == 5) {
                                Toast.makeText(context, valuDataJSON.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            String account = loginAccET.getText().toString().trim();
                            String password = loginPASET.getText().toString().trim();
                            MainViewAvtivity.mJs.Login(account, password);
                        } else {
                            registLoginBtn.setText(R.string.register);
                            registLoginBtn.setClickable(true);
                            // Only code 3, a taken user name, hides the overlay; any other code
                            // just restores the button.
                            String code = valuDataJSON.getString("code");
                            if (code.equals("3")) {
                                Toast.makeText(context, "用户名已被注册过了,请前往登录，或者联系客服找回密码！", Toast.LENGTH_SHORT).show();
                                loadPro.setVisibility(View.GONE);
                            }
                        }
                    } else if ("user_login".equals(method)||JFConstants.REQ_OP_OPENID_LOGIN.equals(method)) {
                        MainViewAvtivity.mJs.SendMessage("", "user_login", 0);
                        if (valuDataJSON.getBoolean("rst")) {
                            loginSucc(context,valuDataJSON);
                        } else {
                            registLoginBtn.setText(R.string.com_sina_weibo_sdk_login);
                            registLoginBtn.setClickable(true);
                            Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                            // Example: starting at 5, the sixth failure in a row takes tryLogin to
                            // -1. That shows the password hint and resets the count to 5, so the
                            // hint appears on every sixth failure.
                            tryLogin--;
                            if(tryLogin<0){
                                tryLogin=5;
                                toast(R.string.password_input_error_tost);
                            }
                            loadPro.setVisibility(View.GONE);
                        }
                    } else if ("visitor_game".equals(method)) {
                        if (valuDataJSON.getBoolean("rst")) {
                            String user = valuDataJSON.getString("user");
                            int userId = valuDataJSON.getInt("userid");
                        }
                    }
                }catch (JSONException e){
                    // A malformed reply resets the button to its login or register label so the
                    // user can try again.
                    loadPro.setVisibility(View.GONE);
                    Log.e(TAG,"登陆注册返回处理:"+data,e);
                    toast("网络错误");
                    registLoginBtn.setClickable(true);
                    if (viewState == LOGIN_VIEW) {
                        registLoginBtn.setText(R.string.login);
                    } else if(viewState == REGIST_VIEW){
                        registLoginBtn.setText(R.string.register);
                    }
                }
            }
        }
    }

    /**
     * Saves the logged-in user from a login reply into UserConfig, AllPublicData and shared
     * preferences, and re-registers push under the user name. Then, on a worker thread, it loads
     * user info, links any pending third-party id and closes the screen.
     */
    private void loginSucc(Context context, JSONObject valuDataJSON) throws JSONException {
        UserConfig userConfig = new UserConfig(getApplicationContext());
        SdkUser sdkUser = userConfig.getUser();
        final String user = valuDataJSON.getString("user");
        String userToken = valuDataJSON.getString("token");
        String userId = valuDataJSON.getString("userid");
        // userid is read both as a string for preferences and as an int for SdkUser; a non-numeric
        // value throws JSONException, which the receiver's catch handles.
        final int _id = valuDataJSON.getInt("userid");
        sdkUser._id =_id ;
        sdkUser.name = user;
        sdkUser.isLogin = true;
        sdkUser.isVisitor = false;
        AllPublicData.UserId = sdkUser._id;
        userConfig.putUser(sdkUser);
        Toast.makeText(context, sdkUser.name + "成功登录", Toast.LENGTH_SHORT).show();
        SharedPreference.SaveString("user_token", userToken);
        SharedPreference.SaveString("user_userid", userId);
        // Drops the "unLogin" push tag and registers push under the user name.
        XGPushManager.deleteTag(getBaseContext(),"unLogin");
        XGPushManager.registerPush(getBaseContext(),sdkUser.name);
        MainViewAvtivity.mJs.UpWeb();
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                // Everything below runs only when mJs reports logged in; otherwise the screen
                // stays open.
                if(MainViewAvtivity.mJs.IsLogin().equals("1")){
                    MainViewAvtivity.mJs.MyDiID();
                    String userInfo=MainViewAvtivity.mJs.GetUserInfo();
                    Log.i(TAG,"userInfo:"+userInfo);
                    // A failed user-info parse still goes on to the binding and the close below.
                    try{
                        MainViewAvtivity.mUserInfo = UserInfo.objectFromData(userInfo);
                    } catch (Exception e){
                        MainViewAvtivity.mJs.showToast("用户信息获取失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadPro.setVisibility(View.GONE);
                            }
                        });
                    }

                    // bingType is non-zero only after a third-party login found no linked account.
                    // bindAccount runs here on the worker thread before the close is posted.
                    switch (bingType){
                        case 1:
                        bindAccount(_id, "wxunionid");
                        break;
                        case 2:
                            bindAccount(_id, "wbopenid");
                            break;
                        case 3:
                            bindAccount(_id, "qqopenid");
                            break;
                    }
                    HandlerUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            if ("login_type_sdk".equals(loginType)&&"1".equals(MainViewAvtivity.mJs.IsLogin())) {
                                closeActivity();
                            }
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Links mBindData as the given type to the user id. On a reply with ret 0 and code 0 it copies
     * the id into the matching field of the cached user info. The reply's value and data are JSON
     * strings parsed in turn, and a JSONException is only printed.
     */
    private void bindAccount(int _id, String type) {
        try {
            JSONObject json = new JSONObject();
            json.put("userid",_id);
            json.put("type", type);
            json.put("openid", mBindData);
            String now = MainViewAvtivity.mJs.sdk.req_Now(JFConstants.REQ_OP_SET_USER_OPENIDS, json.toString());
            JSONObject jsonObject = new JSONObject(now);
            JSONObject value = new JSONObject(jsonObject.getString("value"));
            if(value.getInt("ret")==0) {
                JSONObject data = new JSONObject(value.getString("data"));
                if(data.getInt("code")==0) {
                    toast("绑定成功");
                    if ("wxunionid".equals(type)) {
                        MainViewAvtivity.mUserInfo.setWx(mBindData);
                    } else if("qqopenid".equals(type)){
                        MainViewAvtivity.mUserInfo.setQq(mBindData);
                    }else if("wbopenid".equals(type)){
                        MainViewAvtivity.mUserInfo.setWb(mBindData);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both toast overloads post to the main thread, so worker-thread code such as checkLogin and
     * bindAccount can call them; this one takes a string resource id.
     */
    private void toast(final int bind_success) {
        HandlerUtils.postMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), bind_success, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void toast(final String bind_success) {
        HandlerUtils.postMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), bind_success, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the overlay first. Branches that finish right away hide it again, while login,
     * register, QQ and WeChat leave it up until their result, a broadcast failure or onResume
     * hides it.
     */
    @Override
    public void onClick(View view) {
        loadPro.setVisibility(View.VISIBLE);
        // Change-password mode reuses the two fields: the account field takes the user name and
        // the password field takes the code.
        if(changePwdTV ==view) {
            more_view.setVisibility(View.GONE);
            changePwdTV.setVisibility(View.GONE);
            loginAccET.setHint("用户名(验证成功后密码会发送到对应手机)");
            loginPASET.setHint("验证码");
            viewState = CHANGPWD_PHONE_VIEW;
            registLoginBtn.setText("发送验证码");
            loadPro.setVisibility(View.GONE);
        }else if (qqLogin == view) {
            // With no valid QQ session, login opens QQ auth and reports to loginIUI. With one,
            // only the openid is read and no login request follows.
            if (!mTencent.isSessionValid()) {
                mTencent.login(this, "all", loginIUI);
            } else {
                openid = mTencent.getOpenId();
            }
        } else if (wxLogin == view) {
            if(wxInstall) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state is set to the current time in milliseconds; WeChat returns it in the
                // response.
                req.state = String.valueOf(System.currentTimeMillis());
                // The callback must be set before sendReq because WXEntryActivity delivers the
                // auth result to it.
                WXEntryActivity.setWXCallBack(getWXCallBack());
                wxapi.sendReq(req);
            }else {
                UiUtils.Toast(getBaseContext(),"未安装微信,或版本过低");
                loadPro.setVisibility(View.GONE);
            }
        } else if (regist == view) {
            loginAccET.setHint("用户名/手机号");
            // Toggles between login and register. The first test fails only in REGIST_VIEW, so the
            // second branch is the way back to login mode.
            if (viewState != REGIST_VIEW) {
                // The "..." label stays until the 500 ms fade ends and sets the final label.
                // viewState changes at once, so an edit during the fade can relabel the button
                // first.
                registLoginBtn.setText("...");
                final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(more_view, "alpha", 1, 0);
                objectAnimator.setDuration(500);
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        more_view.setVisibility(View.GONE);
                        registLoginBtn.setText("注册");
                        loginPASET.setHint("密码");
                    }
                });
                show.setText("注册");
                ((TextView) view).setText("登录");
               changePwdTV.setVisibility(View.GONE);
                objectAnimator.start();
                viewState = REGIST_VIEW;
            } else if (viewState != LOGIN_VIEW) {
                registLoginBtn.setText("...");
                final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(more_view, "alpha", 0, 1);
                objectAnimator.setDuration(500);
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        more_view.setVisibility(View.VISIBLE);
                        registLoginBtn.setText("登录");
                        loginPASET.setHint("密码");
                    }
                });
                changePwdTV.setVisibility(View.VISIBLE);
                objectAnimator.start();
                show.setText("登录");
                ((TextView) view).setText("注册");
                viewState = LOGIN_VIEW;
            }
            loadPro.setVisibility(View.GONE);
        } else if (registLoginBtn == view) {
            switch (viewState) {
                case LOGIN_VIEW:
                case REGIST_VIEW:
                    final String account = loginAccET.getText().toString().trim();
                    final String password = loginPASET.getText().toString().trim();
                    // Stays unclickable until the broadcast receiver restores it on failure; on
                    // success the screen closes.
                    registLoginBtn.setClickable(false);
                    if(viewState==LOGIN_VIEW) {
                        registLoginBtn.setText(R.string.exe_logining);
                        MainViewAvtivity.mJs.Login(account, password);
                    } else if (viewState==REGIST_VIEW) {
                        registLoginBtn.setText(R.string.exe_registering);
                        MainViewAvtivity.mJs.Register(account, password);
                    }
                    break;
                case CHANGPWD_PHONE_VIEW:
                    final String string = loginAccET.getText().toString().trim();
                    if(!TextUtils.isEmpty(string)) {
                        // The reset-code request blocks, so it runs on a worker thread. On code 0,
                        // viewState moves to CHANGPWD_NUMBER_VIEW there, and the UI step after it
                        // locks the account field and refreshes the button for the new mode.
                        ThreadManager.init().exe(new Run() {
                            @Override
                            public void exe() {
                                String data=MainViewAvtivity.mJs.PostData(AllPublicData.RequestUrl,"sign=SendResetCode&username="+string);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    int code = jsonObject.getInt("code");
                                    if(code==0){
                                        MainViewAvtivity.mJs.showToast("请输入验证码进行验证");
                                        viewState=CHANGPWD_NUMBER_VIEW;
                                    }
                                    // The server's info message is shown whatever the code.
                                    MainViewAvtivity.mJs.showToast(jsonObject.getString("info"));
                                } catch (JSONException e) {
                                    Log.e(TAG,"SendResetCode",e);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginAccET.setFocusable(viewState != CHANGPWD_NUMBER_VIEW);
                                        changeSubmitState();
                                        loadPro.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                    break;
                case CHANGPWD_NUMBER_VIEW:
                    final String stringPas = loginPASET.getText().toString().trim();
                    final String stringAcc = loginAccET.getText().toString().trim();
                    if(!TextUtils.isEmpty(stringPas)){
                        ThreadManager.init().exe(new Run() {
                            @Override
                            public void exe() {
                                // Checks the code typed into the password field against the
                                // account name. On code 0 the reply carries the new password,
                                // which is saved as "mystr" and used for a user_login request; its
                                // result arrives through LoginBroadcast because the request uses
                                // the receiver's action.
                                String data=MainViewAvtivity.mJs.PostData(AllPublicData.RequestUrl,"sign=ResetPass&username=" + stringAcc + "&code=" + stringPas);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    int code = jsonObject.getInt("code");
                                    if (code == 0) {
                                        final String pass = jsonObject.getString("pass");
                                        String json_data="{\"user\":\""+ stringAcc +"\",\"pass\":\"" + pass + "\"}";

                                        SharedPreference.SaveString("mystr", pass);
                                        MainViewAvtivity.mJs.sdk.req("user_login", json_data, "com.pelvevo.q5w.app.main.MainView");
                                    }
                                    MainViewAvtivity.mJs.showToast(jsonObject.getString("info"));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loginAccET.setFocusable(true);
                                            loadPro.setVisibility(View.GONE);
                                        }
                                    });
                                } catch (JSONException e) {
                                    Log.e(TAG,"SendResetCode",e);
                                }
                            }
                        });
                    }
                    break;
            }
        } else if (closeIV == view) {
            finish();
        } else if (password_show == view) {
            Object tag = view.getTag();
            // The tag starts null, so the first tap takes the else branch, sets the tag false and
            // shows the password. Taps then cycle null→shown(false)→hidden(true)→shown(false).
            if(tag != null && !(Boolean) tag) {
                view.setTag(true);
                password_show.setImageResource(R.mipmap.net1798_login_pwd_hidden);
                loginPASET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
            }else {
                view.setTag(false);
                password_show.setImageResource(R.mipmap.net1798_login_pwd_show);
                loginPASET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            loadPro.setVisibility(View.GONE);
        }else if (passwordClear==view) {
            // Clearing the field fires its text watcher, which hides the clear button and disables
            // the main button.
            loginPASET.setText("");
            loadPro.setVisibility(View.GONE);
        }else if (accountClear==view) {
            loginAccET.setText("");
            loadPro.setVisibility(View.GONE);
        }
    }

    /**
     * QQ auth listener; the lookup from token to unionid and the openid login both run on a worker
     * thread.
     */
    IUiListener loginIUI = new IUiListener() {
        @Override
        public void onComplete(final Object response) {
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    try {
                        if (response instanceof JSONObject) {
                            JSONObject temp = (JSONObject) response;
                            int ret = temp.getInt("ret");
                            // Only a ret of 0 goes on to read the access token.
                            if (ret == 0) {
                                String access_token = temp.getString("access_token");
                                byte[] bytes = Fhttp.HttpBytes("https://graph.qq.com/oauth2.0/me?unionid=1&access_token=" + access_token);
                                String callBack = new String(bytes);
                                // The me endpoint wraps its JSON in a callback, and the text
                                // between the first "(" and the next ")" is the JSON. Example:
                                // callback( {"unionid":"u1"} ); gives {"unionid":"u1"}, and that
                                // unionid is sent as the qqopenid.
                                callBack = callBack.substring(callBack.indexOf("(") + 1);
                                callBack = callBack.substring(0, callBack.indexOf(")")).trim();
                                final String openid = new JSONObject(callBack).getString("unionid");
                                JSONObject json = new JSONObject();
                                json.put("type", "qqopenid");
                                json.put("openid", openid);
                                String login_req = MainViewAvtivity.mJs.sdk.req_Now(JFConstants.REQ_OP_OPENID_LOGIN, json.toString());
                                // Uses the same linked/unlinked split as the other providers, with
                                // bingType 3.
                                if(checkLogin(login_req,"qq", openid)) {
                                    finish();
                                }else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getBaseContext(),"该账户未绑定",0).show();
                                            mBindData= openid;
                                            changePwdTV.setVisibility(View.GONE);
                                            loginAccET.setHint("用户名/手机号");
                                            loginPASET.setHint("密码");
                                            bingType =3;
                                            moreHint.setText("已进入绑定模式,登录或注册即可完成绑定设置");
                                            loadPro.setVisibility(View.GONE);
                                        }
                                    });
                                }

                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                }
            });
        }

        // A QQ auth error only hides the overlay.
        @Override
        public void onError(UiError uiError) {
            loadPro.setVisibility(View.GONE);
        }

        // A cancelled QQ auth also logs the cancel and tells the user.
        @Override
        public void onCancel() {
            Log.i(TAG,"QQ登陆取消");
            loadPro.setVisibility(View.GONE);
            toast("登陆取消");

        }
    };
}
