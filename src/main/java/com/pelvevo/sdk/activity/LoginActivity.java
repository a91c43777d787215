package com.pelvevo.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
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

import com.pelvevo.sdk.RetCode;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.UserInfo;
import com.pelvevo.sdk.broadcast.ListenAppBroadcast;
import com.pelvevo.sdk.core.service;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;
import com.pelvevo.sdk.utils.JFConstants;
import com.pelvevo.sdk.utils.Log;
import com.pelvevo.sdk.utils.Md5;
import com.pelvevo.sdk.utils.ThreadManager;
import com.pelvevo.sdk.utils.Tool;
import com.pelvevo.sdk.view.MyAlert;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    private static final int LOGIN_CODE_REQ = 3;

    private static final int START_FLOAT_SERVER = 4;
    /**
     * 倒计时
     */
    private static final int HANDLER_COUNTDOWN = 1;
    private static final int SHOWTYPE_ACCOUNT = 1;
    private static final int SHOWTYPE_PHONE = 2;
    private static final int USED_APP_LOGIN = 2;
    //权限请求码
    private static final int REQUEST_PERMISS_CODE = 1;

    public static final int RESULT_CODE = 1500;
    private View checkUsedPhone;
    private View checkUsedUser;
    private TextView userTitle;
    private TextView passTitle;
    private EditText username;
    private EditText userpass;
    private TextView sendCode;
    private View usernameClean;
    private ImageView passRemember;
    private View passRememberClick;
    private View net1798Support;
    private View buttonReqPass;
    private View buttonGoregist;
    private TextView buttonLogin;
    private View moreLogin;
    private ImageView pwdState;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            checkCode(context);
        }
    };
    /**
     * Scans the whole SMS inbox and keeps the newest message that contains the marker text and a
     * run of six digits. The code is filled into the field only in phone mode, and only if that
     * message is less than codeTime seconds old. With codeTime at 180, the cutoff is now minus
     * 180000 ms.
     */
    @SuppressWarnings("deprecation")
    private void checkCode(Context context){
        long maxData=0;
        String code="";
        try{
            Uri inbox=Uri.parse("content://sms/inbox");
            Cursor isRead = context.getContentResolver().query(inbox,null,null,null,null);
            while(isRead.moveToNext()){
                //body字段所在列
                int bodyColumn=isRead.getColumnIndex("body");
                int dateColumn=isRead.getColumnIndex("date");
                String body = isRead.getString(bodyColumn);//获取内容
                int isjv = body.indexOf("飓风网络");
                if(-1!=isjv){
                    long date=isRead.getLong(dateColumn);
                    // Using <= lets a later row with the same timestamp replace an earlier one.
                    if(maxData<=date){
                        Pattern pattern = Pattern.compile("[0-9]{6}");
                        Matcher matcher=pattern.matcher(body);
                        if(matcher.find()){
                            // maxData moves only when a code was actually found, so a newer
                            // message without digits cannot hide an older one that has them.
                            maxData=date;
                            code=matcher.group();
                        }
                    }
                }
            }
            isRead.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        // A maxData of 0 means no matching message was found, so the field is left as it is.
        if(0!=maxData && maxData > (System.currentTimeMillis()-codeTime * 1000)){
            if(showType==SHOWTYPE_PHONE) {
                userpass.setText(code);
            }
        }

    }

    private int writeLine3Draw;
    private int unRememberDraw;
    private int rememberDraw;
    private int green_1234_1000Draw;
    private int gray_1234_1000Draw;
    /**
     * Validity window of a verification code, in seconds. It is the fallback countdown length and
     * the age limit for codes read from SMS.
     */
    private int codeTime=60*3;

    private int showType=1;
    private boolean isShowPass;
    /**
     * Message codes here share numbers with request codes (USED_APP_LOGIN is 2 in both), but the
     * two never meet: these values are only compared against msg.what.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_COUNTDOWN:
                    // arg1 holds the seconds left. It is shown, then decremented each second, and
                    // the button comes back only once it drops below 0. A start of 180 shows 180S
                    // down to 0S and re-enables after about 181 seconds.
                    msg.arg1--;
                    if(msg.arg1<0){
                        sendCode.setBackgroundResource(green_1234_1000Draw);
                        sendCode.setClickable(true);
                        sendCode.setText("发送验证码");
                    }else{
                        sendCode.setText(msg.arg1+"S");
                        // A copy is posted because the handler recycles msg after handleMessage
                        // returns. Re-sending the original would post a recycled message.
                        this.sendMessageDelayed(Message.obtain(msg),1000);
                    }
                    break;
                case USED_APP_LOGIN:
                    if(!ListenAppBroadcast.AppReq)
                        toast("请保证我去玩App正在运行 在进行操作");
                    break;
                case START_FLOAT_SERVER:
                    Sdk sdk = Sdk.getSdk();
                    // From Android M on, the float server needs overlay permission. Without it the
                    // settings screen is opened, and onActivityResult starts the server whatever
                    // the user chose.
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(getBaseContext())) {
                            toast("应用无悬浮窗权限");
                            Intent intent = new Intent(
                                    "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, REQUEST_PERMISS_CODE);
                        } else {
                            if(sdk!=null){
                                sdk.startFloatServer();
                            }
                        }
                    }else{
                        if(sdk!=null){
                            sdk.startFloatServer();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdentifier("net1798_login", "layout"));
        Sdk sdk = Sdk.getSdk();
        if(sdk==null){
            // Creates the SDK here when the activity is opened before any Sdk exists, because the
            // login requests below call Sdk.getSdk().
            new Sdk(this);
        }
        // Paired with unregisterReceiver in onDestroy. Any incoming SMS makes checkCode rescan the
        // inbox.
        registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        checkUsedUser = findViewById(getIdentifier("net1798_check_used_user", "id"));
        checkUsedPhone = findViewById(getIdentifier("net1798_check_used_phone", "id"));
        moreLogin = findViewById(getIdentifier("more_login", "id"));



        userTitle = (TextView) findViewById(getIdentifier("user_title", "id"));
        username = (EditText) findViewById(getIdentifier("username", "id"));
        usernameClean = findViewById(getIdentifier("username_clean", "id"));

        passTitle = (TextView) findViewById(getIdentifier("pass_title", "id"));
        userpass = (EditText) findViewById(getIdentifier("userpass", "id"));
        sendCode = (TextView) findViewById(getIdentifier("send_code", "id"));
        pwdState = (ImageView) findViewById(getIdentifier("pwd_state", "id"));
        buttonReqPass = findViewById(getIdentifier("button_req_pass", "id"));
        buttonGoregist = findViewById(getIdentifier("button_goregist", "id"));
        //密码记住
        passRemember = (ImageView) findViewById(getIdentifier("pass_remember", "id"));
        passRememberClick = findViewById(getIdentifier("pass_remember_click", "id"));
        net1798Support = findViewById(getIdentifier("net1798_support", "id"));

        //登录按钮
        buttonLogin = (TextView) findViewById(getIdentifier("button_login", "id"));

        checkUsedUser.setOnClickListener(this);
        checkUsedPhone.setOnClickListener(this);
        moreLogin.setOnClickListener(this);

        usernameClean.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        pwdState.setOnClickListener(this);

        buttonReqPass.setOnClickListener(this);
        buttonGoregist.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
        passRememberClick.setOnClickListener(this);
        net1798Support.setOnClickListener(this);

        writeLine3Draw = getIdentifier("net1798_write_line_3", "drawable");
        unRememberDraw = getIdentifier("net1798_pass_un_remember", "drawable");
        rememberDraw = getIdentifier("net1798_pass_remember", "drawable");
        green_1234_1000Draw = getIdentifier("net1798_green_1234_1000", "drawable");
        gray_1234_1000Draw = getIdentifier("net1798_gray_1234_1000", "drawable");

        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Setting the text inside this callback fires the watcher again with the shortened
                // text. The second pass is within the limit and only updates the button states.
                if(s.length()>0){
                    usernameClean.setVisibility(View.VISIBLE);
                }else{
                    usernameClean.setVisibility(View.GONE);
                }
                if(showType==SHOWTYPE_ACCOUNT){
                    // Account names are cut to 19 characters and phone numbers to 11.
                    if(s.length()>19){
                        username.setText(s.subSequence(0,19));
                    }

                }else if(showType==SHOWTYPE_PHONE){
                    if(s.length()>11){
                        username.setText(s.subSequence(0,11));
                    }
                    // Sending a code is possible only once a full 11-digit number is present.
                    if(s.length()>=11){
                        sendCode.setBackgroundResource(green_1234_1000Draw);
                        sendCode.setClickable(true);
                    }else{
                        sendCode.setBackgroundResource(gray_1234_1000Draw);
                        sendCode.setClickable(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        userpass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){

                }
                // Clearing the field means a remembered password is gone, so the show/hide toggle
                // is allowed again.
                if(s.length()==0){
                    isShowPass=true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Reading settings and the auto-login request block, so they run off the UI thread. Views
        // are touched only through runOnUiThread.
        ThreadManager.init().exe(new Runnable() {
            @Override
            public void run() {
                final Map<String,String>map=getLoginInfoMap();

                if(autoLogin(map)){
                    returnCode(RetCode.login_succeed.getCode());
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            username.setText(map.get(JFConstants.ACCOUNT_NAME));
                            // With remember off, the password field is left empty and may be
                            // revealed. With it on, the stored input is refilled and revealing is
                            // refused.
                            if("0".equals(map.get(JFConstants.ACCOUNT_REMEMBER))){
                                isShowPass=true;
                                passRemember.setImageResource(unRememberDraw);
                            }else{
                                isShowPass=false;
                                userpass.setText(map.get(JFConstants.ACCOUNT_INPUT_PWD));
                                passRemember.setImageResource(rememberDraw);
                            }
                        }
                    });
                }
            }
        });

    }

    @NonNull
    private Map<String, String> getLoginInfoMap() {
        Map<String,String> map=new HashMap<>();
        map.put(JFConstants.AUTO_LOGIN,JFConstants.NO);
        map.put(JFConstants.ACCOUNT_NAME,"");
        map.put(JFConstants.ACCOUNT_PWD,"");
        map.put(JFConstants.ACCOUNT_REMEMBER,"0");
        map.put(JFConstants.ACCOUNT_PHONE,"");
        map.put(JFConstants.ACCOUNT_INPUT_PWD,"");
        Tool.ReadSetting(map);
        return map;
    }

    @NonNull
    private  void getLoginInfoMap(Map<String,String> map) {
        Tool.ReadSetting(map);
    }
    @NonNull
    private  void setLoginInfoMap(Map<String, String> map) {
        Tool.SaveSetting(map);
    }

    /**
     * Runs on a worker thread because req_Now is called synchronously. It returns true only when
     * auto-login is enabled, a name is stored and the server answers rst true. A JSON error counts
     * as failure.
     */
    private boolean autoLogin(Map<String, String> map){
        if(JFConstants.YES.equals(map.get(JFConstants.AUTO_LOGIN))){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast("自动登录中");
                }
            });
            String name=map.get(JFConstants.ACCOUNT_NAME);
            JSONObject obj=new JSONObject();
            if(!TextUtils.isEmpty(name)){

                try {
                    obj.put("user",name);
                    // The stored ACCOUNT_PWD is sent unchanged. It is the value LoginMap held at
                    // the last successful login, which for manual account login is the lowercase
                    // MD5 of the typed text.
                    obj.put("pass",map.get(JFConstants.ACCOUNT_PWD));
                    String now = Sdk.getSdk().req_Now(JFConstants.REQ_OP_USER_LOGIN, obj.toString());
                    JSONObject vdata=new JSONObject(now).getJSONObject("value").getJSONObject("data");
                    if(vdata.getBoolean("rst")){
                        setUserConfigData(vdata,false);
                        // LoginMap is written to settings only by returnCode on login_succeed.
                        LoginMap.put(JFConstants.ACCOUNT_NAME,map.get(JFConstants.ACCOUNT_NAME));
                        LoginMap.put(JFConstants.ACCOUNT_PWD,map.get(JFConstants.ACCOUNT_PWD));
                        return true;
                    }
                } catch (JSONException e) {
                    com.pelvevo.sdk.utils.Log.e(e);
                }

            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private int getIdentifier(String id, String type) {
        return getResources().getIdentifier(id, type, getPackageName());
    }
    private void phoneReq(String phone, String code){
        JSONObject obj=new JSONObject();
        try {
            obj.put("telnum",phone);
            obj.put("code",code);
        } catch (JSONException e) {
        }
        String login = Sdk.getSdk().req_Now("quick_login", obj.toString());

        try {
            // Every response is expected to carry value.data.rst. A missing path lands in the
            // catch and reports a failed login.
            JSONObject vdata=new JSONObject(login).getJSONObject("value").getJSONObject("data");
            if(vdata.getBoolean("rst")){
                setUserConfigData(vdata,false);
                returnCode(RetCode.login_succeed.getCode());
            }else{
                toast("手机号未绑定,请注册后再登录");
            }
        } catch (JSONException e) {
            Log.i(login);
            toast("登录失败");
        }
    }

    private Map<String,String> LoginMap=new HashMap<>();

    private void toast(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callToastShow(s, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Text longer than 15 characters is cut to its first 15.
     */
    protected void callToastShow(String textView, int longGlon) {
        String content="";
        if(textView.length()>15){
            content=textView.substring(0,15);
        }else{
            content=textView;
        }
        String pname=getPackageName();
        int toastId = getResources().getIdentifier(
                "net1798_custom_toast", "layout", pname);
        int ll_toast = getResources().getIdentifier("llToast", "id", pname);
        int tv_textToast = getResources().getIdentifier("tvTextToast", "id",
                pname);
        View layout = getLayoutInflater().inflate(toastId,
                (ViewGroup) findViewById(ll_toast));

        TextView text = (TextView) layout.findViewById(tv_textToast);
        text.setText(content);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(longGlon);
        toast.setView(layout);
        toast.show();
    }

    // 登录
    private void loginFun(String username, String userpass) {
        JSONObject obj=new JSONObject();
        try {
            obj.put("user",username);
            obj.put("pass",userpass);
        } catch (JSONException e) {
            e.printStackTrace();
            return ;
        }
        String login = Sdk.getSdk().req_Now(JFConstants.REQ_OP_USER_LOGIN, obj.toString());
        try {
            JSONObject vdata=new JSONObject(login).getJSONObject("value").getJSONObject("data");
            if(vdata.getBoolean("rst")){
                setUserConfigData(vdata,false);
                LoginMap.put(JFConstants.ACCOUNT_NAME,username);
                LoginMap.put(JFConstants.ACCOUNT_PWD,userpass);
                returnCode(RetCode.login_succeed.getCode());
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        toast("用户名或密码错误");
    }

    @Override
    public void onClick(View v) {
        if(checkUsedUser == v){
            if(showType!=SHOWTYPE_ACCOUNT){
                showUserLogin();
            }
        }else if(checkUsedPhone == v){
            if(showType!=SHOWTYPE_PHONE){
                showPhoneLogin();
            }
        }else if(v==moreLogin){

            Intent intent = new Intent("LoginActivity");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setClassName("com.pelvevo.q5w.game.app","com.pelvevo.q5w.game.app.activity.AuthorizedLogin");
            try{
                startActivityForResult(intent,USED_APP_LOGIN);
            }catch (Exception e){
                e.printStackTrace();
                toast("请安装我去玩游戏盒");
            }
        }else if(v==usernameClean){
            username.setText("");
        }else if(v==sendCode){
            sendCode.setClickable(false);
            sendCode.setBackgroundResource(gray_1234_1000Draw);
            ThreadManager.init().exe(new Runnable() {
                @Override
                public void run() {
                    sendPhoneCode();

                }
            });
        }else if(v==pwdState){
            // The tag tracks whether the password is hidden. A null tag is treated like hidden, so
            // the first tap reveals it. showUserLogin sets it to true to match the hidden icon.
            if(isShowPass){

                Object tag=v.getTag();

                if(tag!=null&&!((Boolean)tag)){
                    v.setTag(true);
                    pwdState.setImageResource(getResources().getIdentifier("net1798_login_pwd_hidden","drawable",getPackageName()));
                    userpass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                }else{
                    v.setTag(false);
                    userpass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdState.setImageResource(getResources().getIdentifier("net1798_login_pwd_show","drawable",getPackageName()));
                }
            }else{
                toast("历史密码不可显示");
            }
        }else if(v==buttonReqPass){
            startActivity(new Intent(this,PwdReqActivity.class));
        }else if(v==net1798Support){
            startActivity(new Intent(this,ShowServiceActivity.class));
        }else if(v==passRememberClick){
            // Flips the stored remember flag. The map holds only that key, so only the flag is
            // handed to SaveSetting.
            Map<String, String> map=new HashMap<>();
            //转换状态
            map.put(JFConstants.ACCOUNT_REMEMBER,"0");
            getLoginInfoMap(map);
            if("0".equals(map.get(JFConstants.ACCOUNT_REMEMBER))){
                map.put(JFConstants.ACCOUNT_REMEMBER,"1");
                passRemember.setImageResource(rememberDraw);
            }else{
                map.put(JFConstants.ACCOUNT_REMEMBER,"0");
                passRemember.setImageResource(unRememberDraw);
            }
            setLoginInfoMap(map);
        }else if(v==buttonGoregist){
            startActivityForResult(new Intent(this,RegisterActivity.class),100);
        }else if(v==buttonLogin){
            if(showType==SHOWTYPE_ACCOUNT){
                if(username.getText().length()==0){
                    toast("用户名不能为空");
                }else if(userpass.getText().length()<6){
                    toast("登录失败");
                }else{
                    Map<String,String> map=new HashMap<>();
                    map.put(JFConstants.ACCOUNT_REMEMBER,"0");
                    getLoginInfoMap(map);
                    // The typed text is kept for refilling only when remember is on. Otherwise an
                    // empty value is saved, so an old one is not kept.
                    if(!"0".equals(map.get(JFConstants.ACCOUNT_REMEMBER))){
                        LoginMap.put(JFConstants.ACCOUNT_INPUT_PWD,userpass.getText().toString());
                    }else{
                        LoginMap.put(JFConstants.ACCOUNT_INPUT_PWD,"");
                    }
                    ThreadManager.init().exe(new Runnable() {
                        @Override
                        public void run() {
                            // The server receives the lowercase MD5 of the password, never the
                            // typed text.
                            loginFun(username.getText().toString(),Md5.exec(userpass.getText().toString()).toLowerCase());
                        }
                    });
                }
            }else if(showType==SHOWTYPE_PHONE){
                if(username.getText().length()!=11){
                    toast("手机号错误");

                }else if(userpass.getText().length()!=6){
                    toast("验证码错误");
                }else if(sendCode.isClickable()){
                    toast("验证码超时");
                }else{
                    // The phone is recorded before the request. It is saved only if returnCode
                    // later reports login_succeed.
                    LoginMap.put(JFConstants.ACCOUNT_PHONE,username.getText().toString());

                    ThreadManager.init().exe(new Runnable() {
                        @Override
                        public void run() {
                            phoneReq(username.getText().toString(),userpass.getText().toString());
                        }
                    });

                }
            }
        }
    }
    //发送验证码
    private void sendPhoneCode(){
        JSONObject obj=new JSONObject();
        try {
            obj.put("telnum",username.getText().toString());
            obj.put("type","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String login = Sdk.getSdk().req_Now("get_verify_code", obj.toString());
        try {
            JSONObject vdata=new JSONObject(login).getJSONObject("value").getJSONObject("data");
            final int code=vdata.getInt("code");
            // A bang of 0 means the number has no account, so registration is opened with the
            // number prefilled. The countdown still runs.
            final int reg=vdata.getInt("bang");
            final int time;
            if(code==3){
                time=codeTime;
            }else if(code==2){
                time=vdata.getInt("time");
            }else{
                time=0;
                toast("发送失败");
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(time!=0) {

                        // Drops any countdown already queued so two timers never decrement the
                        // same button.
                        handler.removeMessages(HANDLER_COUNTDOWN);

                        sendCode.setText(time + "S");

                        // arg1 carries the seconds left. The first tick fires one second later.
                        Message msg = Message.obtain(handler,HANDLER_COUNTDOWN,time,1);
                        handler.sendMessageDelayed(msg, 1000);
                        if(sendCode.isClickable()){

                            sendCode.setBackgroundResource(gray_1234_1000Draw);
                            sendCode.setClickable(false);
                        }
                    }else{
                        sendCode.setBackgroundResource(green_1234_1000Draw);
                        sendCode.setClickable(true);
                    }
                }
            });
            if(reg==0){
                Intent intent1 = new Intent(getBaseContext(), RegisterActivity.class);
                intent1.putExtra("phone",username.getText().toString());
                startActivity(intent1);
            }
        } catch (JSONException e) {
            // On a malformed response the button is re-enabled so the user can retry.
            e.printStackTrace();
            toast("请求失败");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendCode.setBackgroundResource(green_1234_1000Draw);
                    sendCode.setClickable(true);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no countdown is pending, every queued message is dropped and the send button is
        // reset. A running countdown is left untouched.
        if(!handler.hasMessages(HANDLER_COUNTDOWN)) {
            handler.removeCallbacksAndMessages(null);
            sendCode.setBackgroundResource(green_1234_1000Draw);
            sendCode.setClickable(true);
            sendCode.setText("发送验证码");
        }
    }

    private void showPhoneLogin() {
        // Clears all queued messages first, so a countdown from an earlier phone session stops and
        // the button state is rebuilt below.
        showType=SHOWTYPE_PHONE;
        handler.removeCallbacksAndMessages(null);
        checkUsedPhone.setBackgroundResource(writeLine3Draw);
        checkUsedUser.setBackgroundResource(android.R.color.transparent);
        moreLogin.setVisibility(View.GONE);
        userTitle.setText("手机号");
        username.setInputType(InputType.TYPE_CLASS_PHONE|InputType.TYPE_CLASS_NUMBER);
        passTitle.setText("验证码");
        userpass.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Codes are exactly 6 digits. The login check relies on the same length.
        userpass.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        usernameClean.setVisibility(View.GONE);
        sendCode.setVisibility(View.VISIBLE);
        pwdState.setVisibility(View.GONE);
        passRememberClick.setVisibility(View.GONE);

        Map<String, String> map = getLoginInfoMap();
        String phone = map.get(JFConstants.ACCOUNT_PHONE);
        username.setText(phone);
        userpass.setText("");
        sendCode.setText("发送验证码");
        // The send button starts enabled only when a stored phone number exists. Otherwise the
        // username watcher enables it at 11 digits.
        if(!TextUtils.isEmpty(phone)) {
            sendCode.setBackgroundResource(green_1234_1000Draw);
            sendCode.setClickable(true);
        }else{
            sendCode.setBackgroundResource(gray_1234_1000Draw);
            sendCode.setClickable(false);
        }
    }

    private void showUserLogin() {
        showType=SHOWTYPE_ACCOUNT;
        checkUsedPhone.setBackgroundResource(android.R.color.transparent);
        checkUsedUser.setBackgroundResource(writeLine3Draw);
        moreLogin.setVisibility(View.VISIBLE);
        userTitle.setText("账号");
        username.setHint("用户名/手机号");
        username.setInputType(InputType.TYPE_CLASS_TEXT);
        passTitle.setText("密码");
        userpass.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        userpass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        usernameClean.setVisibility(View.GONE);
        sendCode.setVisibility(View.GONE);
        pwdState.setVisibility(View.VISIBLE);
        // Resets the toggle to hidden so the tag matches the hidden icon and input type set next.
        pwdState.setTag(true);
        pwdState.setImageResource(getResources().getIdentifier("net1798_login_pwd_hidden","drawable",getPackageName()));
        passRememberClick.setVisibility(View.VISIBLE);

        Map<String, String> map = getLoginInfoMap();

        username.setText(map.get(JFConstants.ACCOUNT_NAME));
        if("0".equals(map.get(JFConstants.ACCOUNT_REMEMBER))){
            isShowPass=true;
            userpass.setText("");
        }else{
            isShowPass=false;
            userpass.setText(map.get(JFConstants.ACCOUNT_INPUT_PWD));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_PERMISS_CODE){
            if(Sdk.getSdk()!=null) {
                Sdk.getSdk().startFloatServer();
            }
        }else if(requestCode==USED_APP_LOGIN
                &&resultCode==2494){
            if(data!=null){
                int code = data.getIntExtra("code", -1);
                if(code==0){
                    // loginFun blocks on a network request, so it runs on its own thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject req=new JSONObject();
                                if ("account".equals(data.getStringExtra("login_type"))) {
                                    req.put("user",data.getStringExtra("account"));
                                    req.put("pass",data.getStringExtra("mystr"));
                                    loginFun(data.getStringExtra("account"), data.getStringExtra("mystr"));
                                    LoginMap.put(JFConstants.ACCOUNT_PWD,data.getStringExtra("mystr"));
                                    LoginMap.put(JFConstants.ACCOUNT_NAME,data.getStringExtra("account"));
                                }
                            } catch (JSONException e) {
                            }

                        }
                    }).start();

                }
            }
        }else if(requestCode==100){
            if(requestCode==100){
                if(data!=null){
                    String datas = data.getStringExtra("data");

                    try {
                        JSONObject obj=new JSONObject(datas);
                        if(obj.getBoolean("rst")){
                            setUserConfigData(obj, false);
                            returnCode(RetCode.login_succeed.getCode());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }


    }



    /**
     * Throws JSONException if any field is missing. In that case UserConfig is not updated, though
     * UserInfo fields assigned earlier may already hold the new values.
     */
    private void setUserConfigData(JSONObject vdata,boolean go2sign) throws JSONException {
        SdkUser user = new SdkUser(vdata.getInt("userid"), vdata.getString("user"),true,go2sign);
        UserInfo.RST = vdata.getBoolean("rst");
        UserInfo.TOKEN = vdata.getString("token");
        UserInfo.USERID = vdata.getString("userid");
        UserInfo.UID = vdata.getString("uid");
        UserInfo.USER = vdata.getString("user");
        Log.i("setUserConfigData");

        UserConfig userConfig =new UserConfig(getApplicationContext());
        userConfig.putUser(user);
    }

    /**
     * Reports the result both as the activity result and as a broadcast, starts the float server
     * after a successful login, start or registration, and then finishes the activity.
     */
    private void returnCode(int code) {
        // 简化返回时将结果码归并为1或2
        if(Sdk.EasyToReturn){
            // Odd codes 1, 3, 5 and 7 collapse to 1 and every other code to 2. The checks below
            // see the collapsed value.
            switch (code) {
                case 1:
                case 3:
                case 5:
                case 7:
                    code = 1;
                    break;
                default:
                    code = 2;
                    break;
            }
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(JFConstants.UserActivity_Result_Code, code);
        intent.putExtra(JFConstants.UserActivity_Result_BUNDLE, bundle);
        this.setResult(RESULT_CODE, intent);
        Intent broad = new Intent(JFConstants.BROAD_REQ_LOGIN_STATE);
        broad.putExtra(JFConstants.UserActivity_Result_Code, code);
        sendBroadcast(broad);

        if (code == RetCode.login_succeed.getCode()
                || code == RetCode.start_game.getCode()
                || code == RetCode.register_succeed.getCode()){

            handler.sendEmptyMessage(START_FLOAT_SERVER);

        }
        // Credentials collected in LoginMap are written to settings only for a successful login.
        if (code == RetCode.login_succeed.getCode()) {
            Tool.SaveSetting(LoginMap);

        }
        toast("登录成功");
        //视频
        try {

            // The first line of this file must hold exactly five fields separated by colons, and
            // the service must be running, before the upload prompt is shown. Otherwise the
            // activity finishes at once.
            FileReader output = new FileReader(Sdk.sdk_root_path+"/videInfo");
            BufferedReader in = new BufferedReader(output);
            String temp= in.readLine();
            in.close();
            final String[] split = temp.split(":");
            if(split.length==5&&service.pthis!=null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyAlert.init(LoginActivity.this,"net1798_alert_push_req","\"陛下\"前次退朝未及时给\"朝臣们\"发布亲身示范，请\"陛下\"批示是否发布",
                                "即刻发布", "取消发布",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                service.pthis.UpFile(split[0],split[1],split[2],split[3],split[4]);
                                LoginActivity.this.finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new File(Sdk.sdk_root_path+"/videInfo").delete();
                                LoginActivity.this.finish();
                            }
                        });
                    }
                });

                // The dialog buttons finish the activity themselves, so the finish below is
                // skipped.
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.finish();
    }

}
