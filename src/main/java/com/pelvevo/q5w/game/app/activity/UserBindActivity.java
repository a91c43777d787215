/*
 * Shows the current user's linked sign-in accounts (own account, phone, WeChat, Weibo, QQ) as
 * rows, and lets the user bind or unbind each one. Tapping an unbound social row starts that
 * platform's authorization. Its listener or callback yields an id that bind() sends to the server
 * on a worker thread. On success, upItem() updates the shared MainViewAvtivity.mUserInfo and
 * redraws the row on the UI thread. Tapping a bound row opens a confirmation dialog through
 * tost(), and the isClick flag is shared by onClick and every auth callback to refuse new taps
 * while a flow is running.
 */
package com.pelvevo.q5w.game.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.App.MyAppcation;
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.app.tools.StringUtils;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.data.BindUser;
import com.pelvevo.q5w.game.app.manager.Run;
import com.pelvevo.q5w.game.app.manager.ThreadManager;
import com.pelvevo.q5w.game.app.manager.ToastManager;
import com.pelvevo.q5w.game.app.utils.UiUtils;
import com.pelvevo.q5w.game.app.wxapi.CallBack;
import com.pelvevo.q5w.game.app.wxapi.WXEntryActivity;
import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.utils.JFConstants;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBindActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "UserBindActivity";
    /**
     * Created anew on each Weibo tap and kept here so onActivityResult can hand the authorization
     * result back to the Weibo SDK.
     */
    private SsoHandler ssoHandler;
    private Tencent tencent;
    /**
     * Result of registerApp in initCard; onClick only sends a WeChat auth request when this is
     * true, otherwise it shows a toast.
     */
    private boolean registerWX;
    private IWXAPI wxapi;
    /**
     * Created lazily in onResume and reused by tost() for the confirmation dialog and by onKeyDown
     * to close it.
     */
    private ToastManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setItemShow and onClick read mUserInfo for every row, so without this guard they would
        // fail. Finishing and returning skips setContentView and initCard, which leaves tencent
        // and wxapi null.
        if (MainViewAvtivity.mUserInfo==null||MainViewAvtivity.mUserInfo.isEmpty()){
            UiUtils.Toast(getBaseContext(),"用户信息为空");
            finish();
            return;
        }
        setContentView(R.layout.activity_bind_account);
        // The SDK handles are built before initView makes any row clickable, so onClick never sees
        // a null tencent or wxapi.
        initCard();
        initView();
    }

    private void initCard() {
        // Both SDK objects are built from the application context rather than the activity, so
        // they do not hold a reference to this screen.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", MyAppcation.appContext.getApplicationContext());
        wxapi = WXAPIFactory.createWXAPI(MyAppcation.appContext.getApplicationContext(), "YOUR_WX_APP_ID", true);
        registerWX = wxapi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the early finish in onCreate, where initCard never ran. On destroy
        // the QQ session is logged out and the WeChat registration is dropped.
        if (tencent != null) {
            tencent.logout(MyAppcation.appContext.getApplicationContext());
        }
        if (wxapi != null) {
            wxapi.unregisterApp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads mUserInfo for the phone row on every resume, so a phone change made while
        // another activity was in front shows up on return. The social rows are redrawn through
        // upItem instead.
        setItemShow(R.id.phone_account);
        if (manager==null){
            manager=new ToastManager();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101: request code of the QQ login
        if (requestCode == 11101) {
            // The QQ result goes to the Tencent SDK first. Every result, QQ's included, is then
            // also passed to ssoHandler once a Weibo tap has created one.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the confirmation dialog is open, Back only closes it and returning false keeps the
        // activity. This relies on onResume having already created manager.
        if (keyCode == KeyEvent.KEYCODE_BACK && manager.isShow()) {
            manager.close();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps the platform to the server's type field: "qq" to qqopenid, "wx" to wxunionid, "wb" to
     * wbopenid. Any other value leaves type empty. The request runs on a ThreadManager worker
     * because req_Now returns the response string directly.
     */
    private void bind(String platform, String openid) {
        ThreadManager.init().exe(new Run() {
            @Override
            public void exe() {
                String type="";
                switch (platform){
                    case "qq":type="qqopenid";
                        break;
                    case "wx":type="wxunionid";
                        break;
                    case "wb":type="wbopenid";
                        break;
                }
                try {
                    JSONObject json=new JSONObject();
                    json.put("type",type);
                    json.put("openid",openid);
                    json.put("userid", MainViewAvtivity.mUserInfo.getUserid());
                    // The reply is nested JSON: an outer object whose "value" string holds {ret,
                    // data}, and whose "data" string holds {code, msg}.
                    String bind = Sdk.getSdk().req_Now(JFConstants.REQ_OP_SET_USER_OPENIDS,json.toString());
                    JSONObject jsonObject=new JSONObject(bind);
                    JSONObject value=new JSONObject(jsonObject.getString("value"));
                    // Worked case: value {"ret":0,"data":"{\"code\":0}"} gives a success toast and
                    // upItem. A code of 5 with a msg shows that msg. A non-zero ret shows nothing
                    // at all.
                    if(value.getInt("ret")==0){
                        JSONObject data=new JSONObject(value.getString("data"));
                        if (data.getInt("code") == 0) {
                            UiUtils.Toast(getBaseContext(), "绑定成功");
                            upItem(platform, openid);
                        } else {
                            UiUtils.Toast(getBaseContext(),data.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.Toast(getBaseContext(), "账号绑定失败");
                }
            }
        });

    }

    /**
     * Listener handed to tencent.login. Every path through it resets isClick so the rows accept
     * taps again.
     */
    IUiListener loginIUI = new IUiListener(){
        @Override
        public void onComplete(final Object response) {
            // The work moves to a worker thread because the unionid lookup below is a blocking
            // HTTP fetch.
            ThreadManager.init().exe(new Run() {
                @Override
                public void exe() {
                    try {
                        JSONObject object = (JSONObject) response;
                        if (object.getInt("ret")==0){
                            String token = object.getString("access_token");
                            // The reply wraps JSON in a callback call. The two substrings keep
                            // only what lies between the first "(" and the next ")". For example,
                            // callback( {"openid":"a","unionid":"b"} ); becomes
                            // {"openid":"a","unionid":"b"}, and "b" is bound as the QQ id.
                            byte[] bytes = Fhttp.HttpBytes("https://graph.qq.com/oauth2.0/me?unionid=1&access_token=" + token);
                            String openStr = new String(bytes);
                            openStr = openStr.substring(openStr.indexOf("(") + 1);
                            openStr = openStr.substring(0, openStr.indexOf(")")).trim();
                            JSONObject open_obj = new JSONObject(openStr);
                            String openid = open_obj.getString("unionid");
                            bind("qq",openid);
                        }
                    } catch (Exception e) {
                        UiUtils.Toast(getBaseContext(), "账号绑定失败");

                    }
                    // This is reset once bind has been queued, not when the server answers, so a
                    // new tap can start before the bind result arrives. A non-zero ret or any
                    // exception also ends up here.
                    isClick=false;
                }
            });

        }
        @Override
        public void onError(UiError uiError) {

            isClick=false;
            UiUtils.Toast(getBaseContext(), "账号绑定错误");
        }
        @Override
        public void onCancel() {

            isClick=false;
            UiUtils.Toast(getBaseContext(), "取消绑定");
        }
    };
    /**
     * The WeChat response object is not read. The unionid is fetched through the router entry
     * "data_local_pull" under key "WX_UNIONID", with "" as the default. An empty result shows an
     * error toast instead of binding.
     */
    private CallBack getWXCallBack() {
        return new CallBack() {
            @Override
            public void success(Object baseResp) {
                String unionId = RouterList.get().value("data_local_pull")
                        .callBack(String.class, "", "WX_UNIONID");
                if (!StringUtils.isEmpty(unionId)) {
                    bind("wx",unionId);
                }else
                    UiUtils.Toast(getBaseContext(), "账号绑定错误");
                isClick=false;
            }

            @Override
            public void err(Object baseResp) {
                UiUtils.Toast(getBaseContext(), "账号绑定错误");
                isClick=false;
            }
        };
    }
    /**
     * Weibo needs no extra request: the token's uid is bound directly as the openid.
     */
    private WbAuthListener weiboAuthListener = new WbAuthListener() {
        @Override
        public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
            String openid = oauth2AccessToken.getUid();
            bind("wb", openid);
            isClick=false;
        }

        @Override
        public void cancel() {
            UiUtils.Toast(getBaseContext(), "取消绑定");
            isClick=false;
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            UiUtils.Toast(getBaseContext(), "账号绑定错误");
            isClick=false;
        }


    };
    /**
     * Draws all five rows. setItemShow also attaches this activity as each row's click listener,
     * and the title's back button shares the same onClick.
     */
    private void initView() {
        setItemShow(R.id.phone_account);
        setItemShow(R.id.wx_account);
        setItemShow(R.id.wb_account);
        setItemShow(R.id.qq_account);
        setItemShow(R.id.account);
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_name)).setText("绑定账户");
    }

    /**
     * 根据类型来显示
     */
    public  void setItemShow(int id) {
        // Each row id refers to a layout with the same child ids, so one lookup serves every row.
        // The switch picks the label and reads the current value from mUserInfo.
        View view=findViewById(id);
        ImageView icon = (ImageView) view.findViewById(R.id.bind_item_icon);
        TextView name = (TextView) view.findViewById(R.id.bind_item_name);
        TextView v = (TextView) view.findViewById(R.id.bind_item_value);
        ImageView imgV=(ImageView) view.findViewById(R.id.status_img);
        TextView cont=(TextView) view.findViewById(R.id.status_cont);
        String data = "";
        switch (id) {
            case R.id.account:
                name.setText("我去玩");
                data = MainViewAvtivity.mUserInfo.getAccount();
                break;
            case R.id.phone_account:
                name.setText("手机");
                // The phone row shows getTelnum(true). onClick passes getTelnum(false) as the id
                // to unbind.
                data = MainViewAvtivity.mUserInfo.getTelnum(true);
                break;
            case R.id.wx_account:
                name.setText("微信");
                data = MainViewAvtivity.mUserInfo.getWx();
                break;
            case R.id.wb_account:
                name.setText("微博");
                data = MainViewAvtivity.mUserInfo.getWb();
                break;

            case R.id.qq_account:
                name.setText("QQ");
                data = MainViewAvtivity.mUserInfo.getQq();
                break;
        }
        // An empty value draws the unbound state: the *_xj icon, a hidden value field, the bind_no
        // image and the bind_jj colour. A non-empty value draws the bound state with the *_jj icon
        // and the value shown.
        if (TextUtils.isEmpty(data)) {
            switch (id) {
                case R.id.account:
                    icon.setImageResource(R.drawable.ic_launcher);
                    break;
                case R.id.phone_account:
                    icon.setImageResource(R.mipmap.phone_xj);
                    break;
                case R.id.wx_account:
                    icon.setImageResource(R.mipmap.wx_xj);
                    break;
                case R.id.wb_account:
                    icon.setImageResource(R.mipmap.wb_xj);
                    break;
                case R.id.qq_account:
                    icon.setImageResource(R.mipmap.qq_xj);
                    break;
            }

            v.setVisibility(View.GONE);
            imgV.setImageResource(R.mipmap.bind_no);
            cont.setText("绑定");
            // From API 23, getColor takes a Theme. Older devices fall back to the one-argument
            // form.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                cont.setTextColor(getResources().getColor(R.color.bind_jj,null));
            }else{
                cont.setTextColor(getResources().getColor(R.color.bind_jj));
            }
        } else {
            switch (id) {
                case R.id.account:
                    // The own-account row hides its status area when filled, so it never offers
                    // bind or unbind.
                    view.findViewById(R.id.status).setVisibility(View.GONE);
                    icon.setImageResource(R.drawable.ic_launcher);
                    break;
                case R.id.phone_account:
                    icon.setImageResource(R.mipmap.phone_jj);
                    break;
                case R.id.wx_account:
                    icon.setImageResource(R.mipmap.wx_jj);
                    break;
                case R.id.wb_account:
                    icon.setImageResource(R.mipmap.wb_jj);
                    break;
                case R.id.qq_account:
                    icon.setImageResource(R.mipmap.qq_jj);
                    break;
            }
            v.setVisibility(View.VISIBLE);
            v.setText(data);
            imgV.setImageResource(R.mipmap.bind_ok);
            cont.setText("已绑定");
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                cont.setTextColor(getResources().getColor(R.color.bind_xj,null));
            }else{
                cont.setTextColor(getResources().getColor(R.color.bind_xj));
            }
        }

        // Re-attached on every redraw, which also makes the row clickable the first time it is
        // drawn.
        view.setOnClickListener(this);
    }
    /**
     * Guard shared by onClick and the QQ, WeChat and Weibo callbacks. It is true from a tap until
     * the started flow reports back.
     */
    boolean isClick;
    @Override
    public void onClick(View v) {
        // A second tap during a running flow only shows a toast and starts nothing.
        if (isClick){
            UiUtils.Toast(getBaseContext(),"请勿重复点击");
            return;
        }
        isClick=true;
        String data;
        switch (v.getId()) {
            // The own-account row has no action, so it only releases the guard.
            case R.id.account:
                isClick=false;
                break;
            case R.id.phone_account:
                data = MainViewAvtivity.mUserInfo.getTelnum(false);
                // An empty phone number opens BindPhoneActivity with cmd "bind". A present number
                // goes to the unbind dialog instead.
                if (TextUtils.isEmpty(MainViewAvtivity.mUserInfo.getTelnum(true))) {
                    Intent intent=new Intent(getBaseContext(), BindPhoneActivity.class);
                    intent.putExtra("cmd","bind");
                    startActivity(intent);
                }else
                {
                    tost("phone",data);
                }
                isClick=false;
                break;
            case R.id.wx_account:
                data = MainViewAvtivity.mUserInfo.getWx();
                if (TextUtils.isEmpty(data)) {
                    if (registerWX) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = String.valueOf(System.currentTimeMillis());
                        // isClick stays true here until the WeChat CallBack reports success or
                        // err, so the callback must be registered before the request goes out.
                        WXEntryActivity.setWXCallBack(getWXCallBack());
                        wxapi.sendReq(req);
                    } else {
                        UiUtils.Toast(getBaseContext(), "未安装微信,或版本过低");
                        isClick=false;
                    }
                } else {
                    tost("wx",data);
                    isClick=false;
                }
                break;
            case R.id.wb_account:
                data = MainViewAvtivity.mUserInfo.getWb();
                if (TextUtils.isEmpty(data)) {
                    // For Weibo, isClick stays true until weiboAuthListener runs.
                    ssoHandler = new SsoHandler(this);
                    ssoHandler.authorize(weiboAuthListener);
                } else {
                    tost("wb",data);
                    isClick=false;
                }
                break;
            case R.id.qq_account:
                data = MainViewAvtivity.mUserInfo.getQq();
                if (TextUtils.isEmpty(data)) {
                    // For QQ, isClick stays true until loginIUI runs, requesting the "all" scope.
                    tencent.login(this, "all",loginIUI);
                } else {
                    tost("qq",data);
                    isClick=false;
                }
                break;
            case R.id.title_back:
                isClick=false;
                finish();
                break;
        }
    }

    /**
     * Builds the unbind confirmation dialog. The left button only closes it. The right button
     * queues the server work and closes the dialog at once, without waiting for the reply.
     */
    private void tost(final String types, final String id) {
        manager.clear();
        manager.setContext("确定要解除绑定吗");
        manager.setBtnLeft("取消", 6, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.close();
            }
        });
        manager.setBtnRight("解除绑定", 6, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Social accounts are unbound directly. The phone needs a server check and a
                // further screen.
                if (!"phone".equals(types)) {
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            // Form-encoded body. For example, types "qq" and id "abc" send
                            // sign=unbindaccount&type=qq&id=abc.
                            String data = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=unbindaccount&type=" + types + "&id=" + id);
                            BindUser bindUser = BindUser.objectFromData(data);
                            if (bindUser != null) {
                                if (bindUser.getCode() == 0) {
                                    UiUtils.Toast(getBaseContext(), "解绑成功");
                                    // Passing "" clears the stored id, so setItemShow redraws the
                                    // row as unbound.
                                    upItem(types, "");
                                } else {
                                    UiUtils.Toast(getBaseContext(), bindUser.getMsg());
                                }
                            } else {
                                // A null BindUser means the reply could not be parsed into one,
                                // and this error is shown through MainViewAvtivity's JS bridge
                                // rather than UiUtils.
                                MainViewAvtivity.getmJs().showToast("解绑出错");
                            }
                        }
                    });
                } else {
                    ThreadManager.init().exe(new Run() {
                        @Override
                        public void exe() {
                            Intent intent=new Intent(getBaseContext(), BindPhoneActivity.class);
                            String data = MainViewAvtivity.getmJs().PostDataSafety(AllPublicData.RequestUrl, "sign=ChangePhoneCode");
                            try {
                                JSONObject object=new JSONObject(data);
                                int code=object.getInt("code");
                                // Both code 0 and code 122 count as passing and open
                                // BindPhoneActivity with cmd "unbind". Any other code shows the
                                // server's "info" text.
                                if (code== 0||code==122){
                                    intent.putExtra("cmd","unbind");
                                    // BindPhoneActivity is started only when the code check passed.
                                    startActivity(intent);
                                }else
                                {
                                    UiUtils.Toast(getBaseContext(), object.getString("info"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UiUtils.Toast(getBaseContext(), "解绑失败");
                            }
                        }
                    });

                }
                manager.close();
            }
        });
        manager.show();
    }

    /**
     * Called from worker threads in bind and tost. It writes the new id into the shared mUserInfo,
     * then posts the row redraw to the UI thread. Types other than wx, qq and wb, including
     * "phone", change nothing.
     */
    private void upItem(String type, String value) {
        if ("wx".equals(type)) {
            MainViewAvtivity.mUserInfo.setWx(value);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setItemShow(R.id.wx_account);
                }
            });

        } else if ("qq".equals(type)) {
            MainViewAvtivity.mUserInfo.setQq(value);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setItemShow(R.id.qq_account);
                }
            });


        } else if ("wb".equals(type)) {
            MainViewAvtivity.mUserInfo.setWb(value);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setItemShow(R.id.wb_account);
                }
            });

        }
    }
}
